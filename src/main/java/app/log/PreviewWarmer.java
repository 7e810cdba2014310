package app.log;

import com.qihoo.ffmpegcmd.QhThumbnail;
import com.qihoo.vue.internal.controller.WaveLevel;

/**
 * Gets the preview's engine helpers (the thumbnail manager and the waveform loader) made before
 * the editor shows, so the first preview doesn't wait for them. Cheap to call again; reset() lets
 * the next warm-up run after the preview was taken down.
 */
public class PreviewWarmer {
    private static boolean warm;

    public static synchronized void warmUp() {
        if (warm) {
            return;
        }
        QhThumbnail.getInstance();
        WaveLevel.getInstance();
        warm = true;
    }

    public static synchronized void reset() {
        warm = false;
    }
}
