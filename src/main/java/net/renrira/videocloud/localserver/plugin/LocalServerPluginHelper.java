/*
 * Wraps an external plugin runtime, reached only by reflection, so that one named plugin can be
 * queried, installed, updated, loaded and removed without a compile-time dependency. The
 * constructor records the plugin name, versions and size, resolves the runtime singleton and its
 * method handles in init, and then runs an uninstall check. Each reflective wrapper calls its
 * handle on that singleton with mPlugin. If the singleton or the handle is null, it skips the
 * call. If the call throws, it prints the trace. In both cases it falls back to a fixed result.
 * The install and update checks bridge callbacks in both directions with dynamic proxies, and init
 * also copies the runtime's error-code constants into LocalServerPlugin's static fields.
 */
package net.renrira.videocloud.localserver.plugin;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import net.renrira.videocloud.LocalServerPlugin;

public class LocalServerPluginHelper {

    /**
     * Runtime singleton returned by its static getInstance; it stays null if a class lookup or
     * that call fails, and then each reflective wrapper takes its fallback path.
     */
    public Object mLiveCloudPlugin;

    /**
     * Handles are resolved in this order by init; a failed lookup aborts the rest of init, so that
     * handle and every later one stay null while earlier ones are kept.
     */
    public Method methodSetDefaultPluginInstalled;
    public Method methodIsDefaultPluginInstalled;
    public Method methodIsPluginInstalled;
    public Method methodIsPluginValid;
    public Method methodLoadPlugin;
    public Method methodIsPluginLoaded;
    public Method methodGetPluginVersion;
    public Method methodCheckUninstallPlugin;
    public Method methodCheckInstallPlugin;
    public Method methodCheckUpdatePlugin;
    public Method methodCancelInstallOrUpdatePlugin;
    public Method methodBackgroundInstallOrUpdatePlugin;
    public Method methodRemovePlugin;

    /**
     * Runtime interface types used to build proxies; the install check needs all three, the update
     * check only the listener and download-callback types.
     */
    public Class<?> classPluginCallback;
    public Class<?> classPluginDownloadListener;
    public Class<?> classPluginDownloadCallback;

    /**
     * Plugin name passed as the first argument of every runtime call.
     */
    public String mPlugin;
    /**
     * mNowVersion goes to the install, update and public uninstall checks; mMinVersion is used
     * only by the constructor's uninstall check.
     */
    public String mNowVersion;
    public String mMinVersion;
    /**
     * Size supplied by the caller and returned unchanged by getPluginSize; the runtime is never
     * asked for it.
     */
    public long mFileSize;
    /**
     * Cached answer for isDefaultPluginInstalled when the runtime cannot be asked; it starts true
     * and is overwritten by every setDefaultPluginInstalled call.
     */
    public boolean mIsDefaultPluginInstalled = true;

    public LocalServerPluginHelper(String plugin, String nowVersion, String minVersion, long plugin_size) {
        mPlugin = plugin;
        mNowVersion = nowVersion;
        mMinVersion = minVersion;
        mFileSize = plugin_size;

        if (nowVersion != null && nowVersion.startsWith("0.0.0")) {
            mMinVersion = mNowVersion;
        }

        // init must run first because it fills mLiveCloudPlugin and the handle tested on the next
        // line.
        init();

        if (mLiveCloudPlugin != null && methodCheckUninstallPlugin != null) {
            try {
                // Passes mMinVersion here, whereas the public checkUninstallPlugin passes
                // mNowVersion; a failure is only printed, so construction always completes.
                methodCheckUninstallPlugin.invoke(mLiveCloudPlugin, mPlugin, mMinVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Binds the LiveCloud plugin API and its error codes by reflection
    private void init() {
        // A missing class, a missing method or a failing getInstance is caught once at the bottom,
        // so assignments made before the failure are kept and everything after it is skipped.
        try {
            Class<?> classLiveCloudPlugin = Class.forName("com.qihoo.livecloud.plugin.LiveCloudPlugin");
            classPluginCallback = Class.forName("com.qihoo.livecloud.plugin.LiveCloudPluginCallback");
            classPluginDownloadListener = Class.forName("com.qihoo.livecloud.plugin.ILiveCloudPlugin$PluginDownloadListener");
            classPluginDownloadCallback = Class.forName("com.qihoo.livecloud.plugin.ILiveCloudPlugin$PluginDownloadCallback");

            Method methodGetInstance = classLiveCloudPlugin.getMethod("getInstance");
            // getInstance is static, so the receiver passed is null.
            mLiveCloudPlugin = methodGetInstance.invoke(null);

            methodSetDefaultPluginInstalled = classLiveCloudPlugin.getMethod("setDefaultPluginInstalled", String.class, boolean.class);
            methodIsDefaultPluginInstalled = classLiveCloudPlugin.getMethod("isDefaultPluginInstalled", String.class);
            methodIsPluginInstalled = classLiveCloudPlugin.getMethod("isPluginInstalled", String.class, String.class);
            methodIsPluginValid = classLiveCloudPlugin.getMethod("isPluginValid", String.class);
            methodLoadPlugin = classLiveCloudPlugin.getMethod("loadPlugin", String.class);
            methodIsPluginLoaded = classLiveCloudPlugin.getMethod("isPluginLoaded", String.class);
            methodGetPluginVersion = classLiveCloudPlugin.getMethod("getPluginVersion", String.class);

            // These handles use the runtime's listener and callback interfaces as parameter types,
            // which is why those classes are loaded above.
            methodCheckUninstallPlugin = classLiveCloudPlugin.getMethod("checkUninstallPlugin", String.class, String.class);
            methodCheckInstallPlugin = classLiveCloudPlugin.getMethod("checkInstallPlugin", Context.class, String.class, String.class, classPluginDownloadListener, classPluginCallback);
            methodCheckUpdatePlugin = classLiveCloudPlugin.getMethod("checkUpdatePlugin", Context.class, String.class, String.class, classPluginDownloadListener);
            methodCancelInstallOrUpdatePlugin = classLiveCloudPlugin.getMethod("cancelInstallOrUpdatePlugin", String.class);
            methodBackgroundInstallOrUpdatePlugin = classLiveCloudPlugin.getMethod("backgroundInstallOrUpdatePlugin", String.class);
            methodRemovePlugin = classLiveCloudPlugin.getMethod("removePlugin", String.class);

            Class<?> classILiveCloudPlugin = Class.forName("com.qihoo.livecloud.plugin.ILiveCloudPlugin");
            // getFields returns only public fields, including inherited ones; each match is read
            // with getInt(null), so it must be a static int, or the exception ends the loop early.
            Field[] fields = classILiveCloudPlugin.getFields();
            for (Field field : fields) {
                String key = field.getName();
                // Unlisted names are ignored, and a constant missing from the runtime leaves the
                // matching LocalServerPlugin field at the value it already had.
                switch (key) {
                    case "ERROR_SUCCESS":
                        LocalServerPlugin.ERROR_SUCCESS = field.getInt(null);
                        break;
                    case "ERROR_CANCEL":
                        LocalServerPlugin.ERROR_CANCEL = field.getInt(null);
                        break;
                    case "ERROR_UNKNOWN":
                        LocalServerPlugin.ERROR_UNKNOWN = field.getInt(null);
                        break;
                    case "ERROR_NOT_INSTALL":
                        LocalServerPlugin.ERROR_NOT_INSTALL = field.getInt(null);
                        break;
                    case "ERROR_NO_SPACES":
                        LocalServerPlugin.ERROR_NO_SPACES = field.getInt(null);
                        break;
                    case "ERROR_CONFIG_PARSE_FAILED":
                        LocalServerPlugin.ERROR_CONFIG_PARSE_FAILED = field.getInt(null);
                        break;
                    case "ERROR_CONFIG_DOWNLOAD_FAILED":
                        LocalServerPlugin.ERROR_CONFIG_DOWNLOAD_FAILED = field.getInt(null);
                        break;
                    case "ERROR_ZIP_DOWNLOAD_FAILED":
                        LocalServerPlugin.ERROR_ZIP_DOWNLOAD_FAILED = field.getInt(null);
                        break;
                    case "ERROR_ZIP_MD5_DISMATCH":
                        LocalServerPlugin.ERROR_ZIP_MD5_DISMATCH = field.getInt(null);
                        break;
                    case "ERROR_ZIP_UNZIP_FAILED":
                        LocalServerPlugin.ERROR_ZIP_UNZIP_FAILED = field.getInt(null);
                        break;
                    case "ERROR_ZIP_FILE_DISMATCH":
                        LocalServerPlugin.ERROR_ZIP_FILE_DISMATCH = field.getInt(null);
                        break;
                    case "ERROR_PLUGIN_DELETE_FAILED":
                        LocalServerPlugin.ERROR_PLUGIN_DELETE_FAILED = field.getInt(null);
                        break;
                    case "ERROR_PLUGIN_LOAD_FAILED":
                        LocalServerPlugin.ERROR_PLUGIN_LOAD_FAILED = field.getInt(null);
                        break;
                    case "ERROR_INSTALL_RUNNING":
                        LocalServerPlugin.ERROR_INSTALL_RUNNING = field.getInt(null);
                        break;
                    case "ERROR_LOCAL_UPDATE_FAILED":
                        LocalServerPlugin.ERROR_LOCAL_UPDATE_FAILED = field.getInt(null);
                        break;
                    case "ERROR_LOCAL_UPDATE_OLD_LOADED":
                        LocalServerPlugin.ERROR_LOCAL_UPDATE_OLD_LOADED = field.getInt(null);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands only the plugin name to the runtime; does nothing when reflection is unavailable.
     */
    public void backgroundInstallOrUpdatePlugin() {
        if (mLiveCloudPlugin != null && methodBackgroundInstallOrUpdatePlugin != null) {
            try {
                methodBackgroundInstallOrUpdatePlugin.invoke(mLiveCloudPlugin, mPlugin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same guard and silent failure as the background call above.
     */
    public void cancelInstallOrUpdatePlugin() {
        if (mLiveCloudPlugin != null && methodCancelInstallOrUpdatePlugin != null) {
            try {
                methodCancelInstallOrUpdatePlugin.invoke(mLiveCloudPlugin, mPlugin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the runtime's int result, or -2 when the singleton, the handle or any of the three
     * interface types is missing, or when proxy creation or the call throws.
     */
    public int checkInstallPlugin(Context context, final LocalServerPlugin.PluginDownloadListener listener, final LocalServerPlugin.PluginCallback callback) {
        if (mLiveCloudPlugin != null && methodCheckInstallPlugin != null && classPluginCallback != null && classPluginDownloadListener != null && classPluginDownloadCallback != null) {
            try {
                InvocationHandler handlerDownloadListener = new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Only onDownload is bridged; every other listener method gets null back
                        // from this handler.
                        String methodName = method.getName();
                        if (methodName.equals("onDownload")) {
                            // The runtime passes a file, a string and a long first, and its own
                            // download callback at index 3; that object is wrapped so the app
                            // listener can report back through plain Java calls.
                            final Object proxyDownloadCallback = args[3];
                            // The callback methods are looked up on each onDownload call; a
                            // missing one throws out of the handler before the app listener is
                            // reached.
                            final Method methodIsCancelled = classPluginDownloadCallback.getMethod("isCancelled");
                            final Method methodOnProgress = classPluginDownloadCallback.getMethod("onProgress", int.class);
                            final Method methodOnCancel = classPluginDownloadCallback.getMethod("onCancel", boolean.class);
                            final Method methodOnSuccess = classPluginDownloadCallback.getMethod("onSuccess");
                            final Method methodOnFailed = classPluginDownloadCallback.getMethod("onFailed");
                            // The app listener is used without a check; this handler only runs
                            // through the proxy, which is built only when listener is non-null.
                            listener.onDownload((File) args[0], (String) args[1], (long) args[2], new LocalServerPlugin.PluginDownloadCallback() {
                                @Override
                                public boolean isCancelled() {
                                    if (methodIsCancelled != null) {
                                        try {
                                            // Unboxes the runtime's answer; a reflective failure
                                            // is printed and reported as not cancelled.
                                            return (boolean) methodIsCancelled.invoke(proxyDownloadCallback);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    return false;
                                }

                                @Override
                                public void onProgress(int percent) {
                                    if (methodOnProgress != null) {
                                        try {
                                            // Forwards the percentage unchanged; here and in the
                                            // methods below, failures are printed and swallowed.
                                            methodOnProgress.invoke(proxyDownloadCallback, percent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onCancel(boolean install) {
                                    if (methodOnCancel != null) {
                                        try {
                                            // The install flag is passed through as given by the
                                            // app listener.
                                            methodOnCancel.invoke(proxyDownloadCallback, install);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onSuccess() {
                                    if (methodOnSuccess != null) {
                                        try {
                                            methodOnSuccess.invoke(proxyDownloadCallback);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onFailed() {
                                    if (methodOnFailed != null) {
                                        try {
                                            methodOnFailed.invoke(proxyDownloadCallback);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                        return null;
                    }
                };

                // With a null listener the runtime receives null instead of a proxy. The proxy is
                // defined in this class's loader, so the runtime interface must be visible there,
                // or newProxyInstance throws and the method returns -2.
                Object proxyDownloadListener = listener != null ? Proxy.newProxyInstance(this.getClass().getClassLoader(), new Class<?>[]{classPluginDownloadListener}, handlerDownloadListener) : null;

                InvocationHandler handlerCallback = new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Runtime callbacks carry the Context at index 0. onProgress reads its int
                        // at index 2, and onComplete reads its boolean and int at indexes 2 and 3,
                        // so index 1 is never forwarded.
                        switch (method.getName()) {
                            case "onStart":
                                callback.onStart((Context) args[0]);
                                return null;
                            case "onProgress":
                                callback.onProgress((Context) args[0], (int) args[2]);
                                return null;
                            case "onComplete":
                                callback.onComplete((Context) args[0], (boolean) args[2], (int) args[3]);
                                return null;
                            case "onCancel":
                                callback.onCancel((Context) args[0]);
                                return null;
                            // A handler must not return null for an int-returning method, so
                            // hashCode answers with the handler's own hash; other unlisted methods
                            // get null.
                            case "hashCode":
                                return this.hashCode();
                        }
                        return null;
                    }
                };

                // As with the listener, a null callback reaches the runtime as null.
                Object proxyCallback = callback != null ? Proxy.newProxyInstance(this.getClass().getClassLoader(), new Class<?>[]{classPluginCallback}, handlerCallback) : null;

                // Sends mNowVersion as the version and unboxes the runtime's Integer result.
                return (int) methodCheckInstallPlugin.invoke(mLiveCloudPlugin, context, mPlugin, mNowVersion, proxyDownloadListener, proxyCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -2;
    }

    /**
     * Unlike the constructor's call, this passes mNowVersion as the version.
     */
    public void checkUninstallPlugin() {
        if (mLiveCloudPlugin != null && methodCheckUninstallPlugin != null) {
            try {
                methodCheckUninstallPlugin.invoke(mLiveCloudPlugin, mPlugin, mNowVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same listener bridging as checkInstallPlugin but has no progress callback, so
     * classPluginCallback is not required; it returns -2 on the same failure paths.
     */
    public int checkUpdatePlugin(Context context, final LocalServerPlugin.PluginDownloadListener listener) {
        if (mLiveCloudPlugin != null && methodCheckUpdatePlugin != null && classPluginDownloadListener != null && classPluginDownloadCallback != null) {
            try {
                InvocationHandler handlerDownloadListener = new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        String methodName = method.getName();
                        if (methodName.equals("onDownload")) {
                            // As in checkInstallPlugin, index 3 holds the runtime's download
                            // callback that the wrapper below forwards to.
                            final Object proxyDownloadCallback = args[3];
                            final Method methodIsCancelled = classPluginDownloadCallback.getMethod("isCancelled");
                            final Method methodOnProgress = classPluginDownloadCallback.getMethod("onProgress", int.class);
                            final Method methodOnCancel = classPluginDownloadCallback.getMethod("onCancel", boolean.class);
                            final Method methodOnSuccess = classPluginDownloadCallback.getMethod("onSuccess");
                            final Method methodOnFailed = classPluginDownloadCallback.getMethod("onFailed");
                            listener.onDownload((File) args[0], (String) args[1], (long) args[2], new LocalServerPlugin.PluginDownloadCallback() {
                                @Override
                                public boolean isCancelled() {
                                    if (methodIsCancelled != null) {
                                        try {
                                            // Reports false when the reflective call fails.
                                            return (boolean) methodIsCancelled.invoke(proxyDownloadCallback);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    return false;
                                }

                                @Override
                                public void onProgress(int percent) {
                                    if (methodOnProgress != null) {
                                        try {
                                            methodOnProgress.invoke(proxyDownloadCallback, percent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onCancel(boolean install) {
                                    if (methodOnCancel != null) {
                                        try {
                                            methodOnCancel.invoke(proxyDownloadCallback, install);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onSuccess() {
                                    if (methodOnSuccess != null) {
                                        try {
                                            methodOnSuccess.invoke(proxyDownloadCallback);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onFailed() {
                                    if (methodOnFailed != null) {
                                        try {
                                            methodOnFailed.invoke(proxyDownloadCallback);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            });
                        }
                        return null;
                    }
                };

                // A null listener is passed through as null; the proxy uses this class's loader,
                // as in checkInstallPlugin.
                Object proxyDownloadListener = listener != null ? Proxy.newProxyInstance(this.getClass().getClassLoader(), new Class<?>[]{classPluginDownloadListener}, handlerDownloadListener) : null;

                // The cast unboxes the runtime's Integer result; a null result would throw here
                // and fall to -2.
                return (int) methodCheckUpdatePlugin.invoke(mLiveCloudPlugin, context, mPlugin, mNowVersion, proxyDownloadListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -2;
    }

    /**
     * No reflection is involved, so this works even when the runtime is unavailable.
     */
    public long getPluginSize() {
        return mFileSize;
    }

    public String getPluginVersion() {
        if (mLiveCloudPlugin != null && methodGetPluginVersion != null) {
            try {
                // Returns null when the runtime cannot be asked, when the call throws, or when the
                // runtime itself returns null.
                Object result = methodGetPluginVersion.invoke(mLiveCloudPlugin, mPlugin);
                if (result != null) {
                    return (String) result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public boolean isDefaultPluginInstalled() {
        if (mLiveCloudPlugin != null && methodIsDefaultPluginInstalled != null) {
            try {
                // When the runtime cannot be asked, this falls back to the cached
                // mIsDefaultPluginInstalled rather than to false.
                return (boolean) methodIsDefaultPluginInstalled.invoke(mLiveCloudPlugin, mPlugin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mIsDefaultPluginInstalled;
    }

    public boolean isPluginInstalled() {
        if (mLiveCloudPlugin != null && methodIsPluginInstalled != null) {
            try {
                // The second String argument is passed as null.
                return (boolean) methodIsPluginInstalled.invoke(mLiveCloudPlugin, mPlugin, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean isPluginLoaded() {
        if (mLiveCloudPlugin != null && methodIsPluginLoaded != null) {
            try {
                // False also covers an unavailable runtime, so callers cannot tell "not loaded"
                // from "not reachable".
                return (boolean) methodIsPluginLoaded.invoke(mLiveCloudPlugin, mPlugin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean isPluginValid() {
        if (mLiveCloudPlugin != null && methodIsPluginValid != null) {
            try {
                // Like the other boolean queries, any failure yields false.
                return (boolean) methodIsPluginValid.invoke(mLiveCloudPlugin, mPlugin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public int loadPlugin() {
        if (mLiveCloudPlugin != null && methodLoadPlugin != null) {
            try {
                // Returns the runtime's code, or -2 when the singleton or handle is missing or the
                // call throws.
                return (int) methodLoadPlugin.invoke(mLiveCloudPlugin, mPlugin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -2;
    }

    public int removePlugin() {
        if (mLiveCloudPlugin != null && methodRemovePlugin != null) {
            try {
                // Falls back to -2 on the same conditions as loadPlugin.
                return (int) methodRemovePlugin.invoke(mLiveCloudPlugin, mPlugin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -2;
    }

    public void setDefaultPluginInstalled(boolean isInstalled) {
        if (mLiveCloudPlugin != null && methodSetDefaultPluginInstalled != null) {
            try {
                methodSetDefaultPluginInstalled.invoke(mLiveCloudPlugin, mPlugin, isInstalled);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The cache is updated even when the reflective call is skipped or throws, so the fallback
        // in isDefaultPluginInstalled reports the last value set here.
        mIsDefaultPluginInstalled = isInstalled;
    }
}
