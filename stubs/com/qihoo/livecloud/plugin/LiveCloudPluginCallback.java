// Stand-in for the LiveCloud plugin SDK (com.qihoo.livecloud.plugin): install progress callback.
package com.qihoo.livecloud.plugin;

import android.content.Context;

public interface LiveCloudPluginCallback {
    void onStart(Context context, String plugin);

    void onProgress(Context context, String plugin, int percent);

    void onComplete(Context context, String plugin, boolean success, int errorCode);

    void onCancel(Context context, String plugin);
}
