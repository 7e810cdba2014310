package common.log;

/**
 * The callers' name TraceLog for the app's logger {@link Logger2}: the same calls, written through android.util.Log.
 */
public final class TraceLog extends Logger2 {

    private TraceLog() {
    }
}
