/*
 * Plays a video with MediaPlayer into a GL external texture and passes each frame to a
 * VideoEffectRenderManager, which draws shader, particle and boom overlay effects over it. A
 * second MediaPlayer plays the boom effect's music and is kept in step with the video. When the GL
 * surface is ready, onSurfaceReady creates the texture, SurfaceTexture and Surface and attaches
 * them to the video player. From then on, onPreviewData latches and draws each frame, then either
 * pauses again or starts the boom music at the matching offset. Many renderer calls are deferred
 * through queueEvent or addPendingTask, and lock keeps releasePlayers from running during a frame
 * draw.
 */
package com.qihoo.render.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;

import androidx.annotation.RequiresApi;

import common.log.Logger2;
import app.media.video.render.GlHelper;
import app.render.overlay.OverlaySource;
import core.media.render.effect.chain.callback.ExportCallback;

import com.qihoo.recorder.business.EffectChainView;
import com.qihoo.render.ve.VideoEffectRenderManager;
import com.qihoo.render.ve.shadereffect.ShaderEffectBean;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 支持多种特效以及播放的视频View
 */

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class VideoEffectView extends EffectChainView implements GLTextureView.GLTextureViewListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener {
    public static final String TAG = "VideoEffectView";
    public MediaPlayer videoPlayer;  // 视频播放器
    public MediaPlayer audioPlayer;  // boom音乐播放器
    public SurfaceTexture surfaceTexture3;    // 对应的textureId， 用于MediaPlayer设置
    public Surface surface;
    public int textureId = 0;   // 对应surfaceTexture3的textureId
    public String boomMusicPath;   // boom音乐文件路径
    public String playVideoPath;  // 播放源路径
    public int viewWidth;
    public int viewHeight;
    /**
     * Set only by startVideo and cleared only by startPlayback; while it stays true, every frame
     * drawn in onPreviewData calls pauseAll, so just one frame is shown.
     */
    public boolean videoPlaying = false;  // 为true时渲染下一帧后暂停播放
    /**
     * Guards videoPlayer across releasePlayers, onPreviewData and onRelease, so a frame is never
     * drawn with a player that is being released.
     */
    public Object lock = new Object();
    public VideoEffectRenderManager renderManager;   // 视频渲染器
    /**
     * onCompletion walks a copy of this list, so a listener may add or remove listeners from
     * inside its callback.
     */
    public List<OnCompletionListener> completionListeners = new ArrayList<>();
    public OnCompletionListener completionListener; // 单独设置的completionListener
    public OnPreparedListener preparedListener;
    public OnVideoSizeChangedListener videoSizeChangedListener;
    /**
     * Set in onCompletion and cleared by seekVideo and startPlayback; while true,
     * getRealCurrentPosition reports the full duration instead of the player's position.
     */
    public boolean completed = false;  // 是否自然结束
    /**
     * Grows through rotate and stays between -359 and 359 because of the % 360; onSurfaceReady
     * applies it again to a fresh renderer.
     */
    public int rotation = 0;  // 渲染旋转角度

    public VideoEffectView(Context context) {
        this(context, null);
    }

    /**
     * The player is created here, but renderManager only gets its renderer, context and texture
     * later, in onSurfaceReady.
     */
    public VideoEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGLTextureViewListener(this);
        initVideoPlayer();
        renderManager = new VideoEffectRenderManager();
    }

    /**
     * Does nothing when a player exists; onSurfaceReady calls it again after releasePlayers has
     * set the player to null.
     */
    private void initVideoPlayer() {
        if (videoPlayer == null) {
            videoPlayer = new MediaPlayer();
            videoPlayer.setOnCompletionListener(this);
            videoPlayer.setOnPreparedListener(this);
            videoPlayer.setOnVideoSizeChangedListener(this);
        }
    }

    /**
     * True when time falls in [start, start + music duration); with start 2000 and music duration
     * 5000, times 2000 to 6999 are active. audioPlayer must be non-null, which onPreviewData
     * checks before calling this.
     */
    private boolean isBoomActive(int time) {
        if (getBoomMusicStartTime() <= time && getBoomMusicStartTime() + audioPlayer.getDuration() > time) {
            return true;
        }
        return false;
    }

    /**
     * 开始播放视频
     *
     * @param path 视频地址
     */
    private void setDataSourceInner(final String path) {
        if (videoPlayer == null) {
            return;
        }
        // A different or first path resets the player and prepares synchronously, while the same
        // path only resumes playback without reloading.
        if (TextUtils.isEmpty(getPlayVideoPath()) || !getPlayVideoPath().equals(path)) {
            videoPlayer.reset();
            try {
                // If GL has not made the surface yet, onSurfaceReady attaches it to the player
                // later.
                if (surface != null) {
                    videoPlayer.setSurface(surface);
                }
                videoPlayer.setDataSource(path);
                videoPlayer.prepare();
                playVideoPath = path;
                // startVideo sets videoPlaying, so the newly loaded video shows its first frame
                // and then pauses.
                startVideo();
            } catch (Exception e) {
                // Clearing the path on failure means a later call with the same path loads it
                // again instead of just calling start.
                playVideoPath = null;
                e.printStackTrace();
            }
        } else {
            if (!videoPlayer.isPlaying()) {
                videoPlayer.start();
            }
        }
    }

    /**
     * 设置并准备BOOM音乐
     *
     * @throws IOException
     */
    public void setAudioPlayer(String audioPath) throws IOException {
        if (audioPlayer == null) {
            audioPlayer = new MediaPlayer();
        }
        // reset returns the reused player to the idle state that setDataSource requires; looping
        // is off so the music plays once per boom window.
        audioPlayer.reset();
        audioPlayer.setLooping(false);
        audioPlayer.setDataSource(audioPath);
        audioPlayer.prepare();
        // Set only after prepare succeeds, because IOException from setDataSource or prepare
        // leaves this method before this line.
        boomMusicPath = audioPath;
    }

    /**
     * 释放boom音乐播放器
     */
    private void releaseAudioPlayer() {
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.release();
            // With the player set to null, onPreviewData skips the boom music sync step.
            audioPlayer = null;
        }
    }

    public void runPendingTasks() {
        renderManager.runPendingTasks();
    }

    /**
     * 开始渲染视频
     */
    public void startRender() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderManager.startRender();
            }
        });
    }

    /**
     * 关闭boom效果
     */
    public void stopBoomEffect() {
        // Runs on the GL thread: the renderer drops the effect first, then the music path and
        // player are cleared.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderManager.stopBoomEffect();
                boomMusicPath = null;
                releaseAudioPlayer();
            }
        });
    }

    /**
     * 销毁特效
     */
    public void destroyRender() {
        // Unlike startRender and restartRender, this call runs on the caller's thread and is not
        // queued.
        renderManager.destroyRender();
    }

    /**
     * 重启特效
     */
    public void restartRender() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderManager.restartRender();
            }
        });
    }

    /**
     * 获取当前的boom特效
     */
    public OverlaySource getBoomEffectBean() {
        return renderManager.getBoomEffectBean();
    }

    public String getBoomMusicPath() {
        return boomMusicPath;
    }

    /**
     * BOOM特效播放时间，没有boom特效时为0
     */
    public int getBoomMusicStartTime() {
        // Compared against player positions in onPreviewData and isBoomActive, so it uses the same
        // millisecond scale.
        return renderManager.getBoomEffectBean() != null ? renderManager.getBoomEffectBean().startTime : 0;
    }

    /**
     * 获取当前播放坐标
     */
    public int getCurrentPosition() {
        return getRealCurrentPosition();
    }

    /**
     * 获取视频总时长
     */
    public int getDuration() {
        // MediaPlayer throws IllegalStateException in states with no duration; that case, like a
        // missing player, gives 0.
        if (videoPlayer == null) {
            return 0;
        }
        try {
            return videoPlayer.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获得可用特效
     */
    public List getOriVideoEffect() {
        return renderManager.getOriVideoEffect();
    }

    /**
     * 获取当前粒子特效Json
     */
    public String getParticleEffectJson() {
        return renderManager.getParticleEffectJson();
    }

    /**
     * 获取粒子特效列表
     */
    public List getParticleEffectList() {
        return renderManager.getParticleEffectList();
    }

    public String getPlayVideoPath() {
        return playVideoPath;
    }

    /**
     * 获取正在播放的进度，播放自然结束后返回视频总时长
     */
    public int getRealCurrentPosition() {
        // For example, with duration 10000 and the player stopped at 9980 after natural
        // completion, this returns 10000.
        if (videoPlayer == null) {
            return 0;
        }
        int currentPosition = videoPlayer.getCurrentPosition();
        if (completed) {
            currentPosition = videoPlayer.getDuration();
        }
        return currentPosition;
    }

    /**
     * 获得当前挂载视频特效
     */
    public List getVideoEffectList() {
        // Copies the renderer's list into a new list, so callers can change the result without
        // touching the renderer's list.
        List<ShaderEffectBean> videoEffectList = new ArrayList<>();
        videoEffectList.addAll(renderManager.getOriVideoEffect());
        return videoEffectList;
    }

    public int getVideoHeight() {
        return videoPlayer != null ? videoPlayer.getVideoHeight() : 0;
    }

    public int getVideoWidth() {
        return videoPlayer != null ? videoPlayer.getVideoWidth() : 0;
    }

    /**
     * 删除所有特效
     */
    public void clearEffects() {
        renderManager.clearEffects();
    }

    /**
     * 播放是否自然结束
     */
    public boolean isCompleted() {
        return completed;
    }

    public boolean isLooping() {
        if (videoPlayer == null) {
            return false;
        }
        return videoPlayer.isLooping();
    }

    public boolean isVideoPlaying() {
        return videoPlayer != null && videoPlayer.isPlaying();
    }

    /**
     * 暂停视频和音乐
     */
    public void pauseAll() {
        // Returns early when there is no video player, so the music player is not paused in that
        // case.
        if (videoPlayer == null) {
            return;
        }
        videoPlayer.pause();
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    public void flushRender() {
        addPendingTask(new Runnable() {
            @Override
            public void run() {
                renderManager.flushRender();
            }
        });
    }

    public void clearRenderState() {
        renderManager.clearRenderState();
    }

    /**
     * 开始播放视频，渲染下一帧后暂停
     */
    public void startVideo() {
        // Unlike startPlayback, this does not clear completed and makes onPreviewData pause again
        // after the next frame is drawn.
        if (videoPlayer == null) {
            return;
        }
        videoPlayer.start();
        videoPlaying = true;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // completed is set before listeners run, so they see isCompleted true and a position equal
        // to the duration.
        completed = true;
        if (completionListener != null) {
            completionListener.onCompletion(mediaPlayer);
        }
        if (!completionListeners.isEmpty()) {
            for (OnCompletionListener listener : new ArrayList<>(completionListeners)) {
                listener.onCompletion(mediaPlayer);
            }
        }
        // 播放结束，暂停BOOM音频
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (preparedListener != null) {
            preparedListener.onPrepared(mediaPlayer);
        }
    }

    @Override
    public void onSizeChanged(final int width, final int height) {
        viewWidth = width;
        viewHeight = height;
        renderManager.setViewSize(width, height);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, final int width, final int height) {
        // MediaPlayer reports 0 when the size is unknown or there is no video track; such reports
        // are dropped instead of sizing the renderer to zero.
        if (width == 0 || height == 0) {
            return;
        }
        if (videoSizeChangedListener != null) {
            videoSizeChangedListener.onVideoSizeChanged(mediaPlayer, width, height);
        }
        addPendingTask(new Runnable() {
            @Override
            public void run() {
                renderManager.setVideoSize(width, height);
            }
        });
    }

    /**
     * 开始播放视频并清除结束状态
     */
    public void startPlayback() {
        // Clearing videoPlaying lets onPreviewData keep drawing frames instead of pausing after
        // one.
        if (videoPlayer == null) {
            return;
        }
        videoPlayer.start();
        videoPlaying = false;
        completed = false;
    }

    /**
     * 释放视频和音乐播放器
     */
    public void releasePlayers() {
        // After release the player stays null, so setDataSource and the playback calls do nothing
        // until onSurfaceReady creates a new player.
        synchronized (lock) {
            if (videoPlayer != null) {
                videoPlayer.stop();
                videoPlayer.release();
                videoPlayer = null;
                playVideoPath = null;
                // 放弃音频焦点
                AudioManager am = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                am.abandonAudioFocus(null);
            }
            releaseAudioPlayer();
        }
    }

    public void addOnCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
        completionListeners.add(completionListener);
    }

    /**
     * 设置boom特效，并从boom特效开始时间播放
     *
     * @param path boom特效文件夹路径
     */
    public void setBoomEffect(final String path) {
        // The music is loaded at once on the caller's thread; the GL task then loads the effect,
        // seeks to the effect's start time (read after loading) and plays from there.
        loadBoomMusic(path);
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderManager.setBoomEffect(path);
                seekVideo(getBoomMusicStartTime());
                startPlayback();
            }
        });
    }

    public void setBoomEffectBean(final OverlaySource boomEffectBean) {
        // Unlike setBoomEffect, this loads the music and hands over the effect without seeking or
        // starting playback.
        loadBoomMusic(boomEffectBean.path);
        addPendingTask(new Runnable() {
            @Override
            public void run() {
                renderManager.setBoomEffectBean(boomEffectBean);
            }
        });
    }

    public void setBoomEffectStartTime(final int startTime) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderManager.setBoomEffectStartTime(startTime);
            }
        });
    }

    public void setDataSource(String path) {
        // playVideoPath is assigned inside the inner call only after prepare succeeds, because that
        // call compares the new path with the previous one. Assigning it first would make the paths
        // always match, so a new file would never be loaded.
        setDataSourceInner(path);
    }

    public void setLooping(boolean loop) {
        if (videoPlayer == null) {
            return;
        }
        videoPlayer.setLooping(loop);
    }

    public void setOnCompletionListener(OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener errorListener) {
        if (videoPlayer != null) {
            videoPlayer.setOnErrorListener(errorListener);
        }
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener infoListener) {
        if (videoPlayer != null) {
            videoPlayer.setOnInfoListener(infoListener);
        }
    }

    public void setOnPreparedListener(OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener videoSizeChangedListener) {
        this.videoSizeChangedListener = videoSizeChangedListener;
    }

    /**
     * 从boom特效文件夹中加载以music开头的音乐文件
     *
     * @param boomPath boom特效文件夹路径
     */
    private void loadBoomMusic(final String boomPath) {
        // Takes the first match that listFiles returns; that order is not defined, so with several
        // music files any of them may be used. If the path is not a directory or has no match, the
        // current music player is kept, and any exception is printed and swallowed.
        try {
            File file = new File(boomPath);
            if (file.isDirectory()) {
                File[] files = file.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.startsWith("music");
                    }
                });
                if (files != null && files.length > 0) {
                    File baseFile = files[0];
                    setAudioPlayer(baseFile.getAbsolutePath());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setVideoEffect(List<ShaderEffectBean> videoEffect) {
        renderManager.setVideoEffect(videoEffect);
    }

    /**
     * 应用特效并开始播放
     */
    public void applyEffect(ShaderEffectBean.EFFECT_TYPE shaderEffectType) {
        // The effect starts at the current position (the duration after completion); playback then
        // resumes with frames drawn continuously.
        renderManager.startEffect(shaderEffectType, getCurrentPosition(), false);
        startPlayback();
    }

    /**
     * 停止特效并暂停播放
     */
    public void stopEffect(ShaderEffectBean.EFFECT_TYPE shaderEffectType) {
        // The effect ends at the current position, then the video and music both pause.
        renderManager.stopEffect(getCurrentPosition(), false);
        pauseAll();
    }

    public boolean removeOnCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
        return completionListeners.remove(completionListener);
    }

    /**
     * 旋转渲染角度
     *
     * @param degrees 增加的角度
     */
    public void rotate(final int degrees) {
        // For example, 270 + 90 gives 0, and 0 - 90 gives -90 because Java's % keeps the sign. The
        // task reads the field when it runs, so several quick rotations send only the latest
        // value.
        rotation += degrees;
        rotation = rotation % 360;
        addPendingTask(new Runnable() {
            @Override
            public void run() {
                renderManager.setRotation(rotation);
            }
        });
    }

    public void updateBoomEffect(final ExportCallback boomEffectBean, final float position, final float start) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // The position is read on the GL thread when the task runs, not when this method
                // is called.
                renderManager.updateBoomEffect(getRealCurrentPosition(), position, start);
            }
        });
    }

    public void setBoomEffectRange(final ExportCallback boomEffectBean, final float position, final float start) {
        // Playback starts first, so the position read later inside the task reflects the resumed
        // video.
        startPlayback();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderManager.addBoomEffect(boomEffectBean, getRealCurrentPosition(), position, start);
            }
        });
    }

    /**
     * 暂停播放并应用boom的效果
     */
    public void applyBoomEffect(final ExportCallback boomEffectBean) {
        // Pausing first keeps the position stable between this call and the moment the queued task
        // reads it.
        pauseAll();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderManager.applyBoomEffect((long) getRealCurrentPosition());
            }
        });
    }

    public void seekVideo(int time) {
        if (videoPlayer == null) {
            return;
        }
        Logger2.log(TAG, "seekTo: " + time);
        videoPlayer.seekTo(time);
        // Clearing completed makes positions come from the player again instead of the duration.
        completed = false;
    }

    /**
     * 设置渲染大小
     */
    public void setRenderScale(final float width, final float height) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderManager.setRenderScale(width, height);
            }
        });
    }

    /**
     * 跳转到视频总时长的指定比例位置
     *
     * @param progress 占总时长的比例
     */
    public void seekToFraction(float progress) {
        // For example, duration 20000 and progress 0.25 seek to 5000; the product is truncated
        // toward zero.
        seekVideo((int) (getDuration() * progress));
    }

    public void setEffectChain2(final List<ExportCallback> transCallBacks) {
        addPendingTask(new Runnable() {
            @Override
            public void run() {
                renderManager.setEffectChain(transCallBacks);
            }
        });
    }

    @Override
    public int onSurfaceReady(SurfaceTexture surface) {
        // MediaPlayer output must be sampled as an external OES texture, so the texture is wrapped
        // in a SurfaceTexture and Surface that the player decodes into. This view listens for new
        // frames on it.
        textureId = GlHelper.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        surfaceTexture3 = new SurfaceTexture(textureId);
        surfaceTexture3.setOnFrameAvailableListener(this);
        this.surface = new Surface(surfaceTexture3);
        if (videoPlayer == null) {
            initVideoPlayer();
        }
        videoPlayer.setSurface(this.surface);
        renderManager.setRenderer(renderer2);
        renderManager.setContext(getContext());
        renderManager.setTextureId(textureId);
        renderManager.setRotation(rotation);
        return 0;
    }

    /**
     * 设置音量
     * 注意：这里适用于MediaPlayer
     *
     * @param leftVolume  左声道音量
     * @param rightVolume 右声道音量
     */
    public void setVolume(float leftVolume, float rightVolume) {
        if (videoPlayer != null) {
            videoPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public int onPreviewData(byte[] data) {
        // Runs under lock so releasePlayers cannot free the player mid-frame; updateTexImage
        // latches the newest decoded frame into textureId before drawFrame uses it.
        synchronized (lock) {
            if (videoPlayer == null) {
                return 0;
            }
            surfaceTexture3.updateTexImage();
            // The duration is pushed every frame, so the renderer picks it up once a new source is
            // prepared.
            renderManager.setDuration(getDuration());
            renderManager.drawFrame(surfaceTexture3, getCurrentPosition(), null);
            if (videoPlaying) {
                pauseAll();
            } else {
                if (audioPlayer != null) {
                    // Starts the music only when the video is playing inside the boom window and
                    // the music is idle; for example, with start 3000 and position 4200, the music
                    // seeks to 1200 before starting.
                    if (isBoomActive(getRealCurrentPosition()) && !audioPlayer.isPlaying() && videoPlayer.isPlaying()) {
                        // 播放同步
                        audioPlayer.seekTo(getRealCurrentPosition() - getBoomMusicStartTime());
                        audioPlayer.start();
                    }
                }
            }
            return 0;
        }
    }

    @Override
    public int onRelease() {
        // Assumes onSurfaceReady has already run, since surface and surfaceTexture3 are used
        // without null checks.
        surface.release();
        surface = null;
        surfaceTexture3.release();
        surfaceTexture3 = null;
        renderManager.release();
        int[] textures;
        int deleteTextureCount = 0;
        // A texture id of 0 means none was created or it was already freed, so glDeleteTextures
        // runs only for a real id.
        if (textureId > 0) {
            deleteTextureCount += 1;
            textures = new int[]{
                    textureId,
            };
            textureId = 0;
        } else {
            textures = new int[]{
                    0
            };
        }
        if (deleteTextureCount > 0) {
            GLES20.glDeleteTextures(deleteTextureCount, textures, 0);
        }
        synchronized (lock) {
            if (videoPlayer != null) {
                // Detaching the surface under lock keeps the player from decoding into the
                // released Surface, while the player itself stays usable for a later
                // onSurfaceReady.
                videoPlayer.setSurface(null);
            }
        }
        return 0;
    }


    public void setEffectSource(String source) {
        renderManager.setEffectSource(source);
    }
}
