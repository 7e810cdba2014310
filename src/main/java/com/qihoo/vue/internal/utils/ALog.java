package com.qihoo.vue.internal.utils;

import android.util.Log;

/**
 * The engine SDK's log: info lines to the Android log.
 */
public class ALog {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
