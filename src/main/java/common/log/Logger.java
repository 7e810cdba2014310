package common.log;

/**
 * The callers' name Logger for the app's logger {@link Logger2}: the same calls, written through android.util.Log.
 */
public final class Logger extends Logger2 {

    private Logger() {
    }
}
