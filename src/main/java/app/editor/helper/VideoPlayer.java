/*
 * Wraps a QHVCPlayer bound to a QHVCTextureView for preview playback. A texture view must be set,
 * through the constructor or setTextureView, before either prepare method. Each prepare method
 * builds a new player, wires its callbacks and starts asynchronous preparation, and playback then
 * begins by itself once prepared. prepareVideo forwards prepared, progress and completion events
 * to the PlaybackListener, while prepareVideoWithPlayUrl may route the URL through LocalServer and
 * notifies no listener. The remaining methods forward to the current player, print and swallow
 * exceptions, and do nothing or return false or 0 when no player exists.
 */
package app.editor.helper;

import android.text.TextUtils;

import com.media.editor.MediaApplication;
import com.qihoo.videocloud.IQHVCPlayer;
import com.qihoo.videocloud.QHVCPlayer;
import com.qihoo.videocloud.view.QHVCTextureView;

import java.util.HashMap;
import java.util.Map;

import net.renrira.videocloud.LocalServer;

public class VideoPlayer {
    public QHVCPlayer player;
    public QHVCTextureView textureView;
    /**
     * Stays 0 until a player finishes preparing and reports its duration.
     */
    public int duration;
    public PlaybackListener listener;
    /**
     * videoWidth and videoHeight are read from the media information in onPrepared and stay 0
     * until then.
     */
    public int videoWidth;
    public int videoHeight;
    /**
     * When true, the prepareVideo completion handler stops the player before notifying the
     * listener.
     */
    public boolean stopOnCompletion=true;

    public static String sourceUrl;

    public VideoPlayer(QHVCTextureView view) {
        this.textureView=view;
    }

    public VideoPlayer() {
    }

    /**
     * releasePlayer only acts when a texture view is set; without one this method returns before
     * creating any player.
     */
    public void prepareVideo(String url){
        if (player!=null){
            releasePlayer();
        }
        if (textureView==null)
            return;
        player=new QHVCPlayer(MediaApplication.getAppContext());
        textureView.onPlay();
        textureView.setPlayer(player);
        player.setDisplay(textureView);
        player.setScreenOnWhilePlaying(true);

        // A failure to set the data source is only printed; the listeners are still attached and
        // prepareAsync still runs.
        try {
            Map<String, Object> options = new HashMap<>();
            options.put("mute", false);
            player.setDataSource(1, url, "kjj",options);
        } catch (Exception e) {
            e.printStackTrace();
        }

        player.setOnPreparedListener(new IQHVCPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Playback begins as soon as preparation finishes, so callers need not call
                // startPlayback.
                player.start();
                // Read after start; getDuration prefers this cached value while it is positive.
                duration=player.getDuration();
                Map<String, Object> media_info = player.getMediaInformation();
                if (media_info !=null) {
                    videoWidth = (int) media_info.get("video_width");
                    videoHeight=(int)media_info.get("video_height");

                }
                // The listener is told only after duration and size are stored, so it can read
                // them right away.
                if (listener!=null)
                    listener.onPrepared();
            }
        });
        player.setOnErrorListener(new IQHVCPlayer.OnErrorListener() {
            @Override
            public boolean onError(int handle, int what, int extra) {
                // Errors are neither logged nor passed on to the listener.
                return false;
            }
        });
        player.setOnInfoListener(new IQHVCPlayer.OnInfoListener() {
            @Override
            public void onInfo(int handle, int what, int extra) {

                if(what == 2010){
                    // render one frame manually unless paused
                    if((textureView != null)&&(player!=null)&&!player.isPaused()) {
                        textureView.render_proc(1,0);
                    }
                }else if(what == 2014){// pause the render surface
                    if(textureView != null)
                        textureView.pauseSurface();
                }
            }
        });
        player.setOnBufferingUpdateListener(new IQHVCPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(int handle, int percent) {

            }
        });
        player.setOnBufferingEventListener(new IQHVCPlayer.OnBufferingEventListener() {
            @Override
            public void onBufferingStart(int handle) {

            }

            @Override
            public void onBufferingStop(int handle) {

            }

            @Override
            public void onBufferingProgress(int handle, int percent) {

            }
        });

        player.setOnVideoSizeChangedListener(new IQHVCPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int degree, int videoWidth, int videoHeight) {
                if(textureView != null) {
                    // The texture view is sized from width over height, so 1920 by 1080 gives
                    // about 1.78. These parameters shadow the videoWidth and videoHeight fields,
                    // which this callback leaves unchanged.
                    float ratio = (float)videoWidth / (float)videoHeight;
                    textureView.setVideoRatio(ratio);
                }
            }
        });


        player.setOnCompletionListener(new IQHVCPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(int handle) {
                // With stopOnCompletion false the player is not stopped; the listener is notified
                // either way.
                if (stopOnCompletion)
                    player.stop();
                if (listener!=null)
                 listener.onCompletion(handle);
            }
        });

        player.setOnProgressChangeListener(new IQHVCPlayer.onProgressChangeListener() {
            @Override
            public void onProgressChange(int handle, int total, int progress) {
                // Progress goes only to the listener; nothing here stores it.
                if (listener!=null)
                    listener.onProgressChange(handle,total,progress);
            }
        });

        // Preparation is asynchronous; once this returns, the listeners above drive everything
        // that follows.
        player.prepareAsync();
    }

    public void prepareVideoWithPlayUrl(String url,String taskId){
        if (player!=null){
            releasePlayer();
        }
        if (textureView==null)
            return;
        // The URL is rewritten through LocalServer only when both the task id and the URL are
        // non-empty; otherwise it is used as given.
        if (!TextUtils.isEmpty(taskId)&&!TextUtils.isEmpty(url)){
            url=LocalServer.getPlayUrl(taskId,url);
        }
        player=new QHVCPlayer(MediaApplication.getAppContext());
        textureView.onPlay();
        textureView.setPlayer(player);
        player.setDisplay(textureView);
        player.setScreenOnWhilePlaying(true);

        try {
            // Unlike prepareVideo, no options map is passed here.
            player.setDataSource(1, url, "kjj");
        } catch (Exception e) {
            e.printStackTrace();
        }

        player.setOnPreparedListener(new IQHVCPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // This path starts playback and stores duration and size, but calls no
                // PlaybackListener method.
                player.start();
                duration=player.getDuration();
                Map<String, Object> media_info = player.getMediaInformation();
                if (media_info !=null) {
                    videoWidth = (int) media_info.get("video_width");
                    videoHeight=(int)media_info.get("video_height");

                }

            }
        });
        player.setOnErrorListener(new IQHVCPlayer.OnErrorListener() {
            @Override
            public boolean onError(int handle, int what, int extra) {
                return false;
            }
        });
        player.setOnInfoListener(new IQHVCPlayer.OnInfoListener() {
            @Override
            public void onInfo(int handle, int what, int extra) {

                if(what == 2010){
                    // render one frame manually unless paused
                    if((textureView != null)&&(player!=null)&&!player.isPaused()) {
                        textureView.render_proc(1,0);
                    }
                }else if(what == 2014){// pause the render surface
                    if(textureView != null)
                        textureView.pauseSurface();
                }
            }
        });

        player.setOnCompletionListener(new IQHVCPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(int handle) {

            }
        });
        player.setOnBufferingUpdateListener(new IQHVCPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(int handle, int percent) {

            }
        });
        player.setOnBufferingEventListener(new IQHVCPlayer.OnBufferingEventListener() {
            @Override
            public void onBufferingStart(int handle) {

            }

            @Override
            public void onBufferingStop(int handle) {

            }

            @Override
            public void onBufferingProgress(int handle, int percent) {

            }
        });
        player.setOnVideoSizeChangedListener(new IQHVCPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int degree, int videoWidth, int videoHeight) {
                if(textureView != null) {
                    float ratio = (float)videoWidth / (float)videoHeight;
                    textureView.setVideoRatio(ratio);
                }
            }
        });
        // This handler stops the player on completion regardless of stopOnCompletion, and no
        // listener is notified.
        player.setOnCompletionListener(new IQHVCPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(int handle) {
                player.stop();
            }
        });

        player.prepareAsync();
    }

    public void setStopOnCompletion(boolean stopOnCompletion) {
        this.stopOnCompletion = stopOnCompletion;
    }



    /**
     * Returns true only if start was called without throwing, and false when there is no player or
     * start failed.
     */
    public boolean startPlayback(){
        if (player!=null){
            try {
                player.start();
                return true;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * Returns false when there is no player or the query throws, so false does not prove that
     * playback has stopped.
     */
    public boolean isPlaying(){
        if (player!=null){
            try {
                return player.isPlaying();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return false;
    }


    public boolean isPaused(){
        if (player!=null){
            try {
                return player.isPaused();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return false;
    }

    public void pause(){
        if (player!=null){
            try {
                player.pause();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    public void stop(){
        if (player!=null){
            try {
                player.stop();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases the player but keeps the reference. releasePlayer, by contrast, also stops
     * rendering and nulls the field.
     */
    public void release(){
        if (player!=null){
            try {
                player.release();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Acts only when both a texture view and a player exist. It stops rendering, clears screen-on,
     * then stops and releases the player, and finally nulls the field so the wrapper methods
     * become no-ops.
     */
    public void releasePlayer() {
        if(textureView != null && player != null) {
            textureView.stopRender();
            player.setScreenOnWhilePlaying(false);
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * seekTime is passed to the player unchanged; with no player the call is ignored.
     */
    public void seekTo(int seekTime){
        if(player != null){
            try {
                player.seekTo(seekTime);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Asks the player only when nothing positive is cached, and returns 0 when there is no player
     * or the query throws.
     */
    public int getDuration(){
        if(duration > 0)
            return duration;
        if(player != null){
            try {
                return player.getDuration();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return 0;
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }


    public void setTextureView(QHVCTextureView textureView) {
        this.textureView = textureView;
    }

    /**
     * Only prepareVideo calls these; prepareVideoWithPlayUrl never does.
     */
    public interface PlaybackListener{
        void onCompletion(int handle);
        void onPrepared();
        void onProgressChange(int handle, int total, int progress);
    }

    /**
     * Only affects the current player; each prepare call turns screen-on back on for the new
     * player.
     */
    public void setScreenOnWhilePlaying(boolean screenOnWhilePlaying){
        if(player != null){
            try {
                player.setScreenOnWhilePlaying(screenOnWhilePlaying);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
