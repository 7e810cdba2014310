/*
 * Ties a camera, an audio capture, a StandardRecorder and a playback clock into a recorder that
 * builds a list of segments. openCamera and switchCamera choose a preview size for the aspect
 * ratio picked in configure and pass it to the recorder as the view size; each texture given to
 * attachTexture is offered to the recorder as a frame. startRecording opens a new segment and
 * starts a ticker whose onTick reports take and total time to the listener and calls onStop once
 * the total reaches maxTime. stopRecording keeps the segment or discards it when it is shorter
 * than minTime and the total is still under maxTime. Times come from recorded audio when the clock
 * has no position, otherwise from the clock, which runs during a take and pauses after it.
 */
package app.camera.effect;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;

import com.qihoo.recorder.codec.NativeMediaLib;

import app.camera.AudioCapture;
import app.camera.CameraController;
import app.camera.CameraUtil;
import app.camera.Size2;
import app.media.transcode.Recorder;
import app.media.transcode.SvRecordExecutor;
import app.render.egl.AudioDataSource;
import common.log.Logger2;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SvRecord implements Recorder, SvRecordExecutor.MessageListener,
        AudioCapture.Listener, FrameTicker.TickListener,
        VideoPlayer.CompletionListener {

    public static final String TAG = "SVRecord";

    /**
     * Value returned by setDisplayOrientation for the current camera; the recorder also gets it as
     * the preview rotation.
     */
    public int cameraOrientation = 0;
    public int previewWidth = 0;
    public int previewHeight = 0;

    public CameraController cameraCapture;
    public AudioCapture audioCapture;

    public StandardRecorder videoRecorder;
    public boolean recording;
    public String outputDir;
    public WeakReference<Context> contextRef;

    public SvRecordExecutor audioRecorder;
    public FrameTicker timeline;

    /**
     * Set to true whenever segments or the recording state change.
     */
    public boolean needsRefresh;
    public int sampleRate = 0;
    public int channelCount = 0;
    public int bytesPerSample = 0;
    public boolean audioActive = false;
    /**
     * Code handed to applyPreviewSize when a preview size is chosen; configure sets it and it
     * defaults to 169.
     */
    public int aspectRatio = 169;

    public SegmentManager segmentList;
    public VideoPlayer clock;
    /**
     * Bounds in ms from setRange: stopRecording discards takes shorter than minTime, and onTick
     * calls onStop once the total reaches maxTime; the default extremes disable both checks.
     */
    public long minTime;
    public long maxTime;

    public Recorder.RecorderListener recordListener;

    public SvRecord() {
        videoRecorder = new StandardRecorder();
        clock = new VideoPlayer();
        segmentList = new SegmentManager();
        minTime = Long.MIN_VALUE;
        maxTime = Long.MAX_VALUE;
        timeline = new FrameTicker();
        recording = false;
        needsRefresh = true;
    }

    /**
     * The aspect code changes only when keepAspectRatio is set, otherwise the previous choice
     * stays. The video parameters always go to the recorder and apply at its next start.
     */
    @Override
    public int configure(int width, int height, int framerate, int bitrate, int iFrameInterval,
                         boolean keepAspectRatio) {
        int longEdge = Math.max(width, height);
        int shortEdge = Math.min(width, height);
        if (keepAspectRatio) {
            // Checks run in order with a 0.2 tolerance on long/short edge: 1280x720 (1.778) gives
            // 169, 640x480 (1.333) gives 43, a square gives 11, and a ratio such as 2.2 falls back
            // to 169.
            if (isRatioNear(longEdge, shortEdge, 1.78f)) {
                this.aspectRatio = 169;
            } else if (isRatioNear(longEdge, shortEdge, 1.33f)) {
                this.aspectRatio = 43;
            } else if (isRatioNear(longEdge, shortEdge, 1.0f)) {
                this.aspectRatio = 11;
            } else {
                this.aspectRatio = 169;
            }
        }
        videoRecorder.setVideoParams(width, height, framerate, bitrate, iFrameInterval);
        return 0;
    }

    @Override
    public int getPreviewWidth() {
        return previewWidth;
    }

    @Override
    public int getPreviewHeight() {
        return previewHeight;
    }

    @Override
    public int getCameraOrientation() {
        return cameraOrientation;
    }

    /**
     * Returns -1 when a camera is already held or opening fails, and -2 when no preview size fits;
     * in the -2 case the camera stays open and held.
     */
    @Override
    public int openCamera(int cameraFacing) {
        if (cameraCapture != null) {
            return -1;
        }
        cameraCapture = new CameraController();
        if (cameraCapture.openCamera() == null) {
            cameraCapture = null;
            return -1;
        }
        // Orientation is read before the size is chosen and both come before setViewSize, because
        // the recorder needs both to fit frames.
        cameraOrientation = cameraCapture.setDisplayOrientation(cameraFacing);

        if (chooseCameraPreviewSize() != 0) {
            Logger2.error(TAG, "SVRecord.startCameraPreView can not find proper size");
            return -2;
        }

        videoRecorder.setViewSize(previewWidth, previewHeight, cameraOrientation);

        Logger2.info(TAG, "SVRecord:openCamera");
        return 0;
    }

    /**
     * Closes the camera and drops the reference so openCamera can open one again. Returns -1 when
     * no camera is held.
     */
    @Override
    public int closeCamera() {
        if (cameraCapture == null) {
            return -1;
        }
        // On one specific device model the preview texture is detached before the preview stops;
        // an IOException there is only printed.
        if ("GT-N7108".equals(android.os.Build.MODEL)) {
            try {
                cameraCapture.setPreviewTexture((SurfaceTexture) null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        cameraCapture.stopPreviewAndCallbacks();
        cameraCapture.releaseCamera();
        cameraCapture = null;

        Logger2.info(TAG, "SVRecord.closeCamera");
        return 0;
    }

    /**
     * The recorder gets the speed and the playback clock gets its reciprocal, so 2.0 for recording
     * runs the clock at 0.5.
     */
    @Override
    public int setSpeed(double scale) {
        videoRecorder.setSpeed(scale);
        clock.setPlaybackSpeed(1 / scale);
        return 0;
    }

    /**
     * The values are also kept here because startAudioCapture configures the capture from them,
     * with bytesPerSample converted to bits.
     */
    @Override
    public int setAudioParams(int sampleRate, int channelCount, int bytesPerSample, int bitRate) {
        videoRecorder.setAudioParams(sampleRate, channelCount, bytesPerSample, bitRate);
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.bytesPerSample = bytesPerSample;
        return 0;
    }

    @Override
    public int enableFlash() {
        if (cameraCapture == null) {
            return -1;
        }
        cameraCapture.setFlashEnabled(true);
        return 0;
    }

    @Override
    public int setRotation(int rotation) {
        if (cameraCapture == null) {
            return -1;
        }
        cameraCapture.setRotation(rotation);
        return 0;
    }

    @Override
    public int setExposureCompensation(float value) {
        if (cameraCapture == null) {
            return -1;
        }
        cameraCapture.setExposureCompensation(value);
        return 0;
    }

    @Override
    public boolean isAudioActive() {
        return audioActive;
    }

    @Override
    public void setFocusArea(Rect cropRect) {
        if (cameraCapture == null) {
            return;
        }
        cameraCapture.setFocusArea(cropRect);
    }

    /**
     * Releases the current camera, then repeats openCamera's orientation and size steps so the
     * preview size and recorder view size follow the new camera.
     */
    @Override
    public int switchCamera(int cameraFacing) {
        if (cameraCapture == null) {
            return -1;
        }
        cameraCapture.stopPreviewAndCallbacks();
        cameraCapture.releaseCamera();
        cameraCapture.switchCamera();
        cameraCapture.openCamera();

        cameraOrientation = cameraCapture.setDisplayOrientation(cameraFacing);

        if (chooseCameraPreviewSize() != 0) {
            Logger2.error(TAG, "SVRecord.startCameraPreView can not find proper size");
            return -2;
        }

        videoRecorder.setViewSize(previewWidth, previewHeight, cameraOrientation);

        Logger2.info(TAG, "SVRecord.switchCamera");
        return 0;
    }

    @Override
    public int setOutputDir(String dir) {
        outputDir = dir;
        return 0;
    }

    @Override
    public int setPlaybackPath(String path) {
        clock.setCompletionListener(this);
        clock.setPath(path);
        return 0;
    }

    @Override
    public boolean isPreviewing() {
        if (cameraCapture == null) {
            return false;
        }
        return cameraCapture.isPreviewing();
    }

    @Override
    public int disableFlash() {
        if (cameraCapture == null) {
            return -1;
        }
        cameraCapture.setFlashEnabled(false);
        return 0;
    }

    @Override
    public int startPreview() {
        if (cameraCapture == null) {
            return -1;
        }
        cameraCapture.startPreview();
        return 0;
    }

    @Override
    public boolean isFlashSupported() {
        if (cameraCapture == null) {
            return false;
        }
        return cameraCapture.isFlashSupported();
    }

    /**
     * forceClose releases the camera but keeps the controller, so a later call with false can
     * reopen it with openCamera's sequence.
     */
    @Override
    public void setEncoderFlags(boolean forceClose, int cameraFacing) {
        if (cameraCapture == null) {
            return;
        }
        if (forceClose) {
            cameraCapture.stopPreviewAndCallbacks();
            cameraCapture.releaseCamera();
        } else {
            cameraCapture.openCamera();

            cameraOrientation = cameraCapture.setDisplayOrientation(cameraFacing);

            if (chooseCameraPreviewSize() != 0) {
                Logger2.error(TAG, "SVRecord.startCameraPreView can not find proper size");
                return;
            }

            videoRecorder.setViewSize(previewWidth, previewHeight, cameraOrientation);
        }
    }

    /**
     * Held weakly so this object does not keep the context alive; startRecording reads it, so
     * attachContext has to come first.
     */
    @Override
    public int attachContext(Context context) {
        contextRef = new WeakReference<>(context);
        return 0;
    }

    @Override
    public int setRange(long minMs, long maxMs) {
        minTime = minMs;
        maxTime = maxMs;
        return 0;
    }

    /**
     * Returns -1 when there is no camera or the texture cannot be attached; a failure to start the
     * preview itself is swallowed and the method still returns 0.
     */
    @Override
    public int startCameraPreview(SurfaceTexture surfaceTexture) {
        if (cameraCapture == null) {
            return -1;
        }
        try {
            cameraCapture.setPreviewTexture(surfaceTexture);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        try {
            cameraCapture.startPreviewWithCallbacks();
        } catch (Exception e) {
        }

        Logger2.info(TAG, "SVRecord.startCameraPreview");
        return 0;
    }

    /**
     * Each call offers one frame to the recorder, which may drop it; the return value is always 0.
     */
    @Override
    public int attachTexture(SurfaceTexture st) {
        videoRecorder.onFrame(st);
        return 0;
    }

    @Override
    public int setTextureId(int textureId) {
        videoRecorder.setTextureId(textureId);
        return 0;
    }

    @Override
    public void disableFrameDrop() {
        videoRecorder.disableFrameDrop();
    }

    @Override
    public int setSegments(List<Integer> durations, List<String> paths) {
        segmentList.setSegments(durations, paths);
        return 0;
    }

    @Override
    public int setListener(RecorderListener listener) {
        this.recordListener = listener;
        return 0;
    }

    @Override
    public boolean isFrontFacing() {
        if (cameraCapture == null) {
            return false;
        }
        return cameraCapture.isFrontFacing();
    }

    /**
     * After the list is cleared, the clock moves to the new total duration so playback matches the
     * segments.
     */
    @Override
    public int clearSegments() {
        segmentList.clear();
        clock.seekTo((int) segmentList.getTotalDuration());
        needsRefresh = true;
        return 0;
    }

    @Override
    public int getAudioSampleRate() {
        stopRecording();
        return 0;
    }

    @Override
    public int restartPlayback() {
        clock.restart();
        return 0;
    }

    @Override
    public long getTotalBytes() {
        List<Segment> segments = segmentList.getSegments();
        long count = 0;
        if (segments != null) {
            for (int i = 0; i < segmentList.getSegments().size(); i++) {
                count += segmentList.getSegments().get(i).duration;
            }
        }
        return count;
    }

    @Override
    public long getFileSize() {
        return segmentList.getTotalDuration();
    }

    @Override
    public String getCurrentSegmentPath() {
        return segmentList.getLastPath();
    }

    @Override
    public String getPlaybackPath() {
        return clock.getPath();
    }

    @Override
    public long getElapsedMs() {
        return clock.getCurrentPosition();
    }

    @Override
    public long getDurationMs() {
        return clock.getDuration();
    }

    @Override
    public List<Segment> getSources() {
        return segmentList.getAllSegments();
    }

    @Override
    public long getPlaybackPosition() {
        return clock.getPosition();
    }

    @Override
    public ArrayList<String> getSegmentPaths() {
        return segmentList.getSegmentPaths();
    }

    @Override
    public int removeLastSegment(boolean deleteFile) {
        segmentList.removeLast(deleteFile);
        clock.seekTo((int) segmentList.getTotalDuration());
        needsRefresh = true;
        return 0;
    }

    @Override
    public int seekTo(long positionMs) {
        clock.playFrom(positionMs);
        return 0;
    }

    /**
     * The offset goes into the segment list and becomes the clock's position, which onTick and
     * stopRecording subtract to get the total length.
     */
    @Override
    public int setStartOffset(long offsetMs) {
        segmentList.setTimeOffset(offsetMs);
        clock.setPosition(offsetMs);
        return 0;
    }

    @Override
    public ArrayList<Integer> getSegmentEndTimes() {
        return segmentList.getEndTimes();
    }

    /**
     * Synchronized with stopRecording and onAudioData so audio is not fed in while a take starts
     * or stops. Returns 0 without effect while already recording; otherwise returns the recorder's
     * code, and only on 0 do the clock resume and a segment start.
     */
    @Override
    public synchronized int startRecording(String baseDir, AudioDataSource dataSource, boolean useRenderThread, boolean enableAudio, int screenRotation) {
        if (recording) {
            return 0;
        }
        int code = videoRecorder.start(baseDir, dataSource, useRenderThread, contextRef.get(), enableAudio, screenRotation);
        if (code == 0) {
            clock.resumePlayback();
            segmentList.startSegment(baseDir);
            // Ticks reach onTick only from this point until stopRecording clears the timeline.
            this.timeline.start(this);
            recording = true;
            needsRefresh = true;
            return 0;
        }
        return code;
    }

    /**
     * Ends the take.
     */
    @Override
    public synchronized int stopRecording() {
        if (!recording) {
            return 0;
        }
        // The ticker stops first so no further progress is reported, then the recorder and the
        // clock stop.
        this.timeline.stop();
        videoRecorder.stopRecord();
        clock.pausePlayback();
        int code = 0;
        long startTime = clock.getCurrentPosition();
        long endTime = 0;
        long length = 0;
        boolean tooShort = false;
        recording = false;
        // With no clock position the take length is the recorded audio duration; 2500 ms of audio
        // after segments ending at 4000 gives a total of 6500.
        if (startTime == VideoPlayer.UNSET_POSITION) {
            endTime = videoRecorder.getDurationMs();
            length = segmentList.getSegmentsEnd() + endTime;
            // A take is discarded only when it is shorter than minTime and the total is below
            // maxTime, so a short final take that fills the range is kept.
            if (endTime < minTime && length < maxTime) {
                tooShort = true;
            } else {
                segmentList.endSegment(endTime);
            }

        } else {
            // With the clock running, the take is the clock position minus the existing segments'
            // total, and the total is the clock position minus the start offset.
            endTime = clock.getCurrentPosition() - segmentList.getTotalDuration();
            length = clock.getCurrentPosition() - clock.getPosition();
            if (endTime < minTime && length < maxTime) {
                tooShort = true;
            } else {
                segmentList.finishSegmentAt(startTime);
            }

        }

        // Discarded takes trigger onFinish and a clock rewind; kept takes report their length and
        // total through onTimeRange and onTimestamp.
        if (tooShort) {
            code = finishSegment();
        } else {
            if (recordListener != null) {
                recordListener.onTimeRange(endTime, length);
            }
            if (recordListener != null) {
                recordListener.onTimestamp(endTime);
            }
        }

        return code;
    }

    /**
     * Notifies the listener, moves the clock to the segment total and drops the segment that
     * startRecording opened.
     */
    private int finishSegment() {
        if (recordListener != null) {
            recordListener.onFinish();
        }
        clock.seekTo((int) segmentList.getTotalDuration());
        segmentList.discardCurrent();
        return 0;
    }

    @Override
    public int addSource(Segment segment) {
        segmentList.appendSegment(segment);
        return 0;
    }

    /**
     * A size of 0 or less marks audio inactive and is not forwarded; otherwise the listener sees
     * the raw buffer with its native volume before the recorder consumes it.
     */
    @Override
    public synchronized void onAudioData(byte[] data, int size) {
        if (size > 0) {
            if (recordListener != null) {
                int amplitude = NativeMediaLib.calcAudioVolumeNative(data, size);
                recordListener.onFrameData(sampleRate, channelCount, data, size, amplitude);
            }
            videoRecorder.onAudioData(data, size);
            audioActive = true;
        } else {
            audioActive = false;
        }
    }

    /**
     * Runs the capture start or stop requested through the executor; other message codes are
     * ignored, and every call returns 0.
     */
    @Override
    public long onMessage(int what, Object object) {
        switch (what) {
            case SvRecordExecutor.MSG_OPEN_AUDIO:
                startAudioCapture();
                break;
            case SvRecordExecutor.MSG_CLOSE_AUDIO:
                stopAudioCapture();
                break;
        }
        return 0;
    }

    /**
     * The close message is queued before quit, and the executor reference is cleared so
     * openAudioCapture can create a new one.
     */
    @Override
    public int closeAudioCapture() {
        if (audioRecorder == null) {
            return -1;
        }
        audioRecorder.sendMessage(SvRecordExecutor.MSG_CLOSE_AUDIO, null);
        audioRecorder.quit();
        audioRecorder = null;

        Logger2.info(TAG, "SVRecord.closeAudioCapure");
        return 0;
    }

    @Override
    public boolean isActive() {
        if (cameraCapture == null) {
            return false;
        }
        Camera camera = (Camera) cameraCapture.getCamera();
        return CameraUtil.isFrontFacing(camera);
    }

    @Override
    public boolean isStarted() {
        return (cameraCapture != null)
                && (cameraCapture.getCamera() != null);
    }

    /**
     * The executor is started before the open message is sent; further calls return -1 until
     * closeAudioCapture clears it.
     */
    @Override
    public int openAudioCapture() {
        if (audioRecorder != null) {
            return -1;
        }
        audioRecorder = new SvRecordExecutor();
        audioRecorder.setListener(this);
        audioRecorder.start();
        audioRecorder.sendMessage(SvRecordExecutor.MSG_OPEN_AUDIO, null);

        Logger2.info(TAG, "SVRecord.openAudioCapture");
        return 0;
    }

    /**
     * Does nothing without a listener. Example with no clock position: 1200 ms of audio after
     * segments ending at 8800 reports 1200 and 10000, and with maxTime 10000 onStop follows.
     */
    @Override
    public int onTick() {
        if (recordListener != null) {
            long startTime = 0;
            long endTime = 0;
            if (clock.getCurrentPosition() == VideoPlayer.UNSET_POSITION) {
                startTime = videoRecorder.getAudioElapsedMs();
                endTime = videoRecorder.getAudioElapsedMs() + segmentList.getSegmentsEnd();
            } else {
                startTime = clock.getCurrentPosition() - segmentList.getTotalDuration();
                endTime = clock.getCurrentPosition() - clock.getPosition();
            }
            recordListener.onTimeRange(startTime, endTime);
            if (endTime >= maxTime) {
                recordListener.onStop();
            }
        }
        return 0;
    }

    @Override
    public void onCompletion() {
        if (recordListener != null) {
            recordListener.onStop();
        }
    }

    /**
     * The tolerance is absolute: the ratio may differ from the target by at most 0.2.
     */
    private boolean isRatioNear(int width, int height, float target) {
        float ratio = (float) width / (float) height;
        return (float) Math.abs(ratio - target) <= 0.2;
    }

    /**
     * Returns 0 and stores the size when the camera offers one for the aspect code, or 1 with the
     * previous preview size left in place.
     */
    private int chooseCameraPreviewSize() {
        Size2 size = cameraCapture.applyPreviewSize(aspectRatio);
        if (size != null) {
            previewWidth = size.getWidth();
            previewHeight = size.getHeight();
            return 0;
        }
        Logger2.info(TAG, "SVRecord.choseCameraPreviewSize mCameraPreviewWidth==" + previewWidth
                + ";mCameraPreviewHeight=" + previewHeight);
        return 1;
    }

    /**
     * The capture is configured from the values stored by setAudioParams, so those must be set
     * before the open message is handled; 2 bytes per sample gives 16 bits.
     */
    private int startAudioCapture() {
        if (audioCapture != null) {
            return -1;
        }
        audioActive = false;
        audioCapture = new AudioCapture();
        audioCapture.setFormat(sampleRate, channelCount, bytesPerSample * 8);
        try {
            audioCapture.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger2.info(TAG, "SVRecord.openAudioCaptureMsg");
        return 0;
    }

    /**
     * Returns -1 when no capture exists; otherwise stops it, drops the reference and clears
     * audioActive.
     */
    public int stopAudioCapture() {
        if (audioCapture == null) {
            return -1;
        }
        if (audioCapture != null) {
            audioCapture.stop();
            audioCapture = null;
        }
        audioActive = false;

        Logger2.info(TAG, "SVRecord.closeAudioCapureMsg");
        return 0;
    }
}
