package com.solradex.framework.util.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class RegisterUtils {
    /** A random id made on first use and kept in the app's preferences. */
    public static synchronized String getGuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("register_utils", Context.MODE_PRIVATE);
        String guid = prefs.getString("guid", null);
        if (guid == null) {
            guid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("guid", guid).apply();
        }
        return guid;
    }
}
