/*
 * Maps the stored language choice to a Locale and pushes that Locale into the JVM default and the
 * Android resource configuration. getCurrentLocale is the hub: codes 1, 3 and 4 give fixed
 * locales, FOLLOW_SYSTEM gives the device locale captured by saveSystemLocale, and ENGLISH or any
 * unknown code gives en-US. initLanguage captures the device locale first and applies the choice
 * afterwards; setLanguageSetting saves a new choice and applies it to the application resources.
 */
package app.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import app.constant.LanguageType;
import common.log.Logger2;

import java.util.Locale;

/**
 * 语言设置工具
 */
public class LocaleUtil {

    public static final String TAG = "LocalManageUtil";

    /**
     * 获取当前语言、国家
     * 格式: en-US
     */
    public static String getLanguageCountry(Context context) {
        // Example: PORTUGUESE gives "pt-BR" and CHINESE gives "zh-CN"; a system locale with no
        // country gives a trailing hyphen, such as "fr-".
        Locale locale = getCurrentLocale(context);
        // "empty" can only come from FOLLOW_SYSTEM, when the stored system locale is null.
        if (locale == null) {
            return "empty";
        }

        String language = locale.getLanguage();
        String country = locale.getCountry();
        StringBuilder sb = new StringBuilder();
        sb.append(language);
        sb.append("-");
        sb.append(country);
        return sb.toString();
    }

    public static String getLanguage(Context context) {
        Locale locale = getCurrentLocale(context);
        if (locale == null) {
            return "empty";
        }
        return locale.getLanguage();
    }

    public static int getLanguageSetting(Context context) {
        return LanguageSettings.getInstance(context).getLanguageSetting();
    }

    public static Locale getCurrentLocale(Context context) {
        int currentType = LanguageSettings.getInstance(context).getLanguageSetting();
        Locale locale = null;
        switch (currentType) {
            case LanguageType.FOLLOW_SYSTEM:
                locale = getSavedLocale(context);
                break;
            case LanguageType.CHINESE:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case LanguageType.SPANISH:
                // Spanish and Portuguese use the Mexican and Brazilian regional variants.
                locale = new Locale("es", "MX");
                break;
            case LanguageType.PORTUGUESE:
                locale = new Locale("pt", "BR");
                break;
            case LanguageType.ENGLISH:
            default:
                locale = new Locale("en", "US");
                break;
        }
        return locale;
    }

    public static Locale getSavedLocale(Context context) {
        return LanguageSettings.getInstance(context).getLocale();
    }

    /**
     * 初始化
     */
    public static void initLanguage(Context context) {
        // Order matters: the device locale must be read before the calls below change the Locale
        // and LocaleList defaults, or it would read back the app's own choice.
        saveSystemLocale(context);
        applyCurrentLocale(context);
        updateConfiguration(context);
    }

    /**
     * 保存系统语言环境
     */
    public static void saveSystemLocale(Context context) {
        // On Android N and later, the first entry of the user's locale list is taken; earlier
        // versions use the JVM default. The value is kept only in memory in LanguageSettings.
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        Logger2.log(TAG, locale.getLanguage());
        LanguageSettings.getInstance(context).setLocale(locale);
    }

    /**
     * 更新环境
     */
    public static void updateConfiguration(Context context) {
        // Uses the application context's resources, so the change reaches app-wide resources and
        // not only the caller's context.
        Context appContext = context.getApplicationContext();
        Resources resources = appContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // The Configuration returned here is modified in place and then passed back through
        // updateConfiguration below.
        Configuration configuration = resources.getConfiguration();
        Locale currentLocale = getCurrentLocale(context);
        configuration.locale = currentLocale;

        // From N onward, the locale list, and not just the single locale field, is set on both the
        // process default and the configuration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(currentLocale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            appContext.createConfigurationContext(configuration);
            Locale.setDefault(currentLocale);
        }
        resources.updateConfiguration(configuration, dm);
    }

    /**
     * 设置当前的语言环境
     */
    public static Context applyCurrentLocale(Context context) {
        // Returns whatever updateLocale returns, which is the same context that was passed in.
        Locale currentLocale = getCurrentLocale(context);
        return updateLocale(context, currentLocale);
    }

    /**
     * This is also the starting value of LanguageSettings.locale, used until a system locale is
     * captured.
     */
    public static Locale getDefaultLocale() {
        return new Locale("en", "US");
    }

    /**
     * 设置切换语言
     */
    public static void setLanguageSetting(Context context, int languageType) {
        // The choice is committed before updateConfiguration reads it back through
        // getCurrentLocale.
        LanguageSettings.getInstance(context).saveLanguageSetting(languageType);
        updateConfiguration(context);
    }

    /**
     * 更新应用语言
     */
    public static Context updateLocale(Context context, Locale locale) {

        // Sets the JVM default and the configuration of the given context's resources, then
        // returns that same context rather than a new configuration context.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // setLocale exists from API 17; older versions assign the field directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }

        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        resources.updateConfiguration(configuration, displayMetrics);
        return context;
    }
}
