/*
 * Records camera frames and PCM audio into an H.264/AAC file through a Muxer, using the encoder's
 * input surface as the render target. start builds the video and audio formats from values stored
 * earlier by setVideoParams and setAudioParams, opens the muxer, and picks one of three drawing
 * paths: a SurfaceRenderThread registered with this object as its frame callback, direct encoder
 * setup below API level 18, or an EGL window surface over the encoder input. Each onFrame call
 * decides whether to drop the frame, timestamps it from the wall clock since the first frame
 * divided by speed, and has the GlFilter draw the texture. Audio goes through a native stretcher
 * handle before it is written as the audio track, starting at the delay between the first frame
 * and the first audio buffer. stopRecord must clear the muxer before start can run again.
 */
package app.camera.effect;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo;
import android.opengl.Matrix;
import android.os.Build;
import android.os.SystemClock;

import com.qihoo.recorder.codec.NativeMediaLib;
import com.qihoo.recorder.codec.QHCodecBufferInfo;
import com.qihoo.recorder.codec.QHMediaFormat;
import com.qihoo.render.common.Drawable2d;

import app.media.codec.Muxer;
import app.gl.filter.GlFilter;
import app.render.egl.AudioDataSource;
import app.render.egl.EglSurfaceBase;
import app.render.egl.EglWindowSurface;
import app.render.thread.RenderRequest;
import app.render.thread.RenderThread;
import app.render.thread.SurfaceRenderThread;
import app.render.thread.WindowRenderRequest;
import common.log.Logger2;
import app.video.media.util.RenderMatrixUtils;

import java.nio.ByteBuffer;

public class StandardRecorder implements RenderThread.FrameCallback {
    public static final String TAG = "StandardRecorder";
    /**
     * Largest input buffer, in bytes, that the audio encoder format is told to accept.
     */
    public final static int MAX_INPUT_SIZE = 102400;
    /**
     * Minimum wall-clock gap between kept frames when frame dropping applies; integer division
     * makes it 66 ms, not 66.67.
     */
    public static final int FRAME_INTERVAL_MS = 1000 / 15;

    public String outputPath;
    public int encodeWidth;
    public int encodeHeight;
    public int rotation;

    public SurfaceRenderThread renderThread;
    public EglSurfaceBase eglSurface;
    public Muxer muxer;
    public GlFilter filter;
    public long sonicHandle;
    public boolean preKitkat = false;
    public boolean useRenderThread = true;

    /**
     * Presentation time in microseconds for the next audio buffer; Long.MIN_VALUE means no audio
     * has been written since start.
     */
    public long audioPtsUs;
    /**
     * elapsedRealtime in ms of the first frame after start; Long.MIN_VALUE until shouldDropFrame
     * sets it, and onAudioData ignores audio until then.
     */
    public long startTime;
    /**
     * Microseconds between the first frame and the first audio buffer; getAudioElapsedMs subtracts
     * it so the reported duration counts from the first audio buffer.
     */
    public long audioStartOffset;
    /**
     * Speed factor: video timestamps are divided by it and the native stretcher receives it, so
     * 2.0 halves the recorded duration.
     */
    public double speed;
    public boolean frameDropEnabled;
    public boolean audioEnabled;

    public final Drawable2d fullRect = new Drawable2d(Drawable2d.Prefab.FULL_RECTANGLE);
    public float[] scaleMatrix = new float[16];
    public int textureId = -1;
    /**
     * Preview rotation from setViewSize, added to the recording rotation when the fit to the view
     * is computed.
     */
    public int rotationOffset = 0;
    public int viewWidth = 0;
    public int viewHeight = 0;
    public int inputWidth = 0;
    public int inputHeight = 0;
    public int frameRate = 0;
    public int bitRate = 0;
    public int iFrameInterval = 0;
    public int sampleRate = 0;
    public int channelCount = 0;
    public int audioBitrate = 0;

    /**
     * elapsedRealtime of the last kept frame, zero before the first one; spacing is measured from
     * it when speed exceeds 1.
     */
    public long lastFrameTime = 0;
    public long currentTime = 0;

    private QHMediaFormat createAudioFormat() {
        QHMediaFormat format = QHMediaFormat.createAudioFormat("audio/mp4a-latm", sampleRate, channelCount);
        format.setInteger("bitrate", audioBitrate);
        // Profile 2 is the AAC LC object type in MediaCodec's profile constants.
        format.setInteger("aac-profile", 2);
        format.setInteger("max-input-size", MAX_INPUT_SIZE);
        return format;
    }

    private boolean isPreKitkat() {
        // API level 18 is the first with MediaMuxer and encoder input surfaces; below it, start
        // and stopRecord use the setupEncoder and finish path instead.
        return Build.VERSION.SDK_INT < 18;
    }

    public StandardRecorder() {
        speed = 1.0;
        frameDropEnabled = true;
        // Long.MIN_VALUE sentinels mean that no frame and no audio have arrived yet.
        startTime = Long.MIN_VALUE;
        audioPtsUs = Long.MIN_VALUE;
    }

    public int start(String filePath, AudioDataSource pool, boolean useRenderThread, Context context, boolean enableAudio, int rotation) {
        // A non-null muxer means a recording is open, so stopRecord has to run before another
        // start.
        if (muxer != null) {
            return -1;
        }
        this.rotation = rotation;
        // For 90 or 270 degrees, width and height swap so the encoded picture is upright; input
        // 1280x720 at 90 encodes as 720x1280.
        encodeWidth = rotation != 270 && rotation != 90 ? inputWidth : inputHeight;
        encodeHeight = rotation != 270 && rotation != 90 ? inputHeight : inputWidth;

        audioEnabled = enableAudio;
        outputPath = filePath;

        QHMediaFormat videoFormat = createVideoFormat(encodeWidth, encodeHeight, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        QHMediaFormat audioFormat = null;
        if (enableAudio) {
            audioFormat = createAudioFormat();
            // The handle must exist before onAudioData, which feeds every buffer through it;
            // setSpeed updates it later while it is non-zero.
            sonicHandle = NativeMediaLib.sonicInitNative(sampleRate, channelCount);
            NativeMediaLib.sonicSetSpeedNative(sonicHandle, (float) speed);
            NativeMediaLib.sonicSetRateNative(sonicHandle, 1.0f);
            NativeMediaLib.sonicSetPitchNative(sonicHandle, 1.0f);
        }

        muxer = new Muxer();
        preKitkat = isPreKitkat();
        muxer.open(filePath, preKitkat, videoFormat, true, audioFormat, true, null, null);
        muxer.start();

        // Timing state is reset so each take's clock starts from its own first frame, not the
        // previous take's.
        startTime = Long.MIN_VALUE;
        audioPtsUs = Long.MIN_VALUE;
        audioStartOffset = 0L;
        lastFrameTime = 0L;
        currentTime = 0L;
        this.useRenderThread = useRenderThread;

        filter = new GlFilter(context);
        try {
            if (useRenderThread) {
                renderThread = new SurfaceRenderThread();
                renderThread.setCallback(this);
                // The render thread draws into the encoder's input surface at the encoded size.
                RenderRequest req = new WindowRenderRequest(muxer.getInputSurface(),
                        false, encodeWidth, encodeHeight);
                req.setEglContext(null);
                renderThread.startRecording(req);
            } else {
                // Without a render thread, the muxer encodes frames itself below API 18; otherwise
                // an EGL window surface wraps the encoder input and onFrame draws into it
                // directly.
                if (preKitkat) {
                    muxer.setupEncoder(encodeWidth, encodeHeight, Build.VERSION.SDK_INT);
                } else {
                    eglSurface = new EglWindowSurface(pool, muxer.getInputSurface(), true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(TAG, "VideoRender error:" + e.toString());
            // On failure the muxer stays assigned and open, so the caller still needs stopRecord
            // before start will succeed again.
            return 1;
        }
        Logger2.info(TAG, "StandardRecorder.startEncode" + filePath + "  " + enableAudio);
        return 0;
    }

    public int stopRecord() {
        // Teardown runs render thread, EGL surface, muxer, then native audio handle, so nothing is
        // still drawing when the encoder surface is released.
        if (renderThread != null) {
            renderThread.requestShutdown();
            renderThread = null;
        }

        if (eglSurface != null) {
            eglSurface.release();
            eglSurface = null;
        }

        if (muxer != null) {
            muxer.release();
            // Below API 18 the muxer takes an extra finish call after release.
            if (preKitkat) {
                muxer.finish();
            }
            muxer = null;
        }

        // A zero handle means audio was never enabled or is already closed.
        if (sonicHandle != 0L) {
            NativeMediaLib.sonicCloseNative(sonicHandle);
            sonicHandle = 0L;
        }
        Logger2.info(TAG, "StandardRecorder.stopRecord");

        return 0;
    }

    public void disableFrameDrop() {
        frameDropEnabled = false;
    }

    public int setViewSize(int width, int height, int previewRotation) {
        viewWidth = width;
        viewHeight = height;
        rotationOffset = previewRotation;
        return 0;
    }

    /**
     * Also updates the live native stretcher when audio is enabled.
     */
    public int setSpeed(double value) {
        speed = value;
        if (sonicHandle != 0L) {
            NativeMediaLib.sonicSetSpeedNative(sonicHandle, (float) speed);
        }
        return 0;
    }

    /**
     * Only stores the values; the next start reads them to build the video format and the encoded
     * size.
     */
    public int setVideoParams(int width, int height, int framerate, int bitrate, int iFrameInterval) {
        inputWidth = width;
        inputHeight = height;
        this.iFrameInterval = iFrameInterval;
        bitRate = bitrate;
        frameRate = framerate;

        Logger2.info(TAG, "StandardRecorder" + String.format(".setVideoParam %d %d %d %d %d",
                width, height, framerate, bitrate, iFrameInterval));
        return 0;
    }

    /**
     * bitRate is stored as the audio bitrate. bytesPerSample is only logged.
     */
    public int setAudioParams(int rate, int channels, int bytesPerSample, int bitRate) {
        sampleRate = rate;
        channelCount = channels;
        audioBitrate = bitRate;

        Logger2.info(TAG, "StandardRecorder" + String.format(".setAudioParma %d %d %d %d",
                rate, channels, bytesPerSample, bitRate));
        return 0;
    }

    private QHMediaFormat createVideoFormat(int width, int height, int colorFormat) {
        QHMediaFormat format = QHMediaFormat.createVideoFormat("video/avc", width, height);
        format.setInteger("color-format", colorFormat);
        format.setInteger("bitrate", bitRate);
        format.setInteger("frame-rate", frameRate);
        format.setInteger("i-frame-interval", iFrameInterval);
        return format;
    }

    public int setTextureId(int id) {
        textureId = id;
        return 0;
    }

    /**
     * Duration is measured from audio, so it stays 0 when audio is disabled or none has arrived
     * yet.
     */
    public long getDurationMs() {
        return getAudioElapsedMs();
    }

    public long getAudioElapsedMs() {
        if (audioPtsUs == Long.MIN_VALUE) {
            return 0;
        }
        // Example: first audio 200 ms after the first frame gives offset 200000 µs; after 1.5 s of
        // audio audioPtsUs is 1700000, so this returns 1500.
        return (audioPtsUs - audioStartOffset) / 1000;
    }

    /**
     * Called once per camera frame; returns -1 for a dropped frame and 0 otherwise, even when no
     * drawing target exists.
     */
    public int onFrame(SurfaceTexture texture) {
        if (shouldDropFrame()) {
            return -1;
        }
        long timestampNs;
        // Example: a frame 3000 ms after the first at speed 2 gets 1500 ms, multiplied to
        // 1500000000.
        timestampNs = adjustTime(currentTime - startTime) * 1000000L;

        FrameTime frameTime = new FrameTime();
        frameTime.timestampUs = timestampNs;
        if (useRenderThread) {
            if (renderThread != null) {
                renderThread.queueFrame(frameTime);
            }
        } else {
            // Without a render thread the drawing happens here, because computeTimestamp both
            // draws the texture and returns the stored time.
            if (preKitkat) {
                if (muxer != null) {
                    muxer.beginFrame();
                    long timeUs = computeTimestamp(frameTime);
                    muxer.writeFrame(timeUs / 1000L);
                    muxer.endFrame();
                }
            } else {
                if (eglSurface != null) {
                    eglSurface.queryConfigId();
                    long timeUs = computeTimestamp(frameTime);
                    // The presentation time has to be set before swapBuffers, which submits the
                    // frame to the encoder.
                    eglSurface.setPresentationTime(timeUs);
                    eglSurface.swapBuffers();
                }
            }
        }
        return 0;
    }

    /**
     * Audio is ignored until the first video frame sets startTime, so the audio track never starts
     * before the video clock exists.
     */
    public void onAudioData(byte[] data, int size) {
        if ((muxer == null) || (startTime == Long.MIN_VALUE) || !audioEnabled) {
            return;
        }
        if (audioPtsUs == Long.MIN_VALUE) {
            // The first buffer's timestamp is its delay after the first frame, in µs, which lines
            // audio up with video in the file.
            audioStartOffset = (SystemClock.elapsedRealtime() - startTime) * 1000L;
            audioPtsUs = audioStartOffset;
            Logger2.info(TAG, "OnAuidoData gap" + audioPtsUs);
        }
        // The output buffer starts at twice the input size and grows to twice the available count
        // if the stretcher holds more.
        int capacity = size * 2;
        byte[] samples = new byte[capacity];
        QHCodecBufferInfo info = new QHCodecBufferInfo();
        // The stretcher may hold input back, in which case availableBytes is 0 and nothing is
        // written on this call.
        NativeMediaLib.sonicPutBytesNative(sonicHandle, data, size);
        int availableBytes = NativeMediaLib.sonicAvailableBytesNative(sonicHandle);
        if (availableBytes > 0) {
            if (capacity < availableBytes) {
                samples = new byte[availableBytes * 2];
            }
            NativeMediaLib.sonicReceiveBytesNative(sonicHandle, samples, availableBytes);
            // availableBytes/(2*channels) is treated as the sample count. Example: 4096 bytes of
            // mono audio at 44100 Hz gives 2048 samples, which is 46439 µs.
            long duration = (long) ((availableBytes / (2 * channelCount) * 1000000.0F) / this.sampleRate);
            info.flags = 0;
            info.presentationTimeUs = audioPtsUs;
            info.size = availableBytes;
            info.offset = 0;

            // The next buffer starts where this one ends; the timestamp written is the value from
            // before the increment.
            audioPtsUs += duration;
            // A direct buffer holding exactly the received bytes, rewound so the muxer reads from
            // the start.
            ByteBuffer buffer = ByteBuffer.allocateDirect(availableBytes);
            buffer.put(samples, 0, availableBytes);
            buffer.position(0);
            muxer.writeBuffer(buffer, info, true, Muxer.TRACK_AUDIO);
        }

    }

    @Override
    public long onStart() {
        return 0;
    }

    @Override
    public void onPixelsRead(ByteBuffer buffer) {

    }

    /**
     * Draws the current texture into an encoder-sized viewport, scaled to fit the view size and
     * rotated by the recording rotation, then returns the FrameTime's stored timestamp; onFrame
     * calls it directly when no render thread is used.
     */
    @Override
    public long computeTimestamp(Object frameObject) {
        if (filter != null) {
            int useHeight = encodeHeight;
            int useWidth = encodeWidth;
            int outputWidth = viewWidth;
            int outputHeight = viewHeight;
            // The fit uses preview plus recording rotation, while the rotation matrix below uses
            // only the recording rotation.
            int useRotation = rotationOffset + rotation;
            float[] matrix = RenderMatrixUtils.computeMatrix(1, useWidth, useHeight, outputWidth, outputHeight, useRotation);
            Matrix.setIdentityM(scaleMatrix, 0);
            // Only the first two entries of the computed array are used, as the x and y scale
            // factors.
            Matrix.scaleM(scaleMatrix, 0, matrix[0], matrix[1], 1.0f);
            float[] degreeMatrix = new float[16];
            Matrix.setRotateM(degreeMatrix, 0, rotation, 0, 0, -1f);
            float[] finalMatrix = new float[16];
            // The product applies the right-hand matrix to vertices first, so the scale happens
            // before the rotation.
            Matrix.multiplyMM(finalMatrix, 0, degreeMatrix, 0, scaleMatrix, 0);
            filter.setMvpMatrix(finalMatrix);
            filter.drawToViewport(textureId, 0, 0, encodeWidth, encodeHeight, fullRect.getVertexArray(), fullRect.getTexCoordArray());
        }
        return ((FrameTime) frameObject).timestampUs;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onError() {

    }

    private long adjustTime(long timestamp) {
        // Speed is applied whether or not frame dropping is enabled, matching the audio.
        return (long) (timestamp / speed);
    }

    /**
     * Also records the current time for onFrame and starts the clock on the first call, so the
     * first frame's timestamp is 0. Frames are dropped only when dropping is enabled, speed is
     * above 1, and under 66 ms have passed since the last kept frame.
     */
    private boolean shouldDropFrame() {
        currentTime = SystemClock.elapsedRealtime();
        if (startTime == Long.MIN_VALUE) {
            startTime = SystemClock.elapsedRealtime();
        }

        if (frameDropEnabled) {
            if (speed > 1.0) {
                if (lastFrameTime != 0L) {
                    // Example at speed 2: last kept at 1000, a frame at 1040 is dropped (40 < 66);
                    // a frame at 1150 is kept and moved back by 150 % 66 = 18 to 1132.
                    if (currentTime - lastFrameTime < FRAME_INTERVAL_MS) {
                        return true;
                    }

                    // Snaps down to a whole number of 66 ms steps after the last kept frame, so at
                    // speed 2 the output frames are multiples of 33 ms apart.
                    currentTime -= (currentTime - lastFrameTime) % FRAME_INTERVAL_MS;
                }
            }
        }
        // Each kept frame, snapped or not, becomes the reference for the next gap.
        lastFrameTime = currentTime;
        return false;
    }

    /**
     * Carries one frame's timestamp from onFrame to computeTimestamp, either directly or through
     * the render thread's queue.
     */
    public class FrameTime {
        public long timestampUs;

        public FrameTime() {
        }
    }
}
