package common.media.base.player;

import com.qihoo.videocloud.QHVCPlayer;
import com.qihoo.videocloud.view.QHVCTextureView;

/**
 * Stops and frees the picker's in-list preview player and pauses its surface.
 */
public class PlayerUtil {
    public static void release(QHVCPlayer player, QHVCTextureView playView) {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            player.release();
        }
        if (playView != null) {
            playView.pauseSurface();
        }
    }
}
