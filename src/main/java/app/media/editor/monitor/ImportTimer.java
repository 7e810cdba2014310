package app.media.editor.monitor;

/**
 * When the current media import started (System.currentTimeMillis), for timing how long imports take.
 */
public final class ImportTimer {

    public static long startTime;

    private ImportTimer() {
    }
}
