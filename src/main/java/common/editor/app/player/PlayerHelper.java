package common.editor.app.player;

import com.qihoo.videocloud.QHVCPlayer;
import com.qihoo.videocloud.view.QHVCTextureView;

/**
 * Stops a preview player and its view and frees the player.
 */
public class PlayerHelper {
    public static void release(QHVCPlayer player, QHVCTextureView playView) {
        if (playView != null) {
            playView.stopRender();
        }
        if (player != null) {
            player.stop();
            player.release();
        }
    }
}
