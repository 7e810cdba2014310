package com.videoplayer.lib.play.state;

/**
 * The state of a feed player handed to progress listeners.
 */
public class PlayerState {
}
