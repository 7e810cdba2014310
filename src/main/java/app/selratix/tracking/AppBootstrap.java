/*
 * Keeps the Application in a static field set by init; getApplication returns null until init has
 * run, and a later init replaces the stored value.
 */
package app.selratix.tracking;

import android.app.Application;

import common.log.Logger2;

public class AppBootstrap {
    public static Application application;

    public static Application getApplication() {
        return application;
    }

    public static void init(Application application) {
        Logger2.log("mtest", "oversea NeedInit.init", new Object[0]);
        AppBootstrap.application = application;
    }
}
