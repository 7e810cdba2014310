/*
 * Supplies the launch-screen campaign: its settings, read from JSON stored under the preference
 * key "splash", and the path of its image under a "splash" folder in external cache. getInstance
 * creates the one shared instance on first use. SplashActivity asks for the settings first and
 * uses the image only if one is found.
 */
package com.media.editor.splash;

import android.content.Context;
import android.text.TextUtils;

import app.cloud.config.PrefUtil;
import app.cloud.config.JsonUtils;
import app.network2.NetworkStub;

import java.io.File;

public class SplashManager {
    public static final String TAG = "SplashManager";

    public static SplashManager instance;

    public static SplashManager getInstance() {
        if (instance == null) {
            instance = new SplashManager();
        }
        return instance;
    }

    /**
     * Empty when external storage is unavailable; the lookup then finds no image.
     */
    private String getSplashDir(Context context) {
        if (context.getExternalCacheDir() == null) {
            return "";
        }
        return context.getExternalCacheDir().getAbsolutePath() + File.separator + "splash";
    }

    public String getSplashImagePath(Context context) {
        String splashDir = getSplashDir(context);
        File dir = new File(splashDir);
        return findImageFile(dir);
    }

    /**
     * Depth-first search in the order listFiles returns entries, which is not guaranteed to be
     * sorted. Returns the first .jpg or .png, or empty if there is none.
     */
    private String findImageFile(File dir) {
        if (dir == null) {
            return "";
        }
        File[] files = dir.listFiles();
        //目录不存在或不可读
        if (files == null) {
            return "";
        }
        for (File file : files) {
            if (file == null) {
                continue;
            }
            // A subfolder's result is used only if non-empty; otherwise the search continues with
            // the next sibling.
            if (file.isDirectory()) {
                String imagePath = findImageFile(file);
                if (!TextUtils.isEmpty(imagePath)) {
                    return imagePath;
                }
            } else {
                String name = file.getName();
                // The match is case-sensitive, so ".JPG" or ".PNG" files are skipped.
                if (name.endsWith(".jpg") || name.endsWith(".png")) {
                    return file.getAbsolutePath();
                }
            }
        }
        return "";
    }

    /**
     * Null when nothing is stored; otherwise the value is whatever JsonUtils parses from the
     * stored string.
     */
    public SplashData getSplashData(Context context) {
        String splashStr = (String) PrefUtil.get(context, "splash", (Object) "");
        if(TextUtils.isEmpty(splashStr)) {
            return null;
        }
        return JsonUtils.parseObject(splashStr, SplashData.class);
    }


    public static class SplashData extends NetworkStub {

        /**
         * 开屏开始时间
         */
        public long startTime;
        /**
         * 开屏结束时间
         */
        public long endTime;
        public String zip;
        public int type;
        /**
         * 倒计时秒数
         */
        public int duration;
        public String md5;

        public String targetUrl;
        /**
         * Click action, checked in SplashActivity: 1 opens targetUrl, 3, 4 and 7 pass tplid as a
         * category, template or course id, and 5 opens the main screen.
         */
        public int opentype;
        public int tplid;
        /**
         * A value of 1 shows the skip button with one-second steps; any other value shows only the
         * countdown number.
         */
        public int showSkip;

        public SplashParam param;

        public class SplashParam {

        }
    }
}
