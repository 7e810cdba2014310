package com.videoplayer.lib.manager;

import app.player.core.manager.ScrollStateListener;

import com.videoplayer.lib.play.state.PlayerState;

/**
 * Hears the feed's playing video: its progress and a change of the playing player.
 */
public interface PlayerEventListener {
    void onPlayProgress(float secs, ScrollStateListener player, PlayerState state);

    void onPlayerChanged(ScrollStateListener player);
}
