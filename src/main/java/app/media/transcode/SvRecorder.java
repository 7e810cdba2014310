/*
 * Records camera frames and microphone audio into a file through a Muxer, and drives the camera.
 * Camera calls go through a CameraController that openCamera creates and closeCamera drops; most
 * return -1 while it is absent. setVideoParams and setAudioParams store values that startRecording
 * turns into encoder formats. startRecording then creates the Muxer plus one video path: a
 * SurfaceRenderThread, an EglWindowSurface, or the muxer's legacy video. stopRecording tears these
 * down. onFrame throttles and timestamps each frame, and computeTimestamp draws the camera texture
 * scaled to the video size. Audio capture runs on an SvRecordExecutor thread. onAudioData passes
 * the PCM through NativeSoundTouch and writes it to the muxer.
 */
package app.media.transcode;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.opengl.Matrix;
import android.os.Build;
import android.os.SystemClock;

import app.camera.AudioCapture;
import app.camera.CameraController;
import app.camera.CameraUtil;
import app.camera.Size2;
import app.gl.filter.GlFilter;
import app.render.egl.AudioDataSource;
import app.render.egl.EglSurfaceBase;
import app.render.egl.EglWindowSurface;
import app.render.thread.RenderRequest;
import app.render.thread.RenderThread;
import app.render.thread.SurfaceRenderThread;
import app.render.thread.WindowRenderRequest;
import app.media.util.AudioSpeedConfig;
import common.log.Logger2;
import app.video.media.util.RenderMatrixUtils;
import app.media.codec.Muxer;

import com.audiocap.NativeSoundTouch;
import com.qihoo.recorder.codec.QHCodecBufferInfo;
import com.qihoo.recorder.codec.QHMediaFormat;
import com.qihoo.render.common.Drawable2d;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class SvRecorder implements RecorderController, RenderThread.FrameCallback, AudioCapture.AudioCaptureCallback, SvRecordExecutor.MessageListener {
    public static final String TAG = "SVRecord";
    /**
     * Minimum spacing between kept frames when recording faster than speed 1. shouldDropFrame also
     * snaps kept frame times onto multiples of this interval.
     */
    public static final int FRAME_INTERVAL_MS = 66;
    /**
     * Used as max-input-size in the audio format: 100 * 1024 = 102400 bytes.
     */
    public static final int MAX_INPUT_SIZE = 100 * 1024;
    public SurfaceRenderThread videoEncoder;
    /**
     * Holds the EglWindowSurface that draws video onto the muxer's input surface in the
     * non-hardware, API 18+ path. onFrame swaps it once per frame.
     */
    public EglSurfaceBase audioEncoder;
    public GlFilter renderEngine;
    public final Drawable2d fullRectDrawable = new Drawable2d(Drawable2d.Prefab.FULL_RECTANGLE);
    /**
     * Reused for every draw; computeTimestamp resets it to identity before scaling.
     */
    public float[] mvpMatrix = new float[16];
    public int cameraTextureId = -1;
    public Muxer muxer;

    public CameraController cameraWrapper;
    public int cameraOrientation = 0;
    public int cameraPreviewWidth = 0;
    public int cameraPreviewHeight = 0;

    /**
     * Set by setVideoParams and passed to applyPreviewSize when a camera opens, so video params
     * should be set before openCamera.
     */
    public int previewFormat = 169;
    public int videoWidth = 0;
    public int videoHeight = 0;
    public int frameRate = 0;
    public int videoBitRate = 0;
    public int iFrameInterval = 0;

    public int audioSampleRate = 0;
    public int audioChannels = 0;
    public int audioBytesPerSample = 0;
    public int audioBitRate = 0;

    /**
     * Long.MIN_VALUE means unset. The first kept frame sets baseTimeMs, and the first audio buffer
     * after that sets audioPresentationTimeUs.
     */
    public long baseTimeMs = Long.MIN_VALUE;
    public long audioPresentationTimeUs = Long.MIN_VALUE;
    /**
     * When timeScaleEnabled is true, scaleTimestamp divides elapsed time by this value.
     */
    public double playbackSpeed = 1.0d;
    public long lastFrameTimeMs = 0;
    public long currentTimeMs = 0;
    public AudioCapture audioCapture;
    public boolean audioRecording = false;
    public boolean hardwareEncoding = true;
    public boolean legacySdk = false;
    /**
     * pause clears this. Frame times are then no longer divided by playbackSpeed, and frames are
     * no longer dropped for spacing.
     */
    public boolean timeScaleEnabled = true;

    /**
     * Present only between openAudioCapture and closeAudioCapture.
     */
    public SvRecordExecutor audioExecutor;

    public SvRecorder() {
    }

    @Override
    public int setRotation(int rotation) {
        if (cameraWrapper == null) {
            return -1;
        }

        cameraWrapper.setRotation(rotation);
        return 0;
    }

    @Override
    public int startPreview() {
        if (cameraWrapper == null) {
            return -1;
        }

        cameraWrapper.startPreview();
        return 0;
    }

    @Override
    public boolean isFrontFacing() {
        if (cameraWrapper == null) {
            return false;
        }

        return cameraWrapper.isFrontFacing();
    }

    @Override
    public int onFrame(SurfaceTexture previewTexture) {
        // Besides deciding the drop, shouldDropFrame records currentTimeMs and, on the first
        // frame, baseTimeMs.
        if (shouldDropFrame()) {
            return -1;
        }

        // Elapsed milliseconds are scaled and then multiplied by 1000000, which gives nanoseconds.
        // For example, 2000 ms at speed 2.0 scales to 1000 and becomes 1000000000.
        long timeUs = scaleTimestamp(currentTimeMs - baseTimeMs) * 1000000L;
        SvRecorder.FrameTimestamp frameTimestamp = new SvRecorder.FrameTimestamp();
        frameTimestamp.presentationTimeUs = timeUs;
        // The hardware path only hands the holder to the render thread; no drawing happens here.
        if (hardwareEncoding) {
            if (videoEncoder != null) {
                videoEncoder.queueFrame(frameTimestamp);
            }
        } else {
            // On the legacy path the frame is bracketed by beginFrame and endFrame, and its
            // nanosecond time is divided by 1000 before setFrameTime.
            if (legacySdk && muxer != null) {
                muxer.beginFrame();
                long timestamp = computeTimestamp(frameTimestamp);
                muxer.setFrameTime(timestamp / 1000L);
                muxer.endFrame();
            } else {
                if (audioEncoder != null) {
                    audioEncoder.queryConfigId();
                    // computeTimestamp draws the frame, so it must run before swapBuffers for the
                    // swap to carry that frame.
                    long timestamp = computeTimestamp(frameTimestamp);
                    audioEncoder.setPresentationTime(timestamp);
                    audioEncoder.swapBuffers();
                }
            }
        }
        return 0;
    }

    /**
     * Closes the camera and reopens it, then takes the orientation from setDisplayOrientation(level). Returns -2
     * if no preview size fits previewFormat.
     */
    @Override
    public int switchCamera(int level) {
        if (cameraWrapper == null) {
            return -1;
        }

        cameraWrapper.stopPreviewAndCallbacks();
        cameraWrapper.releaseCamera();
        cameraWrapper.switchCamera();

        if (cameraWrapper.openCamera() == null) {
            return -1;
        }
        // The new camera's orientation and preview size are computed afresh, just as in
        // openCamera.
        cameraOrientation = cameraWrapper.setDisplayOrientation(level);
        int ret = chooseCameraPreviewSize();
        if (ret != 0) {
            Logger2.error(TAG, "SVRecord.startCameraPreView can not find proper size");
            return -2;
        }
        Logger2.debug(TAG, "SVRecord.switchCamera");
        return 0;
    }

    /**
     * Closes the camera and drops the controller. Any camera call after this returns -1 until
     * openCamera opens a new one.
     */
    @Override
    public int closeCamera() {
        if (cameraWrapper == null) {
            return -1;
        }

        // For one device model, the preview texture is detached before the preview stops.
        if ("GT-N7108".equals(Build.MODEL)) {
            try {
                cameraWrapper.setPreviewTexture((SurfaceTexture) null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        cameraWrapper.stopPreviewAndCallbacks();
        cameraWrapper.releaseCamera();
        cameraWrapper = null;

        Logger2.debug(TAG, "SVRecord.closeCamera");
        return 0;
    }

    @Override
    public boolean isFlashSupported() {
        if (cameraWrapper == null) {
            return false;
        }
        return cameraWrapper.isFlashSupported();
    }

    @Override
    public boolean isCameraOpen() {
        // True only when a controller exists and it holds an open camera.
        return (cameraWrapper != null) && (cameraWrapper.getCamera() != null);
    }

    @Override
    public int setExposureCompensation(float value) {
        if (cameraWrapper == null) {
            return -1;
        }

        cameraWrapper.setExposureCompensation(value);
        return 0;
    }

    @Override
    public void setFocusArea(Rect area) {
        if (cameraWrapper == null) {
            return;
        }

        cameraWrapper.setFocusArea(area);
    }

    @Override
    public int openCamera(int preset) {
        // A second open without closeCamera in between is rejected.
        if (cameraWrapper != null) {
            return -1;
        }
        cameraWrapper = new CameraController();
        Camera camera = (Camera) cameraWrapper.openCamera();
        if (camera == null) {
            return -1;
        }
        cameraOrientation = cameraWrapper.setDisplayOrientation(preset);
        int ret = chooseCameraPreviewSize();
        if (ret != 0) {
            Logger2.error(TAG, "SVRecord.startCameraPreView can not find proper size");
            return -2;
        }
        Logger2.debug(TAG, "SVRecord:openCamera");
        return 0;
    }

    /**
     * An IOException here is only printed; the preview still starts.
     */
    @Override
    public int startCameraPreview(SurfaceTexture surfaceTexture) {
        if (cameraWrapper == null) {
            return -1;
        }
        try {
            cameraWrapper.setPreviewTexture(surfaceTexture);
        } catch (IOException e) {
            e.printStackTrace();
        }
        cameraWrapper.startPreviewWithCallbacks();
        Logger2.debug(TAG, "SVRecord.startCameraPreview");
        return 0;
    }

    @Override
    public int getPreviewWidth() {
        return cameraPreviewWidth;
    }

    @Override
    public int setTextureId(int textureId) {
        cameraTextureId = textureId;
        return 0;
    }

    @Override
    public boolean isAudioRecording() {
        return audioRecording;
    }

    @Override
    public void pause() {
        timeScaleEnabled = false;
    }

    @Override
    public int closeAudioCapture() {
        // The close message is queued before MSG_QUIT. The looper handles them in order, so
        // capture stops before the thread exits.
        if (audioExecutor == null) {
            return -1;
        }
        audioExecutor.sendMessage(SvRecordExecutor.MSG_CLOSE_AUDIO, null);
        audioExecutor.quit();
        audioExecutor = null;
        Logger2.debug(TAG, "SVRecord.closeAudioCapure");
        return 0;
    }

    @Override
    public int getPreviewHeight() {
        return cameraPreviewHeight;
    }

    @Override
    public int getCameraOrientation() {
        return cameraOrientation;
    }

    @Override
    public boolean isPaused() {
        if (cameraWrapper == null) {
            return false;
        }
        return CameraUtil.isFrontFacing((Camera) cameraWrapper.getCamera());

    }

    @Override
    public int disableFlash() {
        if (cameraWrapper == null)
            return -1;
        cameraWrapper.setFlashEnabled(false);
        return 0;
    }

    @Override
    public int enableFlash() {
        if (cameraWrapper == null)
            return -1;
        cameraWrapper.setFlashEnabled(true);
        return 0;
    }

    /**
     * start blocks until the executor's handler exists. Without that wait, sendMessage would drop
     * the open-audio message.
     */
    @Override
    public int openAudioCapture() {
        if (audioExecutor != null) {
            return -1;
        }
        audioExecutor = new SvRecordExecutor();
        audioExecutor.setListener(this);
        audioExecutor.start();
        audioExecutor.sendMessage(SvRecordExecutor.MSG_OPEN_AUDIO, null);
        Logger2.debug(TAG, "SVRecord.openAudioCapture");
        return 0;
    }

    /**
     * Stores the video parameters that startRecording reads, so this must be called first.
     * Integer division by height throws if height is 0.
     */
    @Override
    public int setVideoParams(int width, int height, int frameRate, int bitRate, int keyFrameRate) {
        // Integer division gives 1 whenever width is at least height and below twice height. For
        // example, 640x480 gives 1 and 640*3 equals 480*4, so previewFormat becomes 43. 1280x720
        // also gives 1, but 3840 differs from 2880, so it becomes 169. 720x1280 gives 0, so it
        // becomes 169.
        int temp = width / height;
        if (temp == 1 && width * 3 != height * 4) {
            previewFormat = 169;
        } else if (temp == 1) {
            previewFormat = 43;
        } else {
            previewFormat = 169;
        }
        videoWidth = width;
        videoHeight = height;
        iFrameInterval = keyFrameRate;
        videoBitRate = bitRate;
        this.frameRate = frameRate;
        Logger2.debug(TAG, TAG + String.format(".setVideoParam %d %d %d %d %d", width, height, frameRate, bitRate, keyFrameRate));
        return 0;
    }

    /**
     * Stops recording under the same lock as startRecording. Clearing muxer lets a new recording
     * start.
     */
    @Override
    public int stopRecording() {
        // This is the same monitor that startRecording, shouldDropFrame and onAudioData hold, so
        // none of them sees a half-torn-down recorder.
        synchronized (this) {
            if (videoEncoder != null) {
                // The render thread is only asked to shut down; the reference is dropped right
                // away.
                videoEncoder.requestShutdown();
                videoEncoder = null;
            }

            if (audioEncoder != null) {
                audioEncoder.release();
                audioEncoder = null;
            }
            if (muxer != null) {
                // The legacy video is released before the muxer stops.
                if (legacySdk) {
                    muxer.releaseLegacyVideo();
                }
                muxer.stop();
                muxer = null;
            }
            Logger2.debug(TAG, "SVRecord.stopRecord");
            return 0;
        }
    }

    @Override
    public boolean isPreviewing() {
        if (cameraWrapper == null) {
            return false;
        }
        return cameraWrapper.isPreviewing();
    }

    /**
     * Stores the audio parameters. Audio capture and startRecording both read them, so call this
     * before either.
     */
    @Override
    public int setAudioParams(int sampleRate, int channels, int bytesPerSample, int bitRate) {
        audioSampleRate = sampleRate;
        audioChannels = channels;
        audioBytesPerSample = bytesPerSample;
        audioBitRate = bitRate;
        Logger2.debug(TAG, TAG + String.format(".setAudioParma %d %d %d %d", sampleRate, channels, bytesPerSample, bitRate));
        return 0;
    }

    @Override
    public synchronized int startRecording(String path, AudioDataSource audioDataSource, boolean hardwareEncoding, Context context, double mPlaySpeed, boolean enableTone) {
        // A non-null muxer means a recording is in progress, so a second start returns -1.
        if (muxer != null) {
            return -1;
        }

        // 音频、视频参数设置
        QHMediaFormat videoFormat = buildVideoFormat(videoWidth,
                videoHeight, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        QHMediaFormat audioFormat = null;
        // With enableTone, SoundTouch's tempo is set from the speed and an audio format is built;
        // otherwise the muxer is prepared with a null audio format.
        if (enableTone) {
            NativeSoundTouch.getInstance().setTempoChange(AudioSpeedConfig.toTempoChange(mPlaySpeed));
            audioFormat = buildAudioFormat();
        }

        // 初始化Muxer、编码器
        muxer = new Muxer();
        // 检查当前系统版本
        legacySdk = isOlderThanApi18();
        // 初始化Muxer参数
        muxer.prepare(path, legacySdk, videoFormat, true, audioFormat, true, null, null);
        // The playback speed is stored in the file as a description string, for example "2.0".
        muxer.setMetadata("description",
                String.valueOf(mPlaySpeed));
        muxer.start();
        // 恢复默认参数
        baseTimeMs = Long.MIN_VALUE;
        audioPresentationTimeUs = Long.MIN_VALUE;
        lastFrameTimeMs = 0;
        currentTimeMs = 0;
        playbackSpeed = mPlaySpeed;
        this.hardwareEncoding = hardwareEncoding;
        // 初始化渲染引擎
        renderEngine = new GlFilter(context);
        if (this.hardwareEncoding) {
            // 硬编模式
            videoEncoder = new SurfaceRenderThread();
            videoEncoder.setCallback(this);
            // The render thread targets the muxer's input surface at the video size, with no
            // shared EGL context.
            RenderRequest request = new WindowRenderRequest(muxer.getInputSurface(), false, videoWidth, videoHeight);
            request.setEglContext(null);
            videoEncoder.handleFrame(request);
        } else {
            if (legacySdk) {
                // 兼容低版本
                muxer.prepareLegacyVideo(videoWidth, videoHeight, Build.VERSION.SDK_INT);
            } else {
                audioEncoder = new EglWindowSurface(audioDataSource, muxer.getInputSurface(), true);
            }
        }

        Logger2.debug(TAG, "SVRecord.startEncode" + path + " " + mPlaySpeed + " " + enableTone);
        return 0;
    }

    /**
     * Truncates toward zero. For example, 3000 ms at speed 1.5 gives 2000, while with scaling off
     * it stays 3000.
     */
    private long scaleTimestamp(long timestamp) {
        return timeScaleEnabled ? (long) (timestamp / playbackSpeed) : timestamp;
    }

    /**
     * 初始化视频编码参数
     *
     * @param w           视频宽度
     * @param h           视频高度
     * @param colorFormat 颜色格式
     */
    private QHMediaFormat buildVideoFormat(int w, int h, int colorFormat) {
        // Reads the stored bitrate, frame rate and key-frame interval, so setVideoParams must run
        // first.
        QHMediaFormat format = QHMediaFormat.createVideoFormat("video/avc", w, h);
        format.setInteger("color-format", colorFormat);
        format.setInteger("bitrate", videoBitRate);
        format.setInteger("frame-rate", frameRate);
        format.setInteger("i-frame-interval", iFrameInterval);

        return format;
    }

    /**
     * 初始化音频编码参数
     */
    private QHMediaFormat buildAudioFormat() {
        // Reads the stored sample rate, channels and bitrate set by setAudioParams.
        QHMediaFormat format = QHMediaFormat.createAudioFormat("audio/mp4a-latm",
                audioSampleRate, audioChannels);
        format.setInteger("bitrate", audioBitRate);
        format.setInteger("aac-profile", 2);
        format.setInteger("max-input-size", MAX_INPUT_SIZE);

        return format;
    }

    private boolean isOlderThanApi18() {
        return Build.VERSION.SDK_INT < 18;
    }

    /**
     * Worked example at speed 2: the last kept frame is at 1000. A frame at 1040 is only 40 ms
     * later, below 66, so it is dropped. A frame at 1150 is 150 ms later; 150 % 66 is 18, so its
     * time becomes 1132, which is 1000 + 2 * 66. Kept frames therefore stay on a 66 ms grid.
     */
    private synchronized boolean shouldDropFrame() {
        currentTimeMs = SystemClock.elapsedRealtime();
        if (baseTimeMs == Long.MIN_VALUE) {
            baseTimeMs = SystemClock.elapsedRealtime();
        }
        // 加速录制时，帧之间固定间隔 FRAME_INTERVAL_MS
        if (timeScaleEnabled && (playbackSpeed > 1.0d) && (lastFrameTimeMs != 0)) {
            if (currentTimeMs - lastFrameTimeMs < FRAME_INTERVAL_MS) {
                return true;
            }
            currentTimeMs -= (currentTimeMs - lastFrameTimeMs) % FRAME_INTERVAL_MS;
        }
        // Only kept frames reach this line, so dropped frames never move the reference time.
        lastFrameTimeMs = currentTimeMs;
        return false;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPixelsRead(ByteBuffer image) {
    }

    @Override
    public synchronized void onAudioData(byte[] bytes, int sampleCount) {
        // A positive sample count marks audio as live even when nothing is being recorded. A count
        // of zero or less clears it.
        if (sampleCount > 0) {
            // Audio is written only while a muxer exists and after the first video frame has set
            // baseTimeMs.
            if (muxer != null && baseTimeMs != Long.MIN_VALUE) {
                if (audioPresentationTimeUs == Long.MIN_VALUE) {
                    // The first buffer's time is the real, unscaled delay since baseTimeMs, in
                    // microseconds. For example, 250 ms gives 250000.
                    audioPresentationTimeUs = (SystemClock.elapsedRealtime() - baseTimeMs) * 1000L;
                    Logger2.debug(TAG, "OnAuidoData gap" + audioPresentationTimeUs);
                }
                // Two bytes per sample.
                byte[] destBytes = new byte[2 * sampleCount];
                QHCodecBufferInfo bufferInfo = new QHCodecBufferInfo();
                // Samples are pushed into SoundTouch, and the loop below drains its output until
                // it returns 0.
                NativeSoundTouch.getInstance().shiftingPitch(bytes, 0, sampleCount);

                int numOfReceivedSamples;
                do {
                    numOfReceivedSamples = NativeSoundTouch.getInstance().receiveSamples(destBytes, destBytes.length);
                    if (numOfReceivedSamples != 0) {
                        // Duration of this chunk in microseconds. For example, 1024 samples at
                        // 44100 Hz gives 1.0E6 * 1024 / 44100, about 23219, which advances the
                        // audio timeline after the chunk is stamped.
                        long presentationTimeUs = (long) ((1.0E6F * (float) numOfReceivedSamples) / (float) audioSampleRate);
                        bufferInfo.flags = 0;
                        bufferInfo.presentationTimeUs = audioPresentationTimeUs;
                        bufferInfo.size = 2 * numOfReceivedSamples;
                        bufferInfo.offset = 0;
                        audioPresentationTimeUs += presentationTimeUs;
                        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(bufferInfo.size);
                        byteBuffer.put(destBytes, 0, bufferInfo.size);
                        ((Buffer) byteBuffer).position(0);
                        muxer.writeSampleData(byteBuffer, bufferInfo, true, 1);
                    }
                } while (numOfReceivedSamples != 0);
            }

            audioRecording = true;
        } else {
            audioRecording = false;
        }
    }

    @Override
    public void onError() {

    }

    @Override
    public long onStart() {
        return 0;
    }

    @Override
    public long computeTimestamp(Object frameData) {

        if (renderEngine != null) {
            // Entries 0 and 1 of the computed array become the x and y scale on an identity
            // matrix.
            float[] matrix = RenderMatrixUtils.computeScale(1, videoWidth, videoHeight, cameraPreviewWidth, cameraPreviewHeight, cameraOrientation);
            Matrix.setIdentityM(mvpMatrix, 0);
            Matrix.scaleM(mvpMatrix, 0, matrix[0], matrix[1], 1.0f);
            renderEngine.setMvpMatrix(mvpMatrix);
            // Draws the camera texture over the full video-size viewport.
            renderEngine.drawToViewport(cameraTextureId, 0, 0, videoWidth, videoHeight, fullRectDrawable.getVertexArray(), fullRectDrawable.getTexCoordArray());
        }
        // frameData must be a FrameTimestamp; its value is returned unchanged.
        FrameTimestamp frametime = (FrameTimestamp) frameData;
        return frametime.presentationTimeUs;
    }

    @Override
    public long onMessage(int message, Object params) {

        // Called on the audio executor's looper thread, so capture starts and stops there.
        switch (message) {
            case SvRecordExecutor.MSG_OPEN_AUDIO:
                startAudioCaptureMsg();
                break;
            case SvRecordExecutor.MSG_CLOSE_AUDIO:
                stopAudioCaptureMsg();
                break;
            default:
                break;
        }

        return 0;

    }

    private int chooseCameraPreviewSize() {
        // A null size leaves the previous preview width and height in place.
        Size2 size = cameraWrapper.applyPreviewSize(previewFormat);
        if (size != null) {
            cameraPreviewWidth = size.getWidth();
            cameraPreviewHeight = size.getHeight();
            return 0;
        } else {
            Logger2.debug(TAG, "SVRecord.choseCameraPreviewSize mCameraPreviewWidth==" + cameraPreviewWidth + ";mCameraPreviewHeight=" + cameraPreviewHeight);
            return 1;
        }
    }

    private int startAudioCaptureMsg() {
        if (audioCapture != null) {
            return -1;
        }
        audioRecording = false;
        audioCapture = new AudioCapture();
        // The third argument is bits per sample; for example, 2 bytes gives 16.
        audioCapture.start(audioSampleRate, audioChannels, 8 * audioBytesPerSample);
        audioCapture.setCallback(SvRecorder.this);
        Logger2.debug(TAG, "SVRecord.openAudioCaptureMsg");
        return 0;
    }

    public int stopAudioCaptureMsg() {
        if (audioCapture == null) {
            return -1;
        }
        if (audioCapture != null) {
            audioCapture.stop();
            audioCapture = null;
        }
        audioRecording = false;
        Logger2.debug(TAG, "SVRecord.closeAudioCapureMsg");
        return 0;
    }

    /**
     * Carries the nanosecond frame time that onFrame computes to computeTimestamp.
     */
    public class FrameTimestamp {
        public long presentationTimeUs;

        public FrameTimestamp() {
        }
    }
}
