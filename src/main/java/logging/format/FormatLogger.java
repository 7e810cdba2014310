package logging.format;

import android.util.Log;

/**
 * Debug log line with printf-style arguments.
 */
public class FormatLogger {
    public static void log(String tag, String format, Object[] args) {
        Log.d(tag, args.length == 0 ? format : String.format(format, args));
    }
}
