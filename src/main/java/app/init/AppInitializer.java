/*
 * Holds process-wide static state for the app: the Application, an overseas flag and a lazily
 * created AppSdk. init stores the Application and flag, points BillingManager at the Google Play
 * helper and initialises it, calls v.a, and finally gives WebView a per-process data directory
 * suffix. That last step reads the application field, so it depends on init assigning it first.
 */
package app.init;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import java.util.List;

import app.init.support.AppSdk;
import app.init.support.ToastUtils;
import app.billing.BillingManager;
import app.billing.GooglePlayManagerImpl;
import billing.tracking.TrackingListener;
import c.v.a.v;
import common.log.DebugLog;

import common.log.Logger2;

public class AppInitializer {

    /**
     * Null until init runs.
     */
    public static Application application;
    // appkey
    public static final String APP_KEY = "YOUR_APP_KEY";
    // 渠道id
    public static String channel = "";

    /**
     * Set from init's argument and read through isOverseas.
     */
    public static boolean overseas = false;
    public static AppSdk instance;

    public static Application getApplication() {
        return application;
    }

    /**
     * On API 28+, gives WebView a data-directory suffix equal to the current process name for
     * every process except "com.easycut"; Android requires this before the process creates its
     * first WebView.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    public static void initWebViewSuffix(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String current = getProcessName(context);
            Logger2.info("mtest", "processName: " + current, new Object[0]);
            if (!"com.easycut".equals(current)) {
                WebView.setDataDirectorySuffix(current);
            }
        }
    }

    public static String[] toStringArray(Object args) {
        return null;
    }

    public static boolean isOverseas() {
        return overseas;
    }

    /**
     * Creates the AppSdk on first call and returns the same instance afterwards.
     */
    public static AppSdk getSdk() {
        if (instance == null)
            instance = new AppSdk();
        return instance;
    }

    public static void setupApplication(Application app) {
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    public static void init(Application app, boolean overseas) {
        Logger2.info("mtest", "oversea NeedInit.init", new Object[0]);
        DebugLog.log("trace02", "191009g-NeedInit-init-01-time->" + System.currentTimeMillis());

        AppInitializer.application = app;
        AppInitializer.overseas = overseas;

        BillingManager.getInstance().setHelper(GooglePlayManagerImpl.getInstance());
        BillingManager.getInstance().init(app);
        DebugLog.log("trace02", "191009g-NeedInit-init-02-time->" + System.currentTimeMillis());

        v.a(app);
        DebugLog.log("trace02", "191009g-NeedInit-init-03-time->" + System.currentTimeMillis());
        // Uses the application field assigned above, so that assignment must stay before this
        // call.
        initWebViewSuffix(application.getApplicationContext());
    }

    /**
     * Finds the entry in the running-process list whose pid equals this process's pid; returns
     * null when context is null or no entry matches.
     */
    public static String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am
                .getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * Delegates to ToastUtils, which holds the listener.
     */
    public static void registerListener(TrackingListener listener) {
        ToastUtils.registerListener(listener);
    }
}
