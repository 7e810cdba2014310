// Stand-in for the LiveCloud plugin SDK (com.qihoo.livecloud.plugin), which LocalServerPluginHelper
// binds by reflection: the error codes and the download interfaces it adapts.
package com.qihoo.livecloud.plugin;

import java.io.File;

public interface ILiveCloudPlugin {
    int ERROR_SUCCESS = 0;
    int ERROR_UNKNOWN = -1;
    int ERROR_CANCEL = 1;
    int ERROR_NOT_INSTALL = 2;

    interface PluginDownloadCallback {
        boolean isCancelled();

        void onProgress(int percent);

        void onCancel(boolean install);

        void onSuccess();

        void onFailed();
    }

    interface PluginDownloadListener {
        void onDownload(File file, String url, long size, PluginDownloadCallback callback);
    }
}
