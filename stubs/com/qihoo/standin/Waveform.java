// Stand-in for the native engine's audio level reader (libqmeengine is not served); see the class comment.
package com.qihoo.standin;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stand-in for the engine's audio level reader: the peak level (0..255) of each of count equal
 * slices of a 16-bit PCM WAV file's samples. Files it can't read as PCM give a flat line (all 0).
 */
public final class Waveform {
    private Waveform() {
    }

    public static byte[] levels(String path, int count) {
        byte[] levels = new byte[Math.max(0, count)];
        MediaProbe probe = MediaProbe.of(path);
        if (count <= 0 || probe.dataOffset < 0 || probe.bitsPerSample != 16 || probe.dataSize < 2) {
            return levels;
        }
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] data = new byte[probe.dataSize];
            file.seek(probe.dataOffset);
            file.readFully(data);
            int samples = data.length / 2;
            for (int slice = 0; slice < count; slice++) {
                int from = (int) ((long) samples * slice / count);
                int to = (int) ((long) samples * (slice + 1) / count);
                int peak = 0;
                for (int s = from; s < to; s++) {
                    int value = (short) ((data[2 * s] & 0xff) | (data[2 * s + 1] << 8));
                    peak = Math.max(peak, Math.abs(value));
                }
                levels[slice] = (byte) Math.min(255, peak * 255 / 32767);
            }
        } catch (IOException e) {
            return new byte[count];
        }
        return levels;
    }
}
