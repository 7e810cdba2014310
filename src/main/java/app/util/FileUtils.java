package app.util;

import com.media.editor.MediaApplication;

import java.io.File;

/**
 * Sizes and places of the app's files on external storage.
 */
public class FileUtils {

    /** The app's cache folder on external storage ("" when there is none). */
    public static String getExternalStoragePath() {
        File dir = MediaApplication.getAppContext().getExternalCacheDir();
        return dir == null ? "" : dir.getPath();
    }

    /** Bytes of all files under dir. */
    public static long getDirectorySize(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return dir.isFile() ? dir.length() : 0;
        }
        long size = 0;
        for (File f : files) {
            size += f.isDirectory() ? getDirectorySize(f) : f.length();
        }
        return size;
    }
}
