package app.util;

import libs.base.core.common.util.ConfigProvider;

/**
 * SDK keys of the app by name; they come from ConfigProvider (the manifest's meta-data).
 */
public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        return ConfigProvider.getInstance().getValue(key);
    }
}
