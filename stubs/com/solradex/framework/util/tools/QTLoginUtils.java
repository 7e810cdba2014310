package com.solradex.framework.util.tools;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the stat hooks of the passport screens (the analytics SDK can't be had here): the events are logged.
 */
public class QTLoginUtils {
    private static final String TAG = "QTLoginStat";

    public static void setQHStatLoginKS(Context context, String event, String key, String value) {
        Log.d(TAG, event + " " + key + "=" + value);
    }

    public static void setLoginNameAndType(Context context, String event) {
        Log.d(TAG, event);
    }

    public static void setLoginButtonClick(Context context, String page) {
        Log.d(TAG, "login_click " + page);
    }

    public static void setLoginButtonClickSucc(Context context, String page) {
        Log.d(TAG, "login_succ " + page);
    }

    public static void setLoginButtonClickError(Context context, String page, int code, String msg) {
        Log.d(TAG, "login_error " + page + " " + code + " " + msg);
    }
}
