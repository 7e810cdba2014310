package app.cloud.config;

import android.os.Environment;

/**
 * The shared external storage folder that media scans start from.
 */
public final class StorageHelper {

    private StorageHelper() {
    }

    @SuppressWarnings("deprecation")
    public static String getStorageRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getStoragePath() {
        return getStorageRoot();
    }
}
