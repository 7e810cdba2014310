package app.http;

import android.os.Build;

import app.network2.ApiRequests;
import app.network2.HttpUtils;

import com.ixtedex.master.MainApplication;
import com.solradex.framework.util.tools.Utils;

/**
 * Facts about this client that the app server's requests carry: device id (m2), app version,
 * OS version, device model and brand, network state and the app key.
 */
public class ApiClient {

    public static volatile ApiClient instance;

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public String getM2() {
        return Utils.getM2(MainApplication.getInstance());
    }

    public String getVersionName() {
        return ApiRequests.getAppVersion(MainApplication.getInstance());
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    public static boolean isConnected(boolean forceRefresh) {
        return NetworkMonitor.isConnected(forceRefresh);
    }

    public String getAppKey() {
        return HttpUtils.getAppKey();
    }
}
