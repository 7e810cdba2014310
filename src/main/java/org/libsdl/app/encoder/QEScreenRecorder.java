/*
 * Records an H.264 stream fed through an input surface, plus AAC audio taken from a shared PCM
 * rolling buffer, into one MP4 file. It runs on its own thread as a small state machine that moves
 * from prepare to live. The constructor fits size and bitrate to the limits of the first listed
 * AVC encoder and opens the muxer. run() then creates both encoders, hands the input surface to
 * the listener and starts an audio recorder; once the audio encoder has reported its format, it
 * drains video into the muxer. encodeToAudioTrack feeds PCM and writes AAC samples only after the
 * muxer has started, and the static audioTimeStamp clock anchors and corrects video timestamps. On
 * quit the thread drains leftover audio, ends the audio stream, releases everything and then
 * either reports completion or deletes the file.
 */
package org.libsdl.app.encoder;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.util.Range;
import android.view.Surface;

import common.log.DebugLog;

import common.log.Logger2;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.libsdl.app.SDLActivity;
import org.libsdl.app.encoder.buffer.RollingBufferMananger;

@SuppressLint("NewApi")
public class QEScreenRecorder extends Thread {
    public final String TAG = QEScreenRecorder.class.getSimpleName();
    public static final String MIME_TYPE = "video/avc";
    /**
     * Largest video-minus-audio drift, in microseconds (200,000 µs = 0.2 s), that
     * reviseVideoTimestamp leaves uncorrected.
     */
    public static final long TIMESTAMP_DIFF_MAX = 200L * 1000;

    /**
     * Dequeue timeouts in microseconds: 10 ms for the normal encoder calls and 300 ms for the wait
     * for the audio output format.
     */
    public static final int TIMEOUT_US = 10000;
    public static final int TIMEOUT_US_long = 300000;
    /**
     * run() steps through these values in the order 5, 7, 10, so they only need to be distinct.
     */
    public static final int STATE_RTMP_PREPARE = 5;
    public static final int STATE_RTMP_CREATE_AUDIO_RECORD = 7;
    public static final int STATE_RTMP_CREATE_VIRTUREDISPLAY = 6;
    public static final int STATE_RTMP_PUSHLIVE = 10;
    /**
     * Set only by resetOutputFormat once both tracks are added and the muxer is started. Until
     * then encodeToAudioTrack writes nothing and the final drain loop in run is skipped.
     */
    public boolean mMuxerStarted = false;
    /**
     * Set by encodeToAudioTrack when the audio encoder reports its output format. run drains video
     * only after this, because resetOutputFormat reads that audio format to add the audio track.
     */
    public boolean mAudioChanged = false;

    public MediaCodec mEncoder;
    public MediaMuxer mMuxer;
    /**
     * When true, the next written video frame takes its time from mPrivacyVideoTimeStamp plus the
     * wall time elapsed since mPrivacyBefore. The flag is cleared after that one frame.
     */
    public boolean mNeedCalulateVideoTimestamp;
    /**
     * When true, video frames are dropped until a key frame arrives or 3000 ms have passed since
     * mClosePrivacyModeTime.
     */
    public boolean mNeedDropNoIFrame;
    public Surface mSurface;

    /**
     * Checked at the top of each run loop pass; quit() sets it and wakes a paused thread.
     */
    public AtomicBoolean mQuit = new AtomicBoolean(false);
    /**
     * Reused for every video dequeue, so its fields describe only the most recently dequeued
     * buffer.
     */
    public MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();

    public int mCurrState;

    /**
     * Encoder presentation time of the previous video frame in microseconds, or the resume moment
     * after a pause. Zero means no anchor yet, so the next frame is aligned to audioTimeStamp.
     */
    public long before;
    public long mPrivacyBefore;

    public long mPrivacyVideoTimeStamp = 0;
    public long mClosePrivacyModeTime;
    /**
     * Static, so every recorder shares this one lock. A notifyAll wakes any paused instance, and
     * each one re-checks its own isPause.
     */
    public static Object mStartLock = new Object();
    public AtomicBoolean isPause = new AtomicBoolean(false);
    /**
     * Running sum of encoded bytes handed to the muxer, video and audio together.
     */
    public long mTotalCreateBytes;

    /**
     * Timestamp of the last video sample actually written; it is used to drop frames that would
     * not move forward.
     */
    public long mLastVideoTimeStamp;

    /**
     * Both stay -1 until resetOutputFormat adds the tracks.
     */
    public int mVideoTrackIndex = -1;
    public int mAudioTrackIndex = -1;

    public OnRecorderListener mListener;
    public int mWidth;
    public int mHeight;
    public double mFps;
    public int mBitRate;
    public int mIframeInterval;
    public String mDstPath;
    public boolean isCancel;
    public long mLastReviseTime;

    /**
     * Static audio clock in microseconds, advanced by the PCM bytes queued to the audio encoder.
     * initData resets it, so creating a new recorder resets it for all instances.
     */
    public static long audioTimeStamp = 0;
    public long videoTimeStamp = 0;

    public static boolean BIT_rate;
    public MediaCodec mAudioEncoder;
    /**
     * Set by audioQuit, or by run when no audio recorder was created; the finally block in run
     * waits on it.
     */
    public boolean audioEnd = false;
    public final String AUDIO_MIME_TYPE = "audio/mp4a-latm";
    public final int AUDIO_SAMPLE_RATE = 44100;
    public QEAudioRecorder mAudioRecorder = null;
    public int AUDIO_CHANNELS = 2;
    public final int AUDIO_BIT_RATE = 64000;
    public MediaCodec.BufferInfo mAudioBufferInfo = new MediaCodec.BufferInfo();

    /**
     * Ends recording the same way as quit, so the finally block in run finalizes the file.
     */
    public void reconnect()  {
        quit();
    }

    public static int supportCBR;
    public static int supportLevel;
    public static int supportProfile;

    /**
     * The target file is deleted up front, so MediaMuxer starts from an empty path. checkProfile
     * may then change mWidth, mHeight and mBitRate before initData opens the muxer.
     */
    public QEScreenRecorder(int width, int height, int bitrate, double fps, int iframe_interval, String dstPath) {
        this.mWidth = width;
        this.mHeight = height;
        this.mFps = fps;
        this.mBitRate = bitrate;
        this.mIframeInterval = iframe_interval;
        mDstPath = dstPath;

        File outFile = new File(mDstPath);
        if (outFile.exists()) {
            outFile.delete();
        }
        checkProfile();
        initData();
    }

    /**
     * Whether the frame has to be dropped because it does not come after the last written video frame.
     * @param videoTimeStamp
     * @return true if the frame is not later than the last written one.
     */
    private boolean checkDiscardVideoFrame(long videoTimeStamp) {

        // Until the audio clock has started, no video frame is rejected.
        if (audioTimeStamp <= 0) {
            return false;
        }

        // Equal timestamps also count as discarded, so written video times strictly increase.
        if (mLastVideoTimeStamp >= videoTimeStamp) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Picks the first listed encoder that supports video/avc and fits the requested size and
     * bitrate to its ranges. Size is halved or doubled up to 10 times until both dimensions fit,
     * then rounded down to even values. Bitrate is clamped into the range.
     */
    private void checkProfile(){
        MediaCodecInfo codecInfo = null;
        int numCodecs = MediaCodecList.getCodecCount();
        // 找到机子上有对应的codeinfo；
        for (int i = 0; i < numCodecs && codecInfo == null; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder()) {
                continue;
            }
            boolean isFound = false;
            for (String type : info.getSupportedTypes()) {
                if (type.equals(MIME_TYPE)) {
                    System.out.println("found");
                    isFound = true;
                    break;
                }
            }
            if (!isFound) {
                continue;
            }
            codecInfo = info;
        }
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(MIME_TYPE);
        MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
        Range<Integer> bitrateRange =  videoCapabilities.getBitrateRange();
        Range<Integer> widthRange =  videoCapabilities.getSupportedWidths();
        Range<Integer> heightRange =  videoCapabilities.getSupportedHeights();
        // cvrt record height;
        boolean resetWidthHeight = true;
        // Range.contains is inclusive, so a size equal to a bound needs no change.
        if( !widthRange.contains(mWidth) || !heightRange.contains(mHeight)){
            resetWidthHeight = true;
        }else{
            resetWidthHeight  = false;
        }
        double dp = 1;
        // the scale factor is chosen once and applied up to 10 times
        if (resetWidthHeight) {
            // Shrinking wins when one side is too large and the other too small. For example,
            // 4000x2000 with a 1920 width limit becomes 2000x1000, then 1000x500.
            if(mWidth > widthRange.getUpper() ||  mHeight > heightRange.getUpper()){
                dp = 1/2d;
            }else if(mWidth < widthRange.getLower() || mHeight < heightRange.getLower()){
                dp = 2;
            }
        }
        int count = 0;
        while(resetWidthHeight && count < 10){
            // Compound assignment casts the double product back to int, so an odd result is
            // truncated. For example, 1001 * 0.5 gives 500.
            mWidth *= dp;
            mHeight *= dp;
            if( !widthRange.contains(mWidth) || !heightRange.contains(mHeight)){
                resetWidthHeight = true;
            }else{
                resetWidthHeight  = false;
            }
            count++;
        }
        // Subtracting the remainder rounds down to an even size. For example, 1081 becomes 1080.
        mWidth = (mWidth - mWidth % 2);
        mHeight = (mHeight - mHeight % 2);
        // Clamps mBitRate into the encoder's supported range, for example raising it to the lower
        // bound when it is too small.
        if(mBitRate < bitrateRange.getLower()){
            mBitRate = bitrateRange.getLower();
        }
        if(mBitRate > bitrateRange.getUpper()){
            mBitRate = bitrateRange.getUpper();
        }
    }

    /**
     * Resets the per-recording counters and clocks, then opens the muxer. If MediaMuxer throws,
     * mMuxer stays null and the error is only logged.
     */
    private void initData() {
        mCurrState = STATE_RTMP_PREPARE;

        before = 0;
        audioTimeStamp = 0;
        videoTimeStamp = 0;
        mPrivacyBefore = 0;

        mQuit.set(false);
        audioEnd = false;
        mTotalCreateBytes = 0;
        mLastVideoTimeStamp = 0;
        mNeedCalulateVideoTimestamp = false;
        mNeedDropNoIFrame = false;
        // Both wall-clock marks start at construction time, so the first timestamp revision can
        // happen no earlier than TIMESTAMP_DIFF_CHECK_TIME later.
        mClosePrivacyModeTime = System.currentTimeMillis();

        mLastReviseTime = System.currentTimeMillis();

        isCancel = false;
        try {
            mMuxer = new MediaMuxer(mDstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            e.printStackTrace();
            Logger2.error(TAG,"initData error:"+e);
        }
    }


    /**
     * Configures and starts the AVC encoder with surface input, then the AAC encoder, and only
     * then passes the surface to the listener. Any failure is rethrown as IOException, which ends
     * run() as a cancelled recording.
     */
    private void prepareEncoder() throws IOException {
        try {
            Logger2.debug(TAG, "prepare set Encoder", new Object[]{});
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
            // The frame rate is truncated to an int here; for example, 29.97 becomes 29.
            format.setInteger(MediaFormat.KEY_FRAME_RATE, (int) mFps);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, mIframeInterval);

            Logger2.error(TAG,"Encoder settings: BitRate=" + (double) mBitRate / 1000 + "(kb/s)"
                    + "  fps=" + mFps
                    + "frame_interval=" + mIframeInterval
                    + " Width=" + mWidth
                    + " Height=" + mHeight
                    + " supportCBR=" + supportCBR
            );
            if (Build.MODEL.equals("vivo X20A")) {
            }
            DebugLog.d("wjw02", "QEScreenRecorder-prepareEncoder-supportProfile->"+supportProfile);
            // Each optional setting is applied only when its static flag equals exactly 1; any
            // other value keeps the encoder default.
            if(supportProfile == 1){
                format.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
            }
            if (supportCBR == 1) {
                Logger2.debug(TAG, "export-settings: cbr", new Object[]{});
                format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
                format.setInteger(MediaFormat.KEY_COMPLEXITY, 2);
            }
            if(supportLevel == 1){
                format.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel32);
            }
            mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
            mEncoder.reset();
            mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // MediaCodec requires createInputSurface after configure and before start.
            mSurface = mEncoder.createInputSurface();
            mEncoder.start();
            // 44.1 kHz stereo AAC-LC at 64 kbps; encodeToAudioTrack's byte-to-time formula assumes
            // 16-bit PCM at this rate and channel count.
            MediaFormat audioFormat = MediaFormat.createAudioFormat(AUDIO_MIME_TYPE,
                    AUDIO_SAMPLE_RATE, AUDIO_CHANNELS);
            audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            audioFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_STEREO);
            audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, AUDIO_BIT_RATE);
            // Clears PCM left from an earlier recording before the new audio encoder exists.
            RollingBufferMananger.getInstance().resetRollingBuffer();
            mAudioEncoder = MediaCodec.createEncoderByType(AUDIO_MIME_TYPE);
            mAudioEncoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mAudioEncoder.start();
            if (mListener != null) {
                mListener.onSurfaceCreated(mSurface);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(TAG,"configure error:"+e);
            throw new IOException(e);
        }
    }

    public Surface getInputSurface() {
        return mSurface;
    }

    public void setOnSurfaceCreatedListener(OnRecorderListener listener) {
        this.mListener = listener;
    }

    @Override
    public void run() {
        try {
            Logger2.error(TAG,"START RUN");
            while (!mQuit.get()) {
                // PREPARE creates the encoders, CREATE_AUDIO_RECORD only advances, and PUSHLIVE
                // repeats until quit.
                switch (mCurrState) {
                    case STATE_RTMP_PREPARE:
                        // prepareEncoder logs and rethrows its own failures, which end the run
                        // loop.
                        prepareEncoder();
                        setState(STATE_RTMP_CREATE_AUDIO_RECORD);
                        break;
                    case STATE_RTMP_PUSHLIVE:
                        // Pausing stops video draining; the wait below releases mStartLock while
                        // blocked, so resumeRecord and quit can take it.
                        if (isPause.get()) {
                            synchronized (mStartLock) {
                                try {
                                    // Blocks until resumeRecord or quit notifies mStartLock. An interrupt
                                    // skips clearing isPause, so the next pass waits again.
                                    while (isPause.get() && !mQuit.get()) {
                                        mStartLock.wait();
                                    }
                                    isPause.set(false);
                                    // Moves the video anchor to the resume moment, so the next
                                    // frame's delta is measured from here and not from the last
                                    // frame before the pause.
                                    before = System.nanoTime() / 1000L;
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    Logger2.error(TAG,"PUSHLIVE error:"+e);
                                }
                            }
                        } else {
                            // The audio recorder is created lazily on the first live pass and kept
                            // for the rest of the run.
                            if (this.mAudioRecorder == null) {
                                this.mAudioRecorder = new QEAudioRecorder(this);
                                this.mAudioRecorder.start();
                            }

                            // Until the audio format is known, live passes do nothing but loop.
                            if (mAudioChanged) {
                                recordVirtualDisplay();
                            }
                        }
                        break;

                    case STATE_RTMP_CREATE_AUDIO_RECORD:
                        setState(STATE_RTMP_PUSHLIVE);
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(TAG,"encode:"+e);
            // a failed run's file is broken: it ends as a cancelled one
            isCancel = true;
        } finally {
            // Stopping the audio recorder is expected to lead to audioQuit; without a recorder,
            // the wait below is skipped.
            if (this.mAudioRecorder != null) {
                this.mAudioRecorder.quit();
            } else {
                audioEnd = true;
            }
            int i = 0;
            // Waits up to 500 one-second sleeps for audioEnd before finishing the file.
            while (!audioEnd && i++ < 500) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Logger2.error(TAG,"loopctl error:"+e);
                }
            }
            Logger2.debug(TAG, "encode finally start", new Object[]{});

            // Once the muxer has started, leftover PCM keeps being encoded until the rolling buffer
            // has been found empty after a 20 ms sleep 12 times. The counter is never reset, so
            // those checks need not be consecutive.
            int count = 0;
            //wait totally finished
            while (mMuxerStarted) {
                // The size is sampled before encoding, so a buffer refilled during
                // encodeToAudioTrack is caught on the next pass.
                int num = RollingBufferMananger.getInstance().getRollingBuffSize();

                encodeToAudioTrack();

                if (num == 0) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Logger2.error(TAG,"loopctl error:"+e);
                    }

                    if (RollingBufferMananger.getInstance().getRollingBuffSize() == 0) {
                        if (count > 10) {
                            break;
                        }
                        count++;
                    }
                }
            }

            // One more feed and drain picks up PCM that arrived after the last empty check.
            encodeToAudioTrack();
            Logger2.debug(TAG, "encode finally encodeToAudioTrack", new Object[]{});

            // The end-of-stream sample has to follow all audio data and come before the muxer is
            // stopped in release.
            endOfAudio();
            Logger2.debug(TAG, "encode end of audio", new Object[]{});

            // Cleanup runs on every path, including cancel and failure, before the file is kept or
            // deleted.
            release();

            // On cancel or failure the file is deleted after release, and onEncodeCompleted is not
            // called.
            if (isCancel) {
                File outFile = new File(mDstPath);
                if (outFile.exists()) {
                    outFile.delete();
                }
                isCancel = false;
            } else {
                Logger2.debug(TAG, "encode finally end", new Object[]{});
                if (mListener != null) {
                    mListener.onEncodeCompleted();
                }
            }
        }
    }

    /**
     * Queues an empty end-of-stream input stamped 20,000 µs after the audio clock and writes one
     * resulting output buffer to the audio track. Any exception here is logged and swallowed, so
     * release still runs.
     */
    private void endOfAudio() {

        try {
            ByteBuffer[] inputBufs = mAudioEncoder.getInputBuffers();

            int index = mAudioEncoder.dequeueInputBuffer(TIMEOUT_US);
            Logger2.debug(TAG, "endOfAudio: inputIndex=" + index, new Object[]{});
            // Spins with 10 ms timeouts until an input buffer is free.
            while (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                index = mAudioEncoder.dequeueInputBuffer(TIMEOUT_US);
            }

            ByteBuffer dstBuf = inputBufs[index];
            mAudioEncoder.queueInputBuffer(index, 0, 0,
                    audioTimeStamp + 200 * 100, MediaCodec.BUFFER_FLAG_END_OF_STREAM);

            // Only one output dequeue is attempted; if it returns no buffer, the following calls
            // throw into the catch below.
            index = mAudioEncoder.dequeueOutputBuffer(mAudioBufferInfo, TIMEOUT_US);
            ByteBuffer resultBuffer = mAudioEncoder.getOutputBuffer(index);

            //write to mp4
            mMuxer.writeSampleData(mAudioTrackIndex, resultBuffer, mAudioBufferInfo);
            mTotalCreateBytes += mAudioBufferInfo.size;

            mAudioEncoder.releaseOutputBuffer(index, false);
        } catch (Exception e) {
            Logger2.error(TAG,"endOfAudio error:"+e);
        }

    }

    /**
     * Takes one encoded video buffer, computes its timestamp in the muxer's timeline, and writes
     * it unless it is a config buffer, empty, not after the last written frame, or filtered while
     * waiting for a key frame.
     */
    private void encodeToVideoTrack(int index) {
        ByteBuffer encodedData = mEncoder.getOutputBuffer(index);

        if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            //The codec config data was pulled out and fed to the muxer when we got
            //the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
            ((Buffer) encodedData).position(mBufferInfo.offset);
            ((Buffer) encodedData).limit(mBufferInfo.offset + mBufferInfo.size);
            // Zeroing the size turns the config buffer into an empty one, so the check below skips
            // writing it.
            mBufferInfo.size = 0;
        }
        if (mBufferInfo.size == 0) {
            encodedData = null;
        }

        if (encodedData != null) {
            ((Buffer) encodedData).position(mBufferInfo.offset);
            ((Buffer) encodedData).limit(mBufferInfo.offset + mBufferInfo.size);
            boolean isStampCheckFailed = false;

            if (videoTimeStamp == 0){
                Logger2.debug(TAG," warn videoTimestamp=" + videoTimeStamp, new Object[]{});
            }
            if (SDLActivity.getInstance().getMode() == SDLActivity.RENDER_MODE.COMPOSE) {
                // In COMPOSE mode the timestamp is synthetic: 1,000,000 / mFps per frame. Compound
                // assignment truncates each sum to long; at 30 fps this gives 33333, 66666, 99999
                // and so on.
                videoTimeStamp += (1000 * 1000 / mFps);
            } else {
                // Outside COMPOSE, video time advances by the encoder's own frame spacing,
                // starting from the audio clock.
                if (before != 0) {
                    if (mNeedCalulateVideoTimestamp) {
                        mNeedCalulateVideoTimestamp = false;
                        // The privacy timeline continues by the wall time elapsed since
                        // mPrivacyBefore, and the anchor is moved to this frame so the following
                        // frames measure from it.
                        mPrivacyVideoTimeStamp = mPrivacyVideoTimeStamp + (System.nanoTime() / 1000L - mPrivacyBefore);
                        videoTimeStamp = mPrivacyVideoTimeStamp;
                        before = mBufferInfo.presentationTimeUs;
                        videoTimeStamp = reviseVideoTimestamp(videoTimeStamp);
                        isStampCheckFailed = checkDiscardVideoFrame(videoTimeStamp);
                        Logger2.debug(TAG, "presentationTimeUs 1=" + mBufferInfo.presentationTimeUs + " videoTimestamp=" + videoTimeStamp, new Object[]{});
                    } else {
                        // For example, with before = 1,000,000, a frame at 1,033,000 µs and
                        // videoTimeStamp = 500,000, the timestamp becomes 533,000 and before
                        // becomes 1,033,000.
                        videoTimeStamp += mBufferInfo.presentationTimeUs - before;
                        Logger2.debug(TAG, "presentationTimeUs 2=" + mBufferInfo.presentationTimeUs + " videoTimestamp=" + videoTimeStamp, new Object[]{});
                        before = mBufferInfo.presentationTimeUs;
                        videoTimeStamp = reviseVideoTimestamp(videoTimeStamp);
                        Logger2.debug(TAG, "presentationTimeUs 3=" + mBufferInfo.presentationTimeUs + " videoTimestamp=" + videoTimeStamp, new Object[]{});
                        isStampCheckFailed = checkDiscardVideoFrame(videoTimeStamp);
                    }
                } else {
                    // The first frame after start is stamped with the current audio clock, which
                    // puts both tracks on one timeline.
                    videoTimeStamp = audioTimeStamp;
                    before = mBufferInfo.presentationTimeUs;
                }
            }
            boolean isPrivacyNeedFilterNoIFrame = false;
            if (mNeedDropNoIFrame) {//之前没有关键针
                long duration = System.currentTimeMillis() - mClosePrivacyModeTime;
                // The flags are compared for equality with the key-frame flag or 9, so any other
                // bit combination does not end the drop. The 3000 ms limit stops the dropping even
                // without a key frame.
                if (mBufferInfo.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME
                        || mBufferInfo.flags == 9
                        || duration >= 3000) {
                    mNeedDropNoIFrame = false;
                } else {
                    isPrivacyNeedFilterNoIFrame = true;
                }
                Logger2.debug(TAG, "discardForTimestamp presentationTimeUs 4=" + mBufferInfo.presentationTimeUs + " videoTimestamp=" + videoTimeStamp, new Object[]{});

            }

            if (!isStampCheckFailed && !isPrivacyNeedFilterNoIFrame) {
                // The encoder's own presentation time is overwritten in place, so the muxer sees
                // only the computed timeline.
                mBufferInfo.presentationTimeUs = videoTimeStamp;
                mLastVideoTimeStamp = videoTimeStamp;
                //写入
                mMuxer.writeSampleData(mVideoTrackIndex, encodedData, mBufferInfo);
                Logger2.debug(TAG, "presentationTimeUs write=" + mBufferInfo.presentationTimeUs + " videoTimestamp=" + videoTimeStamp, new Object[]{});
                try {
                    mTotalCreateBytes += mBufferInfo.size;
                } catch (Exception e) {
                    Logger2.error(TAG,"encodeToVideoTrack error:"+e);
                }
            }
        }

    }

    /**
     * Polls the video encoder once with a 10 ms timeout. A format change adds the tracks, no
     * output sleeps 10 ms more, and a buffer is written and released; any other negative index is
     * ignored.
     */
    private void recordVirtualDisplay() {
        int index = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US);
        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            //should happen before receiving buffers, and should only happen once
            resetOutputFormat();
        } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Logger2.error(TAG,"AGAIN_LATER error:"+e);
            }
        } else if (index >= 0) {
            // A data buffer before the format change leaves no track to write to; the thrown
            // exception ends run() as a failed, cancelled recording.
            if (!mMuxerStarted) {
                //MediaMuxer dose not call addTrack(format) and can not call writeSampleData
                Logger2.debug(TAG, "MediaMuxer dose not call addTrack(format)", new Object[]{});
                throw new IllegalStateException("MediaMuxer dose not call addTrack(format) ");
            }
            encodeToVideoTrack(index);
            mEncoder.releaseOutputBuffer(index, false);
        }
    }

    /**
     * when encode format changed, should call this
     */
    private void resetOutputFormat() {
        // should happen before receiving buffers, and should only happen once
        if (mMuxerStarted) {
            throw new IllegalStateException("output format already changed!");
        }
        // Both tracks must be added before MediaMuxer.start, which is why this waits until the
        // audio encoder has already reported its format.
        MediaFormat newFormat = mEncoder.getOutputFormat();
        mVideoTrackIndex = mMuxer.addTrack(newFormat);

        MediaFormat audioFormat = mAudioEncoder.getOutputFormat();
        // csd-0 holds the AAC codec config; its absence is only logged, and the track is added
        // anyway.
        if (audioFormat.containsKey("csd-0")) {
            Logger2.debug(TAG, "have csd-0", new Object[]{});
        } else {
            Logger2.error(TAG,"not have csd-0");
        }
        mAudioTrackIndex = mMuxer.addTrack(audioFormat);
        mMuxer.start();
        // From here on, encodeToAudioTrack switches from waiting for the audio format to feeding
        // and writing audio.
        mMuxerStarted = true;
    }

    /**
     * Stops and releases the video encoder, its surface, the audio encoder and the muxer in that
     * order. Each step catches its own errors, so a failure in one does not skip the rest.
     */
    private void release() {
        Logger2.debug(TAG, "qme Encoder release start", new Object[]{});
        try {
            Logger2.debug(TAG, "mEncoder.release", new Object[]{});
            if (mEncoder != null) {
                mEncoder.stop();
                mEncoder.release();
                mEncoder = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Logger2.error(TAG,"release0 error:"+e);
        }

        if (mSurface != null) {
            mSurface.release();
        }

        try {
            Logger2.debug(TAG, "mAudioEncoder.release", new Object[]{});
            if (mAudioEncoder != null) {
                mAudioEncoder.stop();
                mAudioEncoder.release();
                mAudioEncoder = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Logger2.error(TAG,"release1 error:"+e);
        }

        try {
            Logger2.debug(TAG, "mMuxer.release", new Object[]{});
            if (mMuxer != null) {
                // The finally guarantees the muxer is released even when stop throws, for example
                // when no sample was written.
                try {
                    mMuxer.stop();
                } finally {
                    mMuxer.release();
                }
                mMuxer = null;
            }
        } catch (Exception e) {
            Logger2.error(TAG,"release2 error:"+e);
        }

        Logger2.debug(TAG, "qme Encoder release end", new Object[]{});

    }

    /**
     * These static flags are read by prepareEncoder, so a new value affects every encoder prepared
     * afterwards. Only the value 1 enables the option.
     */
    public static void set_supportProfile(int supporProfile_, String from) {
        DebugLog.d("wjw02", "QEScreenRecorder-set_supportProfile-supporProfile_->" + supporProfile_+"-from->"+from);
        supportProfile = supporProfile_;
    }

    public static void set_supportLevel(int supporLevel, String from) {
        DebugLog.d("wjw02", "QEScreenRecorder-set_supportLevel-value->" + supporLevel+"-from->"+from);
        supportLevel = supporLevel;
    }

    public static void set_supportCBR(int support, String from) {
        DebugLog.d("wjw02", "QEScreenRecorder-set_supportCBR-value->" + support+"-from->"+from);
        supportCBR = support;
    }

    private void setState(int state) {
        mCurrState = state;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Notifying under the shared lock wakes a thread blocked in the pause wait, so it can see
     * mQuit and leave.
     */
    public void quit() {
        mQuit.set(true);
        synchronized (mStartLock) {
            mStartLock.notifyAll();
        }
    }

    /**
     * Marks the recording so run's finally block deletes the file and skips onEncodeCompleted; the
     * thread still needs quit() to stop.
     */
    public void cancel() {
        isCancel = true;
    }

    /**
     * Releases run's finally block from its wait for the audio side to finish.
     */
    public void audioQuit() {
        audioEnd = true;
    }


    /**
     * onSurfaceCreated fires from the recorder thread once the encoders are started, and
     * onEncodeCompleted fires only after a run that was neither cancelled nor failed.
     */
    public interface OnRecorderListener {
        void onSurfaceCreated(Surface surface);

        void onEncodeCompleted();
    }

    public int getWidth() {
        return mWidth;
    }

    public long getTotalCreateBytes() {
        return mTotalCreateBytes;
    }

    /**
     * Before the muxer starts, this only waits up to 300 ms for the audio encoder to report its
     * format. Afterwards it moves all available PCM from the rolling buffer into the encoder, then
     * writes ready AAC output to the audio track. Every exception is logged and swallowed.
     */
    @SuppressLint("WrongConstant")
    public void encodeToAudioTrack() {
        try {
            if (mMuxerStarted) {
                ByteBuffer[] inputBufs = mAudioEncoder.getInputBuffers();

                int bufferSize = RollingBufferMananger.getInstance().getRollingBuffSize();
                // Feeding stops when the buffer is empty or no input buffer frees up within 10 ms.
                while (bufferSize > 0) {//数据没有读完
                    int inputIndex = mAudioEncoder.dequeueInputBuffer(TIMEOUT_US);
                    if (inputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        Logger2.error(TAG,"INFO_OUTPUT_FORMAT_CHANGED");
                    }
                    if (inputIndex >= 0) {
                        ByteBuffer dstBuf = inputBufs[inputIndex];
                        ((Buffer) dstBuf).clear();
                        // Reads at most the input buffer's capacity; a zero-byte read queues
                        // nothing, and the loop checks the buffer size again.
                        int size = (int) RollingBufferMananger.getInstance().readData(dstBuf, dstBuf.limit());
                        if (size > 0) {
                            ((Buffer) dstBuf).limit(size);

                            mAudioEncoder.queueInputBuffer(inputIndex, 0, size, audioTimeStamp, 0);
                            // 44100 Hz, 2 channels, 16 bit: 176400 bytes per second
                            audioTimeStamp += size * 10000L / 1764L;

                        }
                    } else {
                        break;
                    }

                    bufferSize = RollingBufferMananger.getInstance().getRollingBuffSize();
                }
                // Drains output until none is ready within 10 ms, a format change arrives, or a
                // codec config buffer is seen.
                while (true) {
                    int outputIndex = mAudioEncoder.dequeueOutputBuffer(mAudioBufferInfo, TIMEOUT_US);
                    if (outputIndex >= 0) {
                        ByteBuffer resultBuffer = mAudioEncoder.getOutputBuffer(outputIndex);

                        // The config buffer is not written, since its data already reached the
                        // muxer through the track format; the loop ends at it.
                        if ((mAudioBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            ((Buffer) resultBuffer).position(mAudioBufferInfo.offset);
                            ((Buffer) resultBuffer).limit(mAudioBufferInfo.offset + mAudioBufferInfo.size);
                            mAudioEncoder.releaseOutputBuffer(outputIndex, false);//音频配置文件
                            Logger2.debug(TAG, "writeSampleData audio break ", new Object[]{});

                            break;
                        } else {
                            //write to mp4
                            mMuxer.writeSampleData(mAudioTrackIndex, resultBuffer, mAudioBufferInfo);
                        }
                        ((Buffer) resultBuffer).position(mAudioBufferInfo.offset);
                        ((Buffer) resultBuffer).limit(mAudioBufferInfo.offset + mAudioBufferInfo.size);
                        try {
                            mTotalCreateBytes += mAudioBufferInfo.size;
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger2.error(TAG,"mTotalCreateBytes error:"+e);
                        }
                        // Each written buffer goes back to the encoder, otherwise it would run out
                        // of output buffers.
                        mAudioEncoder.releaseOutputBuffer(outputIndex, false);
                    } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        Logger2.debug(TAG, "audio FORMAT_CHANGED ", new Object[]{});
                        break;
                    } else {
                        break;
                    }
                }
            } else {
                // muxer not started yet: wait for the audio encoder to report its output format
                int outputIndex = -1;
                try {
                    outputIndex = mAudioEncoder.dequeueOutputBuffer(mAudioBufferInfo, TIMEOUT_US_long);
                } catch (Exception e) {
                    Logger2.error(TAG,"audio encoder dequeueOutputBuffer error:"+e);
                    e.printStackTrace();
                }
                // This flag is what lets run start draining video, which in turn adds both tracks
                // and starts the muxer.
                if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    Logger2.debug(TAG, "audio FORMAT_CHANGED ", new Object[]{});
                    mAudioChanged = true;
                } else {
                    try {
                        // Slows the caller's retry loop while no format has been reported.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Logger2.error(TAG,"audio can not achieve FORMAT_CHANGED ");
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG,"writeSampleData audio error:"+e);
            e.printStackTrace();
        }
    }

    /**
     * Two minutes, in milliseconds, between drift corrections.
     */
    private static final long TIMESTAMP_DIFF_CHECK_TIME = 120 * 1000;//校准时间间隔
    /**
     * At most once per TIMESTAMP_DIFF_CHECK_TIME, and only after audio has started, pulls video
     * back toward the audio clock when they differ by more than 0.2 s. Video ahead is set to audio
     * + 100 ms; video behind is set to audio - 100 ms.
     */
    private long reviseVideoTimestamp(long videoTimestamp) {
        if (audioTimeStamp <= 0) {
            return videoTimestamp;
        }
        //校准时间到了
        if (System.currentTimeMillis() - mLastReviseTime < TIMESTAMP_DIFF_CHECK_TIME) {
            return videoTimestamp;
        }
        // The check time is moved forward even when no correction is needed, so the next check
        // waits another two minutes.
        mLastReviseTime = System.currentTimeMillis();

        long diffTime = videoTimestamp - audioTimeStamp;
        if ( Math.abs(diffTime) <= TIMESTAMP_DIFF_MAX) return videoTimestamp;

        // Example, video ahead: video 5,000,000 and audio 4,500,000 give a diff of 500,000 and an
        // offset of -400,000, so the result is 4,600,000. Example, video behind: video 4,000,000
        // and audio 4,500,000 give an offset of 400,000, so the result is 4,400,000.
        long offsetTime = diffTime > 0 ? -(diffTime-100*1000) : -diffTime-100*1000;//修正后的时间戳时
        long videoRevised = videoTimeStamp + offsetTime;
        // A non-positive result is refused, and the unrevised timestamp is kept.
        if (videoRevised <= 0) {
            return videoTimestamp;
        } else {
            return videoRevised;
        }
    }

    /**
     * 暂停推流
     */
    public void pauseRecord() {
        // Only sets the flag; run notices it on its next live pass and blocks there.
        if (!isPause.get()) {
            isPause.set(true);
        }
    }

    public boolean isPaused() {
        return isPause.get();
    }

    /**
     * Clearing the flag and notifying under the lock avoids a wakeup lost between run's check and
     * its wait.
     */
    public void resumeRecord() {
        if (isPause.get()) {
            synchronized (mStartLock) {
                isPause.set(false);
                mStartLock.notifyAll();
            }
        }
    }


}
