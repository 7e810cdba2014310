package com.editor.base.recommend.cache;

import android.content.Context;

import com.media.editor.MediaApplication;
import com.qihoo.livecloud.tools.DeviceIDUtils;

import java.io.File;

/**
 * Where the local video cache server keeps the feed's videos, and the device id it reports.
 */
public class LocalServerConfig {
    public static String getCachePath() {
        File dir = new File(MediaApplication.getAppContext().getCacheDir(), "video_cache");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getDeviceId(Context context) {
        return DeviceIDUtils.getIMEI2(context);
    }
}
