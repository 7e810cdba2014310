/*
 * Holds static constants for generated media and two helpers that pick a camera folder on external
 * storage by device brand. Both helpers start from the external storage root plus a separator.
 * Both fall back to DCIM/Camera when the brand is empty or matches none of their checks. The video
 * helper checks one more brand than the image helper, which sends that brand to DCIM/Video.
 */
package com.media.editor.video.constants;

import android.os.Environment;
import android.text.TextUtils;

import app.common.core.util.DeviceUtil;

import java.io.File;

public class VideoConfig {
    public static final String ImageVideoDir = "videocache";
    public static final String MediaTitles = "mediatitles";
    public final static double FRAME_RATE = 25;
    /**
     * create video size
     */
    public final static int VideoHeight = 720;
    public final static int VideoWidth = 1280;

    public final static double InitLeft = 0.2;
    public final static double InitTop = 0.2;

    public final static int ImageDuration = 3000;
    public final static int ImageMaxDuration = 10000000;
    public final static int ImageFPS = 10;

    public static String getVideoOutputDir(){
        String sdcardPath = Environment.getExternalStorageDirectory().getPath() + File.separator;
        String brand = DeviceUtil.getBrand();
        if (TextUtils.isEmpty(brand))
            return sdcardPath+"DCIM"+File.separator+"Camera";
        // Lower-casing plus contains() makes the match case-insensitive and tolerant of extra text
        // around the brand name.
        String lowerCase = brand.toLowerCase();
        if (lowerCase.contains("vivo")) {
            // This brand gets a folder directly under the storage root instead of one under DCIM.
            return sdcardPath+"相机";
        }else if (lowerCase.contains("meizu")) {
            return sdcardPath+"DCIM"+File.separator+"Video";
        }
        return sdcardPath+"DCIM"+File.separator+"Camera";
    }

    public static String getImageOutputDir(){
        String sdcardPath = Environment.getExternalStorageDirectory().getPath() + File.separator;
        String brand = DeviceUtil.getBrand();
        if (TextUtils.isEmpty(brand))
            return sdcardPath+"DCIM"+File.separator+"Camera";
        String lowerCase = brand.toLowerCase();
        if (lowerCase.contains("vivo")) {
            return sdcardPath+"相机";
        }
        return sdcardPath+"DCIM"+File.separator+"Camera";
    }
}
