package support.log;

import android.util.Log;

/**
 * Info log lines of the cover-thumbnail saving.
 */
public class LSecond {
    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
