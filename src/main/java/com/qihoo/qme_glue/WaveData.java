package com.qihoo.qme_glue;

/**
 * A waveform request (file, time, image size) kept by the native side under a handle; the
 * finished image comes back through MainRunner.onWaveAvailable.
 */
public class WaveData {
    public long mNativeWaveData;

    public WaveData(String uri, long time, int width, int height) {
        mNativeWaveData = nativeInit(uri, time, width, height);
    }

    public WaveData(long nativeWave) {
        mNativeWaveData = nativeWave;
    }

    public long getNativeWaveData() {
        return mNativeWaveData;
    }

    public int getWidth() {
        return nativeGetWidth(mNativeWaveData);
    }

    public int getHeight() {
        return nativeGetHeight(mNativeWaveData);
    }

    public byte[] getImage() {
        return nativeGetImage(mNativeWaveData);
    }

    public void Uninit() {
        nativeDelete(mNativeWaveData);
    }

    public static native long nativeInit(String uri, long time, int width, int height);

    public static native void nativeDelete(long nativeWaveData);

    public static native int nativeGetWidth(long nativeWaveData);

    public static native int nativeGetHeight(long nativeWaveData);

    public static native byte[] nativeGetImage(long nativeWaveData);
}
