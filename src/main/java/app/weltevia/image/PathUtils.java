package app.weltevia.image;

import java.io.File;

/**
 * Joins path parts of the effect folders.
 */
public class PathUtils {
    public static String join(String folder, String name) {
        return new File(folder, name).getPath();
    }
}
