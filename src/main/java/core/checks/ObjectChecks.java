package core.checks;

/**
 * Assertions of the editor's timeline code: a failed one throws with the given message.
 */
public class ObjectChecks {

    protected ObjectChecks() {
    }

    /** Throws IllegalStateException when the state is not as expected (also marks paths not implemented). */
    public static void check(boolean expected, String message) {
        if (!expected) {
            throw new IllegalStateException(message);
        }
    }

    public static void require(boolean argumentValid, String message) {
        if (!argumentValid) {
            throw new IllegalArgumentException(message);
        }
    }

    public static <T> T checkNotNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }
}
