package app.player.core.manager;

import com.dratalia.videoplayer.videomanage.meta.EnumShareType;

/**
 * The host of the feed players: what they ask of it and tell it while playing.
 */
public interface PlaybackListener {
    void onNonWifiPlay(String vid);

    void onMuteChanged(boolean mute);

    void onAskPlay(String vid);

    /** 1 Wi-Fi, 2 another connection, 0 none. */
    int getNetworkType();

    void onBackRequested();

    void onShareTypeSelected(EnumShareType shareType);
}
