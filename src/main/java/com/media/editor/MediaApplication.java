/*
 * Application entry point that initialises process-wide services in a fixed order in onCreate. It
 * records the package name and the overseas flag, runs the base class setup, publishes the static
 * instance and context, then sets channel data, the QHVCSdk, file logging and the crash handler
 * before loading native libraries and configuring the engine. Static getters expose the instance,
 * context, package name and overseas flag, and the three statistics getters return that same flag.
 * The class also keeps a list of activities for finishActivities and filters startActivity so the
 * version dialog opens only while allowVersionDialog is true.
 */
package com.media.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.RequiresPermission;

import app.timeline.refactor.ConfigManager;
import app.timeline.refactor.ClipElementRefactor;
import app.player.core.PlayerConfig2;
import app.download.FileDownloader;
import app.device.info.SystemInfo;
import app.log.AppStartupMarker;
import common.log.Logger2;
import app.cloud.config.PrefUtil;
import app.cloud.config.DeviceInfo;
import app.cloud.config.CacheCleaner;
import app.tracking.AnalyticsSender;
import app.editor.core.service.ProcessHelper;
import app.editor.core.service.ServiceManager;
import app.config2.AppConstants;
import app.init.AppInitializer;
import app.selratix.tracking.AppBootstrap;
import app.notification.NotificationNavigator;
import app.floatwindow.FlowManager;
import app.share.ShareDispatcher;
import app.share.FaceBookShareSender;
import app.editor.core.plugin.DefaultPlugin;
import base.log.AppContextHolder;
import base.log.FileLogger;

import com.media.editor.Course.Tools;
import com.media.editor.splash.SplashActivity;
import com.media.editor.util.FileUtil;
import com.qihoo.livecloud.sdk.DebugUtils;
import com.qihoo.livecloud.sdk.QHVCSdk;
import com.qihoo.livecloud.sdk.QHVCSdkConfig;
import com.qihoo.livecloud.tools.DeviceIDUtils;
import com.qihoo.qmeengine.core.client_t;
import com.qihoo.qmeengine.core.qmeengine;
import com.solradex.framework.enter.GPApplication;
import com.solradex.framework.ueh.DefaultUEH;
import com.solradex.framework.ueh.UEHConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaApplication extends GPApplication {

    /**
     * Set true right after the native library step and config registration, even if loading
     * failed, because those errors are caught.
     */
    public static boolean initialized;

    /**
     * onCreate sets this to true before anything in this class reads it; isOverseas and the
     * statistics getters return it.
     */
    public static boolean overseas = false;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean init) {
        initialized = init;
    }

    public static final String TAG = MediaApplication.class.getSimpleName();
    public static MediaApplication instance;
    public static Context getAppContext() {
        return appContext;
    }

    public static Context appContext;

    /**
     * onCreate replaces this with the package name from the base class, so the literal applies
     * only before that point; NotificationReceiver compares getAppId with the top package.
     */
    public static String appId = "com.example.videoapp";
    public static String getAppId() {
        return appId;
    }

    public String mainProcessName;

    public Handler uiHandler = new Handler(Looper.getMainLooper());

    public static MediaApplication getInstance() {
        return instance;
    }

    /**
     * finishActivities walks this list; this class never adds to it or removes from it.
     */
    public List<Activity> activities = new ArrayList<Activity>();

    /**
     * Read by startActivity to decide whether the version dialog activity may open.
     */
    public boolean allowVersionDialog = true;

    private void initPlugins() {
        AppInitializer.registerListener(new DefaultPlugin());
    }

    @Override
    public void onCreate() {
        // The assignment makes appId the real package name before anything else reads it,
        // including the log line below.
        ProcessHelper.setPackageName(appId = GPApplication.getPackageName(this));
        overseas = true;
        ProcessHelper.setOverseas(overseas);
        AppStartupMarker.logOverseasOnCreate();
        Log.i("dev02", "191009g-MediaApplication-onCreate-com.media.editor.BuildConfig.APPLICATION_ID->com.media.editor-BuildConfig.APPLICATION_ID->com.engine.logger-com.engine.logger.BuildConfig.DEBUG->false-MediaApplication.getAppContext().getPackageName()->"
                + getPackageName() + "\n-OverSea->" + overseas + "\n-time->" + System.currentTimeMillis());

        super.onCreate();

        // instance and appContext are set only after the base onCreate, so the static getters
        // return null before this point.
        instance = this;
        appContext = this;
        this.mainProcessName = getPackageName();

        // initChannelInfo has to come before initLogger, whose startup line prints the
        // AppConstants.cacheDir value set there.
        initChannelInfo();
        initQhvcSdk();

        initLogger();

        installCrashHandler(this);

        File filesDir = getExternalCacheDir();
        if (filesDir != null) {
            FileUtil.makeDirs(filesDir.getAbsolutePath() + File.separator + "crash");
        }

        FileDownloader.init(getAppContext());

        // 初始化动态配置接口
        ConfigManager.getInstance().init(this);

        // 加载so
        try {
            // A library that fails to load is printed to stderr and startup continues; the engine
            // setup below still runs.
            loadNativeLibs();
        } catch (UnsatisfiedLinkError e) {
            System.err.println(e.getMessage());
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }

        ConfigManager.getInstance().register(new ClipElementRefactor());
        setInitialized(true);

        initQmeEngine();

        ServiceManager.getInstance().init(this);

        FileLogger.log("mtest", " NeedInit.init", new Object[0]);
        // AppInitializer.init runs only on Android 9 (API 28) and newer.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            AppInitializer.init(this, isDebugMode());
        }

        /*facebook*/
        ShareDispatcher.getInstance().setHandler(FaceBookShareSender.getInstance());

        if(isOverseas()){
            WebView webView = new WebView(this);
            webView.destroy();
            CacheCleaner.clean(getAppContext());
        }

        AppBootstrap.init(this);
        if (overseas) {
            AnalyticsSender.setSdk(AppInitializer.getSdk());
            Logger2.d("dev02", "191009g-MediaApplication-onCreate-11-time->" + System.currentTimeMillis());
            initPlugins();

        } else {
            ServiceManager.getInstance().register(new NotificationNavigator());
            AnalyticsSender.setSdk(AppInitializer.getSdk());

            // 判断是否第一次安装
            initFirstInstall();
        }
        Logger2.d("dev02", "191009g-MediaApplication-onCreate-99-time->" + System.currentTimeMillis());

    }

    /**
     * Starts the flow manager only in the main process, detected by the process name equaling the
     * package name. It then reads the first-install preference, which defaults to true when
     * missing or unreadable, and runs application setup only when the stored flag is false.
     */
    private void initFirstInstall(){
        String processName = GPApplication.getCurProcessName(this);
        if (TextUtils.equals(mainProcessName, processName)) {
            FlowManager.getInstance().init(this);
        }

        boolean firstInstall = true;
        try {
            firstInstall = (Boolean) PrefUtil.get(this, "KEY_APP__First_INstall_201908231150", true);
        } catch (Exception e){
            e.printStackTrace();
        }
        if (!firstInstall) {
            AppInitializer.setupApplication(this);
        }
    }

    /**
     * Stores the device mid in AppConstants.cacheDir and the channel id in both
     * AppConstants.tempDir and PlayerConfig2.channel, then starts analytics with that channel.
     */
    private void initChannelInfo() {
        String mid = DeviceInfo.getMid(this);
        String channel = DeviceInfo.getChannelId(this, false);
        AppConstants.cacheDir = mid;
        PlayerConfig2.channel = AppConstants.tempDir = channel;
        AnalyticsSender.init(this, AppConstants.tempDir);
    }

    /**
     * Builds the SDK config with cloud control turned off. The debug utilities, with log writing
     * off and the player and transport levels set here, are attached only when the app is
     * debuggable.
     */
    private void initQhvcSdk() {
        DebugUtils debugUtils = new DebugUtils();
        debugUtils.setWriteLogs(false)
                .setPlayerLogLevel(1) // eDebugLevel
                .setTransportLogLevel(6);

        Map<String, Object> options = new HashMap<String, Object>();
        options.put("enable_cloud_control", 0);

        // 初始化SDK
        QHVCSdkConfig.Builder builder = new QHVCSdkConfig.Builder(this)
                .setAppId("YOUR_APP_ID")
                .setAppVersion(DeviceInfo.getAppVersion(this))
                .setMachineId(DeviceIDUtils.getIMEI2(this))
                .setUserId("YOUR_USER_ID")
                .setOptions(options);
        if (Tools.isDebuggable(this)) {
            builder.setDebugUtils(debugUtils);
        }
        QHVCSdk.getInstance().init(builder.build());
    }

    /**
     * Null until initQmeEngine assigns an OptionsClient.
     */
    public client_t qmeClient = null;

    // 从动态配置中读取引擎参数
    public class OptionsClient extends client_t {
        public OptionsClient() {
            super();
        }

        @Override
        public String value(String name) {
            // Unknown names give an empty string rather than null.
            return ConfigManager.getInstance().getConfig().getString(name, "");
        }
    }

    /**
     * @return a list of .so to be load
     */
    private String[] getNativeLibNames() {
        if (ConfigManager.getInstance().getConfig().isEnabled() && !Tools.isDebuggable(getAppContext())) {
            return new String[]{"breakpad", "qmev3", "qme_glue", "qmeengine"};

        } else {
            return new String[]{
                    "breakpad", "qmev3", "qme_glue", "qmeengine"
            };
        }
    }


    private void loadNativeLibs() {
        String[] soNames = getNativeLibNames();

        for (String soName : soNames) {
            System.loadLibrary(soName);
        }
    }


    /**
     * Copies the data path, log level and timing flag from the dynamic config into the engine's
     * global options, then creates the option client. The data path is set as given, whether or
     * not the directory exists.
     */
    private void initQmeEngine() {

        //2. (建议) 配置模板文件搜索路径
        String datapath = ConfigManager.getInstance().getConfig().getDataPath();
        File dp = new File(datapath);
        boolean exits = dp.exists();
        qmeengine.options().set("mlt.datapath", datapath);
        Log.v(TAG, "qme: set mlt.datapath:" + datapath);

        //3. (可选)配置日志输出
        int qme_logLevel = ConfigManager.getInstance().getConfig().getLogLevel();
        boolean qme_logTimings = ConfigManager.getInstance().getConfig().isLogTimings();
        qmeengine.options().set("log.level", qme_logLevel);
        qmeengine.options().set("debug.log_timings", qme_logTimings);

        qmeClient = new OptionsClient();
    }

    /**
     * Writes to media_editor_log.txt at level 5 without console output, then logs one info line
     * holding the version, the cacheDir value and a device summary of brand, OS version, encoded
     * model and CPU hardware.
     */
    private void initLogger() {
        FileLogger.LogConfig logConfig = new FileLogger.LogConfig();
        logConfig.fileName = "media_editor_log.txt";
        logConfig.level = 5;
        logConfig.printToConsole = false;
        FileLogger.init(AppContextHolder.get(), logConfig);

        String cpuHardware = DeviceInfo.getCpuHardware(this);
        String deviceSummary = "手机品牌：" + SystemInfo.getBrand()
                + ",安卓版本：" + SystemInfo.getOsVersion()
                + ",手机型号：" + DeviceInfo.getEncodedModel()
                + ",芯片型号：" + cpuHardware
                ;
        FileLogger.info(TAG, "日志初始化成功！ 版本：" + getVersionName() + "\nM2:" + AppConstants.cacheDir + "\n" + deviceSummary);
    }

    /**
     * The default handler found before any DefaultUEH was installed in this process; it is static
     * so that a repeated install reuses it.
     */
    private static Thread.UncaughtExceptionHandler firstDefaultHandler;

    private void installCrashHandler(Context context) {
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // A handler left by an earlier start in this process is replaced, not wrapped, so one
        // crash is logged once.
        if (defaultHandler instanceof DefaultUEH) defaultHandler = firstDefaultHandler;
        else firstDefaultHandler = defaultHandler;
        // The previous default handler is passed on to DefaultUEH rather than discarded.
        Thread.UncaughtExceptionHandler crashHandler = new DefaultUEH(defaultHandler, context, UEHConfig.getInstance());
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    /**
     * Finishes each tracked activity, using the splash activity's own finish method for that type.
     * An exception from one activity is caught so the rest still finish, and the outer catch
     * covers the iteration itself.
     */
    public void finishActivities() {
        try {
            for (Activity activity : activities) {
                try {
                    if (activity instanceof SplashActivity) {
                        ((SplashActivity) activity).finishActivity();
                    } else {
                        activity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the target class name, which stays empty if the intent has no component because the
     * exception is caught. Only the version dialog activity is held back by allowVersionDialog;
     * every other intent is forwarded.
     */
    @Override public void startActivity(@RequiresPermission Intent intent) {
        String targetActiv = "";
        try {
            targetActiv = intent.getComponent().getClassName();
        } catch (Exception e){
            e.printStackTrace();
        }
        Logger2.d("dev02","190903d-SplashActivity-dealStartActivity-" +
                " targetActiv->" + targetActiv);
        if(targetActiv.equals("com.media.editor.update.CustomVersionDialogActivity")){
            if(allowVersionDialog){
                super.startActivity(intent);
            }
        }else{
            super.startActivity(intent);
        }
    }

    @Deprecated
    public static boolean isOverseas() {
        return overseas;
    }

    /** Statistics are sent only outside the overseas build; the callers ask under three names. */
    public static boolean isStatDisabled() {
        return isOverseas();
    }

    public static boolean isAnalyticsDisabled() {
        return isOverseas();
    }

    public static boolean isStatisticsDisabled() {
        return isOverseas();
    }
}
