package com.qihoo.standin;

import com.qihoo.qme_glue.Profile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for libqme_glue's output profile behind com.qihoo.qme_glue.Profile: the resolution and
 * background colour it is given (other settings tune native decoding and are kept as properties).
 */
@Implements(Profile.class)
public class ShadowProfile {

    private static GlueNode profile(long handle) {
        return GlueNode.of(handle);
    }

    @Implementation
    protected static long nativeInit() {
        return new GlueNode(3).handle;
    }

    @Implementation
    protected static void nativeFinalize(long handle) {
        Handles.remove(handle);
    }

    @Implementation
    protected static void nativeSetResolution(long handle, int width, int height) {
        profile(handle).props.put("width", String.valueOf(width));
        profile(handle).props.put("height", String.valueOf(height));
    }

    @Implementation
    protected static int nativeGetWidth(long handle) {
        return Integer.parseInt(profile(handle).props.containsKey("width") ? profile(handle).props.get("width") : "0");
    }

    @Implementation
    protected static int nativeGetHeight(long handle) {
        return Integer.parseInt(profile(handle).props.containsKey("height") ? profile(handle).props.get("height") : "0");
    }

    @Implementation
    protected static void nativeSetBgTrackColor(long handle, int color) {
        profile(handle).bgColor = color;
    }

    @Implementation
    protected static int nativeGetBgTrackColor(long handle) {
        return profile(handle).bgColor;
    }
}
