package common.log;

/**
 * The callers' name LogHelper for the app's logger {@link Logger2}: the same calls, written through android.util.Log.
 */
public final class LogHelper extends Logger2 {

    private LogHelper() {
    }
}
