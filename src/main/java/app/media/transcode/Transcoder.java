/*
 * Converts one or more input videos into one output file, either passing decoded data straight to
 * a Muxer or, in surface mode, drawing each input's frames with OpenGL on a SurfaceRenderThread.
 * prepare runs a job on the calling thread: it opens a DurationReader per input, builds the output
 * formats, starts the readers and waits for the render thread to stop. Reader callbacks and the
 * render thread coordinate through shared fields: lastFrameTimeUs paces inputs against the timing
 * track, frameDone hands each frame over, and a static counter on the class monitor signals start
 * and stop.
 */
package app.media.transcode;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.view.Surface;

import app.media.codec.DurationReader;
import app.media.codec.Muxer;
import app.media.util.AudioSpeedConfig;
import common.log.Logger2;
import app.media.video.render.GlHelper;
import app.render.thread.RenderThread;
import app.render.thread.SurfaceRenderThread;
import app.render.thread.WindowRenderRequest;
import media.reverse.MediaReverser;

import com.qihoo.recorder.codec.IMediaDataCallBack;
import com.qihoo.recorder.codec.NativeMediaLib;
import com.qihoo.recorder.codec.QHCodecBufferInfo;
import com.qihoo.recorder.codec.QHMediaFormat;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.List;

public class Transcoder extends EncodeSettings {
    public static final String TAG = "TranscodeImpl";
    /**
     * Receives every written sample; in surface mode it also supplies the Surface the render
     * thread draws into, through muxer.getSurface().
     */
    public Muxer muxer = new Muxer();
    /**
     * Pts of the first video sample passed to reportTransformProgress; Long.MIN_VALUE means none
     * yet.
     */
    public long startTimeUs = Long.MIN_VALUE;
    /**
     * Denominator for progress percentages: the first reader's duration, or endTime minus
     * startTime when a trim range is set.
     */
    public long totalDurationUs;
    public boolean useSurface = false;
    /**
     * Index of the input whose video samples drive rendering: 1 when there are two or more inputs,
     * else 0. The other inputs wait on its timestamps.
     */
    public int timingTrack;


    public ProgressListener listener;
    /**
     * Set true in prepare just before the readers start; release2 and onErrorStop sleep up to 301
     * one-millisecond steps waiting for it before cancelling.
     */
    public boolean encoderReady = false;

    /**
     * Optional: every use checks for null, so a null Renderer just skips setup, drawing and camera
     * release.
     */
    public Renderer surfaceHandler;
    public WeakReference<Context> contextRef;

    public DurationReader[] readers;
    public IMediaDataCallBack[] readerCallbacks;

    /**
     * Guards the first-frame wait in onMediaData so only one reader callback checks the frame
     * listeners at a time.
     */
    public Object lock = new Object();
    //检查videoReady
    public boolean videoReady = false;
    /**
     * Pts of the last frame the timing track handed to the renderer; other tracks block until
     * their own pts is no later than this, and Long.MAX_VALUE after end of stream lets them all
     * pass.
     */
    public long lastFrameTimeUs = Long.MIN_VALUE;

    public String[] inputPaths;
    public SurfaceRenderThread encoder;
    /**
     * Cleared by the timing track before it queues a frame and set by computeTimestamp once the
     * frame is drawn; waitForFrame polls it.
     */
    public boolean frameDone = false;

    public SurfaceTexture[] surfaceTextures;
    public int[] textureIds;
    public QHMediaFormat outputFormat;
    public FrameListener[] frameListeners;

    /**
     * Any value other than 1 sends audio through the native sonic calls into AAC and rescales
     * video timestamps.
     */
    public double speed = 1.0f;
    /**
     * Native handle from sonicInitNative; only created when speed is not 1, and closed at the end
     * of prepare or in its catch block.
     */
    public long sonicHandle;
    /**
     * Scratch buffer for sonic output; when more bytes are ready than fit, it is replaced by one
     * twice the ready size, e.g. 20000 ready bytes give a 40000-byte buffer.
     */
    public byte[] audioBuffer = new byte[16384];
    /**
     * Cleared by onStop; if the render thread has already stopped, prepare skips its second
     * waitMonitor.
     */
    public boolean waitOnFinish = true;
    public String outputPath2;

    /**
     * Notices given on the Transcoder.class monitor but not yet consumed by waitMonitor.
     */
    private static int pendingNotices;

    /**
     * Pts of the first timing-track frame seen by adjustTimestamp; 0 means not yet set.
     */
    public long basePtsUs = 0;
    /**
     * Rescaled time a frame must reach to be kept; advanced by 33333 us per kept frame, about 30
     * fps.
     */
    public long nextPtsUs = Long.MIN_VALUE;

    /**
     * Runs on the SurfaceRenderThread: onStart creates the GL textures, computeTimestamp draws one
     * frame per queued request, and onStop tears everything down.
     */
    public RenderThread.FrameCallback renderCallback = new RenderThread.FrameCallback() {
        @Override
        public long onStart() {
            // Each input gets its own external OES texture, SurfaceTexture and FrameListener at
            // the same index; these must exist before prepare hands Surfaces to the readers.
            for (int i = 0; i < inputPaths.length; i++) {
                textureIds[i] = GlHelper.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
                surfaceTextures[i] = new SurfaceTexture(textureIds[i]);
                frameListeners[i] = new FrameListener(i);
                surfaceTextures[i].setOnFrameAvailableListener(frameListeners[i]);
            }

            if (surfaceHandler != null) {
                surfaceHandler.setup(contextRef.get(), textureIds, orientation, width, height);
            }
            // When finished is set the muxer is also prepared here, matching the setTimestamp,
            // flushFrame and finish calls made under the same flag.
            if (finished) {
                muxer.setup(width, height, Build.VERSION.SDK_INT);
            }

            // Wakes prepare, which waits after startRecording so the SurfaceTextures exist before
            // the readers get their Surfaces.
            notifyMonitor();
            return 0;
        }

        @Override
        public void onStop() {
            for (int i = 0; i < inputPaths.length; i++) {
                surfaceTextures[i].release();
            }
            // Deletes all textures in one call, after their SurfaceTextures are released.
            GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
            if (surfaceHandler != null) {
                surfaceHandler.releaseCamera();
            }
            if (finished) {
                muxer.finish();
            }
            // Second notice of the job; it wakes the waitMonitor in prepare that follows
            // requestShutdown.
            notifyMonitor();
            waitOnFinish = false;
        }

        @Override
        public void onPixelsRead(ByteBuffer pixels) {
        }

        @Override
        public long computeTimestamp(Object frameData) {
            // updateTexImage latches each input's newest frame into its texture; a failure on any
            // input cancels the job, reports failure and returns the current wall time instead of
            // a frame time.
            for (int i = 0; i < inputPaths.length; i++) {
                try {
                    surfaceTextures[i].updateTexImage();
                } catch (Exception e) {
                    e.printStackTrace();
                    release2();
                    notifyFailure();
                    return System.currentTimeMillis();
                }
            }
            // The frame time comes from lastFrameTimeUs, set by the timing track before it queued
            // this frame, not from the SurfaceTextures.
            long timestamp = lastFrameTimeUs;

            if (finished) {
                if (surfaceHandler != null) {
                    surfaceHandler.render(surfaceTextures, timestamp, muxer);
                }
                muxer.setTimestamp(timestamp);
                muxer.flushFrame();
            } else {
                if (surfaceHandler != null) {
                    surfaceHandler.render(surfaceTextures, timestamp, null);
                }
            }
            // Converts microseconds to nanoseconds, e.g. 40000 us becomes 40000000.
            timestamp = timestamp * 1000;
            // Releases the timing track's waitForFrame so its reader can go on to the next sample.
            markFrameDone();
            return timestamp;
        }

        @Override
        public void onError() {
        }
    };

    /**
     * Flags whether its SurfaceTexture has delivered at least one frame; the flag is never
     * cleared, so onMediaData's first-frame wait passes for good once every input has produced
     * one.
     */
    public class FrameListener implements SurfaceTexture.OnFrameAvailableListener {
        public boolean frameReady = false;
        public int textureIndex = 0;

        public FrameListener(int index) {
            this.textureIndex = index;
        }

        public boolean isFrameReady() {
            return frameReady;
        }

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            frameReady = true;
        }
    }

    /**
     * Allocates the per-input arrays and one DurationReader per path with the video track
     * selected, using legacy setup below API 18. Nothing is opened here; prepare does that. A null
     * renderer is allowed.
     */
    public Transcoder(Context context, List<String> inputVideoPath, String outputVideoPath, boolean isYUV, ProgressListener listener, Renderer renderer) {
        inputPaths = new String[inputVideoPath.size()];
        textureIds = new int[inputVideoPath.size()];
        surfaceTextures = new SurfaceTexture[inputVideoPath.size()];
        readerCallbacks = new IMediaDataCallBack[inputVideoPath.size()];
        frameListeners = new FrameListener[inputVideoPath.size()];
        readers = new DurationReader[inputVideoPath.size()];
        for (int i = 0; i < inputVideoPath.size(); i++) {
            inputPaths[i] = inputVideoPath.get(i);
            readers[i] = new DurationReader();
            if (Build.VERSION.SDK_INT < 18) {
                readers[i].setupLegacy();
            }
            readers[i].selectTracks(DurationReader.TRACK_VIDEO, true, true);
        }

        outputPath2 = outputVideoPath;
        this.listener = listener;
        surfaceHandler = renderer;
        outputFormat = null;
        contextRef = new WeakReference<Context>(context);
        useSurface = isYUV;
    }

    private void reportProgress(int progressPct) {
        ProgressListener progressListener = listener;
        if (progressListener != null) {
            progressListener.onProgress(progressPct);
        }
    }

    /**
     * Size comes from the first input only: computeScaledSize scales it, then width and height
     * swap when the combined rotation is 90 or 270. Example: orientation 0, rotation 90 and a
     * scaled 1280x720 give width 720, height 1280.
     */
    private void computeOutputSize() {
        int srcWidth = readers[0].getWidth();
        int srcHeight = readers[0].getHeight();
        int angle = (orientation + readers[0].getRotation()) % 360;
        int[] outputSize = computeScaledSize(srcWidth, srcHeight);
        int outputWidth = outputSize[0];
        int outputHeight = outputSize[1];
        width = (angle == 90 || angle == 270) ? outputHeight : outputWidth;
        height = (angle == 90 || angle == 270) ? outputWidth : outputHeight;
    }

    /**
     * AAC-LC, 44.1 kHz, stereo, 48 kbps, 100 KB max input; prepare uses it as the audio format
     * only when speed is not 1.
     */
    private QHMediaFormat createAudioFormat() {
        QHMediaFormat format = QHMediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 48 * 1000);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 100 * 1024);
        return format;
    }

    /**
     * colorFormat is COLOR_FormatSurface in surface mode, or the decoder's own color format from
     * onMediaFormatChange otherwise.
     */
    private QHMediaFormat createVideoFormat(int width, int height, int colorFormat) {
        QHMediaFormat format = QHMediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);

        // audioEnabled forces 30 fps with key-frame interval 0; frameRate 1 or 2 gives that
        // interval at 30 fps; a larger frameRate gives 1 fps with interval frameRate; anything
        // else gives 30 fps, interval 2. Example: frameRate 5 gives 1 fps and interval 5.
        if (audioEnabled) {
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 0);
        } else if (frameRate == 1) {
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        } else if (frameRate == 2) {
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
        } else if (frameRate > 2) {
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 1);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, this.frameRate);
        } else {
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
        }
        return format;
    }

    /**
     * Pairs with waitMonitor as a counting signal, so a notice given before the wait is not lost;
     * exceptions are printed and ignored.
     */
    private void notifyMonitor() {
        try {
            // The monitor is the class object, so it is shared by every Transcoder instance. A
            // notice given before prepare waits is kept, so that wait returns at once.
            synchronized (Transcoder.class) {
                pendingNotices++;
                Transcoder.class.notify();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks until a notice is pending and consumes one; looping on the count also covers spurious
     * wakeups. An interrupt is printed and the method returns without consuming a notice.
     */
    private void waitMonitor() {
        try {
            synchronized (Transcoder.class) {
                while (pendingNotices == 0) {
                    Transcoder.class.wait();
                }
                pendingNotices--;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void prepare() {
        try {
            // a notice left by an earlier job (its end, when it did not wait for it) is not this job's
            synchronized (Transcoder.class) {
                pendingNotices = 0;
            }
            if (listener != null) {
                listener.onStart();
            }
            encoderReady = false;
            reportProgress(0);
            QHMediaFormat audioFormat;
            long start = System.currentTimeMillis();
            // Passed to both muxer.start calls; true exactly when speed is not 1.
            boolean audioTranscoding = speed != 1.0f;
            for (int i = 0; i < inputPaths.length; i++) {
                readerCallbacks[i] = new ReaderCallback(i);
                // open returns -1 on failure; readers opened before it are cancelled and failure
                // is reported, and prepare returns without starting anything.
                if (readers[i].open(inputPaths[i], startTime, endTime, readerCallbacks[i]) == -1) {
                    Logger2.warn(TAG, "openReader failed!!!");
                    for (int j = 0; j < i; j++) {
                        readers[j].cancel();
                    }
                    notifyFailure();
                    return;
                }
            }
            // With two inputs the first input's audio is deselected, so audio comes from the
            // second (see the audioFormat choice below); the speed branch next selects audio on
            // every reader again.
            if (inputPaths.length == 2) {
                readers[0].selectTracks(DurationReader.TRACK_AUDIO, false, false);
            }

            if (speed != 1.0f) {
                for (int i = 0; i < inputPaths.length; i++) {
                    readers[i].selectTracks(DurationReader.TRACK_AUDIO, true, true);
                }
            }
            totalDurationUs = readers[0].getDuration();
            if (startTime > 0 || endTime < Long.MAX_VALUE) {
                totalDurationUs = endTime - startTime;
            }
            computeOutputSize();
            // Sonic is created with the first input's sample rate and channels and set to change
            // speed only, with rate and pitch left at 1.
            if (speed != 1.0f) {
                QHMediaFormat aacFormat = createAudioFormat();
                AudioSpeedConfig.validate(speed);
                sonicHandle = NativeMediaLib.sonicInitNative(readers[0].getSampleRate(), readers[0].getChannelCount());
                NativeMediaLib.sonicSetSpeedNative(sonicHandle, (float) speed);
                NativeMediaLib.sonicSetRateNative(sonicHandle, 1.0f);
                NativeMediaLib.sonicSetPitchNative(sonicHandle, 1.0f);
                audioFormat = aacFormat;
            } else if (inputPaths.length >= 2) {
                audioFormat = readers[1].getFormat();
            } else {
                audioFormat = readers[0].getFormat();
            }
            timingTrack = inputPaths.length >= 2 ? 1 : 0;
            // The muxer starts first so its Surface exists, then the render thread starts on it;
            // waitMonitor blocks until onStart has made the SurfaceTextures, and only then can
            // each reader get a Surface wrapping its own one.
            if (useSurface) {
                outputFormat = createVideoFormat(width, height, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                muxer.start(outputPath2, finished, outputFormat, true, audioFormat, audioTranscoding, null, readerCallbacks[0]);
                if (outputPath != null) {
                    muxer.setMetadata("description", outputPath);
                }
                encoder = new SurfaceRenderThread();
                encoder.setCallback(renderCallback);
                encoder.startRecording(new WindowRenderRequest(muxer.getSurface(), finished, width, height));
                waitMonitor();
                for (int i = 0; i < inputPaths.length; i++) {
                    readers[i].setSurface(new Surface(surfaceTextures[i]));
                }
                muxer.begin();
            } else {
                // Readers decode to buffers here, and the muxer cannot start until
                // onMediaFormatChange supplies outputFormat or the job is released.
                for (int i = 0; i < inputPaths.length; i++) {
                    readers[i].setSurface((Surface) null);
                }
                waitForOutputFormat();
                muxer.start(outputPath2, false, outputFormat, true, audioFormat, audioTranscoding, null, null);
                if (outputPath != null) {
                    muxer.setMetadata("description", outputPath);
                }
                muxer.begin();
            }
            encoderReady = true;
            for (int i = 0; i < inputPaths.length; i++) {
                readers[i].start();
            }
            // Shutdown is requested once the readers' start calls return; the second waitMonitor
            // then waits for onStop, unless onStop has already cleared waitOnFinish.
            if (encoder != null) {
                encoder.requestShutdown();
            }
            if (waitOnFinish && encoder != null) {
                waitMonitor();
            }
            muxer.stop();
            // When audioSet is set, the finished file is rewritten through renameTempOutput before
            // 100% is reported.
            if (audioSet) {
                renameTempOutput();
            }
            reportProgress(100);
            // A released job reports onCancel instead of onResult.
            if (released) {
                ProgressListener progressListener = listener;
                if (progressListener != null) {
                    progressListener.onCancel();
                }
            } else {
                ProgressListener progressListener = listener;
                if (progressListener != null) {
                    progressListener.onResult(true, width, height);
                }
            }

            if (speed != 1.0f) {
                NativeMediaLib.sonicCloseNative(sonicHandle);
            }
            Logger2.info(TAG, "total time:" + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            // Any exception closes sonic if one was created and reports failure or cancel under
            // the same released rule as the normal path.
            if (speed != 1.0f && sonicHandle != 0) {
                NativeMediaLib.sonicCloseNative(sonicHandle);
            }
            if (!released) {
                ProgressListener progressListener3 = listener;
                if (progressListener3 != null) {
                    progressListener3.onResult(false, width, height);
                }
            } else {
                ProgressListener progressListener4 = listener;
                if (progressListener4 != null) {
                    progressListener4.onCancel();
                }
            }
        }
    }

    /**
     * Reports onResult(false) with the current size; used by the open, render and reader failure
     * paths.
     */
    public void notifyFailure() {
        ProgressListener progressListener = listener;
        if (progressListener != null) {
            progressListener.onResult(false, width, height);
        }
    }

    private void waitForOutputFormat() {
        // Polls every millisecond and returns as soon as released is set, even with outputFormat
        // still null.
        while (outputFormat == null) {
            sleepMs(1L);
            if (released) {
                return;
            }
        }
    }

    /**
     * Rewrites outputPath2 through MediaReverser.reverseMedia into a sibling file with "tmp.mp4"
     * appended (out.mp4 becomes out.mp4tmp.mp4), then renames that over outputPath2; the rename
     * result is ignored.
     */
    private void renameTempOutput() {
        String tempOutput = outputPath2 + "tmp.mp4";
        MediaReverser.reverseMedia(outputPath2, tempOutput, true);
        new File(tempOutput).renameTo(new File(outputPath2));
    }

    @Override
    public void release2() {
        // Waits at most 301 one-millisecond sleeps for encoderReady, then sets released, which
        // ends every polling loop, and cancels readers and muxer.
        for (int i = 0; !encoderReady && i <= 300; i++) {
            sleepMs(1L);
        }
        released = true;
        for (int i = 0; i < inputPaths.length; i++) {
            readers[i].cancel();
        }
        muxer.cancel();
    }

    private void handleTrackSample(int trackIndex, QHCodecBufferInfo bufferInfo) {
        // Timing-track end of stream sets lastFrameTimeUs to Long.MAX_VALUE so waiting tracks
        // pass; a kept frame is queued to the render thread and this reader blocks until it is
        // drawn.
        if (trackIndex == timingTrack) {
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                lastFrameTimeUs = Long.MAX_VALUE;
                return;
            }
            // Reads as cancelled or speed not 1: only then is the pts rescaled and the frame
            // possibly dropped.
            if (!(!this.cancelled && speed == 1.0f) && adjustTimestamp(bufferInfo)) {
                return;
            }
            lastFrameTimeUs = bufferInfo.presentationTimeUs;

            frameDone = false;
            encoder.queueFrame(null);
            waitForFrame();
        } else {
            // Other tracks poll until their pts is no later than the timing track's, which keeps
            // them from running ahead; release ends the wait.
            while (bufferInfo.presentationTimeUs > lastFrameTimeUs) {
                sleepMs(1L);
                if (released) {
                    return;
                }
            }
            if (((long) (bufferInfo.presentationTimeUs - lastFrameTimeUs)) > 500000) {
                Logger2.warn(TAG, "VisualEffectBuilder::sendOnDrawCmd index " + trackIndex + "is too slow!!!!!");
            }
        }
    }

    // Rescales the timestamp by the speed; returns true when the frame falls within
    // 33333 us of the last kept one and should be dropped.
    private boolean adjustTimestamp(QHCodecBufferInfo bufferInfo) {
        // Example at speed 2 with the first frame at 1000000: 1100000 becomes 1050000, 50000 past
        // nextPtsUs, so it is kept and nextPtsUs becomes 1033333; 1120000 becomes 1060000, only
        // 26667 past, so it is dropped.
        long presentationTime = bufferInfo.presentationTimeUs;
        boolean drop = false;
        // A first pts of 0 leaves basePtsUs at 0, so the following frame is taken as the first
        // again.
        if (basePtsUs == 0) {
            basePtsUs = presentationTime;
            nextPtsUs = presentationTime;
        } else {
            // Time since the first frame is divided by speed, compressing above 1 and stretching
            // below it. nextPtsUs moves by a fixed 33333 rather than to the kept frame's time.
            presentationTime = ((long) ((presentationTime - basePtsUs) / speed)) + basePtsUs;
            if (speed > 1.0d || cancelled) {
                long elapsedUs = presentationTime - nextPtsUs;
                if (elapsedUs < 33333L) {
                    drop = true;
                } else {
                    nextPtsUs += 33333L;
                }
            }
        }
        bufferInfo.presentationTimeUs = presentationTime;
        return drop;
    }

    private void reportTransformProgress(QHCodecBufferInfo bufferInfo) {
        // Percent is 100 * pts / totalDurationUs, scaled by speed and clamped to 0..100; e.g. pts
        // 5000000 of 20000000 at speed 2 gives 25, then 50. totalDurationUs must be nonzero, or
        // the long division throws ArithmeticException.
        if (startTimeUs == Long.MIN_VALUE) {
            startTimeUs = bufferInfo.presentationTimeUs;
        }
        long progressUs = bufferInfo.presentationTimeUs;
        long progressPct = (100 * progressUs) / totalDurationUs;
        progressPct = (long) (speed * ((double) progressPct));
        if (progressPct > 100) {
            progressPct = 100;
        }
        if (progressPct < 0) {
            progressPct = 0;
        }
        reportProgress((int) progressPct);
    }

    private void sleepMs(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void markFrameDone() {
        frameDone = true;
    }

    private void waitForFrame() {
        // Polls every millisecond until computeTimestamp marks the frame done or the job is
        // released.
        while (!frameDone && !released) {
            sleepMs(1L);
        }
    }

    @Override
    public void setSpeed(double speed) {
        this.speed = speed;
    }

    /**
     * One per input, passed to DurationReader.open; trackIndex is the input's position in
     * inputPaths.
     */
    public class ReaderCallback implements IMediaDataCallBack {
        public int trackIndex = 0;

        public ReaderCallback(int index) {
            this.trackIndex = index;
        }

        @Override
        public int onMediaData(ByteBuffer buf, QHCodecBufferInfo bufferInfo, boolean isSuccess, int type) {
            int result = 0;
            while (muxer == null) {
                sleepMs(1L);
                if (released) {
                    return 0;
                }
            }

            // In surface mode decoded frames reach the SurfaceTextures, so this path only paces;
            // videoReady stays true once every input has produced a frame, so the wait happens
            // once per job.
            if (useSurface && isSuccess && type == DurationReader.TRACK_VIDEO) {
                // wait until every input surface has produced its first frame
                synchronized (lock) {
                    while (!videoReady) {
                        videoReady = true;
                        for (int i = 0; i < frameListeners.length; i++) {
                            videoReady = videoReady && frameListeners[i].isFrameReady();
                        }
                        sleepMs(1L);
                        if (released) {
                            return 0;
                        }
                    }
                }
                handleTrackSample(trackIndex, bufferInfo);
            } else if (!isSuccess || type != DurationReader.TRACK_AUDIO) {
                result = muxer.writeSample(buf, bufferInfo, isSuccess, type);
            } else {
                byte[] arrays = new byte[bufferInfo.size];
                buf.position(bufferInfo.offset);
                // Copying the bytes out advances buf's position, which is why it is reset again
                // before the unchanged write below.
                buf.get(arrays);
                if (speed != 1.0f) {
                    // Sonic may hold input and return nothing yet; output is written only when
                    // available, reusing the input sample's bufferInfo with its size replaced, and
                    // this path leaves result at 0.
                    NativeMediaLib.sonicPutBytesNative(sonicHandle, arrays, bufferInfo.size);
                    int availableBytes = NativeMediaLib.sonicAvailableBytesNative(sonicHandle);
                    if (availableBytes > 0) {
                        if (audioBuffer.length < availableBytes) {
                            audioBuffer = new byte[(availableBytes * 2)];
                        }
                        NativeMediaLib.sonicReceiveBytesNative(sonicHandle, audioBuffer, availableBytes);
                        ByteBuffer audioData = ByteBuffer.allocateDirect(availableBytes);
                        audioData.put(audioBuffer, 0, availableBytes);
                        bufferInfo.size = availableBytes;
                        muxer.writeSample(audioData, bufferInfo, isSuccess, type);
                    }
                } else {
                    buf.position(bufferInfo.offset);
                    result = muxer.writeSample(buf, bufferInfo, isSuccess, type);
                }
            }
            // Progress uses video samples other than end of stream, after handleTrackSample may
            // have rescaled the pts.
            if (type == DurationReader.TRACK_VIDEO && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
                reportTransformProgress(bufferInfo);
            }
            return result;
        }

        @Override
        public int onErrorStop() {
            Logger2.warn(TAG, "while running is error");
            for (int i = 0; !encoderReady && i <= 300; i++) {
                Transcoder.this.sleepMs(1L);
            }
            released = true;
            for (int i = 0; i < inputPaths.length; i++) {
                readers[i].stop();
            }
            muxer.cancel();
            notifyFailure();
            return -1;
        }

        @Override
        public void onMediaFormatChange(QHMediaFormat newFormat, int type) {
            // Only video changes are used: the output format takes the decoder's width, height and
            // color-format, and setting outputFormat unblocks waitForOutputFormat in prepare.
            if (type == DurationReader.TRACK_VIDEO) {
                int newWidth = newFormat.getInteger("width");
                int newHeight = newFormat.getInteger("height");
                int colorFormat = newFormat.getInteger("color-format");
                outputFormat = createVideoFormat(newWidth, newHeight, colorFormat);
            }
        }
    }
}
