package com.media.player.video.control;

import com.dratalia.videoplayer.videomanage.meta.EnumShareType;

/**
 * What the player controls (VideoControllerView) ask of the player they sit on. Times are in ms.
 */
public interface MediaPlayerControl {
    void start();

    void pause();

    boolean isPlaying();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int position);

    int getBufferPercentage();

    boolean isMute();

    void toggleMute();

    boolean isFullScreen();

    boolean isLandscape();

    void toggleFullScreen();

    void togglePortraitFullScreen();

    void share(EnumShareType type);

    void onBackPressed();
}
