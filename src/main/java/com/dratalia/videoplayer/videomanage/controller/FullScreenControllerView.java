package com.dratalia.videoplayer.videomanage.controller;

import android.app.Activity;
import android.widget.FrameLayout;

import com.player.core.widget.control.VideoProcessListener;
import com.player.core.widget.listener.PlayerControlListener;

/**
 * The full-screen player overlay: holds the VideoControllerView built for the player's control (this
 * overlay is the video's touch surface) and gives the player's callers that control and controller.
 */
public class FullScreenControllerView extends FrameLayout {
    private final PlayerControlListener control;
    private final VideoControllerView videoControllerView;

    public FullScreenControllerView(Activity activity, PlayerControlListener control) {
        super(activity);
        this.control = control;
        this.videoControllerView = new VideoControllerView.Builder(activity, control).setVideoView(this).build(this);
    }

    public PlayerControlListener getMediaPlayerControlListener() {
        return control;
    }

    public VideoControllerView getVideoControllerView() {
        return videoControllerView;
    }

    public void setVideoProcessChange(VideoProcessListener listener) {
        videoControllerView.setVideoProcessChange(listener);
    }
}
