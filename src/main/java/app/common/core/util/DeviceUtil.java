package app.common.core.util;

import android.os.Build;

/**
 * Facts about the device.
 */
public class DeviceUtil {

    public static String getBrand() {
        return Build.BRAND;
    }
}
