package com.facebook;

import android.content.Context;

/** Stand-in for the Facebook SDK entry: keeps the app id and reports itself initialized. */
public class FacebookSdk {
    private static String applicationId;
    private static boolean initialized;

    public interface InitializeCallback {
        void onInitialized();
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static void sdkInitialize(Context context, InitializeCallback callback) {
        initialized = true;
        if (callback != null) {
            callback.onInitialized();
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
