package libs.base.core.common.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ixtedex.master.MainApplication;

/**
 * SDK keys of the app, read from the application's manifest meta-data ("" when a key is not set).
 */
public class ConfigProvider {

    private static final ConfigProvider INSTANCE = new ConfigProvider();

    public static ConfigProvider getInstance() {
        return INSTANCE;
    }

    public String getValue(String key) {
        MainApplication app = MainApplication.getInstance();
        if (app == null) {
            return "";
        }
        try {
            ApplicationInfo info = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
