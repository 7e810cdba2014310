/*
 * Tracks device connectivity through a cached static NetworkInfo and one shared instance that
 * passes change events to registered listeners. Static queries read the cache or refresh it from
 * the ConnectivityManager. onNetworkInfoChanged replaces the cache and notifies listeners only
 * when the connected flag or the network type differs from the last recorded pair. Listener
 * registration and change delivery synchronize on the instance, so callbacks run while its lock is
 * held.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import base.util.AppContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Tittle：NetworkMonitor
 * @Description：网络检测，全局唯一
 */

public class NetworkMonitor {
    public static final String TAG = "NetworkMonitor";
    /**
     * Filled when the class loads, so the application context must be ready by then; if the lookup
     * throws, this stays null and the next non-forced read tries again.
     */
    public static NetworkInfo activeNetworkInfo = fetchNetworkInfo(true);
    public boolean connected = false;
    /**
     * Starts at -2, which no real state produces, so the first onNetworkInfoChanged call always
     * notifies, even for null info (type -1).
     */
    public int networkType = -2;
    /**
     * Used as a concurrent set whose value is a fixed marker; being a ConcurrentHashMap, it
     * rejects a null listener.
     */
    public final Map<Listener, String> listeners = new ConcurrentHashMap();

    public NetworkMonitor() {
    }

    public static NetworkMonitor getInstance() {
        // The holder class is initialized on the first call, which creates the instance lazily and
        // once, under the JVM's class-initialization locking.
        return NetworkMonitor.InstanceHolder.callback;
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = fetchNetworkInfo(false);
        // Only a connected mobile network counts.
        // The fallback queries the mobile network directly.
        boolean available = info != null && info.getType() == ConnectivityManager.TYPE_MOBILE && info.isConnected();
        if (!available) {
            // Looks up the mobile network by type, then counts it only if the freshly refreshed
            // active network has the same type and the mobile entry reports connected.
            info = getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null) {
                NetworkInfo activeInfo = fetchNetworkInfo(true);
                if (activeInfo != null && activeInfo.getType() == info.getType() && info.isConnected()) {
                    available = true;
                }
            }
        }
        return available;
    }

    public static NetworkInfo fetchNetworkInfo(boolean forceRefresh) {
        return getActiveNetworkInfo(forceRefresh);
    }

    public static boolean isConnected(boolean forceRefresh) {
        NetworkInfo info = fetchNetworkInfo(forceRefresh);
        return info != null && info.isConnected();
    }

    public synchronized void addListener(Listener listener) {
        if (!this.listeners.containsKey(listener)) {
            this.listeners.put(listener, "NetworkMonitor");
        }
    }

    public synchronized void addListenerAndNotify(Listener listener) {
        if (!this.listeners.containsKey(listener)) {
            this.listeners.put(listener, "NetworkMonitor");
        }
        // Delivers the current state at once after refreshing the cache, so a new listener does
        // not wait for the next change.
        listener.onConnectionChanged(isConnected(true));
    }

    public synchronized void removeListener(Listener listener) {
        this.listeners.remove(listener);
    }

    public synchronized void clearListeners() {
        if (this.listeners != null) {
            this.listeners.clear();
        }
    }

    public static NetworkInfo getActiveNetworkInfo(boolean forceRefresh) {
        // Refresh the cached info when nothing is cached yet or a refresh is requested
        if (activeNetworkInfo == null || forceRefresh) {
            try {
                // If this throws, the previously cached value is kept and returned.
                activeNetworkInfo = ((ConnectivityManager) AppContext.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            } catch (Throwable throwable) {

            }
        }
        return activeNetworkInfo;
    }

    public static NetworkInfo getNetworkInfo(int type) {
        return ((ConnectivityManager) AppContext.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(type);
    }

    public synchronized void onNetworkInfoChanged(NetworkInfo info) {
        activeNetworkInfo = info;
        boolean isConnected;
        int type;
        if (info != null) {
            isConnected = info.isConnected();
            type = info.getType();
        } else {
            isConnected = false;
            type = -1;
        }

        // Example: staying connected while moving from Wi-Fi (type 1) to mobile (type 0) still
        // notifies with true, because the type changed.
        if (this.connected != isConnected || type != this.networkType) {
            for (Listener listener : this.listeners.keySet()) {
                listener.onConnectionChanged(isConnected);
            }
        }

        // Recorded only after notifying, so listeners learn the new state from the argument, not
        // from these fields.
        this.connected = isConnected;
        this.networkType = type;
    }

    public static String getOperatorCode() {
        String subscriberId = ((TelephonyManager) AppContext.getInstance().getSystemService("phone")).getSubscriberId();
        // Maps the subscriber ID prefix: null gives "0", 46000 or 46002 gives "2", 46001 gives
        // "3", 46003 gives "1", and anything else gives "4".
        subscriberId = subscriberId == null ? "0" : (!subscriberId.startsWith("46000") && !subscriberId.startsWith("46002") ? (subscriberId.startsWith("46001") ? "3" : (subscriberId.startsWith("46003") ? "1" : "4")) : "2");
        return subscriberId;
    }

    public static class InstanceHolder {
        public static final NetworkMonitor callback = new NetworkMonitor();
    }

    public interface Listener {
        void onConnectionChanged(boolean connected);
    }
}
