package com.media.editor.material.audio.record;

import com.media.editor.material.BaseAudioBean;

/**
 * A voice recording laid on the audio track.
 */
public class RecordBean extends BaseAudioBean {
    /** Set while the recording is still being written. */
    public boolean isLoading;
}
