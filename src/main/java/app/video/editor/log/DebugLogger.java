package app.video.editor.log;

import android.util.Log;

/**
 * Debug log of the editing session.
 */
public class DebugLogger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
