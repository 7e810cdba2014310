package app.cloud.config;

import android.content.Context;

import base.util.AppContext;

import com.media.editor.util.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * Strings and assets of the application, read through the application context.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    private static Context context() {
        return AppContext.get();
    }

    public static String getString(int resId) {
        return context().getString(resId);
    }

    /** The text of an asset file, or "" when it can't be read. */
    public static String readAssetText(String assetName) {
        try {
            return FileUtil.readStream(context().getAssets().open(assetName));
        } catch (IOException e) {
            return "";
        }
    }

    public static String readAsset(String assetName) {
        return readAssetText(assetName);
    }

    public static String readAssetFile(String assetName) {
        return readAssetText(assetName);
    }

    /** Copies an asset to destPath (parent folders are made); false when the asset can't be copied. */
    public static boolean copyFile(String assetName, String destPath) {
        try {
            FileUtil.copyStream(context().getAssets().open(assetName), new File(destPath));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
