package com.solradex.manager;

import android.app.Application;

import app.cloud.config.DeviceInfo;
import com.media.editor.Course.Tools;

import org.xutils.x;

/**
 * Base application of the framework: sets up the xUtils runtime that LibActivity (view injection),
 * LibDbManager (x.getDb) and Http (x.http) use.
 */
public class LibApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }

    /** Whether the installed build is debuggable. */
    public boolean isDebugMode() {
        return Tools.isDebugMode(this);
    }

    /** The installed package's version name. */
    public String getVersionName() {
        return DeviceInfo.getAppVersion(this);
    }
}
