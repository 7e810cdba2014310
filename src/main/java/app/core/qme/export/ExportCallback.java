package app.core.qme.export;

import core.checks.ObjectChecks;

/**
 * The player's name for {@link ObjectChecks}, with checkState: a failed check throws with the message.
 */
public final class ExportCallback extends ObjectChecks {

    private ExportCallback() {
    }

    public static void checkState(boolean expected, String message) {
        check(expected, message);
    }
}
