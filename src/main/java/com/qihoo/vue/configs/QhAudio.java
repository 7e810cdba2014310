package com.qihoo.vue.configs;

/**
 * A clip of the audio track (music, sound effect, recording): a QhClip with no picture.
 */
public class QhAudio extends QhClip {
}
