/*
 * Background service that feeds StatEntity objects from start intents into its own StatReporter2
 * and stops itself when that reporter signals idle. The reporter is created in onCreate with this
 * service as idle listener and released in onDestroy.
 */
package com.ixtedex.master.stat;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.stat.StatReporter2;
import common.log.Logger2;

import com.peldavo.gids.baselibs.stat.StatEntity;

public class StatService extends Service implements StatReporter2.IdleListener {

    public static final String TAG = "StatService";

    public static final String ACTION_STAT = "com.golemon.wegoo.stat";
    public static final String EXTRA_STAT_ENTITY = "statEntity";

    public StatReporter2 reporter;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onIdle() {
        stopSelf();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        reporter = new StatReporter2();
        reporter.setOnStatIdelListener(this);

        Logger2.info(TAG, "onCreate");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, another action or a missing extra is ignored. START_NOT_STICKY is still
        // returned, so the system does not restart the service after killing it unless start
        // intents are pending.
        if (intent != null && TextUtils.equals(intent.getAction(), ACTION_STAT)) {
            StatEntity statEntity = intent.getParcelableExtra(EXTRA_STAT_ENTITY);
            if (statEntity != null && reporter != null) {
                reporter.addStat(statEntity);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (reporter != null) {
            reporter.release();
        }
        super.onDestroy();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }

        Logger2.info(TAG, "stop statService");
    }

}
