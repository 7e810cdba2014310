package com.player.core.widget.control;

import com.dratalia.videoplayer.videomanage.controller.FullScreenControllerView;

/**
 * The controller holder of a list player: gives the full-screen controller view it shows.
 */
public interface PlayerHolder {
    FullScreenControllerView getFullScreenControllerView();
}
