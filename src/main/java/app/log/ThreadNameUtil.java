package app.log;

public class ThreadNameUtil {
    /**
     * Returns the name of the calling thread, not of any stored one.
     */
    public static String getThreadName () {
        Thread curThread = Thread.currentThread();
        String name = curThread.getName();
        return name;
    }
}
