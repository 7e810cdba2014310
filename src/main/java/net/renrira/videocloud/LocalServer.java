/*
 * Wraps a native library named localserver behind static Java methods that map video URLs to local
 * play URLs, precache them, and save them to a chosen path. The library is loaded when the class
 * loads and again in initialize. Initialize must succeed before the other calls do work, since
 * most public operations first check sInit and return false, -1 or the given file name otherwise.
 * Network changes reported by NetworkStateMonitor reach checkCurrentNetwork, which turns native
 * precaching on for Wi-Fi and otherwise follows sEnablePrecacheInMobileNetwork. Persistence events
 * from native code reach the app through CachePersistenceCallbackProxy, which reposts them to the
 * main thread.
 */
package net.renrira.videocloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.renrira.videocloud.localserver.SslHelper;

/**
 * LocalServer主要功能入口
 */
public class LocalServer {
    public static final String TAG = "LocalServer";

    public final static String VERSION = "2.0.6.18081503";

    // log等级
    public final static int LOG_NONE = 0;
    public final static int LOG_FATAL = 1;
    public final static int LOG_WARN = 2;
    public final static int LOG_INFO = 3;
    public final static int LOG_DEBUG = 4;

    // SSL证书所在路径
    public final static String PARAM_SSL_PATH = "param_ssl_path";

    // 缓存大小
    public final static String PARAM_CACHE_SIZE = "param_cache_size";

    // 缓存持久化错误码
    // 不是视频
    public final static int E_NOT_VIDEO = -1;

    // 文件IO错误
    public final static int E_FILE_IO_FAILED = -2;

    // 文件无效
    public final static int E_FILE_INVALID = -3;

    // 访问被拒绝
    public final static int E_ACCESS_DENIED = -4;

    // 目标路径没有空间
    public final static int E_NO_SPACE = -5;

    // 缓存持久化状态监听
    public static CachePersistenceCallbackProxy sCachePersistenceCallback = null;

    // 用于获取缓存文件大小
    public static class CachedSize {
        // 已缓存的文件大小
        public long cachedSize = 0;
        // 文件总大小
        public long totalSize = 0;
    }

    /**
     * Set only by a successful initialize and cleared by destroy; most public methods return early
     * while it is false.
     */
    public static boolean sInit = false;
    /**
     * Holds the application context rather than the caller's context; destroy sets it back to
     * null.
     */
    public static Context sContext = null;
    // 是否启用缓存，默认启用
    public static boolean sEnableCahce = true;
    // 是否启用非Wifi环境下的预下载，默认不启用
    public static boolean sEnablePrecacheInMobileNetwork = false;

    // 调试模式（缓存目录下存在__DEBUG__文件时开启）
    public static boolean sTestClose = false;
    /**
     * Mirrors the level last accepted by setLogLevel; any value other than LOG_NONE turns on the
     * debug logs written by this class.
     */
    public static int sLogLevel = LOG_NONE;

    static {
        // loadLibrary does not use its context argument, so this load and the one in initialize
        // take the same path; it lets native methods bind as soon as the class is first used.
        loadLibrary(null);
    }

    /**
     * 设置log等级(LOG_NONE级别关闭日志)
     *
     * @param level 日志等级(0-4)
     */
    public static void setLogLevel(int level) {
        // Out-of-range levels such as -1 or 5 are ignored silently, leaving both the Java and
        // native levels unchanged.
        if (level < 0 || level > 4) {
            return;
        }
        sLogLevel = level;
        // The Java level is stored before the native call, so if the library is not loaded the
        // UnsatisfiedLinkError is caught and only Java-side logging follows the new level.
        try {
            SetLogLevel(level);
        } catch (java.lang.UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取版本号
     */
    public static String getVersion() {
        return VERSION;
    }

    /**
     * 初始化
     *
     * @param context  上下文
     * @param cacheDir 缓存路径
     * @param appId    应用ID
     * @param appKey   应用秘钥
     * @param params   自定义参数
     * @return true 成功
     * false 失败
     */
    public synchronized static boolean initialize(Context context, String cacheDir, String appId, String appKey, Map<String, Object> params) {
        // A repeat call returns true without checking its arguments, so a different cacheDir or
        // appId passed later has no effect until destroy.
        if (sInit) {
            return true;
        }

        // Initialization is refused until the plugin helper reports a valid plugin, before any
        // argument is examined.
        if (!LocalServerPlugin.getInstance().isPluginValid()) {
            return false;
        }

        if (TextUtils.isEmpty(cacheDir) || TextUtils.isEmpty(appId)) {
            return false;
        }
        File file = new File(cacheDir);
        // Creates the whole directory tree if needed; the outcome is decided by the existence
        // check after mkdirs, not by its return value.
        if (!file.exists()) {
            file.mkdirs();
            if (!file.exists()) {
                return false;
            }
        }
        // The directory must be readable and writable by this process, or initialization fails
        // before any native state is created.
        if (!file.canRead() || !file.canWrite()) {
            return false;
        }
        sContext = context.getApplicationContext();
        LocalServer.loadLibrary(sContext);
        // A null map is replaced so the SSL path can be added; a map supplied by the caller is
        // modified in place.
        if (params == null) {
            params = new HashMap<>();
        }
        // On non-x86 devices the SSL certificate directory from SslHelper is passed under
        // PARAM_SSL_PATH, replacing any value the caller put there.
        if (!SslHelper.isX86()) {
            params.put(PARAM_SSL_PATH, SslHelper.getPluginDir(sContext));
        }
        // A null appKey is sent as an empty string so native code receives a non-null key.
        Initialize(cacheDir, appId, appKey == null ? "" : appKey, params);
        // Set right after native Initialize, so the debug check, receiver registration and first
        // network check all run with the library already set up.
        sInit = true;

        // A file named __DEBUG__ in the cache directory turns on sTestClose, which makes
        // getPlayUrl return the file name unchanged and doPrecache skip the native call.
        File debugFile = new File(cacheDir, "__DEBUG__");
        if (debugFile.exists()) {
            sTestClose = true;
        }

        // Registration errors, such as a SecurityException, are logged and swallowed, so
        // initialize still succeeds but gets no later network change updates.
        try {
            NetworkStateMonitor.getInstance().registerNetReceiver(sContext, mNetworkChangeListener);
        } catch (Throwable e) {
            if (sLogLevel != LOG_NONE) {
                android.util.Log.d(TAG, "registerNetReceiver failed, e=" + e.getMessage());
            }
        }

        // Sets the precache state at once instead of waiting for the first connectivity broadcast.
        checkCurrentNetwork();
        return true;
    }

    /**
     * Listener handed to NetworkStateMonitor by initialize; it acts only when the reported type
     * differs from the last one it saw.
     */
    public static NetworkStateMonitor.NetworkChangeListener mNetworkChangeListener =
            new NetworkStateMonitor.NetworkChangeListener() {
                // -1 means no type has been seen yet.
                public int mLastNetworkType = -1;

                @Override
                public void onNetworkChange(int type) {
                    if (sLogLevel != LOG_NONE) {
                        android.util.Log.d(TAG,
                                "onNetworkChange type=" + NetworkStateMonitor.getNetworkType(type));
                    }
                    if (mLastNetworkType != type) {
                        // On a real change, for example WIFI (1) to NOT_WIFI (2), native DNS
                        // entries are cleared and the precache state is recomputed; the first
                        // report, coming from -1, skips the DNS clear.
                        if (mLastNetworkType != -1) {
                            ClearDNSCache();
                        }
                        mLastNetworkType = type;
                        checkCurrentNetwork();
                    }
                }
            };

    /**
     * 反初始化，释放资源
     */
    public synchronized static void destroy() {
        // The receiver is unregistered before native Destroy, so later connectivity broadcasts no
        // longer reach the listener.
        if (sInit) {
            NetworkStateMonitor.getInstance().unRegisterNetReceiver(sContext);
            Destroy();
            sContext = null;
            sInit = false;
        }
    }

    /**
     * 是否初始化
     */
    public synchronized static boolean isInitialized() {
        return sInit;
    }

    /**
     * 设置本地缓存大小，单位MB
     *
     * @param sizeMB 缓存大小MB
     * @return true 成功
     */
    public static boolean setCacheSize(int sizeMB) {
        if (!sInit) {
            return false;
        }
        // Zero or negative sizes are rejected without reaching native code; the unit is megabytes,
        // so 200 means 200 MB.
        if (sizeMB <= 0) {
            return false;
        }
        SetCacheSize(sizeMB);
        return true;
    }

    /**
     * 是否启用缓存
     *
     * @return true 启用
     * false 没有启用
     */
    public static boolean isEnableCache() {
        // Reports false before initialize even though sEnableCahce starts as true.
        if (!sInit) {
            return false;
        }
        return sEnableCahce;
    }

    /**
     * 动态设置是否启用本地缓存
     *
     * @param enableCahce true为启用
     */
    public static void enableCache(boolean enableCahce) {
        if (!sInit) {
            return;
        }
        // Skips the native call when the state is unchanged; the new value is passed to
        // EnableNetwork as 1 or 0.
        if (sEnableCahce == enableCahce) {
            return;
        }
        sEnableCahce = enableCahce;

        EnableNetwork(enableCahce ? 1 : 0);
    }

    /**
     * 检查当前网络，设置预下载状态
     */
    public static void checkCurrentNetwork() {
        // Wi-Fi enables native precaching; any other result, including no connection, follows
        // sEnablePrecacheInMobileNetwork. There is no sInit check, so callers must have set
        // sContext first.
        int type = NetworkStateMonitor.getNetworkType(sContext);
        if (type == NetworkStateMonitor.NETWORK_TYPE_WIFI) {
            EnablePrecache(1);
            if (sLogLevel != LOG_NONE) {
                android.util.Log.d(TAG, "enablePrecache network=wifi, enable=true");
            }
        } else {
            EnablePrecache(sEnablePrecacheInMobileNetwork ? 1 : 0);
            if (sLogLevel != LOG_NONE) {
                android.util.Log.d(TAG, "enablePrecache network=not wifi, enable=" +
                        sEnablePrecacheInMobileNetwork);
            }
        }
    }

    /**
     * 是否在移动网络(非Wifi环境)启用预下载
     */
    public static boolean isEnablePrecacheInMobileNetwork() {
        if (!sInit) {
            return false;
        }
        return sEnablePrecacheInMobileNetwork;
    }

    /**
     * 动态设置移动网络(非Wifi环境)是否启用预下载
     *
     * @param enable true-启用,false-不启用
     */
    public static void enablePrecacheInMobileNetwork(boolean enable) {
        if (!sInit) {
            return;
        }
        // The new setting takes effect at once through checkCurrentNetwork rather than at the next
        // network change.
        sEnablePrecacheInMobileNetwork = enable;
        checkCurrentNetwork();
    }

    /**
     * 手动删除本地缓存
     */
    public static void clearCache() {
        if (!sInit) {
            return;
        }
        ClearCache();
    }

    /**
     * 对播放url进行重定向，获取本地链接
     *
     * @param playingUrl 需要被重定向的url
     * @param fileName   缓存文件名
     * @return 重定向后对应的url
     */
    public static String getPlayUrl(String playingUrl, String fileName) {
        // Each fallback returns fileName as passed, possibly null or empty, instead of a
        // redirected URL.
        if (!sInit) {
            return fileName;
        }
        if (TextUtils.isEmpty(playingUrl)) {
            return fileName;
        }
        if (TextUtils.isEmpty(fileName)) {
            return fileName;
        }
        // 调试模式不做重定向
        if (sTestClose) {
            return fileName;
        }
        // Only the file name is trimmed; the URL goes to native code as given.
        return GetPlayUrl(playingUrl, fileName.trim());
    }

    /**
     * url预下载
     *
     * @param url              原始url
     * @param fileName         文件名，上述url对应的缓存文件名称
     * @param maxPrecacheBytes 最大下载字节数
     * @return true - 预下载的请求事件是被接受成功，非下载成功
     * false- 预下载的请求事件接受失败
     */
    public static boolean doPrecache(String url, String fileName, int maxPrecacheBytes) {
        if (!sInit) {
            return false;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        // The byte budget must be positive, so 0 or -1 fails before any native call.
        if (maxPrecacheBytes <= 0) {
            return false;
        }
        // 调试模式不做预下载
        if (sTestClose) {
            // In debug mode the request is reported as accepted without anything being queued.
            return true;
        }
        // Native code signals acceptance with 0; any other return value becomes false.
        return 0 == DoPrecache(url, fileName.trim(), maxPrecacheBytes);
    }

    /**
     * 停止url下载
     *
     * @param url 需要停止下载的url
     * @return true - 停止下载的请求事件是被接受成功，非执行成功
     * false- 停止下载的请求事件接受失败
     */
    public static boolean cancelPrecache(String url) {
        if (!sInit) {
            return false;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return 0 == CancelPrecache(url);
    }

    /**
     * 指定URL开始持久化缓存
     *
     * @param url      URL
     * @param fileName 文件名
     * @param savePath 目标路径（含文件名）
     * @return true 提交成功
     * false 提交失败
     */
    public static boolean cachePersistence(String url, String fileName, String savePath) {
        if (!sInit) {
            return false;
        }

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        if (TextUtils.isEmpty(savePath)) {
            return false;
        }

        // The rebuild flag is 0 here; rebuildPersistence makes the same native call with 1.
        return 0 == CachePersistence(url, fileName.trim(), savePath, 0);
    }

    /**
     * 指定url重新开始持久化缓存
     *
     * @param url      URL
     * @param fileName 文件名
     * @param savePath 目标路径（含文件名）
     * @return true 提交成功
     * false 提交失败
     */
    public static boolean rebuildPersistence(String url, String fileName, String savePath) {
        if (!sInit) {
            return false;
        }

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        if (TextUtils.isEmpty(savePath)) {
            return false;
        }

        return 0 == CachePersistence(url, fileName.trim(), savePath, 1);
    }

    /**
     * 指定视频url终止持久化缓存
     *
     * @param url         URL
     * @param deleteCache 是否需要删除已缓存文件
     * @return true 提交成功
     * false 提交失败
     */
    public static boolean cancelCachePersistence(String url, boolean deleteCache) {
        if (!sInit) {
            return false;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // deleteCache is passed to native code as 1 or 0.
        return 0 == CancelCachePersistence(url, deleteCache ? 1 : 0);
    }

    /**
     * 指定视频url暂停持久化缓存
     *
     * @param url URL
     * @return true 提交成功
     * false 提交失败
     */
    public static boolean pauseCachePersistence(String url) {
        if (!sInit) {
            return false;
        }

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // Pause and resume share PauseCachePersistence, with the pause flag 1 here and 0 in
        // resumeCachePersistence.
        return 0 == PauseCachePersistence(url, 1);
    }

    /**
     * 指定视频url恢复持久化缓存
     *
     * @param url URL
     * @return true 提交成功
     * false 提交失败
     */
    public static boolean resumeCachePersistence(String url) {
        if (!sInit) {
            return false;
        }

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        return 0 == PauseCachePersistence(url, 0);
    }

    /**
     * 获取已经持久化的缓存大小
     *
     * @param url            URL
     * @param cachedFileSize 用于返回结果
     * @return true 获取到
     * false 没有获取到
     */
    public static boolean getCachePersistenceSize(String url, CachedSize cachedFileSize) {
        // Persisted entries are looked up with an empty file name, so only the URL identifies
        // them.
        return getFileCachedSize(url, "", cachedFileSize);
    }

    /**
     * 判断持久化缓存是否完成
     *
     * @param url URL
     * @return true 完成
     * false 没有完成
     */
    public static boolean isCachePersistenceFinished(String url) {
        return isCacheFinished(url, "");
    }

    /**
     * 设置缓存持久化回调
     *
     * @param cb 回调
     */
    public static void setCachePersistenceCallback(CachePersistenceCallback cb) {
        if (!sInit) {
            return;
        }

        // A proxy is created only when none exists yet.
        if (cb != null) {
            if (sCachePersistenceCallback == null) {
                sCachePersistenceCallback = new CachePersistenceCallbackProxy(cb);
            }
        } else {
            // A null callback destroys the proxy, so runnables already posted to the main thread
            // find no callback and do nothing.
            if (sCachePersistenceCallback != null) {
                sCachePersistenceCallback.destroy();
                sCachePersistenceCallback = null;
            }
        }
        // Native code is handed the current proxy, or null after clearing, on every call that
        // passes the sInit check.
        SetCachePersistenceCB(sCachePersistenceCallback);
    }

    // 获取已缓存文件大小
    public static boolean getFileCachedSize(String url, String fileName,
                                            CachedSize cachedFileSize) {
        if (!sInit) {
            return false;
        }

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // A null file name is passed to native code as null; otherwise it is trimmed, matching the
        // trimming in getPlayUrl and doPrecache.
        if (fileName != null) {
            fileName = fileName.trim();
        }
        // Native code fills the fields of cachedFileSize and returns 0 on success.
        return 0 == GetFileCachedSize(url, fileName, cachedFileSize);
    }

    // 获取从目标进度起可用的缓存进度
    public static int getFileAvailedSize(String url, String fileName, int position, int lenght) {
        if (!sInit) {
            return -1;
        }

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) {
            return -1;
        }

        // position and lenght form a fraction of the file, not byte offsets; lenght must be
        // positive because it is used as a divisor.
        if (position < 0 || lenght <= 0) {
            return -1;
        }

        // position/lenght 为目标进度比例，按文件总大小换算成目标位置
        CachedSize size = new CachedSize();
        boolean ret = getFileCachedSize(url, fileName, size);
        // A lookup failure or unknown total size returns -1, since the fraction cannot be
        // converted to bytes.
        if (!ret || size.totalSize <= 0) {
            return -1;
        }
        // For example, totalSize 1000, position 30 and lenght 100 give targetPoint 300.
        long targetPoint = size.totalSize * position / lenght;
        long cfiTempSize = 0;
        cfiTempSize = GetFileAvailedSize(url, fileName, targetPoint);
        // Zero or negative available bytes from native code are reported as 0, which keeps them
        // apart from the -1 error results.
        if (cfiTempSize <= 0) {
            return 0;
        }
        // Converts bytes back to the caller's units: 250 available bytes with lenght 100 and
        // totalSize 1000 gives 25.
        return (int) (lenght * cfiTempSize / size.totalSize);
    }

    /**
     * 判断url对应的文件的缓存是否完成
     */
    public static boolean isCacheFinished(String url, String fileName) {
        if (!sInit) {
            return false;
        }

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        CachedSize size = new CachedSize();
        if (getFileCachedSize(url, fileName, size)) {
            // A file counts as finished only when its total is positive and the cached bytes equal
            // it, so 1000 of 1000 is true and 0 of 0 is false.
            if (size.totalSize > 0 && size.cachedSize == size.totalSize) {
                return true;
            }
        }

        return false;
    }

    /**
     * 加载SO库，优先通过LocalSoLoadManager加载，失败时使用System.loadLibrary
     *
     * @param context
     */
    public static void loadLibrary(Context context) {
        try {
            // First tries a loader class found by reflection and calls its static loadLibrary with
            // the name localserver; any Throwable, including the class being absent, leads to
            // System.loadLibrary.
            Class clazz = Class.forName("com.qihoo.livecloud.tools.LocalSoLoadManager");
            Method method = clazz.getMethod("loadLibrary", String.class);
            method.invoke(null, "localserver");
        } catch (Throwable e) {
            android.util.Log.d(TAG, "loadLibrary localserver failed by relinker, e=" +
                    e.getMessage());
            try {
                // A failure here is only logged; later native calls then throw
                // UnsatisfiedLinkError, which in this class only setLogLevel catches.
                System.loadLibrary("localserver");
            } catch (Throwable t) {
                android.util.Log.d(TAG, "loadLibrary localserver failed, e=" + t.getMessage());
            }
        }
    }

    /**
     * 缓存持久化状态回调
     */
    public interface CachePersistenceCallback {
        void onFailed(String url, int errorCode, String errorMessage);

        void onProgress(String url, long downloaded, long total, double speed);

        void onStart(String url);

        void onSuccess(String url);
    }

    /**
     * 缓存持久化状态监听，给予JNI使用
     */
    public static class CachePersistenceCallbackProxy implements CachePersistenceCallback {
        /**
         * Both fields are nulled by destroy; each posted runnable reads mCachePersistenceCallback
         * again when it runs, so events queued before destroy are dropped.
         */
        public CachePersistenceCallback mCachePersistenceCallback = null;
        public Handler mHandler = null;

        public CachePersistenceCallbackProxy(CachePersistenceCallback cb) {
            mCachePersistenceCallback = cb;
            if (mCachePersistenceCallback != null) {
                // The handler uses the main looper, so events reach the app's callback on the UI
                // thread whatever thread native code calls from.
                mHandler = new Handler(Looper.getMainLooper());
            }
        }

        public void destroy() {
            mCachePersistenceCallback = null;
            mHandler = null;
        }

        @Override
        public void onStart(final String url) {
            // Events arriving after destroy, or when the proxy was built with a null callback, are
            // dropped without posting.
            if (mHandler != null && mCachePersistenceCallback != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCachePersistenceCallback != null) {
                            mCachePersistenceCallback.onStart(url);
                        }
                    }
                });
            }
        }

        @Override
        public void onProgress(final String url, final long downloaded,
                               final long total, final double speed) {
            // Progress values are forwarded unchanged; the parameters are final so the runnable
            // can capture them.
            if (mHandler != null && mCachePersistenceCallback != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCachePersistenceCallback != null) {
                            mCachePersistenceCallback.onProgress(url, downloaded, total, speed);
                        }
                    }
                });
            }
        }

        @Override
        public void onSuccess(final String url) {
            if (mHandler != null && mCachePersistenceCallback != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCachePersistenceCallback != null) {
                            mCachePersistenceCallback.onSuccess(url);
                        }
                    }
                });
            }
        }

        @Override
        public void onFailed(final String url, final int errorCode, final String errorMessage) {
            // The error code and message are forwarded unchanged to the main thread.
            if (mHandler != null && mCachePersistenceCallback != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCachePersistenceCallback != null) {
                            mCachePersistenceCallback.onFailed(url, errorCode, errorMessage);
                        }
                    }
                });
            }
        }
    }

    /**
     * API
     */
    public native static void Initialize(String cacheDir, String appId, String appKey, Map<String, Object> value);

    public native static void Destroy();

    public native static void SetLogLevel(int level);

    public native static void SetCacheSize(int sizeMB);

    public native static void ClearCache();

    public native static void EnableNetwork(int enable);

    public native static String GetPlayUrl(String url, String fileName);

    public native static void EnablePrecache(int enable);

    public native static void ClearDNSCache();

    public native static int DoPrecache(String url, String fileName, int maxPrecacheBytes);

    public native static void SetCachePersistenceCB(CachePersistenceCallback cb);

    /**
     * rebuild is 0 from cachePersistence and 1 from rebuildPersistence.
     */
    public native static int CachePersistence(String url, String fileName, String savePath, int rebuild);

    public native static int PauseCachePersistence(String url, int pause);

    public native static int CancelPrecache(String url);

    /**
     * Fills the passed CachedSize object; the Java wrapper treats a return of 0 as success.
     */
    public native static int GetFileCachedSize(String url, String fileName, CachedSize cachedFileSize);

    /**
     * Returns bytes, which getFileAvailedSize scales back into the caller's fraction units.
     */
    public native static long GetFileAvailedSize(String url, String fileName, long targetPoint);

    public native static int CancelCachePersistence(String url, int deleteCache);

}
