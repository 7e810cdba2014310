/*
 * Classifies the active connection as Wi-Fi, non-Wi-Fi or none, and forwards connectivity
 * broadcasts to one listener. A single shared instance holds that listener: registerNetReceiver
 * stores it and registers the receiver on the application context, and unRegisterNetReceiver
 * undoes both. On each CONNECTIVITY_ACTION broadcast the receiver works out the type and passes it
 * to the listener, which LocalServer uses to clear DNS and update precaching.
 */
package net.renrira.videocloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStateMonitor {

    public final static String TAG = "NetworkStateMonitor";

    public static final int NETWORK_TYPE_WIFI        = 1;  // wifi
    public static final int NETWORK_TYPE_NOT_WIFI    = 2;  // not wifi
    public static final int NETWORK_TYPE_INVALID     = 0;  // 无网络
    /**
     * No method in this class returns NETWORK_TYPE_UNKOWN; getNetworkType yields only 1, 2 or 0.
     */
    public static final int NETWORK_TYPE_UNKOWN      = -1; // 未知网络

    /**
     * Created lazily by getInstance; the receiver and listener below belong to this one object.
     */
    public static NetworkStateMonitor instance;
    public NetworkChangeListener mNetworkChangeListener = null;

    public static synchronized NetworkStateMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkStateMonitor();
        }
        return instance;
    }

    /**
     * 获取当前网络类型
     * @param context Context
     * @return 网络类型，NETWORK_TYPE_WIFI、NETWORK_TYPE_NOT_WIFI 或 NETWORK_TYPE_INVALID
     */
    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                String type = networkInfo.getTypeName();
                // The type name is compared case-insensitively with WIFI; any other connected type
                // counts as not Wi-Fi.
                if (type.equalsIgnoreCase("WIFI")) {
                    return NETWORK_TYPE_WIFI;
                } else {
                    return NETWORK_TYPE_NOT_WIFI;
                }
            } else {
                return NETWORK_TYPE_INVALID;
            }
        } catch (SecurityException e) {
            // 无网络状态权限时按无网络处理
        }
        return NETWORK_TYPE_INVALID;
    }

    /**
     * A null context leaves the stored listener unchanged; otherwise it replaces any earlier
     * listener. Registering on the application context matches unRegisterNetReceiver, which
     * unregisters from the same context.
     */
    public void registerNetReceiver(Context context, NetworkChangeListener listener) throws SecurityException {
        if (context != null) {
            mNetworkChangeListener = listener;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.getApplicationContext().registerReceiver(mNetReceiver, intentFilter);
        }
    }

    public void unRegisterNetReceiver(Context context) {
        if (mNetReceiver != null && context != null) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught; the listener is cleared in finally either way.
            try {
                context.getApplicationContext().unregisterReceiver(mNetReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mNetworkChangeListener = null;
            }
        }
    }

    public BroadcastReceiver mNetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                    // Starts as NETWORK_TYPE_INVALID when nothing is connected; otherwise
                    // getNetworkType queries the service again, so the result is 1, 2 or 0.
                    int type = NetworkStateMonitor.NETWORK_TYPE_INVALID;
                    if (info != null && info.isConnected()) {
                        type = NetworkStateMonitor.getNetworkType(context);
                    }
                    if (mNetworkChangeListener != null) {
                        mNetworkChangeListener.onNetworkChange(type);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Turns a type code into a log label; every value other than 1 and 2, including -1, reads as
     * disconnect.
     */
    public static String getNetworkType(int type) {
        String networkType;
        switch (type) {
            case NetworkStateMonitor.NETWORK_TYPE_WIFI:
                networkType = "wifi";
                break;
            case NetworkStateMonitor.NETWORK_TYPE_NOT_WIFI:
                networkType = "not wifi";
                break;
            default:
                networkType = "disconnect";
                break;
        }
        return networkType;
    }

    public static interface NetworkChangeListener {
        public void onNetworkChange(int type);
    }
}
