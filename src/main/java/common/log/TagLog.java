package common.log;

/**
 * The callers' name TagLog for the app's logger {@link Logger2}: the same calls, written through android.util.Log.
 */
public final class TagLog extends Logger2 {

    private TagLog() {
    }
}
