/*
 * Keeps one shared MediaPlayer that plays a single audio URI, with optional looping and a callback
 * for prepare, completion and error. Callers chain setListener and setLooping, then call
 * setupListeners, which creates the player, before play. release stops and frees the player, so
 * play may only follow another setupListeners. Each play requests audio focus, which is abandoned
 * only through setAudioFocus(false); both use one shared listener.
 */
package app.config3;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import common.log.Logger2;

import com.media.editor.MediaApplication;

import java.io.IOException;

public class MediaPlayerHelper {
    public static final String TAG = "MediaPlayerHelper";
    private boolean looping;
    private MediaPlayer player;
    private PlayerCallback listener;

    /**
     * Created lazily on the first call and kept in a static field from then on.
     */
    public static MediaPlayerHelper getInstance() {
        if (instance == null) {
            instance = new MediaPlayerHelper();
        }
        return instance;
    }

    private static MediaPlayerHelper instance;

    /**
     * One static listener is kept because abandonAudioFocus matches the earlier request by its
     * listener; focus changes themselves are ignored.
     */
    private static final AudioManager.OnAudioFocusChangeListener focusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {

                }
            };

    /**
     * 停止播放
     */
    public void release() {
        // Does nothing when no player exists; afterwards setupListeners must run again before
        // play.
        if (player == null) return;
        player.stop();
        player.release();
        player = null;
    }


    public MediaPlayerHelper setListener(PlayerCallback listener) {
        this.listener = listener;
        return this;
    }

    public MediaPlayerHelper setLooping(boolean loop) {
        this.looping = loop;
        return this;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public MediaPlayerHelper start() {
        if (player == null) {
            return this;
        }
        player.start();
        return this;
    }

    /**
     * true requests transient focus on the music stream and false abandons focus. The result is
     * true only when the system returns AUDIOFOCUS_REQUEST_GRANTED, and false when no AudioManager
     * is available.
     */
    public static boolean setAudioFocus(boolean gain) {
        boolean success = false;
        AudioManager am = (AudioManager) MediaApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        if (am == null) return false;
        if (gain) {
            success = am.requestAudioFocus(focusChangeListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } else {
            success = am.abandonAudioFocus(focusChangeListener) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        return success;
    }


    public MediaPlayerHelper setupListeners() {
        // Reuses an existing player, so calling this again only replaces the three listeners.
        if (player == null) {
            player = new MediaPlayer();
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (listener != null) {
                    listener.onPrepared(mp);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onCompletion(mp);
                }
                // The callback runs before looping restarts the player or stops it.
                if (looping) {
                    player.start();
                } else {
                    player.stop();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (listener != null) {
                    listener.onError(mp, what, extra);
                }
                // Returning false makes MediaPlayer go on to call the completion listener, which
                // then stops or loops as above.
                return false;
            }
        });
        return this;
    }

    public void play(String uri) {
        try {
            Logger2.d("dev02", "MediaPlayerHelper-play-uri->" + uri);
            // The focus result is not checked, so playback starts even when focus is refused.
            setAudioFocus(true);
            // reset returns the player to the idle state, the only state in which setDataSource is
            // allowed, so a new URI can replace the previous one.
            player.reset();//reset at first to change datasource.
            player.setDataSource(uri);
            // prepare is synchronous and blocks the caller until the source is ready; failures are
            // only printed.
            player.prepare();
            player.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public interface PlayerCallback {
        void onPrepared(MediaPlayer mp);

        void onCompletion(MediaPlayer mp);

        void onError(MediaPlayer mp, int what, int extra);
    }
}
