package com.qihoo.vue;

/**
 * Counts the pitch (soundtouch) filters the converters attached to audio clips.
 */
public class Vue {
    public static int pitchFilters;

    public static synchronized void increase() {
        pitchFilters++;
    }
}
