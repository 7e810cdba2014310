package common.log;

/**
 * The callers' name LogUtil for the app's logger {@link Logger2}: the same calls, written through android.util.Log.
 */
public final class LogUtil extends Logger2 {

    private LogUtil() {
    }
}
