package app.player.core.view.host;

import com.dratalia.videoplayer.videomanage.controller.FullScreenControllerView;

/**
 * The views a feed player hosts.
 */
public interface PlayerHost {

    /** The full-screen controller while the video plays full screen, else null. */
    FullScreenControllerView getFullScreenView();

    /** Where the video is shown from (a list or a detail page), for the play statistics. */
    class PlayInfo {
        public boolean fromDetail;
        public String source;

        public void setFrom(boolean detail, String from) {
            fromDetail = detail;
            source = from;
        }
    }

    PlayInfo getPlayInfo();

    /** The player leaves its list row for a detail page: it stops following the row's scrolling. */
    void enterDetailMode();

    /** Whether the player's views take the touches over the row. */
    void setInterceptEnabled(boolean enabled);

    app.player.core.manager.PlayerControl.TopMask getControllerView();
}
