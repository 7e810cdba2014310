package com.qihoo.standin;

import android.view.Surface;

import com.qihoo.qme_glue.RenderView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for libqme_glue's output window behind com.qihoo.qme_glue.RenderView: it keeps the
 * surface it is given; no pixels are rendered.
 */
@Implements(RenderView.class)
public class ShadowRenderView {

    @Implementation
    protected static long nativeSurfaceCreated(Surface surface) {
        return Handles.put(surface == null ? new Object() : surface);
    }

    @Implementation
    protected static void nativeSurfaceDestroyed(long handle) {
        Handles.remove(handle);
    }
}
