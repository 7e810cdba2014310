/*
 * Wraps a PlayerCore for one file path and registers itself as the core's listener. setPath builds
 * and prepares a core for a new path. playFrom and restart each replace the core with a fresh one,
 * reapplying speed and path and seeking to startPos. notifyOnCompletion gates whether completions
 * reach the CompletionListener, and most controls return 0 without acting when no core exists.
 */
package app.camera.effect;

import android.content.Context;

import app.audio.playback.PlayerCore;
import app.media.codec.DurationReader;

public class VideoPlayer implements PlayerCore.PlayerListener {

    public static long UNSET_POSITION = Long.MIN_VALUE;

    public PlayerCore player;
    public CompletionListener completionListener;
    public long startPos;
    public String path;
    public long position;
    public boolean notifyOnCompletion = true;
    public double speed = 1;

    public interface CompletionListener {

        void onCompletion();
    }

    public int setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
        return 0;
    }

    public String getPath() {
        return path;
    }

    public VideoPlayer() {
    }

    public int attachContext(Context context) {
        return 0;
    }

    private int createPlayer() {
        if (null != player) {
            return 0;
        }
        player = new PlayerCore(this);
        player.setDataSource(path);

        return player.prepare() ? 0 : -1;
    }

    private int releasePlayer() {
        if (null == player) {
            return 0;
        }
        player.setMuted(true);
        player.release();
        player = null;
        return 0;
    }

    public int mute() {
        if (null == player) {
            return 0;
        }
        player.setMuted(true);
        return 0;
    }

    public int pausePlayback() {
        if (null == player) {
            return 0;
        }
        player.pause();
        return 0;
    }

    public int resumePlayback() {
        if (null == player) {
            return 0;
        }
        player.start();
        return 0;
    }

    public int seekTo(long startTime) {
        if (null == player) {
            return 0;
        }
        player.seekTo(startTime);
        return 0;
    }

    /**
     * Needs an existing core even though it replaces it, and keeps position as startPos for later
     * restarts.
     */
    public int playFrom(long position) {
        if (null == player) {
            return 0;
        }
        startPos = position;
        // Completions are not forwarded from here until restart sets the flag again.
        notifyOnCompletion = false;
        player.setMuted(false);
        player.release();
        player = new PlayerCore(this);
        player.setSpeed(speed);
        player.setDataSource(path);
        player.prepare();
        player.seekTo(startPos);
        player.start();
        return 0;
    }

    /**
     * Unlike playFrom this re-enables completion callbacks and leaves the new core prepared at
     * startPos without starting it; returns -1 when no core exists.
     */
    public int restart() {
        if (null == player) {
            return -1;
        }
        notifyOnCompletion = true;
        player.setMuted(false);
        player.release();
        player = new PlayerCore(this);
        player.setSpeed(speed);
        player.setDataSource(path);
        player.prepare();
        player.seekTo(startPos);
        return 0;
    }

    public int setPath(String path) {
        if (null == path) {
            releasePlayer();
            this.path = null;
            return 0;
        }
        // The same path keeps the current core, so it is not prepared again.
        if (path.equals(this.path)) {
            return 0;
        }
        this.path = path;
        this.releasePlayer();
        return createPlayer();
    }

    public int setPlaybackSpeed(double speed) {
        if (null == player) {
            return 0;
        }
        // Speed is stored only while a core exists; the stored value is what playFrom and restart
        // reapply.
        this.speed = speed;
        player.setSpeed(speed);
        return 0;
    }

    public int setPosition(long position) {
        if (null == player) {
            return 0;
        }
        // getPosition returns this stored value, not the live position, which getCurrentPosition
        // reads and reports as UNSET_POSITION when no core exists.
        this.position = position;
        player.seekTo(position);
        return 0;
    }

    public long getDuration() {
        DurationReader reader = new DurationReader();
        reader.setDataSource(path, Long.MIN_VALUE, Long.MAX_VALUE, null);
        long duration = reader.getDuration();
        reader.release();
        // Reads the length from the file with a separate reader, not the player, and scales it
        // down by 1000: 12,500,000 becomes 12500.
        return duration / 1000;
    }

    public long getCurrentPosition() {
        if (null == player) {
            return UNSET_POSITION;
        }
        return player.getCurrentPosition();
    }

    public long getPosition() {
        return position;
    }

    @Override
    public void onProgress(long position) {
    }

    @Override
    public void onCompletion() {
        if (null != completionListener && notifyOnCompletion) {
            completionListener.onCompletion();
        }
    }

}
