package core.session;

import android.os.Looper;

import common.log.Logger2;

/**
 * Trace points of an editing session: the editor marks where it waits, syncs, flushes, reads data or
 * refreshes. Each mark is written to the log with the thread it came from.
 */
public final class EditSession {

    private static final String TAG = "EditSession";
    private static final EditSession INSTANCE = new EditSession();

    private EditSession() {
    }

    public static EditSession getInstance() {
        mark("access");
        return INSTANCE;
    }

    public static void trace() {
        mark("trace");
    }

    public static void sync() {
        mark("sync");
    }

    public static void flush() {
        mark("flush");
    }

    public static void close() {
        mark("close");
    }

    public static void onAccess() {
        mark("data access");
    }

    public static void refresh() {
        mark("refresh");
    }

    public static void check() {
        mark("check");
    }

    public static void checkThread() {
        mark("status dispatch");
    }

    public static void ensureReady() {
        mark("ready");
    }

    public static void log(Object value) {
        mark("value " + value);
    }

    private static void mark(String what) {
        boolean main = Looper.myLooper() == Looper.getMainLooper();
        Logger2.d(TAG, what + (main ? " [main]" : " [" + Thread.currentThread().getName() + "]"));
    }
}
