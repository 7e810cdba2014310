package com.media.editor.material.audio.music;

import com.media.editor.material.BaseAudioBean;

/**
 * A music track placed on the timeline.
 */
public class MusicBean extends BaseAudioBean {

    public MusicBean() {
        super();
        type = TYPE_MUSIC;
    }
}
