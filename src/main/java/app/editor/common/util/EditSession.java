package app.editor.common.util;

/**
 * Audio clip property values: on/off flags written as "true"/"false" (read back from "1"/"0" too) and the
 * volume (0..100) as a gain level in dB (100 is 0 dB).
 */
public final class EditSession {

    private EditSession() {
    }

    public static String formatFlag(boolean on) {
        return String.valueOf(on);
    }

    public static boolean parseFlag(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public static double toGain(float volume) {
        return 20 * Math.log10(volume / 100.0);
    }
}
