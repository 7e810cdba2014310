package common.editor.app.util;

import android.os.Build;

public class DeviceUtils {
    public static String getBrand() {
        return Build.BRAND;
    }
}
