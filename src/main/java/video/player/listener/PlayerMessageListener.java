package video.player.listener;

import com.dratalia.videoplayer.videomanage.PlayerMessageState;
import com.dratalia.videoplayer.videomanage.player.VideoPlayerView;
import video.player.model.ScrollStateListener;

/**
 * Send player changed message
 */
public interface PlayerMessageListener {

    void onMessage(VideoPlayerView playerView, PlayerMessageState state);

    /**
     * Bind video you want to play
     */
    void onBindVideo(ScrollStateListener data, VideoPlayerView playerView);

    /**
     * Nothing here requires this to equal the last state passed to onMessage.
     */
    PlayerMessageState getMessageState();

}
