package com.media.player.video.gesture;

/** Told the play position (ms) as the video advances. */
public interface ProgressListener {
    void onProgressChange(long position);
}
