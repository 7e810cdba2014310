package com.qihoo.recorder.codec;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the recorder SDK's native media library (not available here). The audio speed
 * stream ("sonic") really changes the speed of 16-bit PCM, by linear resampling (the pitch moves
 * with the speed); the loudness of a PCM buffer is its peak. WebM sticker decoding is not
 * available: a decoder has no frames (size 0, texture 0).
 */
public class NativeMediaLib {
    private static final Map<Long, Sonic> STREAMS = new HashMap<Long, Sonic>();
    private static long nextHandle = 1;

    private static class Sonic {
        int channels;
        float speed = 1f;
        float rate = 1f;
        double position;
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
    }

    private static synchronized Sonic stream(long handle) {
        return STREAMS.get(handle);
    }

    public static synchronized long sonicInitNative(int sampleRate, int channels) {
        Sonic sonic = new Sonic();
        sonic.channels = Math.max(1, channels);
        long handle = nextHandle++;
        STREAMS.put(handle, sonic);
        return handle;
    }

    public static void sonicSetSpeedNative(long handle, float speed) {
        Sonic sonic = stream(handle);
        if (sonic != null && speed > 0) {
            sonic.speed = speed;
        }
    }

    public static void sonicSetRateNative(long handle, float rate) {
        Sonic sonic = stream(handle);
        if (sonic != null && rate > 0) {
            sonic.rate = rate;
        }
    }

    /** Pitch follows speed in this stand-in. */
    public static void sonicSetPitchNative(long handle, float pitch) {
    }

    /** Resamples size bytes of 16-bit little-endian PCM by speed x rate into the output. */
    public static void sonicPutBytesNative(long handle, byte[] data, int size) {
        Sonic sonic = stream(handle);
        if (sonic == null || data == null) {
            return;
        }
        int frameBytes = 2 * sonic.channels;
        int frames = Math.min(size, data.length) / frameBytes;
        double step = sonic.speed * sonic.rate;
        while (sonic.position < frames) {
            int frame = (int) sonic.position;
            for (int c = 0; c < sonic.channels; c++) {
                int at = frame * frameBytes + c * 2;
                sonic.out.write(data[at]);
                sonic.out.write(data[at + 1]);
            }
            sonic.position += step;
        }
        sonic.position -= frames;
    }

    public static int sonicAvailableBytesNative(long handle) {
        Sonic sonic = stream(handle);
        return sonic != null ? sonic.out.size() : 0;
    }

    /** Moves up to size bytes of output into buffer; returns how many. */
    public static int sonicReceiveBytesNative(long handle, byte[] buffer, int size) {
        Sonic sonic = stream(handle);
        if (sonic == null) {
            return 0;
        }
        byte[] all = sonic.out.toByteArray();
        int count = Math.min(Math.min(size, buffer.length), all.length);
        System.arraycopy(all, 0, buffer, 0, count);
        sonic.out.reset();
        sonic.out.write(all, count, all.length - count);
        return count;
    }

    public static synchronized void sonicCloseNative(long handle) {
        STREAMS.remove(handle);
    }

    /** Peak absolute sample of size bytes of 16-bit little-endian PCM. */
    public static int calcAudioVolumeNative(byte[] data, int size) {
        int peak = 0;
        for (int i = 0; i + 1 < Math.min(size, data.length); i += 2) {
            int sample = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            peak = Math.max(peak, Math.abs(sample));
        }
        return peak;
    }

    public static long DecodeWebmCreate() {
        return 0;
    }

    public static int DecodeWebmProcess(long handle, String path) {
        return -1;
    }

    public static int DecodeWebmGetWidth(long handle) {
        return 0;
    }

    public static int DecodeWebmGetHeight(long handle) {
        return 0;
    }

    public static int DecodeWebmUpdateImage(long handle, long timeMs) {
        return 0;
    }
}
