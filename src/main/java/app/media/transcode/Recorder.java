/*
 * Declares a segmented camera recorder: camera, flash and focus control, preview on a
 * SurfaceTexture, audio capture, and recording into per-segment files. It also covers playback
 * with seeking and the encoder setup. Most operations return an int status. RecorderListener sends
 * errors, captured audio frames, thumbnails, lifecycle events and timing updates back to the
 * caller.
 */
package app.media.transcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;

import app.camera.effect.Segment;
import app.render.egl.AudioDataSource;

import java.util.ArrayList;
import java.util.List;

public interface Recorder {
    int addSource(Segment src);
    int attachTexture(SurfaceTexture inputSurfaceTexture);
    int startCameraPreview(SurfaceTexture surfaceTexture);
    long getElapsedMs();
    long getPlaybackPosition();
    int openAudioCapture();
    int getCameraOrientation();
    int startPreview();
    int clearSegments();
    int getAudioSampleRate();
    int restartPlayback();
    String getCurrentSegmentPath();
    int closeAudioCapture();
    int closeCamera();
    int disableFlash();
    int getPreviewHeight();
    int getPreviewWidth();
    int stopRecording();
    int enableFlash();
    long getDurationMs();
    long getTotalBytes();
    long getFileSize();
    String getPlaybackPath();
    /**
     * Segment paths and end times come back as two separate lists, the same shape setSegments
     * takes as input.
     */
    ArrayList<String> getSegmentPaths();
    ArrayList<Integer> getSegmentEndTimes();
    List<Segment> getSources();
    void setFocusArea(Rect area);
    int setSpeed(double speed);
    int setTextureId(int textureId);
    int switchCamera(int cameraFacing);
    int setExposureCompensation(float value);
    int removeLastSegment(boolean deleteFile);
    int openCamera(int cameraFacing);
    int setRotation(int rotation);
    int setStartOffset(long offsetMs);
    int setAudioParams(int sampleRate, int channelCount, int bytesPerSample, int bitRate);
    /**
     * Takes two parallel lists: segment durations and file paths.
     */
    int setSegments(List<Integer> durations, List<String> paths);
    int seekTo(long position);
    int startRecording(String baseDir, AudioDataSource dataSource, boolean useRenderThread, boolean enableAudio, int screenRotation);
    int setListener(RecorderListener listener);
    int configure(int width, int height, int frameRate, int keyFrameInterval, int bitRate, boolean enabled);
    int setPlaybackPath(String path);
    int setOutputDir(String dir);

    /**
     * Takes the same pair of values that RecorderListener.onTimeRange reports.
     */
    int setRange(long localFragmentRange, long localFragmentDuration);

    void setEncoderFlags(boolean forceClose, int cameraFacing);

    boolean isFlashSupported();
    boolean isFrontFacing();
    boolean isActive();
    boolean isPreviewing();
    boolean isStarted();
    boolean isAudioActive();
    void disableFrameDrop();

    int attachContext(Context context);

    /**
     * Implementations call this listener, registered through setListener, as recorder events
     * happen.
     */
    public interface RecorderListener {
        void onError(int errorCode);
        /**
         * Captured audio: the first size bytes of data, with their volume as amplitude.
         */
        void onFrameData(int sampleRate, int channelCount, byte[] data, int size, int amplitude);
        void onFinish();
        void onThumbnail(Bitmap thumbnail);
        void onStart();
        void onStop();
        void onTimeRange(long localFragmentRange, long localFragmentDuration);
        void onTimestamp(long videoDuration);
    }

}
