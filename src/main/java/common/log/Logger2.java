package common.log;

import android.util.Log;

import base.log.FileLogger;

/**
 * The app's logger: every call goes to android.util.Log, warnings and errors to the app's log file (FileLogger)
 * too. A tag may be any object (its string form is used), a message may carry String.format arguments, and a
 * Throwable in the message or argument place is logged with its stack trace.
 */
public class Logger2 {

    /** Callers build costly messages only while these are set. */
    public static boolean enabled = true;
    public static boolean isDebug = true;
    public static boolean debug = true;

    protected Logger2() {
    }

    public static void d(Object tag, Object msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void debug(Object tag, Object msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void log(Object tag, Object msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void log(String msg) {
        write(Log.DEBUG, "Logger2", msg);
    }

    public static void logFormat(Object tag, Object msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void logMessage(Object tag, Object msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void print(Object tag, Object msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void printf(Object tag, Object msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void verbose(Object tag, Object msg, Object... args) {
        write(Log.VERBOSE, tag, msg, args);
    }

    public static void i(Object tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void info(Object tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void warn(Object tag, Object msg, Object... args) {
        write(Log.WARN, tag, msg, args);
    }

    public static void e(Object tag, Object msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    public static void error(Object tag, Object msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    public static void exception(Object tag, Object msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    public static void logThrowable(Object tag, Object msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    /** Neither android.util.Log nor FileLogger buffers: nothing is left to write out. */
    public static void flush() {
    }

    public static String getStackTrace(Throwable t) {
        return Log.getStackTraceString(t);
    }

    /** A message whose pattern does not fit its arguments is logged as the pattern followed by them. */
    private static String format(String pattern, Object... args) {
        try {
            return String.format(pattern, args);
        } catch (java.util.IllegalFormatException e) {
            return pattern + " " + java.util.Arrays.toString(args);
        }
    }

    private static void write(int priority, Object tag, Object msg, Object... args) {
        String text;
        if (msg instanceof Throwable) {
            text = Log.getStackTraceString((Throwable) msg);
        } else {
            text = String.valueOf(msg);
            if (args != null && args.length > 0) {
                if (args.length == 1 && args[0] instanceof Throwable) {
                    text = text + '\n' + Log.getStackTraceString((Throwable) args[0]);
                } else {
                    text = format(text, args);
                }
            }
        }
        Log.println(priority, String.valueOf(tag), text);
        if (priority >= Log.WARN) {
            FileLogger.info(String.valueOf(tag), text);
        }
    }
}
