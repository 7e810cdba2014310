/*
 * A SurfaceView that plays an asset video on a loop through a MediaPlayer whose creation and
 * release are posted to a background Handler supplied by bind. Both bind and surfaceCreated
 * schedule playback, and each run releases the previous player before building a new one, so the
 * latest run wins and uses the holder stored at that moment. Each player gets its own
 * PlayerCallbacks, whose abandoned flag stops a release that comes before preparation from being
 * undone by a late onPrepared. When the first video frame is drawn, hidePreImage is posted to the
 * main thread on the bound fragment. surfaceDestroyed and quitBackgroundThread release the player
 * on the background thread; the latter then quits that thread's looper.
 */
package com.media.editor.Course;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import common.log.Logger2;

import com.media.editor.mainedit.BaseFragment_MainEdit;

public class VideoSurfaceViewPlayer extends SurfaceView implements SurfaceHolder.Callback {
    public MediaPlayer mediaPlayer;
    /**
     * Bound to the main looper so that UI work triggered from player callbacks runs on the UI
     * thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * All player setup and release are posted here, so they run one after another on one thread
     * and never overlap.
     */
    public Handler backgroundHandler;
    public Bitmap firstFrame;
    public Context context;
    public SurfaceHolder surfaceHolder;
    public String assetPath;
    public BaseFragment_MainEdit editFragment;
    public VideoSurfaceViewPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSurface(context);
    }

    public void initSurface(Context context){
        this.context=context;
        getHolder().addCallback(this);
        getHolder().setFormat(PixelFormat.RGBA_8888);

        Logger2.e("dev02","surfaceDestroyed called");
    }

    public VideoSurfaceViewPlayer(Context context) {
        super(context);
        initSurface(context);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger2.e("dev02","surfaceCreated-ThreadName->"+Thread.currentThread().getName());
        // Stored before scheduling because playAsset passes this holder to setDisplay.
        this.surfaceHolder = holder;
        schedulePlayback();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }
    /**
     * Must be called for anything to play; until then no handler exists and schedulePlayback does
     * nothing.
     */
    public void bind(String assetPath, Handler backgroundHandler, BaseFragment_MainEdit editFragment){
        this.editFragment=editFragment;
        this.backgroundHandler=backgroundHandler;
        this.assetPath=assetPath;
        schedulePlayback();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger2.e("dev02", "surfaceDestroyed-time->" + System.currentTimeMillis() + "-ThreadName->" + Thread.currentThread().getName());
        if(backgroundHandler != null){
            // Posted to the same queue as playback, so it runs after any pending playAsset task
            // and releases that player too.
            backgroundHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        releasePlayer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    private void schedulePlayback() {
        // Without a handler nothing is scheduled; a later bind supplies one and schedules again.
        if(backgroundHandler != null){
            backgroundHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        playAsset(context, assetPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void playAsset(Context context, String assetPath){
        // Releasing first keeps at most one MediaPlayer alive for this view.
        releasePlayer();
        try{
            // Code runs in a background thread.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(true);
            mediaPlayer.setDisplay(surfaceHolder);
            // A new callbacks object per player keeps each abandoned flag tied to exactly one
            // player.
            playerCallbacks = new PlayerCallbacks(mediaPlayer);
            mediaPlayer.setOnCompletionListener(playerCallbacks);
            mediaPlayer.setOnErrorListener(playerCallbacks);
            mediaPlayer.setOnInfoListener(playerCallbacks);
            mediaPlayer.setOnPreparedListener(playerCallbacks);
            mediaPlayer.setOnInfoListener(playerCallbacks);


            // AssetManager.openFd only works for assets stored uncompressed; otherwise it throws,
            // the catch below logs it and the new player is never prepared.
            AssetFileDescriptor afd = context.getResources().getAssets().openFd(assetPath);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The player is created on the background looper thread, so onPrepared and the other
            // listeners are called on that thread once preparation finishes.
            mediaPlayer.prepareAsync();

            // MediaPlayer allows the descriptor to be closed as soon as setDataSource returns.
            afd.close();
        }
        catch(Exception e)
        {
            Logger2.e("dev02","VideoSurfaceVie-toPlayDo"+ e.toString());
            e.printStackTrace();
        }
    }

    private void extractFirstFrame(Context context, String assetPath) {
        if (null == firstFrame) {
            Logger2.e("dev02","VideoSurfaceViewPlayer-recycle-getFrameAtTime-time-01->"+System.currentTimeMillis());
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try{
                AssetFileDescriptor afd = context.getResources().getAssets().openFd(assetPath);
                mmr.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                // This is code to extract the video frame.
                firstFrame = mmr.getFrameAtTime(1);

            }catch(Exception e){
                e.printStackTrace();
            }finally {
                try {
                    mmr.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Logger2.e("dev02","VideoSurfaceViewPlayer-recycle-getFrameAtTime-time-02->"+System.currentTimeMillis());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }
    public PlayerCallbacks playerCallbacks;

    /**
     * Listener for exactly one MediaPlayer instance; it holds that player so it can release it
     * later.
     */
    public class PlayerCallbacks implements MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener,
            MediaPlayer.OnInfoListener,
            MediaPlayer.OnErrorListener {
        public MediaPlayer player;
        public boolean abandoned;

        public PlayerCallbacks(MediaPlayer player) {
            this.player = player;
        }

        public void release() {
            // Set before releasing so that an onPrepared still on its way returns without starting
            // the released player.
            abandoned = true;

            try {
                if (player != null) {
                    // pause throws IllegalStateException in states such as preparing, so it has
                    // its own try and release still runs.
                    try {
                        player.pause();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    player.release();
                    player = null;
                }
            }catch (IllegalStateException  e){
                e.printStackTrace();
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {

        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Posted to the main thread because hidePreImage works on the fragment's views; if
            // bind gave no fragment, the exception is caught and printed.
            if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            editFragment.hidePreImage();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
            return false;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            Logger2.e("dev02", "VideoSurfaceViewPlayer-onPrepared-01-abandon->" + abandoned);
            // A player abandoned during prepareAsync is not started.
            if(abandoned){
                return;
            }
            if (mp != null){
                try{
                    mp.start();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Logger2.d("dev02", "VideoSurfaceViewPlayer-OnMMediaPlayerListener-onError-what->" + what + "-extra->" + extra);
            // Returning false makes MediaPlayer go on to call onCompletion, which does nothing
            // here.
            return false;
        }
    }

    private void releasePlayer() {
        // The player is only reachable through its callbacks object, so both references are
        // cleared together and the next playAsset starts from nothing.
        if(playerCallbacks != null){
            playerCallbacks.release();
            playerCallbacks=null;
            mediaPlayer=null;
        }
    }



    public void quitBackgroundThread(){
        // Release and quit run as one task at the end of the queue, so earlier playback tasks
        // finish first and the player is released before the looper stops.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    releasePlayer();
                    if(backgroundHandler != null){
                        backgroundHandler.getLooper().quit();
                        // With the handler cleared, later surface callbacks and schedulePlayback
                        // do nothing.
                        backgroundHandler = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        backgroundHandler.post(r);
    }

    public void detachSurface(){
        // 设置背景为透明色
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // After this, new surface events no longer start or release playback.
        getHolder().removeCallback(this);
    }
}
