package base.common.app.log;

import android.util.Log;

/**
 * Debug log of the picture-in-picture layout.
 */
public class PrintLog {

    public static void printLog(String tag, String msg) {
        Log.d(tag, msg);
    }
}
