package app.logging.core;

import android.util.Log;

/**
 * Debug log line with printf-style arguments.
 */
public class LogPrinter {
    public static void print(String tag, String format, Object[] args) {
        Log.d(tag, args.length == 0 ? format : String.format(format, args));
    }
}
