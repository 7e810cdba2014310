package app.weltevia.image;

import android.text.TextUtils;

import java.io.File;

/**
 * File checks of the effect image loader.
 */
public class FileUtils {
    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** A non-empty path of an existing folder or file. */
    public static boolean isValidPath(String path) {
        return exists(path);
    }

    /** A non-empty url of an existing local file (the loader reads frames from disk). */
    public static boolean isValidUrl(String url) {
        return exists(url);
    }
}
