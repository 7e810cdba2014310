/*
 * Application start-up code. attachBaseContext records the system locale and attaches the debug
 * config. onCreate then reads the privacy-agreement flag, publishes the static instance and, only
 * when the flag is true, starts image loading, the network receiver, login restore and, on API
 * 26+, the statistic receiver. Attribution, the analytics agent and the statistic tracker are
 * initialised whether the flag is true or false. onTerminate undoes the gated registrations only
 * when the same flag, read once in onCreate, is true.
 */
package com.ixtedex.master;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import libs.base.core.common.config.DebugConfig;
import libs.base.core.common.stat.StatDispatcher;
import libs.base.core.common.stat.StatOptions;
import libs.base.core.common.stat.StatTracker;
import base.util.AppContext;
import libs.base.core.common.util.ConfigProvider;
import common.log.Logger2;
import app.login.LoginHelper;
import app.login.LoginStatusManager;
import app.locale.LocaleUtil;
import app.stat.StatReporter;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.peldavo.gids.baselibs.network.NetworkChangeBroadcastReceiver;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.flurry.android.FlurryAgent;
import com.ixtedex.master.stat.StatReportReceiver;
import com.media.editor.MediaApplication;

import java.util.Map;

public class MainApplication extends MediaApplication {
    /**
     * Assigned in onCreate, so getInstance returns null before that point.
     */
    public static MainApplication instance;
    public static String NOTIFICATION_CHANNEL_ID = "apply";
    public boolean privacyAgreed = false;

    /**
     * On API levels below 26 nothing happens, since notification channels do not exist there.
     */
    private void createNotificationChannel(String channelId, String channelName, int importance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
    }

    private void initAppsFlyer() {
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                Logger2.info("AppsFlyer", "onInstallConversionDataLoaded");
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                Logger2.error("AppsFlyer", "onInstallConversionFailure " + errorMessage);
            }

            @Override
            public void onAttributionFailure(String error) {
                Logger2.error("AppsFlyer", "error onAttributionFailure : " + error);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                Logger2.info("AppsFlyer", "onAppOpenAttribution");
            }
        };
        // The key comes from ConfigProvider; init must precede startTracking, and the listener
        // callbacks above only log.
        AppsFlyerLib.getInstance().init(ConfigProvider.getInstance().getValue("KEY_APP_FLYER"), conversionListener, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this);
        // Every user gets the same fixed customer id string.
        AppsFlyerLib.getInstance().setCustomerUserId("video_maker_Android");
    }

    private void initAnalyticsAgent() {
        // Logging is on but limited to error level; the key again comes from ConfigProvider.
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withLogLevel(Log.ERROR)
                .build(this, ConfigProvider.getInstance().getValue("KEY_FLURRY_AGENT"));

    }

    private void initChannelInfo() {
        // The helper is initialised with the status manager before the auto-login retry and the
        // read of saved login info.
        LoginHelper.getInstance().initialize(this, LoginStatusManager.getInstance());
        LoginHelper.getInstance().retryAutoLogin();
        LoginHelper.getInstance().getSavedLoginInfo();
    }

    public static MainApplication getInstance() {
        return instance;
    }

    private void initQmeEngine() {

        // Registers the high-importance channel under NOTIFICATION_CHANNEL_ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(NOTIFICATION_CHANNEL_ID, "应用消息", NotificationManager.IMPORTANCE_HIGH);
        }


    }


    private void initLogger() {
        StatOptions options = new StatOptions();
        // Sets up the StatTracker that MainActivity reports to, with a default StatOptions.
        StatTracker.init(new StatDispatcher(), options, new StatReporter());
    }

    @Override
    public void attachBaseContext(Context base) {
        // Runs before onCreate, so the locale and the debug config are in place when onCreate
        // reads DebugConfig.isPrivacyAgreed.
        super.attachBaseContext(base);
        LocaleUtil.saveSystemLocale(base);
        DebugConfig.attach(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Language settings are applied again after every configuration change.
        LocaleUtil.initLanguage(getApplicationContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Read once here; onTerminate relies on this same value to decide what to unregister.
        privacyAgreed = DebugConfig.isPrivacyAgreed();
        instance = this;
        AppContext.init(this);
        if (privacyAgreed) {
            Fresco.initialize(this);
            NetworkChangeBroadcastReceiver.register(this);
            initChannelInfo();
            // Registered only with consent and on API 26+; onTerminate checks the same two
            // conditions before unregistering.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                StatReportReceiver.getInstance().register();
            }
        }
        // These three run even without privacy agreement.
        initAppsFlyer();
        initAnalyticsAgent();
        this.initLogger();

    }

    @Override
    public void onTerminate() {
        if (privacyAgreed) {
            LoginHelper.getInstance().unregisterNetworkListener();
            NetworkChangeBroadcastReceiver.unregister(this);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                StatReportReceiver.getInstance().unregister();
            }
        }
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Throws IllegalStateException when the activity has no Application yet, instead of returning
     * null.
     */
    private Application getApplicationFrom(Activity activity) {
        Application application = activity.getApplication();
        if (application == null) {
            throw new IllegalStateException("Your activity/fragment is not yet attached to "
                    + "Application. You can't request ViewModel before onCreate call.");
        }
        return application;
    }
}
