package common.log;

/**
 * The callers' name DebugLog for the app's logger {@link Logger2}: the same calls, written through android.util.Log.
 */
public final class DebugLog extends Logger2 {

    private DebugLog() {
    }
}
