/*
 * Encodes PCM audio taken from the shared RollingBufferMananger singleton into AAC with a
 * MediaCodec on its own thread, and hands encoded frames to the muxer through the inherited
 * MutexBean queue. The constructor configures and starts the codec from an EncoderConfig. start()
 * launches run(), which polls prepareTrack until the muxer reports started. Once notifyEncode has
 * set mAudioRecord, run alternates drainAudio, which feeds input and queues the codec output, with
 * drainAudioEncoder, which writes one queued bean. After stop() clears mRecording, run drains the
 * leftover PCM, sends end of stream, flushes the queue and releases the codec and muxer, with
 * status and errorMsg reporting the result.
 */
package org.libsdl.app.encoder.compose;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import common.log.Logger2;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.libsdl.app.encoder.buffer.RollingBufferMananger;

public class AudioEncoderCore extends MediaEncoderCore implements Runnable {

    public final String TAG = AudioEncoderCore.class.getSimpleName();
    public final String MIME_TYPE = "audio/mp4a-latm";
    /**
     * Volatile because notifyEncode sets it from another thread while run polls it; no input is
     * encoded until it becomes true.
     */
    public volatile boolean mAudioRecord = false;
    /**
     * Presentation time in microseconds of the next input buffer, advanced by every queued buffer
     * and exposed through getProcessedAudioTimeStamp.
     */
    public long audioTimeStamp = 0;
    /**
     * Serves both as the dequeue timeout in microseconds and as the 1000 us step added before the
     * end-of-stream buffer.
     */
    public final int TIMEOUT_S = 1000;
    public int mAudioSamplerate;
    public int mNumAudioChannels;
    public int mAudioBitrate;

    /**
     * 99 after start, 1 while run loops, 0 after a clean release (also set by the constructor), -1
     * with errorMsg when the final release throws.
     */
    public int status = 99;
    public String errorMsg = "";

    private void drainAudio(boolean endOfStream) {
        // A negative index means no input buffer came free within 1000 us; the input step is then
        // skipped but the output drain below still runs.
        int inputBufferIndex = mEncoder.dequeueInputBuffer(TIMEOUT_S);
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = mEncoder.getInputBuffer(inputBufferIndex);
            try {
                // clear() sets position to 0 and limit to capacity, so readData may fill the whole
                // buffer.
                inputBuffer.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When nothing is read before end of stream, the method returns here and skips the
            // output drain below.
            int frameLen = (int) RollingBufferMananger.getInstance().readData(inputBuffer, inputBuffer.limit());
            if (frameLen <= 0) {
                if (!endOfStream) {
                    return;
                }
                // At end of stream an empty buffer is still queued so that the codec receives the
                // end-of-stream flag.
                frameLen = 0;
            }
            // Shrinks the limit to the bytes actually read, which the end-of-stream branch passes
            // as the size.
            inputBuffer.limit(frameLen);

            if (endOfStream) {
                // Puts the end-of-stream buffer 1000 us after the last data buffer.
                audioTimeStamp += TIMEOUT_S;
                mEncoder.queueInputBuffer(inputBufferIndex
                        , 0, inputBuffer.limit(), audioTimeStamp, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            } else {
                // For stereo at 44100 Hz the divisor is 44100 / 100 * 2 * 2 = 1764 bytes per 10 ms,
                // so 4096 bytes advance 4096 * 10000 / 1764 = 23219 us. The rate must be at least
                // 100, or the divisor is zero.
                mEncoder.queueInputBuffer(inputBufferIndex
                        , 0, frameLen, audioTimeStamp, 0);
                // bytes per 10 ms of 16-bit audio with the configured channel count, scaled to microseconds
                audioTimeStamp += frameLen * 10000L / (mAudioSamplerate / 100 * 2 * mNumAudioChannels);
            }
            Logger2.debug(TAG,"audio audioTimeStamp="+ audioTimeStamp+"  frameLen="+frameLen);
        }

        // Loops until dequeueOutputBuffer returns a negative status (try again later or format
        // changed); those statuses end the loop unhandled.
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int outputBufferIndex = mEncoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_S);
        while (outputBufferIndex >= 0) {
            ByteBuffer encodedData = mEncoder.getOutputBuffer(outputBufferIndex);
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                // Codec-specific data travels in the output format that prepareTrack gives the
                // muxer, so it is not queued as a sample.
                bufferInfo.size = 0;
            }

            if (bufferInfo.size > 0) {
                // The bytes are copied before releaseOutputBuffer returns the codec buffer, so the
                // MutexBean holds data that outlives it.
                byte[] buf = new byte[bufferInfo.size];
                encodedData.get(buf);
                encodedData.position(bufferInfo.offset);
                encodedData.limit(bufferInfo.offset + bufferInfo.size);

                Logger2.debug(TAG,"add MutexBeanQueue audio presentationTimeUs="+bufferInfo.presentationTimeUs+"  audioTimeStamp="+audioTimeStamp);
                // false marks the bean as audio; the bean keeps this BufferInfo, which is why a
                // fresh one is made for each dequeue.
                addMutexData(new MutexBean(buf, bufferInfo, false));
            }

            mEncoder.releaseOutputBuffer(outputBufferIndex, false);
            bufferInfo = new MediaCodec.BufferInfo();
            outputBufferIndex = mEncoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_S);
        }
    }

    private void prepareEncoder() {
        // AAC-LC at the configured sample rate, channel count and bitrate.
        MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE
                , mAudioSamplerate
                , mNumAudioChannels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE,
                MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, mAudioBitrate);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, mAudioSamplerate);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, mNumAudioChannels);
        format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_OUT_STEREO);

        String msg = " AudioBitrate=" + mAudioBitrate + " AudioSamplerate=" + mAudioSamplerate + "  NumAudioChannels=" + mNumAudioChannels;

        Logger2.info(TAG,"audio. configure format:" + msg + "  . Encoder out format:" + format);

        // An IOException is only logged and not rethrown, so the constructor returns normally
        // either way.
        try {
            mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
            mEncoder.configure(format, null, null
                    , MediaCodec.CONFIGURE_FLAG_ENCODE);
            mEncoder.start();
        } catch (IOException e) {
            e.printStackTrace();
            Logger2.info(TAG,"prepareEncoder Audio error:"+e);
        }
    }

    public AudioEncoderCore(AndroidMuxer muxer, EncoderConfig config) {
        super(muxer);
        status = 0;
        audioTimeStamp = 0;
        mAudioSamplerate = config.getAudioSamplerate();
        mNumAudioChannels = config.getNumAudioChannels();
        mAudioBitrate = config.getAudioBitrate();
        prepareEncoder();
    }

    @Override
    public void start() {
        // Guards against a second encoding thread while one is already recording.
        if (!mRecording) {
            mRecording = true;
            status = 99;
            new Thread(this).start();
        }
    }

    @Override
    public void stop() {
        mRecording = false;
    }

    @Override
    public boolean isSurfaceInput() {
        return false;
    }

    /**
     * Encodes buffered audio while recording, then drains what is left and releases the encoder.
     */
    @Override
    public void run() {
        status = 1;
        // Drops any PCM that arrived before the thread began.
        RollingBufferMananger.getInstance().resetRollingBuffer();
        while (mRecording) {
            // Until the muxer has started, prepareTrack is polled so this codec's track gets
            // registered once its output format appears.
            if (isMuxerStarted()) {
                try {
                    // Without buffered PCM or before notifyEncode this loop spins with no wait.
                    if (RollingBufferMananger.getInstance().getRollingBuffSize() > 0 && mAudioRecord) {
                        drainAudio(false);
                        drainAudioEncoder(false);
                    }
                } catch (Exception e) {
                    Logger2.info(TAG,"run Audio error:"+e);
                }
            } else {
                prepareTrack();
            }
        }
        long processedAudioTimeStamp = getProcessedAudioTimeStamp();
        int rollingBuffSize = RollingBufferMananger.getInstance().getRollingBuffSize();
        Logger2.info(TAG,"remainder audio Cache size=" + rollingBuffSize + "  . Processed AudioTimeStamp=" + processedAudioTimeStamp);
        // i counts empty-buffer checks and is never reset; with 50 ms sleeps, end of stream goes
        // out on the twelfth empty check, after 11 sleeps or about 550 ms.
        int i = 0;
        while (true) {
            if (RollingBufferMananger.getInstance().getRollingBuffSize() == 0) {
                if (i > 10) {
                    try {
                        // Queues the end-of-stream input, writes every queued bean to the muxer,
                        // then stops the codec and releases the muxer.
                        drainAudio(true);
                        drainAudioEncoder(true);
                        release();
                        status = 0;
                    } catch (Exception e) {
                        Logger2.info(TAG,"release error:"+e);
                        errorMsg = StringUtils.exception2String(e);
                        status = -1;
                    }


                    break;
                }
                i++;
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Logger2.info(TAG,"sleep error:"+e);
                }
            }else {
                // Leftover PCM is encoded here but not written; its beans wait in the queue until
                // drainAudioEncoder(true) flushes them.
                drainAudio(false);
            }
        }


    }


    /**
     * Discards buffered PCM and queued beans, so encoding starts with audio arriving after this
     * call.
     */
    public void notifyEncode() {
        RollingBufferMananger.getInstance().clear();
        clearMutexBeanQueue();
        mAudioRecord = true;
    }

    public long getProcessedAudioTimeStamp() {
        return audioTimeStamp;
    }

    public int getStatus() {
        return status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
