package com.solradex.framework.util.tools;

import android.content.Context;

import app.cloud.config.NetworkUtil;

public class Tools {
    /** True when the device has a connected network. */
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isConnected(context);
    }
}
