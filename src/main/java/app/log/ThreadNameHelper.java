/*
 * Returns the name of whichever thread calls getCurrentThreadName.
 */
package app.log;

public class ThreadNameHelper {
    public static String getCurrentThreadName() {
        return Thread.currentThread().getName();
    }
}
