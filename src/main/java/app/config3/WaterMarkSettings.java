/*
 * Holds the watermark on/off preference and picks which watermark image to use. A lazily built
 * singleton keeps the preference key, which is read and written through PrefUtil with a default of
 * on. getWatermarkPath chooses between the high-density and low-density PNG in the watermark
 * directory based on screen width. It returns the fallback marker string when either file is
 * missing.
 */
package app.config3;

import android.content.Context;
import android.os.Environment;

import app.cloud.config.DensityUtil;
import app.cloud.config.PrefUtil;

import java.io.File;

/**
 * @Desc：水印配置
 */
public class WaterMarkSettings {
    public static volatile WaterMarkSettings instance;

    public static WaterMarkSettings getInstance() {
        if (instance == null) {
            synchronized (WaterMarkSettings.class) {
                if (instance == null) {
                    instance = new WaterMarkSettings();
                }
            }
        }
        return instance;
    }

    public WaterMarkSettings() {
        // The key is set in the constructor, and both isWaterMarkOpen and setWaterMarkOpen read
        // it.
        waterMarkKey = "water_mark_open";
    }

    public String waterMarkKey;

    public boolean isWaterMarkOpen(Context context) {
        // The default is true, so the watermark is on until it is turned off.
        return (boolean) PrefUtil.get(context, waterMarkKey, true);
    }
    public void setWaterMarkOpen(Context context, boolean isOpen) {
        PrefUtil.put(context, waterMarkKey, isOpen);
    }

    public String getWatermarkPath(Context context, String lowDensityName, String highDensityName) {
        int density = DensityUtil.getScreenWidth(context);
        File lowFile = new File(getWatermarkDir(context) + lowDensityName + ".png");
        File highFile = new File(getWatermarkDir(context) + highDensityName + ".png");

        // Both variants must exist even though only one is returned. If either is missing, the
        // caller gets the fallback value instead of a path.
        if (!lowFile.exists() || !highFile.exists()) {
            return getFallbackPath(context); //水印文件缺失的情况
        }

        // A screen width of 1080 pixels or more picks the high-density file. A 1080-wide screen
        // gets highDensityName, and a 720-wide screen gets lowDensityName.
        if (density >= 1080) {
            return getWatermarkDir(context) + highDensityName + ".png";
        } else {
            return getWatermarkDir(context) + lowDensityName + ".png";
        }
    }

    public String getWatermarkDir(Context context) {
        // With a context, the directory is a watermark folder under the app's external Downloads
        // files directory. Without one, a fixed /sdcard/watermark path is used. Both forms end
        // with a separator, so a file name can be appended directly.
        return context != null ? context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + "watermark" + File.separator : "/sdcard/watermark" + File.separator;
    }

    public String getFallbackPath(Context context) {
        // This returns a marker string, not a real path. Callers must compare against it rather
        // than open it as a file.
        return "-abandon-";
    }
}
