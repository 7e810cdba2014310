package base.util;

import app.cloud.config.PrefUtil;

/**
 * Small values kept in the application's SharedPreferences files, without a context at hand; calls that
 * name no file use {@link #DEFAULT_FILE}.
 */
public final class StatsReporter {

    public static final String DEFAULT_FILE = "share_data";

    private StatsReporter() {
    }

    public static Object get(String file, String key, Object defValue) {
        return PrefUtil.get(AppContext.get(), file, key, defValue);
    }

    public static boolean getBoolean(String file, String key, boolean defValue) {
        return (Boolean) get(file, key, defValue);
    }

    public static String getString(String file, String key, String defValue) {
        return (String) get(file, key, defValue);
    }

    public static void put(String file, String key, Object value) {
        PrefUtil.put(AppContext.get(), file, key, value);
    }

    public static void put(String key, Object value) {
        put(DEFAULT_FILE, key, value);
    }

    public static void putValue(String file, String key, Object value) {
        put(file, key, value);
    }

    /** Records a value for later reads (same as put). */
    public static void report(String key, Object value) {
        put(DEFAULT_FILE, key, value);
    }

    public static void report(String file, String key, Object value) {
        put(file, key, value);
    }
}
