/*
 * Declares static native entry points for a player manager identified by a long handle. The two
 * native libraries load when the class is first used. Playback progress is relayed to one static
 * listener.
 */
package com.qihoo.qme_glue;

import android.util.Log;

public class NativeMediaLib {

    static {
        System.loadLibrary("qmeengine");
        System.loadLibrary("qme_glue");
    }

    public native static long createQmeManager();

    public native static void startupQmeManager(long handle);

    public native static int creatplaylist(long handle, int ptr);

    public native static int creatRunner(long handle, int ptr, int ptr_1, int ptr_2);

    public native static int addClip(long handle, int ptr, String path);

    public native static long SetCallbackObject(long handle, CallBackObj obj);

    public native static int playMovie(long handle);

    public native static int pauseMovie(long handle);

    public native static int stopMovie(long handle);

    public native static int seekMovie(long handle, int pos);

    public static void onProgress(int progress) {

    }

    /**
     * Single shared slot: setPreviewListener replaces any earlier listener, and null stops
     * forwarding.
     */
    public static OnPreviewProgressListener onPreviewListener = null;

    public interface OnPreviewProgressListener {
        void onProgress(int progress, long len);
    }

    /**
     * Logs, then forwards pos and len, with len widened to long, to the current listener if one is
     * set.
     */
    public static void onPlayProgress(int pos, int len) {
        Log.v("PlayProress", "pos " + pos + ", len" + len);
        if (onPreviewListener != null) {
            onPreviewListener.onProgress(pos, len);
        }
    }

    public static void setPreviewListener(OnPreviewProgressListener listener) {
        onPreviewListener = listener;
    }
}
