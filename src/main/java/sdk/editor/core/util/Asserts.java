package sdk.editor.core.util;

/**
 * Checks of conditions the engine code relies on; a failed check throws with its message.
 */
public class Asserts {
    public static void check(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
