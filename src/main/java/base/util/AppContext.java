package base.util;

import android.app.Application;

/**
 * The application, for code that has no context at hand. The application hands itself in at start
 * ({@link #init}); until then the running process's application is looked up.
 */
public final class AppContext {

    private static Application application;

    private AppContext() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static Application get() {
        if (application == null) {
            application = currentApplication();
        }
        return application;
    }

    public static Application getInstance() {
        return get();
    }

    public static Application getContext() {
        return get();
    }

    public static Application getApplication() {
        return get();
    }

    /** The framework's record of this process's application (set before any component runs). */
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
