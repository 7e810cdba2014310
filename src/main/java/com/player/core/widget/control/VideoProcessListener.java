package com.player.core.widget.control;

import com.media.player.video.gesture.ProgressListener;

/**
 * Told of playback progress by a controller view; onVideoProcessChanged carries the total too.
 */
public interface VideoProcessListener extends ProgressListener {
    void onVideoProcessChanged(int total, int process);

    /** The media needs mobile data of this size to play. */
    void show4GHint(long mediaLength);
}
