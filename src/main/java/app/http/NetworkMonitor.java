/*
 * Tracks device connectivity for the app. A static cache, activeNetworkInfo, is shared by every
 * static helper and by onNetworkChanged. The helpers read the cache or refresh it from
 * ConnectivityManager through MainApplication. The singleton from InstanceHolder keeps a set of
 * listeners and the last seen connected flag and network type. onNetworkChanged compares the
 * incoming NetworkInfo with that state and notifies every registered listener only when either
 * value differs.
 */
package app.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ixtedex.master.MainApplication;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkMonitor {

    public static final String TAG = "NetworkMonitor";

    /**
     * Used as a concurrent set: keys are listeners and the TAG value is ignored, so registering
     * the same listener twice keeps one entry.
     */
    public final Map<NetworkListener, String> listeners = new ConcurrentHashMap<>();

    /**
     * Filled at class load with a forced refresh, so the first static call starts from a live
     * value unless that lookup failed and left null.
     */
    public static NetworkInfo activeNetworkInfo = getActiveNetworkInfo(true);

    public boolean connected = false;

    /**
     * Starts at -2, which differs from the -1 used for a null NetworkInfo, so the first
     * onNetworkChanged(null) still notifies listeners with false even though connected is already
     * false.
     */
    public int networkType = -2;

    public static NetworkMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static class InstanceHolder {
        public static final NetworkMonitor INSTANCE = new NetworkMonitor();
    }

    public NetworkMonitor() {
    }

    /**
     * Listeners are told the current forced-refresh state right away, even if they were already
     * registered.
     */
    public synchronized void addListenerAndNotify(NetworkListener listener) {
        if (!listeners.containsKey(listener)) {
            listeners.put(listener, TAG);
        }
        listener.onConnectionChanged(isConnected(true));
    }

    public synchronized void addListener(NetworkListener listener) {
        if (!listeners.containsKey(listener)) {
            listeners.put(listener, TAG);
        }
    }

    public synchronized void removeListener(NetworkListener listener) {
        listeners.remove(listener);
    }

    public synchronized void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    /**
     * Picks a code from the prefix of the subscriber ID: "0" when the ID is null, one of "2", "3"
     * or "1" for the listed prefixes, and "4" for any other value.
     */
    public static String getSimOperator() {
        TelephonyManager telephonyManager = (TelephonyManager) MainApplication.getInstance()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = telephonyManager.getSubscriberId();
        if (simOperator == null) {
            return "0";
        }
        if (simOperator.startsWith("46000") || simOperator.startsWith("46002")) {
            // 中国移动
            return "2";
        } else if (simOperator.startsWith("46001")) {
            // 中国联通
            return "3";
        } else if (simOperator.startsWith("46003")) {
            // 中国电信
            return "1";
        } else {
            // 其他运营商
            return "4";
        }
    }

    public static NetworkInfo getActiveNetworkInfo(boolean forceRefresh) {
        return refreshNetworkInfo(forceRefresh);
    }

    /**
     * The cache is replaced even when nothing changed. Null info counts as disconnected with type
     * -1. For example, switching from a connected type-1 network to a connected type-0 network
     * changes only the type, so listeners still get onConnectionChanged(true).
     */
    public synchronized void onNetworkChanged(NetworkInfo info) {
        activeNetworkInfo = info;
        boolean curConnect = false;
        int curType = -1;
        if (info != null) {
            curConnect = info.isConnected();
            curType = info.getType();
        }

        if (connected != curConnect || networkType != curType) {
            for (NetworkListener listener : listeners.keySet()) {
                listener.onConnectionChanged(curConnect);
            }
        }

        // The stored state is updated only after notifying, so listeners run while connected and
        // networkType still hold the previous values.
        connected = curConnect;
        networkType = curType;
    }

    public static boolean isConnected(boolean forceRefresh) {
        NetworkInfo info = getActiveNetworkInfo(forceRefresh);
        return info != null && info.isConnected();
    }

    /**
     * 判断移动网络是否已连接。
     * 缓存的活动网络不是已连接的移动网络时，再按TYPE_MOBILE获取一次，
     * 并与刷新后的活动网络比较。
     */
    public static boolean isNetworkConnected() {
        // The first check uses the cache without refreshing, so a stale cached mobile connection
        // counts as connected.
        boolean connected = false;
        NetworkInfo Info = getActiveNetworkInfo(false);
        if (Info != null && Info.getType() == ConnectivityManager.TYPE_MOBILE && Info.isConnected()) {
            connected = true;
        }
        if (!connected) {
            NetworkInfo Infolte = getNetworkInfoByType(ConnectivityManager.TYPE_MOBILE);
            if (Infolte != null) {
                // This refresh also overwrites the shared cache. Success needs the active network
                // to be the same type as the TYPE_MOBILE info and that info to report connected.
                NetworkInfo refreshed = getActiveNetworkInfo(true);
                if (refreshed != null && refreshed.getType() == Infolte.getType() && Infolte.isConnected()) {
                    connected = true;
                }
            }
        }
        return connected;
    }

    /**
     * 返回缓存的活动网络信息，为空或强制刷新时通过ConnectivityManager.getActiveNetworkInfo()重新获取
     */
    public static NetworkInfo refreshNetworkInfo(boolean forceRefresh) {
        if (activeNetworkInfo == null || forceRefresh) {
            try {
                ConnectivityManager cm = (ConnectivityManager) MainApplication.getInstance()
                        .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                // If the lookup throws NullPointerException, the previous cached value, possibly
                // null, is kept and returned.
                activeNetworkInfo = cm.getActiveNetworkInfo();
            } catch (NullPointerException e) {
            }
        }
        return activeNetworkInfo;
    }

    /**
     * Queries ConnectivityManager directly on every call and never reads or updates the cached
     * activeNetworkInfo.
     */
    public static NetworkInfo getNetworkInfoByType(int connectionType) {
        ConnectivityManager cm = (ConnectivityManager) MainApplication.getInstance()
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getNetworkInfo(connectionType);
    }

    public interface NetworkListener {
        void onConnectionChanged(boolean isConnected);
    }


}
