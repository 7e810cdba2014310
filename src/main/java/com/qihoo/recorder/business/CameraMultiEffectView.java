/*
 * Shows the camera preview and a MediaPlayer video side by side in one frame buffer. It passes
 * that frame through an effect chain to the screen and feeds it to the recorder while recording.
 * The GL listener sets up the camera, recorder, both external textures and the render manager when
 * the surface is ready, draws each frame in onPreviewData and frees them in onRelease. The player
 * is driven through setDataSource, play, resume, pause and seekTo, and lock keeps releasePlayer
 * from freeing the player while a frame is being drawn. Render-manager work from player callbacks
 * and releaseEffects is queued with addPendingTask.
 */
package com.qihoo.recorder.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.RequiresApi;

import app.video.media.util.RenderMatrixUtils;
import app.media.video.render.FrameBuffer;
import app.media.video.render.GlHelper;
import app.gl.filter.ExternalTextureFilter;
import app.gl.filter.GlFilter;

import com.qihoo.render.ve.VideoEffectRenderManager;
import sdk.video.engine.effect.EffectChainRenderer;
import com.qihoo.render.ve.shadereffect.ShaderEffectBean;
import com.qihoo.render.view.GLTextureView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class CameraMultiEffectView extends CameraEffectView implements MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener {
    /**
     * External OES texture that receives video frames; 0 means none, and onRelease deletes it only
     * when it is positive.
     */
    public int textureId2 = 0;
    public Surface videoSurface;
    public SurfaceTexture videoSurfaceTexture;
    public MediaPlayer mediaPlayer;
    public String dataSourcePath;
    public MediaPlayer.OnCompletionListener completionListener;
    public VideoEffectRenderManager renderManager;
    public EffectChainRenderer effectRenderer = new EffectChainRenderer();
    /**
     * Set by play so that onPreviewData pauses the player again right after drawing the next
     * frame; resume clears it.
     */
    public boolean pendingPause = false;
    /**
     * Set on completion and cleared only by resume; while it is set, getRealCurrentPosition
     * reports the duration.
     */
    public boolean completed = false;
    /**
     * Passed to renderManager only when the GL surface becomes ready.
     */
    public int renderMode = 0;
    /**
     * True puts the camera in the left half of the frame and the video in the right half; false
     * swaps them.
     */
    public boolean mirrored = true;
    /**
     * Values above 0 replace the default vertical offset of both quads; the default -1 keeps them
     * vertically centred.
     */
    public int bottomMargin = -1;
    /**
     * Shared by frame drawing, onRelease and releasePlayer, so the player is not freed while one
     * of them uses it.
     */
    public Object lock = new Object();
    /**
     * Position in ms that onPrepared seeks to after every prepare.
     */
    public long pauseTime = 0;

    /**
     * Creates the player only once and registers this view for completion, prepared and video size
     * events.
     */
    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
        }
    }

    /**
     * A non-empty path equal to the current one only restarts playback if it is stopped, with no
     * reset or seek; any other path resets the player and prepares it again. Does nothing while
     * the player is null, as after releasePlayer until onSurfaceReady creates a new one.
     */
    private void setDataSourceInner(String path) {
        if (mediaPlayer == null) {
            return;
        }

        if (!TextUtils.isEmpty(dataSourcePath) && dataSourcePath.equals(path)) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        } else {
            mediaPlayer.reset();
            try {
                // videoSurface is null until onSurfaceReady, which then attaches the surface
                // itself.
                if (videoSurface != null) {
                    mediaPlayer.setSurface(videoSurface);
                }
                mediaPlayer.setDataSource(path);
                // Synchronous prepare, so onPrepared and its seek to pauseTime run before this
                // returns. The path is recorded only then; a failure is printed and forgets it.
                mediaPlayer.prepare();
                dataSourcePath = path;
            } catch (Exception e) {
                e.printStackTrace();
                dataSourcePath = null;
            }
        }
    }

    public int getCurrentPosition() {
        return getRealCurrentPosition();
    }

    /**
     * Returns 0 when there is no player.
     */
    public int getDuration() {
        if (mediaPlayer == null) {
            return 0;
        }

        return mediaPlayer.getDuration();
    }

    @Override
    public GLTextureView.GLTextureViewListener getGLTextureViewListener() {
        // Built once and cached, so the constructors and later callers share one listener.
        if (glTextureViewListener == null) {
            glTextureViewListener = new GLTextureView.GLTextureViewListener() {
                // Only used by captureFrame, which makes a new one for each capture.
                public FrameBuffer fbo;

                @Override
                public int onSurfaceReady(SurfaceTexture surfaceTexture) {
                    // The camera texture and surfaceTexture2 are created first because
                    // startCameraPreview below renders the camera into surfaceTexture2, and
                    // onPreviewData draws textureId.
                    oesFilter = new ExternalTextureFilter(getContext());

                    textureId = GlHelper.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
                    surfaceTexture2 = new SurfaceTexture(textureId);
                    surfaceTexture2.setOnFrameAvailableListener(CameraMultiEffectView.this);

                    effectRenderer.setContext(getContext());
                    int vw = outputWidth;
                    int vh = outputHeight;
                    // scale the configured bit rate relative to a 1280x720 frame
                    int encoderBitRate = (int) (bitRate * (vw * vh * 1.0 / (1280 * 720)));
                    // For example, a 1920x1080 output gets 2.25 times bitRate; the encoder is set
                    // to 25 fps.
                    recorder.configure(vw, vh, 25, encoderBitRate, 1, false);
                    recorder.setAudioParams(16000, 1, 2, 48000);
                    recorder.setRange(500, Long.MAX_VALUE);
                    recorder.attachContext(getContext());
                    recorder.setListener(recordCallback);
                    recorder.openCamera(cameraId);
                    recorder.openAudioCapture();
                    // Orientation and preview size are read only after openCamera, and they set
                    // the frame buffer size and each frame's layout.
                    orientation = recorder.getCameraOrientation();
                    previewWidth = recorder.getPreviewWidth();
                    previewHeight = recorder.getPreviewHeight();
                    recorder.startCameraPreview(surfaceTexture2);
                    Log.d("CameraEffectView", "CameraEffectView::onDrawCreatew:" + outputWidth + " h:" + outputHeight + " bitRate:" + encoderBitRate);

                    int cw, ch;
                    // A 90 or 270 degree camera gives a portrait frame, so a 1280x720 preview
                    // makes a 720x1280 frame buffer.
                    if (orientation == 90 || orientation == 270) {
                        cw = previewHeight;
                        ch = previewWidth;
                    } else {
                        cw = previewWidth;
                        ch = previewHeight;
                    }
                    frameBuffer = new FrameBuffer(cw, ch);

                    // create video player surface
                    textureId2 = GlHelper.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
                    // Video frames arrive on their own texture, and both SurfaceTextures report
                    // new frames to this view.
                    videoSurfaceTexture = new SurfaceTexture(textureId2);
                    videoSurfaceTexture.setOnFrameAvailableListener(CameraMultiEffectView.this);
                    videoSurface = new Surface(videoSurfaceTexture);
                    // The player is null again after releasePlayer, so a recreated surface gets a new
                    // player.
                    if (mediaPlayer == null) {
                        initMediaPlayer();
                    }
                    mediaPlayer.setSurface(videoSurface);

                    // render manager
                    renderManager.setEffectRenderer(effectRenderer);
                    // renderManager draws from textureId2, the video texture, not from the camera
                    // texture.
                    renderManager.setContext(getContext());
                    renderManager.setTextureId(textureId2);
                    renderManager.setRenderMode(renderMode);

                    return 0;
                }

                @Override
                public int onRelease() {
                    // Frees camera, audio, both SurfaceTextures and the render manager, then
                    // deletes the video texture; the fields are nulled so the next onSurfaceReady
                    // creates fresh ones.
                    effectRenderer.clearPipelines();

                    recorder.closeCamera();
                    recorder.closeAudioCapture();

                    videoSurface.release();
                    videoSurface = null;
                    videoSurfaceTexture.release();
                    videoSurfaceTexture = null;
                    surfaceTexture2.release();
                    surfaceTexture2 = null;

                    renderManager.release();

                    // Only textureId2 can be collected here, so remove ends as 0 or 1.
                    int remove = 0;
                    int[] textures = new int[2];
                    if (textureId2 > 0) {
                        textures[remove++] = textureId2;
                        textureId2 = 0;
                    }
                    if (remove > 0) {
                        GLES20.glDeleteTextures(remove, textures, 0);
                    }

                    // Uses the same lock as releasePlayer, so the player cannot be released between the
                    // null check and setSurface.
                    synchronized (lock) {
                        if (mediaPlayer != null) {
                            mediaPlayer.setSurface(null);
                        }
                    }

                    return 0;
                }

                @Override
                public int onPreviewData(byte[] data) {
                    // The whole frame is drawn under the lock, so releasePlayer cannot free the player
                    // while its position, duration or texture are in use.
                    synchronized (lock) {
                        // Latches the newest camera frame and its transform before drawing it.
                        surfaceTexture2.updateTexImage();
                        surfaceTexture2.getTransformMatrix(transformMatrix);
                        int cw, ch;
                        if (orientation == 90 || orientation == 270) {
                            cw = previewHeight;
                            ch = previewWidth;
                        } else {
                            cw = previewWidth;
                            ch = previewHeight;
                        }

                        oesFilter.setTexMatrix(transformMatrix);

                        frameBuffer.bind();

                        // Each source is drawn at half the frame width with the frame's aspect
                        // ratio and is centred vertically by default. For a 720x1280 frame, sw is
                        // 360, sh is 640 and sy is 320; cw / 2 is integer division before the
                        // float ratio.
                        int sw = cw / 2;
                        int sh = (int) (cw / 2 * (ch / (float) cw));
                        int sy = sh / 2;
                        if (bottomMargin > 0) {
                            sy = bottomMargin;
                        }
                        int sx = 0;
                        // The camera goes to the left half when mirrored and to the right half
                        // otherwise; the video takes the other half below.
                        if (!mirrored) {
                            sx = cw / 2;
                        }
                        oesFilter.drawToViewport(textureId,
                                sx, sy, sw, sh,
                                fullRect.getVertexBuffer(), fullRect.getTextureBuffer());

                        // Latches the newest video frame into textureId2 for renderManager.
                        videoSurfaceTexture.updateTexImage();

                        // 渲染特效
                        renderManager.setDuration(getDuration());

                        // The video is drawn at the same y and size as the camera, in the opposite
                        // half, at the player's current position.
                        int x = 0;
                        if (mirrored) {
                            x = cw / 2;
                        }
                        renderManager.drawFrame(videoSurfaceTexture, getCurrentPosition(), x, sy, sw, sh);

                        // Unbinding before captureFrame and the effect chain lets both read the
                        // composed frame from frameBuffer's texture.
                        frameBuffer.unbind();

                        captureFrame();

                        // Created on the first frame and then reused.
                        if (displayFilter == null) {
                            displayFilter = new GlFilter(getContext());
                        }
                        // Scales the full-screen quad by the factors getScaleFactors derives from
                        // surface size, preview size and orientation.
                        float mat[] = RenderMatrixUtils.getScaleFactors(1,
                                surfaceWidth, surfaceHeight,
                                previewWidth, previewHeight,
                                orientation);
                        Matrix.setIdentityM(scaleMatrix, 0);
                        Matrix.scaleM(scaleMatrix, 0, mat[0], mat[1], 1);
                        effectRenderer.setSize(cw, ch);
                        // The effect chain renders the composed frame and returns the texture
                        // shown on screen; this local textureId shadows the camera field.
                        int textureId = effectRenderer.render(frameBuffer.getTextureId(), null);
                        displayFilter.setMvpMatrix(scaleMatrix);
                        displayFilter.drawToViewport(textureId, 0, 0, surfaceWidth, surfaceHeight, fullRect.getVertexBuffer(), fullRect.getTextureBuffer());

                        // While recording, the recorder gets the effect chain's smooth texture, or
                        // the plain composed frame when that returns -1.
                        if (recording) {
                            recorder.setTextureId(effectRenderer.getSmoothTexture() == -1 ? frameBuffer.getTextureId() : effectRenderer.getSmoothTexture());
                            recorder.attachTexture(surfaceTexture2);
                            getSurface().swapBuffers();
                        }

                        // play starts the player, and this pauses it again once the next frame has
                        // been drawn, still under lock.
                        if (pendingPause) {
                            pendingPause = false;
                            pause();
                        }
                    }

                    return 0;
                }

                // Runs only while captureRequested is set, once per request. It redraws the
                // composed frame into a temporary buffer, scaled to the capture size and rotated
                // by the camera rotation, reads it back as a bitmap and hands it to onThumbnail.
                public void captureFrame() {
                    if (captureRequested) {
                        float[] scale = RenderMatrixUtils.getScaleFactors(1, captureWidth, captureHeight, previewWidth, previewHeight, orientation);
                        Matrix.setIdentityM(scaleMatrix, 0);
                        Matrix.scaleM(scaleMatrix, 0, scale[0], scale[1], 1);
                        float[] rMatrix = new float[16];
                        // Rotates by the inverse of cameraRotation about -z; the modulo keeps 0 at
                        // 0 rather than 360, and 90 becomes 270.
                        Matrix.setRotateM(rMatrix, 0, (360 - cameraRotation) % 360 , 0, 0, -1.0f);
                        float[] mvpMatrix = new float[16];
                        Matrix.multiplyMM(mvpMatrix, 0, rMatrix, 0, scaleMatrix, 0);

                        // Each capture makes a new frame buffer and filter, and both are freed
                        // below after the read.
                        fbo = new FrameBuffer(captureWidth, captureHeight);
                        fbo.bind();
                        GlFilter overlayFilter = new GlFilter(getContext());
                        overlayFilter.setMvpMatrix(mvpMatrix);
                        // These texture coordinates replace fullRect's for this draw only;
                        // glReadPixels returns rows starting from the bottom.
                        float[] VERTICES = new float[]{
                                0.0f, 1.0f, 1.0f, 1.0f,
                                0.0f, 0.0f, 1.0f, 0.0f,
                        };

                        FloatBuffer vertexBuffer = ByteBuffer
                                .allocateDirect(VERTICES.length * 4)
                                .order(ByteOrder.nativeOrder())
                                .asFloatBuffer();
                        vertexBuffer.put(VERTICES).position(0);
                        overlayFilter.drawToViewport(frameBuffer.getTextureId(), 0, 0, captureWidth, captureHeight, fullRect.getVertexBuffer(), vertexBuffer);
                        // Four bytes per RGBA pixel, so a 720x1280 capture takes 3,686,400 bytes.
                        ByteBuffer buf = ByteBuffer.allocateDirect(captureWidth * captureHeight * 4);
                        buf.order(ByteOrder.LITTLE_ENDIAN);
                        // The read happens while fbo is still bound, before it is unbound and
                        // released.
                        GLES20.glReadPixels(0, 0, captureWidth, captureHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
                        buf.rewind();
                        Bitmap bitmap = Bitmap.createBitmap(captureWidth, captureHeight, Bitmap.Config.ARGB_8888);
                        bitmap.copyPixelsFromBuffer(buf);
                        fbo.unbind();
                        fbo.release();
                        overlayFilter.destroy();
                        // Cleared before the callback, so each request yields one thumbnail.
                        captureRequested = false;
                        if (recordCallback != null) {
                            recordCallback.onThumbnail(bitmap);
                        }
                    }
                }

                @Override
                public void onSizeChanged(int width, int height) {
                    // Each half of the split frame fills half the view width, so renderManager
                    // gets width / 2 and the full height.
                    surfaceWidth = width;
                    surfaceHeight = height;
                    Log.d("CameraEffectView", "CameraEffectView.onSizeChanged");
                    renderManager.setViewSize(width / 2, (int) (height / 1.f));
                }
            };
        }

        return glTextureViewListener;
    }

    /**
     * After completion this reports the duration instead of the player's position until resume
     * clears completed; it returns 0 without a player.
     */
    public int getRealCurrentPosition() {
        if (mediaPlayer == null) {
            return 0;
        }

        int position = mediaPlayer.getCurrentPosition();
        if (completed) {
            position = mediaPlayer.getDuration();
        }
        return position;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Starts playback and sets pendingPause, so onPreviewData pauses the player again after the
     * next frame; resume plays on without that pause.
     */
    public void play() {
        if (mediaPlayer == null) {
            return;
        }

        mediaPlayer.start();
        pendingPause = true;
    }

    /**
     * Starts playback and clears both pendingPause and completed.
     */
    public void resume() {
        if (mediaPlayer == null) {
            return;
        }

        mediaPlayer.start();
        pendingPause = false;
        completed = false;
    }

    /**
     * onPreviewData also calls this on the GL thread to carry out pendingPause.
     */
    public void pause() {
        if (mediaPlayer == null) {
            return;
        }

        mediaPlayer.pause();
    }

    public void releasePlayer() {
        // Holding lock means no frame is using the player while it is stopped and freed. Clearing
        // dataSourcePath makes the same path prepare again once a new player exists. Audio focus
        // is abandoned with a null listener.
        synchronized (lock) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                dataSourcePath = null;
                AudioManager audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                audioManager.abandonAudioFocus(null);
            }
        }
    }

    public void toggleMirror() {
        mirrored = !mirrored;
    }

    public void applyEffect(ShaderEffectBean.EFFECT_TYPE id) {
        // The effect is added at the player's current position, which after completion is the
        // duration; resume then restarts playback.
        renderManager.addEffect(id, getCurrentPosition(), false);
        resume();
    }

    public void releaseEffects() {
        // Clearing is queued with addPendingTask instead of running on the caller's thread.
        addPendingTask(new Runnable() {
            @Override
            public void run() {
                renderManager.clearEffects();
            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion is marked before the outside listener runs, so that listener already sees
        // getCurrentPosition return the duration.
        completed = true;
        if (completionListener != null) {
            completionListener.onCompletion(mp);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Seeks to pauseTime, so setPauseTime must come before setDataSource for the seek to apply
        // to that source.
        if (mediaPlayer != null) {
            mediaPlayer.seekTo((int) pauseTime);
        }
    }

    public void seekTo(int positionMs) {
        if (mediaPlayer == null) {
            return;
        }

        mediaPlayer.seekTo(positionMs);
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        Log.d("debug6", "onSeekComplete " + mediaPlayer.getCurrentPosition());
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Zero sizes are ignored, and the size reaches renderManager through addPendingTask.
        if (width != 0 && height != 0) {
            addPendingTask(new Runnable() {
                @Override
                public void run() {
                    renderManager.setVideoSize(width, height);
                }
            });
        }
    }

    public void setMergeSegmentsPath(String path) {
        // Sets the directory the recorder writes its output to.
        recorder.setOutputDir(path);
    }

    public void stopRecording2() {
        recorder.getAudioSampleRate();
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setBottomMargin(int value) {
        bottomMargin = value;
    }

    public void setPauseTime(long t) {
        // Takes effect on the next prepare, through onPrepared.
        pauseTime = t;
    }

    public void setDataSource(String path) {
        // dataSourcePath is updated inside, after the comparison and only once prepare succeeds.
        setDataSourceInner(path);
    }

    public CameraMultiEffectView(Context context) {
        // Each constructor registers the cached GL listener, then creates the player and the
        // render manager; the listener only uses them once the surface is ready.
        super(context);
        setGLTextureViewListener(getGLTextureViewListener());
        initMediaPlayer();
        renderManager = new VideoEffectRenderManager();
    }

    public CameraMultiEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGLTextureViewListener(getGLTextureViewListener());
        initMediaPlayer();
        renderManager = new VideoEffectRenderManager();
    }

    public CameraMultiEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGLTextureViewListener(getGLTextureViewListener());
        initMediaPlayer();
        renderManager = new VideoEffectRenderManager();
    }
}
