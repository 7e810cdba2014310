package net.renrira.videocloud;

import android.content.Context;

import java.io.File;

import net.renrira.videocloud.localserver.plugin.LocalServerPluginHelper;

/**
 * Process-wide singleton that delegates every plugin operation to one LocalServerPluginHelper.
 * LocalServer.initialize refuses to run unless isPluginValid is true.
 */
public class LocalServerPlugin {

    public final static String V_2_0_1 = "2.0.1.0";
    public final static String V_2_0_2 = "2.0.2.0";

    public static LocalServerPlugin sInstance = null;

    /**
     * Created lazily under the class lock so that concurrent first calls share one instance.
     */
    public synchronized static LocalServerPlugin getInstance() {
        if (sInstance == null) {
            sInstance = new LocalServerPlugin();
        }
        return sInstance;
    }

    public PluginDownloadListener mPluginDownloadListener = null;

    /**
     * Configured with the "localserver" name, LocalServer's version and V_2_0_2.
     */
    public LocalServerPluginHelper mPluginHelper = new LocalServerPluginHelper("localserver",
            LocalServer.getVersion(), V_2_0_2, 1302949l);

    /**
     * 设置版本管理下载监听器
     *
     * @param listener
     */
    public void setPluginDownloadListener(PluginDownloadListener listener) {
        // Stored for use by loadPlugin's update check. It may stay null.
        mPluginDownloadListener = listener;
    }

    /**
     * 检测升级
     */
    public int checkUpdatePlugin(Context context, PluginDownloadListener listener) {
        return mPluginHelper.checkUpdatePlugin(context, listener);
    }

    /**
     * 检测安装并且升级
     *
     * @param context 上下文
     * @param cb      回调
     * @return 错误代码
     */
    public int checkInstallOrUpdatePlugin(Context context, PluginCallback cb) {
        // Does the same thing as checkInstallPlugin; no separate update step happens here.
        return checkInstallPlugin(context, cb);
    }

    public int checkInstallOrUpdatePlugin(Context context, PluginDownloadListener listener, PluginCallback cb) {
        return checkInstallPlugin(context, listener, cb);
    }

    /**
     * 检测安装并且升级
     *
     * @param context 上下文
     * @param cb      回调
     * @return 错误代码
     */
    public int checkInstallPlugin(Context context, PluginCallback cb) {
        // No download listener is passed in this overload.
        return checkInstallPlugin(context, null, cb);
    }

    public int checkInstallPlugin(Context context, PluginDownloadListener listener, PluginCallback cb) {
        return mPluginHelper.checkInstallPlugin(context, listener, cb);
    }

    /**
     * 取消安装升级
     */
    public void cancelInstallOrUpdatePlugin() {
        mPluginHelper.cancelInstallOrUpdatePlugin();
    }

    /**
     * 后台安装或升级插件
     */
    public void backgroundInstallOrUpdatePlugin() {
        mPluginHelper.backgroundInstallOrUpdatePlugin();
    }

    /**
     * 加载插件
     *
     * @return 插件相关错误码
     */
    public int loadPlugin() {
        // 插件未加载时先检测升级
        if (!mPluginHelper.isPluginLoaded()) {
            // The update check runs with a null context and the stored listener, which may be
            // null. Its result is discarded; only the load result is returned.
            checkUpdatePlugin(null, getPluginDownloadListener());
        }
        return mPluginHelper.loadPlugin();
    }

    /**
     * 删除版本管理(不可逆操作)
     *
     * @return 插件相关错误码
     */
    public int removePlugin() {
        return mPluginHelper.removePlugin();
    }

    /**
     * 检测卸载
     */
    public void checkUninstallPlugin() {
        mPluginHelper.checkUninstallPlugin();
    }

    /**
     * 插件是否已经安装
     *
     * @return true 已经安装
     * false 未安装
     */
    public boolean isPluginInstalled() {
        return mPluginHelper.isPluginInstalled();
    }

    /**
     * 插件是否已经加载
     *
     * @return true 已经加载
     * false 未加载
     */
    public boolean isPluginLoaded() {
        return mPluginHelper.isPluginLoaded();
    }

    /**
     * 插件是否有效
     *
     * @return true 有效
     * false 无效
     */
    public boolean isPluginValid() {
        return mPluginHelper.isPluginValid();
    }

    /**
     * 获取插件大小
     *
     * @return 插件大小
     */
    public long getPluginSize() {
        return mPluginHelper.getPluginSize();
    }

    /**
     * 获取版本管理的版本号
     *
     * @return 版本号
     */
    public String getPluginVersion() {
        return mPluginHelper.getPluginVersion();
    }

    /**
     * 内置插件是否已安装好
     *
     * @return true 内置插件已安装
     */
    public boolean isDefaultPluginInstalled() {
        return mPluginHelper.isDefaultPluginInstalled();
    }

    /**
     * 设置内置插件已安装好的标示
     *
     * @param isInstalled 插件是否已安装
     */
    public void setDefaultPluginInstalled(boolean isInstalled) {
        mPluginHelper.setDefaultPluginInstalled(isInstalled);
    }

    /**
     * 获取版本管理监听器
     *
     * @return listener 监听器
     */
    public PluginDownloadListener getPluginDownloadListener() {
        return mPluginDownloadListener;
    }

    /**
     * 安装/更新/错误回调
     */
    public static interface PluginCallback {
        /**
         * 安装开始
         *
         * @param context
         */
        public void onStart(Context context);

        /**
         * 安装进度
         *
         * @param context  上下文
         * @param progress 安装进度（百分比）
         */
        public void onProgress(Context context, int progress);

        /**
         * 安装完成
         *
         * @param context 上下文
         * @param success 是否成功
         * @param errCode 错误码
         */
        public void onComplete(Context context, boolean success, int errCode);

        /**
         * 安装过程中取消
         *
         * @param context 上下文
         */
        public void onCancel(Context context);
    }

    /**
     * 版本管理下载监听
     */
    public static interface PluginDownloadListener {
        /**
         * 需要外部进行下载的回调，调用此接口后，后续需要对下载流程进行监控
         *
         * @param saveDir  下载路径
         * @param fileName 文件名
         * @param fileSize 文件大小
         * @param callback 下载状态回调
         */
        void onDownload(File saveDir, String fileName, long fileSize, PluginDownloadCallback callback);
    }

    /**
     * 版本管理下载回调
     */
    public static interface PluginDownloadCallback {
        /**
         * 进度回调监听
         *
         * @param progress 下载进度（百分比）
         */
        void onProgress(int progress);

        /**
         * 下载失败
         */
        void onFailed();

        /**
         * 下载成功
         */
        void onSuccess();

        /**
         * 设置下载取消状态
         *
         * @param cancel 是否取消
         */
        void onCancel(boolean cancel);

        /**
         * 是否下载被取消
         */
        boolean isCancelled();
    }

    /**
     * 插件相关错误码
     */
    public static final int ERROR_NO_CLASS = -2;
    public static int ERROR_UNKNOWN = -1;
    // 安装流程取消
    public static int ERROR_CANCEL = 1;
    // 没有安装版本管理
    public static int ERROR_NOT_INSTALL = 2;
    // 空间不足
    public static int ERROR_NO_SPACES = 3;
    // 相关配置下载失败
    public static int ERROR_CONFIG_DOWNLOAD_FAILED = 4;
    // 相关配置文件解析失败
    public static int ERROR_CONFIG_PARSE_FAILED = 5;
    // 相关插件下载失败
    public static int ERROR_ZIP_DOWNLOAD_FAILED = 6;
    // 相关插件MD5校验失败
    public static int ERROR_ZIP_MD5_DISMATCH = 7;
    // 相关插件解压失败
    public static int ERROR_ZIP_UNZIP_FAILED = 8;
    // 相关插件文件不匹配
    public static int ERROR_ZIP_FILE_DISMATCH = 9;
    // 插件删除失败
    public static int ERROR_PLUGIN_DELETE_FAILED = 10;
    // 插件load失败
    public static int ERROR_PLUGIN_LOAD_FAILED = 11;
    // 重复安装错误
    public static int ERROR_INSTALL_RUNNING = 12;
    // 本地升级时加载旧版本
    public static int ERROR_LOCAL_UPDATE_OLD_LOADED = 17;
    // 本地升级失败
    public static int ERROR_LOCAL_UPDATE_FAILED = 16;
    // 成功
    public static int ERROR_SUCCESS = 0;
}
