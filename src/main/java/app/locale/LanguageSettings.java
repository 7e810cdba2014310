/*
 * Stores the chosen language code in private SharedPreferences and keeps the captured device
 * Locale in memory only. One process-wide instance comes from getInstance, and it is built with
 * the first context passed in.
 */
package app.locale;

import android.content.Context;
import android.content.SharedPreferences;

import app.constant.LanguageType;

import java.util.Locale;

public class LanguageSettings {

    private final String PREFS_NAME = "language_setting";
    private final String KEY_LANGUAGE = "language_select";
    private final SharedPreferences preferences;
    private static volatile LanguageSettings INSTANCE;

    private Locale locale = LocaleUtil.getDefaultLocale();

    public LanguageSettings(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存语言设置
     */
    public void saveLanguageSetting(int languageType) {
        // commit writes synchronously, so the new code is already stored when getCurrentLocale
        // reads it back right after this call.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_LANGUAGE, languageType);
        editor.commit();
    }

    public Locale getLocale() {
        return locale;
    }

    public int getLanguageSetting() {
        // When nothing has been saved, the app uses English rather than the system language.
        return preferences.getInt(KEY_LANGUAGE, LanguageType.ENGLISH);
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public static LanguageSettings getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (LanguageSettings.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LanguageSettings(context);
                }
            }
        }
        return INSTANCE;
    }
}
