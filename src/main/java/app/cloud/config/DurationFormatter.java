package app.cloud.config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Durations in milliseconds as clock text: "mm:ss" below an hour, "h:mm:ss" from an hour up.
 */
public final class DurationFormatter {

    private DurationFormatter() {
    }

    public static String format(long millis) {
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /** A duration given as text (ms); text that is not a number is returned as it is. */
    public static String format(String millis) {
        try {
            return format(Long.parseLong(millis.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            return millis;
        }
    }

    public static String formatDuration(long millis) {
        return format(millis);
    }

    /** Today's date as "yyyy-MM-dd". */
    public static String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
