package app.toolkit.version;

import app.cloud.config.DeviceInfo;
import base.util.AppContext;

/**
 * The installed app's version name.
 */
public final class AppVersion {

    private AppVersion() {
    }

    public static String getVersionName() {
        return DeviceInfo.getAppVersion(AppContext.get());
    }
}
