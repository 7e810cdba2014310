package common.log;

/**
 * The callers' name AppLog for the app's logger {@link Logger2}: the same calls, written through android.util.Log.
 */
public final class AppLog extends Logger2 {

    private AppLog() {
    }
}
