/*
 * Plays a bundled asset video on a SurfaceView and finishes the hosting activity when it is done.
 * Playback starts from both setPathData and surfaceCreated, and each start releases the previous
 * MediaPlayer, so the player created once the surface exists is the one that draws. PlayerListener
 * gets the prepare, completion and error events, and each leads to startNext, as does a timer of
 * the clip's length plus one second posted on prepare. startNext and surfaceDestroyed clear all
 * pending posts on mainHandler, so whichever end path runs first cancels the queued timer.
 */
package com.media.editor.splash;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import common.log.Logger2;

import com.media.editor.R;

public class SplashVideoPlayer extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Bound to one MediaPlayer; once released, its abandoned flag makes a late prepare callback
     * return without starting.
     */
    public class PlayerListener implements MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener,
            MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener {

        public MediaPlayer player;
        public boolean abandoned;

        public PlayerListener(MediaPlayer mediaPlayer) {
            player = mediaPlayer;
        }

        public void release() {
            abandoned = true;
            // pause can throw IllegalStateException when playback never started, such as while
            // still preparing; that is printed and release still runs.
            try {
                if (player != null) {
                    player.pause();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            if (player != null) {
                player.release();
                player = null;
            }
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            Logger2.e("wjw02", "VideoSurfaceViewPlayer-onPrepared-01-abandon->" + abandoned);
            if (abandoned) {
                return;
            }
            try {
                if (mp != null) {
                    mp.start();
                    // Volume is lowered to one tenth on both channels after start.
                    mp.setVolume(0.1f, 0.1f);
                }
                // Backup end that fires even if no completion arrives: a 5000 ms clip finishes the
                // activity at 6000 ms. Any exception while starting or scheduling finishes it at
                // once instead.
                int playDelay = getMediaPlayer(SplashVideoPlayer.this).getDuration() + 1000;
                Logger2.d("wjw02", "SplashVideoPlayer-toPlay-during->" + playDelay);
                getMainHandler(SplashVideoPlayer.this).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startNext("init");
                    }
                }, playDelay);
            } catch (Exception ex) {
                startNext("onPrepared");
                ex.printStackTrace();
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Posted through the main-looper handler so startNext runs on the UI thread.
            getMainHandler(SplashVideoPlayer.this).post(new Runnable() {
                @Override
                public void run() {
                    startNext("onCompletion");
                }
            });
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Logger2.d("wjw02", "VideoSurfaceViewPlayer-OnMMediaPlayerListener-onError-what->" + what + "-extra->" + extra);
            startNext("onError");
            // Returning false tells MediaPlayer the error was not handled, so it also calls
            // onCompletion, which posts startNext again.
            return false;
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            return false;
        }
    }

    public PlayerListener playerListener;
    public SurfaceHolder surfaceHolder;
    /**
     * Asset name opened through the app's AssetManager, set by setPathData.
     */
    public String videoPath;
    public MediaPlayer mediaPlayer;
    /**
     * The construction context, which startNext casts to Activity.
     */
    public Context appContext;

    public SplashVideoPlayer(Context context) {
        super(context);
        initSurface(context);
    }

    public SplashVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSurface(context);
    }

    public void initSurface(Context context) {
        appContext = context;
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        // unregisterCallbacks switches this format to TRANSLUCENT.
        holder.setFormat(PixelFormat.RGBA_8888);
        Logger2.e("wjw02", "surfaceDestroyed called");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger2.e("wjw02", "surfaceCreated-ThreadName->" + Thread.currentThread().getName());
        surfaceHolder = holder;
        // A new surface restarts the clip from the beginning, including after surfaceDestroyed
        // released the earlier player.
        startPlayback();
    }

    public void playAsset(Context context, String name) {
        // Releasing first keeps at most one MediaPlayer alive across the two start paths.
        releasePlayer();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(false);
            // surfaceHolder is still null when playback starts before the surface exists;
            // surfaceCreated then runs playAsset again with the real holder.
            mediaPlayer.setDisplay(surfaceHolder);
            playerListener = new PlayerListener(mediaPlayer);
            mediaPlayer.setOnCompletionListener(playerListener);
            mediaPlayer.setOnErrorListener(playerListener);
            mediaPlayer.setOnInfoListener(playerListener);
            mediaPlayer.setOnPreparedListener(playerListener);
            mediaPlayer.setOnInfoListener(playerListener);
            // If openFd or any other setup step throws, the catch finishes the activity.
            AssetFileDescriptor afd = context.getResources().getAssets().openFd(name);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mediaPlayer.prepareAsync();
            afd.close();
        } catch (Exception ex) {
            Logger2.e("wjw02", "VideoSurfaceVie-toPlayDo" + ex.toString());
            ex.printStackTrace();
            startNext("toPlay");
        }
    }

    public void setPathData(String path) {
        videoPath = path;
        startPlayback();
    }

    private void startPlayback() {
        playAsset(appContext, videoPath);
    }

    public void unregisterCallbacks() {
        SurfaceHolder holder = getHolder();
        holder.setFormat(PixelFormat.TRANSLUCENT);
        holder.removeCallback(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        Logger2.e("wjw02", "surfaceDestroyed-time->" + System.currentTimeMillis() + "-ThreadName->" + Thread.currentThread().getName());
        // Releasing and clearing posts stops the pending timer from finishing the activity while
        // the surface is gone; surfaceCreated restarts playback if it returns.
        releasePlayer();
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * mark_str only labels the log line; every caller gets the same result.
     */
    public void startNext(String mark_str) {
        Logger2.e("wjw02", "SplashVideoPlayer-startNext-mark_str->" + mark_str);
        Logger2.e("wjw02", "SplashVideoPlayer-startNext-1-time->" + System.currentTimeMillis());
        // Drops the pending duration timer and any queued completion post.
        mainHandler.removeCallbacksAndMessages(null);
        Activity act = (Activity) appContext;
        act.finish();
        // Called right after finish so this slide animation is used for the exit.
        act.overridePendingTransition(R.anim.activ_push_left_in, R.anim.activ_push_left_out);
        Logger2.e("wjw02", "SplashVideoPlayer-startNext-22-time->" + System.currentTimeMillis());
    }

    private void releasePlayer() {
        // A null listener means no player is live, so repeated calls do nothing.
        if (playerListener != null) {
            playerListener.release();
            mediaPlayer = null;
            playerListener = null;
        }
    }

    /**
     * Static accessors let PlayerListener reach the outer player's fields.
     */
    public static MediaPlayer getMediaPlayer(SplashVideoPlayer splashVideoPlayer) {
        return splashVideoPlayer.mediaPlayer;
    }

    public static Handler getMainHandler(SplashVideoPlayer splashVideoPlayer) {
        return splashVideoPlayer.mainHandler;
    }

    public static void releasePlayerOf(SplashVideoPlayer splashVideoPlayer) {
        splashVideoPlayer.releasePlayer();
    }

    /**
     * One main-looper handler holds every post, so removeCallbacksAndMessages(null) clears them
     * together.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public void createReleaseTask() {
        new Runnable() {
            @Override
            public void run() {
                try {
                    releasePlayerOf(SplashVideoPlayer.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

}
