package com.peldavo.gids.baselibs.utils;

import android.content.Context;

import app.cloud.config.NetworkUtil;

import base.util.AppContext;

/**
 * Whether a network connection is up.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isConnected(context);
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable(AppContext.get());
    }
}
