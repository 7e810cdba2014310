package core.common.app.util;

/**
 * When the last draft item was tapped (ms), to ignore repeated taps.
 */
public class ClickTimeHolder {
    public static long timeMillis;
}
