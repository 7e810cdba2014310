package app.debug;

import android.util.Log;

/**
 * Debug log of the subtitle overlay.
 */
public class Log2 {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
