package com.qihoo.qme_glue;

import android.view.Surface;

/**
 * The engine's output window: it hands the native renderer the surface to draw the preview (or the
 * export encoder's input) into, and follows its size and lifetime.
 */
public class RenderView {
    public long mNativeView;

    public void surfaceCreated(Surface surface) {
        mNativeView = nativeSurfaceCreated(surface);
    }

    public void surfaceChanged(int width, int height) {
        nativeSurfaceChanged(mNativeView, width, height);
    }

    public void surfaceDestroyed() {
        nativeSurfaceDestroyed(mNativeView);
        mNativeView = 0;
    }

    public static native long nativeSurfaceCreated(Surface surface);

    public static native void nativeSurfaceChanged(long nativeView, int width, int height);

    public static native void nativeSurfaceDestroyed(long nativeView);
}
