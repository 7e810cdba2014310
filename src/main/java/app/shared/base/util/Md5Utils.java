package app.shared.base.util;

import com.media.editor.Course.Tools;

/**
 * Checks a downloaded file against the MD5 the server lists for it.
 */
public class Md5Utils {
    public static boolean checkFileMd5(String path, String md5) {
        if (md5 == null) {
            return false;
        }
        String actual = Tools.md5OfFile(path);
        return !actual.isEmpty() && actual.equalsIgnoreCase(md5);
    }
}
