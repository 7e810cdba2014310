package com.media.editor.video.template.photoview.log;

/**
 * Log sink of the photo view helpers; LoggerDefault hands each call to android.util.Log.
 */
public interface Logger {
    int d(String tag, String msg);

    int e(String tag, String msg);

    int i(String tag, String msg);

    int v(String tag, String msg);

    int w(String tag, String msg);

    int d(String tag, String msg, Throwable tr);

    int e(String tag, String msg, Throwable tr);

    int i(String tag, String msg, Throwable tr);

    int v(String tag, String msg, Throwable tr);

    int w(String tag, String msg, Throwable tr);
}
