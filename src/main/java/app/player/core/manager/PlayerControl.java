package app.player.core.manager;

/**
 * Playback controls of a feed player: looping, the top mask, scrolling with its row, orientation.
 */
public interface PlayerControl {

    /** Whether a finished video starts again, and what runs at each restart. */
    class LoopController {
        boolean enabled;
        Runnable onLoop;

        /** reason names the caller, for the log. */
        public void setLoopEnabled(boolean loop, String reason) {
            enabled = loop;
        }

        public void setLoopRunnable(Runnable runnable, String reason) {
            onLoop = runnable;
        }
    }

    /** The shade over the top of the video. */
    class TopMask {
        final android.view.View view;

        TopMask(android.view.View view) {
            this.view = view;
        }

        public void setTopMaskVisible(boolean visible) {
            view.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }

    LoopController getLoopController();

    /** The layer the player's views sit in. */
    android.view.View getControlView();

    TopMask getTopMaskView();

    /** The row moved: the video follows it. */
    void onScrollChanged();

    void setScrollEnabled(boolean enabled);

    void setLandscape(boolean landscape);

    void startPlaying();
}
