// Stand-in for the native engine's audio level reader (libqmeengine is not served); see the class comment.
package com.qihoo.standin;

/**
 * Stand-in for the engine's audio level reader: the peak level (0..255) of each of count equal
 * slices of the file's sound as AudioMix reads it. Files without readable sound give a flat line (all 0).
 */
public final class Waveform {
    private Waveform() {
    }

    public static byte[] levels(String path, int count) {
        byte[] levels = new byte[Math.max(0, count)];
        AudioMix.Sound sound = AudioMix.sound(path);
        if (count <= 0 || sound == null || sound.samples.length == 0) {
            return levels;
        }
        short[] samples = sound.samples;
        for (int slice = 0; slice < count; slice++) {
            int from = (int) ((long) samples.length * slice / count);
            int to = (int) ((long) samples.length * (slice + 1) / count);
            int peak = 0;
            for (int s = from; s < to; s++) {
                peak = Math.max(peak, Math.abs(samples[s]));
            }
            levels[slice] = (byte) Math.min(255, peak * 255 / 32767);
        }
        return levels;
    }
}
