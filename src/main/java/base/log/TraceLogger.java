package base.log;

import common.log.Logger2;

/**
 * Trace lines of the draft file writer: Logger2's print, plus printError for a caught exception.
 */
public class TraceLogger extends Logger2 {

    public static void printError(Object tag, Throwable t) {
        e(tag, getStackTrace(t));
    }
}
