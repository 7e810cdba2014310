package com.qihoo.qme_glue;

/**
 * An audio clip of a playlist, adopting the native clip handle that PlayList created.
 */
public class AudioClip extends Clip {
    public AudioClip(long clip) {
        super(MainRunner.AUDIO_TRACK_TYPE, clip);
    }
}
