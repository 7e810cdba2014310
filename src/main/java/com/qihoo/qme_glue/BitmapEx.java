/*
 * Wraps a bitmap that lives in native memory, held as a long handle in mNativeBitmap, and each
 * accessor forwards that handle to a static native method. Constructors either obtain a handle
 * from one of the nativeInit overloads or adopt one passed in. finalize releases the handle
 * through nativeFinalize and zeroes the field, so a repeated finalize does nothing.
 */
package com.qihoo.qme_glue;

public class BitmapEx {
    public long mNativeBitmap;

    public BitmapEx() {
        mNativeBitmap = nativeInit();
    }

    public BitmapEx(int width, int height) {
        // Uses format value 4 when none is given; BitmapEx(int, int, int) lets the caller choose
        // it.
        mNativeBitmap = nativeInit(width, height, 4);
    }

    public BitmapEx(BitmapEx bitmap) {
        // Stores whatever handle nativeInit returns for the source bitmap's handle; the source
        // wrapper keeps its own handle.
        mNativeBitmap = nativeInit(bitmap.mNativeBitmap);
    }

    public boolean assign(int width, int height, byte[] data, int file_format) {
        return nativeAssign(mNativeBitmap, width, height, data, file_format);
    }

    public BitmapEx(long handle) {
        // Adopts an existing handle: finalize will pass it to nativeFinalize, so this wrapper
        // becomes responsible for releasing it.
        mNativeBitmap = handle;
    }

    public long at(int x, int y) {
        // Same lookup as getPixel, under a shorter name.
        return getPixel(x, y);
    }

    public BitmapEx(int width, int height, int file_format) {
        mNativeBitmap = nativeInit(width, height, file_format);
    }

    public void clear() {
        nativeClear(mNativeBitmap);
    }

    @Override
    public void finalize() {

        // Zero marks a released or never-created handle, which stops it being released twice.
        if (mNativeBitmap != 0) {
            nativeFinalize(mNativeBitmap);
            mNativeBitmap = 0;
        }
    }

    public int getBytesPerLine() {
        // Same native call as getStride; both names return the row stride.
        return nativeGetStride(mNativeBitmap);
    }

    public int getChannel() {
        return nativeGetChannel(mNativeBitmap);
    }

    public byte[] getData() {
        return nativeGetData(mNativeBitmap);
    }

    public int getHeight() {
        return nativeGetHeight(mNativeBitmap);
    }

    public byte[] getLine(int y) {
        return nativeGetLine(mNativeBitmap, y);
    }

    public long getPixel(int x, int y) {
        return nativeGetPixel(mNativeBitmap, x, y);
    }

    public int getSizeByBytes() {
        return nativeGetSizeByBytes(mNativeBitmap);
    }

    public int getStride() {
        return nativeGetStride(mNativeBitmap);
    }

    public int getWidth() {
        return nativeGetWidth(mNativeBitmap);
    }

    public boolean isEmpty() {
        return nativeIsEmpty(mNativeBitmap);
    }

    public int saveToPNG(String file_path) {
        return nativeSaveToPNG(mNativeBitmap, file_path);
    }

    public void setPixel(int x, int y, long a) {
        nativeSetPixel(mNativeBitmap, x, y, a);
    }

    public static native boolean nativeAssign(long bitmapPtr, int width, int height, byte[] data, int file_format);

    public static native void nativeClear(long bitmapPtr);

    public static native void nativeFinalize(long bitmapPtr);

    public static native int nativeGetChannel(long bitmapPtr);

    public static native byte[] nativeGetData(long bitmapPtr);

    public static native int nativeGetHeight(long bitmapPtr);

    public static native byte[] nativeGetLine(long bitmapPtr, int y);

    public static native long nativeGetPixel(long bitmapPtr, int x, int y);

    public static native int nativeGetSizeByBytes(long bitmapPtr);

    public static native int nativeGetStride(long bitmapPtr);

    public static native int nativeGetWidth(long bitmapPtr);

    public static native long nativeInit();

    public static native long nativeInit(int width, int height, int file_format);

    public static native long nativeInit(long bitmapPtr);

    public static native boolean nativeIsEmpty(long bitmapPtr);

    public static native int nativeSaveToPNG(long bitmapPtr, String file_path);

    public static native void nativeSetPixel(long bitmapPtr, int x, int y, long a);
}
