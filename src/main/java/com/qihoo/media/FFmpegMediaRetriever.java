/*
 * Java wrapper around a native media retriever. Loading the class loads "native-lib" and runs
 * native_init once, and each constructor call runs native_setup, which sets nativeContext.
 * getFrameAtTime asks the native side for encoded image bytes near a timestamp and decodes them
 * with BitmapFactory.
 */
package com.qihoo.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class FFmpegMediaRetriever {
    public static final int OPTION_CLOSEST_SYNC = 0x02;

    public native void setDataSource(String url);
    public native String extractMetaData(String key);
    public native void release();

    private native byte[] _getFrameAtTime(long timeUs, int options);
    private native void native_setup();
    public static native void native_init();

    public FFmpegMediaRetriever() {
        native_setup();
    }

    public Bitmap getFrameAtTime(long timeUs) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;

        Bitmap bitmap = null;
        // Always requests OPTION_CLOSEST_SYNC. A null byte array skips decoding and returns null.
        byte[] data = _getFrameAtTime(timeUs, OPTION_CLOSEST_SYNC);

        if (data != null) {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }

        return bitmap;
    }

    // Set by the native side.
    public long nativeContext;

    static {
        System.loadLibrary("native-lib");
        // This must follow loadLibrary, because native_init has no binding until the library is
        // loaded.
        native_init();
    }
}
