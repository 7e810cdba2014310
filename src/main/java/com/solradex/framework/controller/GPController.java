package com.solradex.framework.controller;

import android.app.Activity;
import android.content.Intent;

import com.solradex.framework.data.GPDataManager;
import com.solradex.framework.handler.GPHandler;
import com.solradex.framework.network.GPNetwork;

/**
 * The logic of one GPActivity/GPFragmentActivity page. The activity forwards its lifecycle here.
 * The data manager, handler and network are made once, in that order, when the controller is built
 * (so initNetwork may use the handler), and must not use the page's views.
 */
public abstract class GPController {
    public final Activity gpActivity;
    public final GPDataManager gpDataManager;
    public final GPHandler gpHandler;
    public final GPNetwork gpNetwork;

    public GPController(Activity activity) {
        this.gpActivity = activity;
        this.gpDataManager = initDataManager();
        this.gpHandler = initHandler();
        this.gpNetwork = initNetwork();
    }

    public abstract GPDataManager initDataManager();

    public abstract GPHandler initHandler();

    public abstract GPNetwork initNetwork();

    /** Builds the page; called from the activity's onCreate. */
    public abstract void onCreate();

    public abstract String getName();

    public Activity getActivity() {
        return gpActivity;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /** True when the back key was handled here and the activity must not handle it. */
    public boolean onBackKeyEvent() {
        return false;
    }

    /** True when the application should remember this page as its current activity. */
    public boolean needCacheToApplication() {
        return false;
    }
}
