package app.player.control;

import android.content.Context;

import com.GoLemon.supplier.player.BunRepeatModel;

import java.util.List;

public interface MusicPlayer {
    boolean isReady();

    boolean playQueue(Context context, List<MediaTrack> tracks);

    /**
     * The start position is a long in milliseconds, while seekTo takes an int.
     */
    boolean playItem(Context context, MediaTrack track, long positionMs);

    boolean playAt(Context context, int index);

    boolean onDestroy();

    void resume();

    void pause();

    void stop();

    void togglePlayPause();

    /**
     * Takes milliseconds as an int, unlike the long start position of playItem.
     */
    void seekTo(int positionMs);

    void next();

    void previous();

    void setMute(boolean enable);

    boolean isMute();

    boolean isPlaying();

    boolean isPaused();

    boolean setRepeatMode(BunRepeatModel mode);

    BunRepeatModel getRepeatMode();
}
