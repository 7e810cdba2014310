package app.log;

public class ThreadNameHelper {
    /**
     * Same result as ThreadNameUtil: the calling thread's name, read on every call.
     */
    public static String getCurrentThreadName() {
        Thread curThread = Thread.currentThread(); 
		String name = curThread.getName(); 
		return name;
    }
}
