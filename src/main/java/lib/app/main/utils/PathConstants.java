package lib.app.main.utils;

import android.os.Environment;

import java.io.File;

/** Folders the app writes its own files to (each ends with a separator). */
public class PathConstants {
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "ixtedex" + File.separator;
    /** Taken and compressed pictures. */
    public static final String PIC_DIR = ROOT_DIR + "pic" + File.separator;
}
