/*
 * Holds the app's folder name and the picture directory path built under external storage.
 */
package app.common.kit.ui;

import android.os.Environment;

import java.io.File;

public class AppDirs {

    public static final String APP_DIR = "maker123";
    /**
     * Built once when the class loads; the trailing separator lets callers append a file name
     * directly.
     */
    public static final String PIC_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator + APP_DIR  + File.separator + "pic" + File.separator;

}
