/*
 * Wraps a native filter handle and forwards property reads, writes, in/out ranges and updates to
 * static native methods keyed by string property names. Once setRemoveFlag(true) is called,
 * getters return fixed neutral values and setters and updates return without reaching native code.
 * Clip zeroes a wrapper through reset when removing its filter, whereas delete or finalize
 * releases the handle through nativeFinalize.
 */
package com.qihoo.qme_glue;

public class Filter {
    public long mNativeFilter;
    /**
     * When true, each property getter answers "", false or 0 and each setter or update returns
     * early; getNativePtr, reset and delete ignore it.
     */
    public boolean mRemoveFlag = false;

    public Filter() {
        mNativeFilter = nativeInit();
    }

    /**
     * Adopts an existing pointer, as Clip does for pointers from native lookups; delete or
     * finalize will free it.
     */
    public Filter(long mNativeFilter) {
        this.mNativeFilter = mNativeFilter;
    }

    public static native void nativeFinalize(long filterPtr);

    public static native String nativeGet(long filterPtr, String key, String defaultValue);

    public static native boolean nativeGetBool(long filterPtr, String key, boolean defaultValue);

    public static native double nativeGetDouble(long filterPtr, String key, double defaultValue);

    public static native String nativeGetId(long filterPtr);

    public static native int nativeGetInt(long filterPtr, String key, int defaultValue);

    public static native String nativeGetUri(long filterPtr);

    public static native long nativeInit();

    public static native void nativeSet(long filterPtr, String key, String value);

    public static native void nativeSetBool(long filterPtr, String key, boolean value);

    public static native void nativeSetDouble(long filterPtr, String key, double value);

    public static native void nativeSetInAndOut(long filterPtr, int in, int out);

    public static native void nativeSetInt(long filterPtr, String key, int value);

    public static native void nativeSetUri(long filterPtr, String uri);

    public static native void nativeUpdate(long filterPtr, boolean forcePreview);

    public synchronized void delete() {
        // Zeroing after freeing makes repeated delete or finalize calls do nothing.
        if (mNativeFilter != 0) {
            nativeFinalize(mNativeFilter);
            mNativeFilter = 0;
        }
    }

    @Override
    public void finalize() {
        delete();
    }

    public String get(String propertyName, String propertyDefaultValue) {
        // Returns "" rather than propertyDefaultValue once removed; the numeric and boolean
        // getters do the same with 0 and false.
        if (mRemoveFlag) return "";
        return nativeGet(mNativeFilter, propertyName, propertyDefaultValue);
    }

    public boolean getBool(String propertyName, boolean propertyDefaultValue) {
        if (mRemoveFlag) return false;
        return nativeGetBool(mNativeFilter, propertyName, propertyDefaultValue);
    }

    public double getDouble(String propertyName, double propertyDefaultValue) {
        if (mRemoveFlag) return 0;
        return nativeGetDouble(mNativeFilter, propertyName, propertyDefaultValue);
    }

    public String getId() {
        // Clip parses this id as an integer cache key, so an empty result keeps a wrapper out of
        // that cache.
        if (mRemoveFlag) return "";
        return nativeGetId(mNativeFilter);
    }

    public int getInt(String propertyName, int propertyDefaultValue) {
        if (mRemoveFlag) return 0;
        return nativeGetInt(mNativeFilter, propertyName, propertyDefaultValue);
    }

    public long getNativePtr() {
        return this.mNativeFilter;
    }

    public String getUri() {
        if (mRemoveFlag) return "";
        return nativeGetUri(mNativeFilter);
    }

    public void reset() {
        // Drops the handle without freeing it, so later delete and finalize calls skip
        // nativeFinalize.
        this.mNativeFilter = 0;
    }

    public void set(String propertyName, String propertyValue) {
        if (mRemoveFlag) return;
        nativeSet(mNativeFilter, propertyName, propertyValue);
    }

    public void setBool(String propertyName, boolean propertyValue) {
        if (mRemoveFlag) return;
        nativeSetBool(mNativeFilter, propertyName, propertyValue);
    }

    public void setDouble(String propertyName, double propertyValue) {
        if (mRemoveFlag) return;
        nativeSetDouble(mNativeFilter, propertyName, propertyValue);
    }

    public void setInAndOut(int frameIn, int frameOut) {
        if (mRemoveFlag) return;
        // Same conversion as Clip.setInAndOut: an exclusive end becomes the last frame, so in 0,
        // out 25 sends 24, and out is never below in.
        int out = frameOut;
        if ((frameOut - 1) < frameIn)
            out = frameIn;
        else
            out = frameOut - 1;
        nativeSetInAndOut(mNativeFilter, frameIn, out);
    }

    public void setInt(String propertyName, int propertyValue) {
        if (mRemoveFlag) return;
        nativeSetInt(mNativeFilter, propertyName, propertyValue);
    }

    public void setRemoveFlag(boolean removeFlag) {
        mRemoveFlag = removeFlag;
    }

    public void setUri(String uri) {
        if (mRemoveFlag) return;
        nativeSetUri(mNativeFilter, uri);
    }

    public void update() {
        if (mRemoveFlag) return;
        nativeUpdate(mNativeFilter, false);
    }

    public void update(boolean filterEnableOnly) {
        // Passes filterEnableOnly through as nativeUpdate's forcePreview argument; update() always
        // passes false.
        if (mRemoveFlag) return;
        nativeUpdate(mNativeFilter, filterEnableOnly);
    }
}
