// Stand-in for the cloud player SDK's device id tool (the SDK is not served): a stable id from
// ANDROID_ID, as no phone identity is read here.
package com.qihoo.livecloud.tools;

import android.content.Context;
import android.provider.Settings;

public class DeviceIDUtils {
    public static String getIMEI2(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
