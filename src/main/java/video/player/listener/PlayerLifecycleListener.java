package video.player.listener;

import com.dratalia.videoplayer.videomanage.player.VideoPlayerView;
import video.player.model.ScrollStateListener;

/**
 * Send message to Video VideoPlayerView
 */
public interface PlayerLifecycleListener<T extends ScrollStateListener> {

    void onCreate();

    /**
     * Set player you want to control when listener VideoPlayerView lifecycle
     */
    void bindPlayer(T data, VideoPlayerView player);

    /**
     * These lifecycle callbacks take no data or player, so an implementation must keep whatever
     * bindPlayer passed it.
     */
    void onDestroy();

    void onResume();

    void onPauseState();

    void onStartState();

    void onStopState();

    // 多个播放
    void onPositionChanged(int position);



}
