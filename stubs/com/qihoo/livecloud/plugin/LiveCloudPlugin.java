// Stand-in for the LiveCloud plugin SDK (com.qihoo.livecloud.plugin): the plugins it would download
// (here only "localserver") are built into this program, so each one counts as installed, valid
// and loaded, and an install check completes at once.
package com.qihoo.livecloud.plugin;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class LiveCloudPlugin {

    private static final LiveCloudPlugin INSTANCE = new LiveCloudPlugin();
    private final Set<String> removed = new HashSet<>();

    public static LiveCloudPlugin getInstance() {
        return INSTANCE;
    }

    public void setDefaultPluginInstalled(String plugin, boolean installed) {
        if (installed) {
            removed.remove(plugin);
        } else {
            removed.add(plugin);
        }
    }

    public boolean isDefaultPluginInstalled(String plugin) {
        return !removed.contains(plugin);
    }

    public boolean isPluginInstalled(String plugin, String minVersion) {
        return !removed.contains(plugin);
    }

    public boolean isPluginValid(String plugin) {
        return !removed.contains(plugin);
    }

    public int loadPlugin(String plugin) {
        return removed.contains(plugin) ? ILiveCloudPlugin.ERROR_NOT_INSTALL : ILiveCloudPlugin.ERROR_SUCCESS;
    }

    public boolean isPluginLoaded(String plugin) {
        return !removed.contains(plugin);
    }

    public String getPluginVersion(String plugin) {
        return "";
    }

    public void checkUninstallPlugin(String plugin, String minVersion) {
    }

    public int checkInstallPlugin(Context context, String plugin, String minVersion,
                                  ILiveCloudPlugin.PluginDownloadListener listener,
                                  LiveCloudPluginCallback callback) {
        removed.remove(plugin);
        if (callback != null) {
            callback.onComplete(context, plugin, true, ILiveCloudPlugin.ERROR_SUCCESS);
        }
        return ILiveCloudPlugin.ERROR_SUCCESS;
    }

    public int checkUpdatePlugin(Context context, String plugin, String minVersion,
                                 ILiveCloudPlugin.PluginDownloadListener listener) {
        return ILiveCloudPlugin.ERROR_SUCCESS;
    }

    public void cancelInstallOrUpdatePlugin(String plugin) {
    }

    public void backgroundInstallOrUpdatePlugin(String plugin) {
    }

    public int removePlugin(String plugin) {
        removed.add(plugin);
        return ILiveCloudPlugin.ERROR_SUCCESS;
    }
}
