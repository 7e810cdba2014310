package app.cloud.config;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.io.File;
import java.util.Locale;

import base.util.AppContext;
import common.log.Logger2;

/**
 * Keeps the app's language: creating the first WebView resets the resources' locale to the system's, so the
 * callers run {@link #clean}/{@link #clearCache} right after one, which puts the app's locale back.
 * Also the language queries and the app's cache folder.
 */
public final class CacheCleaner {

    /** The locale the app runs in (the default when it started). */
    public static Locale locale = Locale.getDefault();

    private CacheCleaner() {
    }

    @SuppressWarnings("deprecation")
    public static void clean(Context context) {
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        if (!locale.equals(config.locale)) {
            config.setLocale(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    public static void clearCache(Context context) {
        clean(context);
    }

    /** Language code ("en", "zh" ...) the context's resources use. */
    @SuppressWarnings("deprecation")
    public static String getCurrentLanguage(Context context) {
        Locale l = context.getResources().getConfiguration().locale;
        return l == null ? "" : l.getLanguage();
    }

    public static String getLanguage() {
        return locale.getLanguage();
    }

    public static String getCachePath() {
        File dir = AppContext.get().getCacheDir();
        return dir == null ? "" : dir.getAbsolutePath();
    }

    /** Analytics are off in this build: the event is only logged. */
    public static void onEvent(int event) {
        Logger2.d("CacheCleaner", "event " + event);
    }
}
