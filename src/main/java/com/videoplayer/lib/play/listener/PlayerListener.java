package com.videoplayer.lib.play.listener;

import com.videoplayer.lib.manager.PlayerEventListener;

/**
 * A feed page registered with the player manager to hear its players' events.
 */
public interface PlayerListener extends PlayerEventListener {
}
