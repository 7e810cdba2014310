package com.dratalia.videoplayer.videomanage;

/** The shared player's state, as the player messages report it. */
public enum PlayerMessageState {
    IDLE,
    PREPARING,
    PREPARED,
    STARTING,
    STARTED,
    PAUSING,
    PAUSED,
    MANUAL_PAUSING,
    MANUAL_PAUSED,
    PLAYBACK_COMPLETED,
    ERROR
}
