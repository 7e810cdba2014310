package app.cloud.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.media.editor.eventbus.EventbusEvents;

import org.greenrobot.eventbus.EventBus;

/**
 * Network state, and (between register and unregister) a NetStatusEvent on the default bus at each
 * connectivity change.
 */
public final class NetworkUtil {

    private static BroadcastReceiver receiver;

    private NetworkUtil() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isConnected(context);
    }

    public static boolean isOffline(Context context) {
        return !isConnected(context);
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static EventbusEvents.enumNetStatus getStatus(Context context) {
        if (!isConnected(context)) {
            return EventbusEvents.enumNetStatus.ens_No;
        }
        return isWifi(context) ? EventbusEvents.enumNetStatus.ens_Wifi : EventbusEvents.enumNetStatus.ens_Data;
    }

    public static synchronized void register(Context context) {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                EventBus.getDefault().post(new EventbusEvents.NetStatusEvent(getStatus(ctx)));
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized void unregister(Context context) {
        if (receiver == null) {
            return;
        }
        context.unregisterReceiver(receiver);
        receiver = null;
    }
}
