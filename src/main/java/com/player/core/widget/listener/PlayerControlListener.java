package com.player.core.widget.listener;

import com.media.player.video.control.MediaPlayerControl;

/**
 * The player control a full-screen controller view hands out to overlays: the same calls as
 * MediaPlayerControl, and release() to free the player.
 */
public interface PlayerControlListener extends MediaPlayerControl {
    void release();
}
