package com.qihoo.standin;

import com.qihoo.qme_glue.Filter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for libqme_glue's filter behind com.qihoo.qme_glue.Filter: a GlueNode whose properties
 * are kept as strings, as the engine keeps them.
 */
@Implements(Filter.class)
public class ShadowFilter {

    private static GlueNode filter(long handle) {
        return GlueNode.of(handle);
    }

    @Implementation
    protected static long nativeInit() {
        return new GlueNode(2).handle;
    }

    /** A wrapper let go; a filter its clip still holds stays (the clip's other wrappers use it). */
    @Implementation
    protected static void nativeFinalize(long handle) {
        if (filter(handle) != null && filter(handle).parent == null) {
            Handles.remove(handle);
        }
    }

    @Implementation
    protected static String nativeGetId(long handle) {
        GlueNode filter = filter(handle);
        return filter == null ? "" : filter.id;
    }

    @Implementation
    protected static String nativeGetUri(long handle) {
        return filter(handle).uri;
    }

    @Implementation
    protected static void nativeSetUri(long handle, String uri) {
        filter(handle).setUri(uri);
    }

    @Implementation
    protected static void nativeSet(long handle, String key, String value) {
        filter(handle).props.put(key, value == null ? "" : value);
    }

    @Implementation
    protected static void nativeSetInt(long handle, String key, int value) {
        nativeSet(handle, key, String.valueOf(value));
    }

    @Implementation
    protected static void nativeSetDouble(long handle, String key, double value) {
        nativeSet(handle, key, String.valueOf(value));
    }

    @Implementation
    protected static void nativeSetBool(long handle, String key, boolean value) {
        nativeSet(handle, key, value ? "1" : "0");
    }

    @Implementation
    protected static String nativeGet(long handle, String key, String defaultValue) {
        String value = filter(handle).props.get(key);
        return value == null ? defaultValue : value;
    }

    @Implementation
    protected static int nativeGetInt(long handle, String key, int defaultValue) {
        try {
            return (int) Double.parseDouble(filter(handle).props.get(key));
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    @Implementation
    protected static double nativeGetDouble(long handle, String key, double defaultValue) {
        try {
            return Double.parseDouble(filter(handle).props.get(key));
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    @Implementation
    protected static boolean nativeGetBool(long handle, String key, boolean defaultValue) {
        String value = filter(handle).props.get(key);
        return value == null ? defaultValue : "1".equals(value) || "true".equals(value);
    }

    /** A changed filter shows on the frame drawn again (its clip's or playlist's engine). */
    @Implementation
    protected static void nativeUpdate(long handle, boolean forcePreview) {
        GlueNode owner = filter(handle) == null ? null : filter(handle).parent;
        if (owner != null && owner.engine != null) {
            owner.engine.redraw();
        }
    }

    @Implementation
    protected static void nativeSetInAndOut(long handle, int in, int out) {
        GlueNode filter = filter(handle);
        filter.in = in;
        filter.out = out;
    }
}
