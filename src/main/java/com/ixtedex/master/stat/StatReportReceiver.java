/*
 * Receives stat broadcasts on the app's own action and forwards each parcelled StatEntity to the
 * StatReporter2 created with the receiver. One process-wide instance is built lazily. register
 * must run before events can arrive, and unregister removes both the registration and the
 * reporter. StatService uses the same action and extra names for its start intents.
 */
package com.ixtedex.master.stat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import app.stat.StatReporter2;
import base.util.AppContext;

import com.peldavo.gids.baselibs.stat.StatEntity;

public class StatReportReceiver extends BroadcastReceiver {

    public static volatile StatReportReceiver instance;

    public static StatReportReceiver getInstance() {
        if (instance == null) {
            synchronized (StatReportReceiver.class) {
                if (instance == null) {
                    instance = new StatReportReceiver();
                }
            }
        }
        return instance;
    }

    public static final String ACTION_STAT = "com.golemon.wegoo.stat";
    public static final String EXTRA_STAT_ENTITY = "statEntity";

    public StatReporter2 reporter = new StatReporter2();

    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_STAT);
        // On API 33 and later the receiver is registered as not exported, so only broadcasts from
        // within the app reach it; older releases use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AppContext.get().registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            AppContext.get().registerReceiver(this, filter);
        }
    }

    /**
     * Releases the reporter and drops the singleton, so the next getInstance().register() forwards
     * to a live reporter instead of the stopped one.
     */
    public void unregister() {
        // Android throws IllegalArgumentException for a receiver that is not registered; the
        // reporter is then not released and the singleton stays set.
        AppContext.get().unregisterReceiver(this);
        if (reporter != null) {
            reporter.release();
        }
        instance = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        if (TextUtils.equals(intent.getAction(), ACTION_STAT)) {
            StatEntity statEntity;
            // Unparcelling the extra can throw at runtime, for example on a malformed parcel, and
            // such an event is dropped without logging.
            try {
                statEntity = intent.getParcelableExtra(EXTRA_STAT_ENTITY);
            } catch (RuntimeException e) {
                return;
            }
            if (statEntity != null && reporter != null) {
                reporter.addStat(statEntity);
            }
        }
    }

}
