/*
 * A narrower recorder control contract than Recorder, with no segment handling. It offers pause
 * and isPaused instead, and sets the video and audio encoder parameters through separate calls.
 * Its startRecording also takes a Context, a playback speed and a tone flag.
 */
package app.media.transcode;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;

import app.render.egl.AudioDataSource;

public interface RecorderController {
    /**
     * Entry point for each frame, taking the texture that received it.
     */
    int onFrame(SurfaceTexture surfaceTexture);

    int setAudioParams(int sampleRate, int channels, int bytesPerSample, int bitRate);

    int setVideoParams(int width, int height, int frameRate, int bitRate, int keyFrameRate);

    int switchCamera(int level);

    int setRotation(int rotation);

    int startCameraPreview(SurfaceTexture surfaceTexture);

    int setExposureCompensation(float value);

    void setFocusArea(Rect area);

    int closeAudioCapture();

    int closeCamera();

    int getPreviewHeight();

    int disableFlash();

    int getCameraOrientation();

    void pause();

    int setTextureId(int textureId);
    int startRecording(String path, AudioDataSource audioDataSource, boolean hardwareEncoding, Context context, double playSpeed, boolean enableTone);
    boolean isCameraOpen();

    boolean isPaused();

    boolean isPreviewing();

    int enableFlash();

    int openAudioCapture();

    int startPreview();

    int stopRecording();

    int getPreviewWidth();

    boolean isFlashSupported();

    boolean isFrontFacing();

    boolean isAudioRecording();

    int openCamera(int preset);
}
