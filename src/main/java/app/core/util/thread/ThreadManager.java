package app.core.util.thread;

import android.os.Looper;

/**
 * Checks of the thread that editing code runs on: tools change the timeline on the main thread only.
 */
public class ThreadManager {
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void assertMainThread() {
        if (!isMainThread()) {
            throw new IllegalStateException("must run on the main thread, not " + Thread.currentThread().getName());
        }
    }
}
