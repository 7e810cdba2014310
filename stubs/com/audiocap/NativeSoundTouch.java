package com.audiocap;

import com.qihoo.recorder.codec.NativeMediaLib;

/**
 * Stand-in for the SoundTouch JNI wrapper (its native library is not here): one shared tempo
 * changer for 16-bit mono PCM, built on the recorder stand-in's speed stream, so the pitch moves
 * with the tempo. getInstance() gives the shared instance.
 */
public class NativeSoundTouch {
    private static NativeSoundTouch instance;

    private final long handle = NativeMediaLib.sonicInitNative(44100, 1);

    public static synchronized NativeSoundTouch getInstance() {
        if (instance == null) {
            instance = new NativeSoundTouch();
        }
        return instance;
    }

    /** Tempo change in percent: +100 plays twice as fast. */
    public void setTempoChange(float percent) {
        NativeMediaLib.sonicSetSpeedNative(handle, 1f + percent / 100f);
    }

    /** Puts sampleCount samples of bytes, from byte offset, into the changer. */
    public void shiftingPitch(byte[] bytes, int offset, int sampleCount) {
        byte[] samples = new byte[sampleCount * 2];
        System.arraycopy(bytes, offset, samples, 0, Math.min(samples.length, bytes.length - offset));
        NativeMediaLib.sonicPutBytesNative(handle, samples, samples.length);
    }

    /** Moves up to maxBytes of processed audio into dest; returns the number of samples moved. */
    public int receiveSamples(byte[] dest, int maxBytes) {
        return NativeMediaLib.sonicReceiveBytesNative(handle, dest, maxBytes) / 2;
    }
}
