// Stand-in for the cloud player SDK's device id tool (the SDK is not served): a stable id from
// ANDROID_ID (or, on a host that has none, from the build's fingerprint), as no phone identity is read here.
package com.qihoo.livecloud.tools;

import android.content.Context;
import android.provider.Settings;

public class DeviceIDUtils {
    public static String getIMEI2(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : Integer.toHexString(android.os.Build.FINGERPRINT.hashCode());
    }
}
