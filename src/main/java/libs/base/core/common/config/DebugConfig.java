package libs.base.core.common.config;

import android.content.Context;

/**
 * The build's debug switch ({@link app.config.DebugConfig}) and the user's privacy consent. The app has no
 * consent screen, so consent counts as given unless "privacy_agreed" is stored false.
 */
public class DebugConfig extends app.config.DebugConfig {

    public static final String PREFS = "debug_config";
    public static final String KEY_PRIVACY_AGREED = "privacy_agreed";

    private static Context context;

    /** Called from the application's attachBaseContext, before anything reads the consent. */
    public static void attach(Context base) {
        context = base;
    }

    public static boolean isPrivacyAgreed() {
        return context == null
                || context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_PRIVACY_AGREED, true);
    }
}
