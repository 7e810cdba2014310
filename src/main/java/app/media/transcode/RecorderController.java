package app.media.transcode;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;

import app.render.egl.AudioDataSource;

/**
 * Camera preview, effect and recording controls; nearly every setter returns an int.
 */
public interface RecorderController {
    int bindTexture(SurfaceTexture surfaceTexture);

    int setFocusArea(int left, int top, int right, int bottom);

    /**
     * Takes an origin, size and rotation, unlike setFocusArea which takes four edges.
     */
    int setPreviewArea(int x, int y, int width, int height, int rotation);

    int setBeautyLevel(int level);

    int setFilterType(int type);

    int updatePreview(SurfaceTexture surfaceTexture);

    int setZoom(float zoom);

    void setCropRect(Rect rect);

    int getFrameCount();

    int getCameraId();

    int getDroppedFrames();

    int getElapsedTime();

    int getStatus();

    void pause();

    int setEffectMode(int mode);
    /**
     * Output path, audio source and Context are all supplied together when recording starts.
     */
    int start2(String outputPath, AudioDataSource resource, boolean fbo2, Context context, double scale, boolean sizeVideoFragment);
    boolean isRecording();

    boolean isPaused();

    boolean isStopped();

    int getWidth();

    int getHeight();

    int getRotation();

    int getFps();

    int getBitrate();

    boolean isReady();

    boolean isFinished();

    boolean isHardwareEncoding();

    int setSpeed(int speedMode);
}
