package app.media.transcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;

import app.camera.effect.Segment;
import app.render.egl.AudioDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Recorder built from Segment sources; RecorderFactory supplies the implementation.
 */
public interface Recorder {
    int addSource(Segment src);
    int attachTexture(SurfaceTexture inputSurfaceTexture);
    int bindTexture(SurfaceTexture outputSurfaceTexture);
    long getElapsedMs();
    long getMaxDuration();
    int getBitRate();
    int getFrameRate();
    int getGopLength();
    int getAudioBitrate();
    int getAudioSampleRate();
    int getAudioChannels();
    String getCurrentSegmentPath();
    int getErrorCode();
    int getState();
    int getProgress();
    int getBufferCount();
    int getVideoWidth();
    int getVideoHeight();
    int getRotationDegrees();
    long getDurationMs();
    long getTotalBytes();
    long getFileSize();
    String getLabel();
    ArrayList<String> getWarnings();
    ArrayList<Integer> getTrackIds();
    List<Segment> getSources();
    void setCrop(Rect crop);
    int setScale(double scale);
    int setPriority(int priority);
    int setQuality(int quality);
    int adjustCamera(float value);
    int setMute(boolean mute);
    int setCodec(int type);
    int setMaxWidth(int width);
    int setStartOffset(long offsetMs);
    int setRegion(int left, int top, int right, int bottom);
    /**
     * Takes two parallel lists: integer sources and string track ids.
     */
    int setTracks(List<Integer> sources, List<String> trackIds);
    int seekTo(long position);
    /**
     * enableEncoder and codecType can also be set alone through setEncoderFlags.
     */
    int start2(String outputFile, AudioDataSource audioSource, boolean generateThumbnail, boolean enableEncoder, int codecType);
    int setListener(RecorderListener listener);
    int configure(int width, int height, int frameRate, int keyFrameInterval, int bitRate, boolean enabled);
    int setPlaybackPath(String path);
    int setInputPath(String inputPath);

    /**
     * Same pair of values the listener receives in onTimeRange.
     */
    int setRange(long localFragmentRange, long localFragmentDuration);

    void setEncoderFlags(boolean enableEncoder, int codecType);

    boolean hasError();
    boolean isRunning();
    boolean isActive();
    boolean isCompleted();
    boolean isStarted();
    boolean isSupported();
    void disableFrameDrop();

    int attachContext(Context context);

    /**
     * Callbacks for errors, frame data, thumbnails, start and stop, and timing.
     */
    public interface RecorderListener {
        void onError(int errorCode);
        /**
         * Frame data is the slice of bytes starting at offset, length bytes long.
         */
        void onFrameData(int width, int height, byte[] bytes, int offset, int length);
        void onFinish();
        void onThumbnail(Bitmap thumbnail);
        void onStart();
        void onStop();
        void onTimeRange(long localFragmentRange, long localFragmentDuration);
        void onTimestamp(long videoDuration);
    }

}
