package com.qihoo.standin;

import com.qihoo.qme_glue.WaveData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for libqme_glue's waveform image behind com.qihoo.qme_glue.WaveData: a width*height
 * RGBA image with one column per slice of the file's levels (Waveform), drawn from the middle.
 */
@Implements(WaveData.class)
public class ShadowWaveData {

    static class Wave {
        String uri;
        int width;
        int height;
    }

    @Implementation
    protected static long nativeInit(String uri, long time, int width, int height) {
        Wave wave = new Wave();
        wave.uri = uri;
        wave.width = Math.max(1, width);
        wave.height = Math.max(1, height);
        return Handles.put(wave);
    }

    @Implementation
    protected static void nativeDelete(long handle) {
        Handles.remove(handle);
    }

    @Implementation
    protected static int nativeGetWidth(long handle) {
        Wave wave = Handles.get(handle);
        return wave == null ? 0 : wave.width;
    }

    @Implementation
    protected static int nativeGetHeight(long handle) {
        Wave wave = Handles.get(handle);
        return wave == null ? 0 : wave.height;
    }

    @Implementation
    protected static byte[] nativeGetImage(long handle) {
        Wave wave = Handles.get(handle);
        if (wave == null) {
            return new byte[0];
        }
        byte[] levels = Waveform.levels(wave.uri, wave.width);
        byte[] pixels = new byte[wave.width * wave.height * 4];
        int middle = wave.height / 2;
        for (int x = 0; x < wave.width; x++) {
            int half = (levels[x] & 0xff) * middle / 255;
            for (int y = middle - half; y <= middle + half && y < wave.height; y++) {
                int i = (y * wave.width + x) * 4;
                pixels[i] = pixels[i + 1] = pixels[i + 2] = pixels[i + 3] = (byte) 0xff;
            }
        }
        return pixels;
    }
}
