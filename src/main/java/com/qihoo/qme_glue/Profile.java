/*
 * Owns a native profile handle that the constructor creates and finalize frees, and forwards
 * resolution, decode, colour and playback settings to native setters. Sample aspect, frame rate
 * and the software-decode getter are fixed stubs that never reach native code.
 */
package com.qihoo.qme_glue;

public class Profile {
    /**
     * transient keeps the handle out of Java serialization; 0 means it was already freed.
     */
    public transient long mNativeProfile;

    public Profile() {
        mNativeProfile = nativeInit();
    }

    @Override
    public void finalize() {
        // Zeroing after the free means a second finalize call does nothing. Methods called
        // afterwards pass 0 to native code.
        if (mNativeProfile != 0L) {
            nativeFinalize(mNativeProfile);
            mNativeProfile = 0L;
        }
    }

    public long getNativeProfile() {
        return mNativeProfile;
    }

    public void setResolution(int width, int height) {
        nativeSetResolution(mNativeProfile, width, height);
    }

    public int getWidth() {
        return nativeGetWidth(mNativeProfile);
    }

    public int getHeight() {
        return nativeGetHeight(mNativeProfile);
    }

    public double getSampleAspect() {
        return 0.0;
    }

    public void setSampleAspect(int num, int den) {
    }

    public double getFrameRate() {
        return 0.0;
    }

    public void setFrameRate(int num, int den) {
    }

    /**
     * Always false, whatever setSoftwareDecode last passed.
     */
    public boolean isSoftwareDecode() {
        return false;
    }

    /**
     * Maps true to 1 and false to 0 for the native call.
     */
    public void setSoftwareDecode(boolean mIsSoftDecode) {
        if (mIsSoftDecode){
            nativeSetSoftdecode(mNativeProfile, 1);
        }else{
            nativeSetSoftdecode(mNativeProfile, 0);
        }
    }

    public void setBgTrackColor(int color){
        nativeSetBgTrackColor(mNativeProfile, color);
    }
    /**
     * Instance overload of the static native method with the same name, filling in this profile's
     * handle.
     */
    public int nativeGetBgTrackColor(){
        return nativeGetBgTrackColor(mNativeProfile);
    }

    public void setDecodeRgb(int decodeRgb){
        nativeSetDecodeRgb(mNativeProfile, decodeRgb);
    }
    public void setNoFps(int noFps){
        nativeSetNoFps(mNativeProfile, noFps);
    }
    public void setPlayMode(int mode){
        nativeSetMode(mNativeProfile, mode);
    }

    public native static long nativeInit();

    public native static void nativeFinalize(long profile_ptr);

    public native static void nativeSetResolution(long nativeProfile, int width, int height);

    public native static void nativeSetSoftdecode(long nativeProfile, int isSoft);

    public native static int nativeGetWidth(long nativeProfile);

    public native static int nativeGetHeight(long nativeProfile);

    public native static void nativeSetBgTrackColor(long nativeProfile, int color);

    public native static int nativeGetBgTrackColor(long nativeProfile);

    public native static void nativeSetDecodeRgb(long nativeProfile, int decodeRgb);

    public native static void nativeSetNoFps(long nativeProfile, int noFps);

    public native static void nativeSetMode(long nativeProfile, int mode);
}
