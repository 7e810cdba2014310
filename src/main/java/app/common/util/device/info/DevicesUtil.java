package app.common.util.device.info;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.solradex.framework.enter.GPApplication;

/** Version facts sent with the config request. */
public class DevicesUtil {
    /** The app's version name, "" before the application exists. */
    public static String getAppVersion() {
        Context context = GPApplication.getInstance();
        if (context == null) {
            return "";
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
