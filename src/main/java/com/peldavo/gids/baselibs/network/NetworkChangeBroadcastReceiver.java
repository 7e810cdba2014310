package com.peldavo.gids.baselibs.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import app.http.NetworkMonitor;

/**
 * Passes connectivity changes to NetworkMonitor, whose listeners (LoginHelper's auto-login retry)
 * react to them. One receiver per process.
 */
public class NetworkChangeBroadcastReceiver extends BroadcastReceiver {

    private static NetworkChangeBroadcastReceiver receiver;

    public static synchronized void register(Context context) {
        if (receiver != null) {
            return;
        }
        receiver = new NetworkChangeBroadcastReceiver();
        context.getApplicationContext().registerReceiver(receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized void unregister(Context context) {
        if (receiver == null) {
            return;
        }
        try {
            context.getApplicationContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        receiver = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkMonitor.getInstance().onNetworkChanged(NetworkMonitor.refreshNetworkInfo(true));
    }
}
