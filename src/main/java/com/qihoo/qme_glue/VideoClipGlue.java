package com.qihoo.qme_glue;

/**
 * A video clip of a playlist, adopting the native clip handle that PlayList created.
 */
public class VideoClipGlue extends Clip {
    public VideoClipGlue(long clip) {
        super(MainRunner.VIDEO_TRACK_TYPE, clip);
    }
}
