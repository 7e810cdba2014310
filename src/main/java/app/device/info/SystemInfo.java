package app.device.info;

import android.os.Build;

/**
 * Device facts written into the first log entry.
 */
public class SystemInfo {
    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
