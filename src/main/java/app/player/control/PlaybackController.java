package app.player.control;

import app.player.core.Lifecycle;

import com.GoLemon.supplier.player.BunRepeatModel;

/**
 * Controller bound to a Lifecycle. It is handed a MusicPlayer and then receives track, index,
 * progress, volume and repeat settings.
 */
public interface PlaybackController extends Lifecycle {
    void setPlayer(MusicPlayer player);

    void setItem(MediaTrack track);

    void setIndex(int index);

    void updateProgress(long current, long duration, int speed);

    void setVolume(int volume);

    void setRepeatMode(BunRepeatModel repeatType);

    void notifyReady();

    void notifyError();
}
