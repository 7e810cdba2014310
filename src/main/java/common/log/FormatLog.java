package common.log;

import android.util.Log;

/**
 * Info log of the filter preview.
 */
public class FormatLog {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
