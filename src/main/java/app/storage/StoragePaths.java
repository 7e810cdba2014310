package app.storage;

import com.media.editor.MediaApplication;

import java.io.File;

/**
 * Folders of the app's own files. setExport1080pVip(name) gives the path, ending in a separator,
 * of the named folder under the app's external files folder ("" gives that folder itself).
 */
public class StoragePaths {

    public static String setExport1080pVip(String name) {
        File base = MediaApplication.getAppContext().getExternalFilesDir(null);
        if (base == null) {
            base = MediaApplication.getAppContext().getFilesDir();
        }
        File dir = name.isEmpty() ? base : new File(base, name);
        return dir.getAbsolutePath() + File.separator;
    }
}
