package app.audio.playback;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;

import java.io.IOException;

/**
 * A MediaPlayer with the calls the camera's music player uses: speed, mute, positions in ms, and
 * completion told to a PlayerListener.
 */
public class PlayerCore implements MediaPlayer.OnCompletionListener {

    public interface PlayerListener {
        void onProgress(long position);

        void onCompletion();
    }

    private final MediaPlayer player = new MediaPlayer();
    private final PlayerListener listener;
    private double speed = 1.0;

    public PlayerCore(PlayerListener listener) {
        this.listener = listener;
        player.setOnCompletionListener(this);
    }

    public void setDataSource(String path) {
        try {
            player.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the source cannot be prepared.
     */
    public boolean prepare() {
        try {
            player.prepare();
            return true;
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void start() {
        if (Build.VERSION.SDK_INT >= 23) {
            PlaybackParams params = new PlaybackParams();
            params.setSpeed((float) speed);
            player.setPlaybackParams(params);
        }
        player.start();
    }

    public void pause() {
        if (player.isPlaying()) {
            player.pause();
        }
    }

    public void seekTo(long position) {
        player.seekTo((int) position);
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setMuted(boolean muted) {
        float volume = muted ? 0f : 1f;
        player.setVolume(volume, volume);
    }

    public void release() {
        player.release();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) {
            listener.onCompletion();
        }
    }
}
