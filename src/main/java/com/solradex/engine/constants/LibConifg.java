/*
 * Holds the library log tag and builds the log directory path under external storage from a
 * settable subfolder name.
 */
package com.solradex.engine.constants;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class LibConifg {
  public static final String LIB_TAG = "LiveFrameworkBaseLib";

  public static final String LOG_DIRNAME = "LiveEngine";
  public static String logDir;

  /**
   * 返回日志目录：{externalStorage}/LiveEngine/{logDir}，未设置logDir时为{externalStorage}/LiveEngine/1
   */
  public static String getLogDefaultDir() {
    String path = Environment.getExternalStorageDirectory().getPath() + File.separator;
    // A null or empty logDir falls back to subfolder 1, giving storage root + /LiveEngine/1, with
    // no trailing separator.
    if (TextUtils.isEmpty(logDir)) {
      path += LOG_DIRNAME + File.separator + 1;
    } else {
      path += LOG_DIRNAME + File.separator + logDir;
    }
    return path;
  }

  public static void setLogDir(String dir) {
    logDir = dir;
  }
}
