package com.media.editor.material.audio.sound;

import com.media.editor.material.BaseAudioBean;

/**
 * A sound effect placed on the timeline.
 */
public class SoundBean extends BaseAudioBean {

    public SoundBean() {
        super();
        type = TYPE_SOUND;
    }
}
