// Stand-in for the cloud video player SDK's player (a closed native SDK, not served): plays the URL or file
// with android.media.MediaPlayer on the bound texture view and reports through the SDK's listener types,
// with progress every 500 ms while playing.
package com.qihoo.videocloud;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import com.qihoo.videocloud.view.QHVCTextureView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class QHVCPlayer implements IQHVCPlayerAdvanced {

    private static final int PROGRESS_INTERVAL_MS = 500;
    private static int nextHandle = 1;

    private final int handle;
    private final MediaPlayer player = new MediaPlayer();
    private final Handler main = new Handler(Looper.getMainLooper());
    private QHVCTextureView display;
    private Surface surface;
    private boolean prepared;
    private boolean paused;
    private boolean released;
    private int videoWidth;
    private int videoHeight;

    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnBufferingUpdateListener bufferingUpdateListener;
    private OnBufferingEventListener bufferingEventListener;
    private OnVideoSizeChangedListener sizeListener;
    private OnCompletionListener completionListener;
    private OnSeekCompleteListener seekListener;
    private onProgressChangeListener progressListener;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (released || !player.isPlaying()) {
                return;
            }
            if (progressListener != null) {
                progressListener.onProgressChange(handle, getDuration(), player.getCurrentPosition());
            }
            main.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public QHVCPlayer(Context context) {
        synchronized (QHVCPlayer.class) {
            handle = nextHandle++;
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return errorListener != null && errorListener.onError(handle, what, extra);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (bufferingEventListener != null) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        bufferingEventListener.onBufferingStart(handle);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        bufferingEventListener.onBufferingStop(handle);
                    }
                }
                if (infoListener != null) {
                    infoListener.onInfo(handle, what, extra);
                }
                return true;
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (bufferingUpdateListener != null) {
                    bufferingUpdateListener.onBufferingUpdate(handle, percent);
                }
                if (bufferingEventListener != null) {
                    bufferingEventListener.onBufferingProgress(handle, percent);
                }
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                if (sizeListener != null && width > 0 && height > 0) {
                    sizeListener.onVideoSizeChanged(handle, width, height);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                main.removeCallbacks(progressTick);
                if (completionListener != null) {
                    completionListener.onCompletion(handle);
                }
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (seekListener != null) {
                    seekListener.onSeekComplete(handle);
                }
            }
        });
    }

    // ---- source and display ----

    /** type and channel name the SDK's source kind and business; the source is played as given. */
    @Override
    public void setDataSource(int type, String url, String channel) throws IOException {
        setDataSource(type, url, channel, null);
    }

    /** options: "mute" (Boolean) silences the player. */
    @Override
    public void setDataSource(int type, String url, String channel, Map<String, Object> options) throws IOException {
        player.setDataSource(url);
        if (options != null && Boolean.TRUE.equals(options.get("mute"))) {
            player.setVolume(0f, 0f);
        }
    }

    /** Plays onto the view's surface (now, or as soon as the view has one). */
    @Override
    public void setDisplay(QHVCTextureView view) {
        display = view;
        if (view == null) {
            player.setSurface(null);
            return;
        }
        if (view.isAvailable()) {
            attach(view.getSurfaceTexture());
        }
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                attach(texture);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (!released) {
                    player.setSurface(null);
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    private void attach(SurfaceTexture texture) {
        if (released || texture == null) {
            return;
        }
        surface = new Surface(texture);
        player.setSurface(surface);
    }

    public void setScreenOnWhilePlaying(boolean on) {
        if (display != null) {
            display.setKeepScreenOn(on);
        }
    }

    // ---- listeners ----

    @Override
    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    @Override
    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        infoListener = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        bufferingUpdateListener = l;
    }

    public void setOnBufferingEventListener(OnBufferingEventListener l) {
        bufferingEventListener = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        sizeListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        seekListener = l;
    }

    @Override
    public void setOnProgressChangeListener(onProgressChangeListener l) {
        progressListener = l;
    }

    // ---- playback ----

    @Override
    public void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public void start() {
        if (released) {
            return;
        }
        player.start();
        paused = false;
        main.removeCallbacks(progressTick);
        main.post(progressTick);
    }

    @Override
    public void pause() {
        if (released || !prepared) {
            return;
        }
        player.pause();
        paused = true;
        main.removeCallbacks(progressTick);
    }

    @Override
    public void stop() {
        if (released || !prepared) {
            return;
        }
        player.stop();
        paused = false;
        prepared = false;
        main.removeCallbacks(progressTick);
    }

    @Override
    public void release() {
        if (released) {
            return;
        }
        released = true;
        main.removeCallbacks(progressTick);
        player.release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Override
    public void seekTo(int millis) {
        if (!released && prepared) {
            player.seekTo(millis);
        }
    }

    /** The SDK's accurate-seek flag is not needed here: MediaPlayer seeks to the nearest frame. */
    @Override
    public void seekTo(long millis, boolean accurate) {
        seekTo((int) millis);
    }

    @Override
    public boolean isPlaying() {
        return !released && player.isPlaying();
    }

    @Override
    public boolean isPaused() {
        return !released && paused;
    }

    @Override
    public int getDuration() {
        return !released && prepared ? player.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return !released && prepared ? player.getCurrentPosition() : 0;
    }

    public void setMute(boolean mute) {
        if (!released) {
            player.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
        }
    }

    /** "video_width", "video_height" and "duration" (ms) of the prepared media, or null before then. */
    public Map<String, Object> getMediaInformation() {
        if (released || !prepared) {
            return null;
        }
        Map<String, Object> info = new HashMap<>();
        info.put("video_width", videoWidth > 0 ? videoWidth : player.getVideoWidth());
        info.put("video_height", videoHeight > 0 ? videoHeight : player.getVideoHeight());
        info.put("duration", player.getDuration());
        return info;
    }
}
