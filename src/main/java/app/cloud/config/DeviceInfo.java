package app.cloud.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import base.util.AppContext;

/**
 * Facts about the device and the installed app: version, package, channel, device ids, model, CPU, screen.
 */
public final class DeviceInfo {

    private static final DeviceInfo INSTANCE = new DeviceInfo();
    /** Channel used when the manifest names none. */
    public static final String DEFAULT_CHANNEL = "default";

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    // ---- app ----

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The channel from the manifest's "CHANNEL" meta-data, or {@link #DEFAULT_CHANNEL}; with lowerCase the
     * value is given in lower case.
     */
    public static String getChannelId(Context context, boolean lowerCase) {
        String channel = null;
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                Object value = ai.metaData.get("CHANNEL");
                channel = value == null ? null : String.valueOf(value);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (TextUtils.isEmpty(channel)) {
            channel = DEFAULT_CHANNEL;
        }
        return lowerCase ? channel.toLowerCase() : channel;
    }

    public static boolean isDebugEnabled() {
        Context context = AppContext.get();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    // ---- device ----

    /** The device id of this install: MD5 hex of the Android id. */
    public static String getMid(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return DigestUtil.digest(androidId == null ? "" : androidId);
    }

    public String getM2() {
        return getMid(AppContext.get());
    }

    public String getDensity() {
        return String.valueOf(AppContext.get().getResources().getDisplayMetrics().density);
    }

    public String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /** Build.MODEL, URL-encoded for a query parameter. */
    public static String getEncodedModel() {
        try {
            return URLEncoder.encode(Build.MODEL == null ? "" : Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /** The "Hardware" line of /proc/cpuinfo, else Build.HARDWARE. */
    public static String getCpuHardware(Context context) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware")) {
                    int i = line.indexOf(':');
                    if (i >= 0) {
                        return line.substring(i + 1).trim();
                    }
                }
            }
        } catch (IOException ignored) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return Build.HARDWARE == null ? "" : Build.HARDWARE;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
