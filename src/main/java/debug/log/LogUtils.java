package debug.log;

import android.util.Log;

/**
 * Error log lines of the media pre-optimisation.
 */
public class LogUtils {

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
