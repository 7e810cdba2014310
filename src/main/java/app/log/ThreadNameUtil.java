/*
 * Returns the name of whichever thread calls getThreadName.
 */
package app.log;

public class ThreadNameUtil {
    public static String getThreadName () {
        return Thread.currentThread().getName();
    }
}
