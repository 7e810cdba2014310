/*
 * Two static connectivity checks that share one path: a null context or a missing
 * ConnectivityManager gives false, and then the active network is inspected. The first check
 * accepts any connected network, and the second also requires that network to be Wi‑Fi.
 */
package c.g0.a.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils2 {

    /**
     * 判断当前网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        if (null == context) {
            return false;
        }

        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connectivity) {
            return false;
        }

        // 获取当前网络
        NetworkInfo netWorkInfo = null;
        // Null when no network is active; the check below then leaves result false.
        netWorkInfo = connectivity.getActiveNetworkInfo();

        if (null != netWorkInfo && netWorkInfo.isConnected()) {
            result = true;
        }
        return result;
    }

    /**
     * 判断wifi是否处于连接状态
     */
    public static boolean isWifiConnected(Context context) {
        boolean result = false;
        // context为null时，直接返回false
        if (null == context) {
            return false;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connectivity) {
            return false;
        }

        NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
        if (null != activeNetInfo && activeNetInfo.isConnected()) {
            // A connected cellular network yields false here, so false from this method does not
            // mean the device is offline.
            result = ConnectivityManager.TYPE_WIFI == activeNetInfo.getType();
        }

        return result;
    }
}
