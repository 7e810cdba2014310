/*
 * Encodes raw PCM taken from the shared rolling buffer into AAC on its own thread and hands each
 * encoded frame to a MediaMuxerThread. Callers run prepare to create the codec and reset the
 * buffer and timestamps, then call begin to start the thread and end to stop it. The run loop
 * first waits for the codec's output format and registers the audio track, then waits for the
 * muxer to start, and only then feeds and drains the codec. On exit it queues end of stream,
 * drains the remaining output and releases the codec.
 */
package org.libsdl.app.encoder.record;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import common.log.Logger2;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

import org.libsdl.app.encoder.buffer.RollingBufferMananger;

// 音频编码线程，把编码后的数据送到混合器
public class AudioRecordThread extends Thread {

    public final String TAG = AudioRecordThread.class.getSimpleName();
    /**
     * Used as the dequeue timeout, which MediaCodec takes in microseconds, so each wait lasts 10
     * ms.
     */
    public static final int TIMEOUT_S = 10000;
    public final String AUDIO_MIME_TYPE = "audio/mp4a-latm";
    public int mSampleRate = 44100,// hz
            mChannelCount = 2;// 通道数
    public int mBitRate = 64*1000;

    public MediaCodec mMediaCodec;
    public WeakReference<MediaMuxerThread> mMutex;
    public volatile boolean isRecording;
    public boolean endOfStream;
    /**
     * Static, so one value is shared by every instance. It is the input presentation time in
     * microseconds, advanced by each queued chunk and reset by initRecorder.
     */
    public static long audioTimeStamp = 0;
    /**
     * Presentation time of the last frame handed to the muxer; getPTSUs uses it as a floor.
     */
    public long prevOutputPTSUs = -1;

    /**
     * Becomes true once the audio track has been added to the muxer, and nothing in this class
     * sets it back to false.
     */
    public boolean prepared = false;
    /**
     * The weak reference keeps this thread from holding the muxer thread alive; every write checks
     * for null and skips the frame if it is gone.
     */
    public AudioRecordThread(MediaMuxerThread weak) {
        this.mMutex = new WeakReference<>(weak);
    }

    /**
     * Waits without limit for a free input buffer, then queues end of stream. It then drains
     * output until the end-of-stream flag is seen.
     */
    private void endOfAudio() {
        // A value of -1 is MediaCodec's try-again result, so the loop below keeps retrying in 10
        // ms waits.
        int inputBufferIndex = mMediaCodec.dequeueInputBuffer(TIMEOUT_S);//获取输入buff的索引
        while (inputBufferIndex == -1) {
            Logger2.debug(TAG, "at endOfAudio wait inputBufferIndex");
            inputBufferIndex = mMediaCodec.dequeueInputBuffer(TIMEOUT_S);
        }

        //部分机型timestamp相同遭弃置，所以+20ms
        long finalTimeStamp = audioTimeStamp + 20000L;
        ByteBuffer inputBuffer = mMediaCodec.getInputBuffer(inputBufferIndex);
        // The empty buffer carries only the end-of-stream flag, which makes the codec flush the
        // data it still holds.
        mMediaCodec.queueInputBuffer(inputBufferIndex,// buff索引
                0,// 偏移量
                0,// 采样大小
                finalTimeStamp,// 时间戳
                MediaCodec.BUFFER_FLAG_END_OF_STREAM);// 结束end of stream

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();// 编码buff 信息
        boolean eosSeen = false;
        int outIndex;
        do {
            outIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_S);//获取编码器的buff  ,超时时间10毫秒
            if (outIndex >= 0) {
                ByteBuffer buffer = mMediaCodec.getOutputBuffer(outIndex);//拿到buff数据
                //BUFFER_FLAG_CODEC_CONFIG
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
                    bufferInfo.size = 0;//长度设为 0, 不必写入muxer (但依然需要释放它)

                if (bufferInfo.size > 0) {
                    MediaMuxerThread thread = mMutex.get();
                    if (thread != null) {
                        byte[] outData = new byte[bufferInfo.size];
                        buffer.get(outData);//数据写入outData
                        buffer.position(bufferInfo.offset);
                        buffer.limit(bufferInfo.offset + bufferInfo.size);// 调整

                        Logger2.debug(TAG, "audio presentationTimeUs write=" + bufferInfo.presentationTimeUs
                                + "  finalTimeStamp=" + finalTimeStamp);

                        //push data
                        thread.addMutexData(new MutexBean(outData, bufferInfo, false));
                        prevOutputPTSUs = bufferInfo.presentationTimeUs;
                    }
                }

                // The loop ends only when the flagged buffer comes out; timeouts just lead to
                // another dequeue.
                eosSeen = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                mMediaCodec.releaseOutputBuffer(outIndex, false);
                // A new BufferInfo is used for each buffer because the previous object went into
                // the MutexBean.
                bufferInfo = new MediaCodec.BufferInfo();// end info refresh
            }
        } while (!eosSeen);
    }

    /**
     * get next encoding presentationTimeUs
     * @return
     */
    private long getPTSUs() {
        // Microseconds from System.nanoTime; when this is behind the last written time it becomes
        // (prev - result) + result, that is prev, so result 900 with prev 1000 returns 1000.
        long result = System.nanoTime() / 1000L;
        //保证输出时间顺序递增
        if (result < prevOutputPTSUs) {
            result = (prevOutputPTSUs - result) + result;
        }
        return result;
    }

    private boolean initCodec() {
        try {
            MediaFormat format = MediaFormat.createAudioFormat(AUDIO_MIME_TYPE,
                    mSampleRate, mChannelCount);

            // Configures AAC LC at 64 kb/s, 44100 Hz and two channels, taken from the fields
            // above.
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);// aac lc
            format.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
            format.setInteger(MediaFormat.KEY_SAMPLE_RATE, mSampleRate);

            format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, mChannelCount);
            format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_STEREO);

            mMediaCodec = MediaCodec.createEncoderByType(AUDIO_MIME_TYPE);
            mMediaCodec.configure(format, null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);
            mMediaCodec.start();// 初始化编码器
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean initRecorder() {
        // Drops any PCM left in the shared buffer and rewinds the timestamps, so a new recording
        // starts at time 0.
        RollingBufferMananger.getInstance().resetRollingBuffer();
        endOfStream = false;
        audioTimeStamp = 0;
        prevOutputPTSUs = -1;
        return true;
    }

    // 准备完成，将轨道添加到混音器中
    private boolean prepareAudioTrack() {
        // Once prepared, run still lands here while the muxer has not started; the 1 s sleep keeps
        // that wait from spinning.
        if (prepared){
            //not need write
            try {
               Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Logger2.error(TAG, "loopctl error:" + e);
            }
            return true;
        }

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int outIndex;
        // Only INFO_OUTPUT_FORMAT_CHANGED is acted on; any other result, including a timeout,
        // leaves prepared false so the loop tries again.
        outIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_S);
        if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {

            MediaMuxerThread thread = mMutex.get();
            // The track is added only once; if the muxer already has an audio track, prepared
            // stays false.
            if (thread != null && !thread.isAudioTrackExist()) {
                //通知混音进行
                thread.addAudioTrack(mMediaCodec.getOutputFormat());
                prepared = true;
            }

        }
        return prepared;
    }

    private void record(long timeUs) {
        int inputIndex = mMediaCodec.dequeueInputBuffer(TIMEOUT_S);
        if (inputIndex >= 0) {
            ByteBuffer buff = mMediaCodec.getInputBuffer(inputIndex);
            try {
                buff.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reads at most the input buffer's capacity from the shared buffer; when nothing is
            // read the method returns at once, before any output is drained.
            int readSize = (int) RollingBufferMananger.getInstance().readData(buff, buff.limit());
            if (readSize <= 0) {
                return;
            }
            buff.limit(readSize);

            mMediaCodec.queueInputBuffer(inputIndex,
                    0,
                    readSize,
                    audioTimeStamp,
                    0);

            // Advances the input clock by the chunk's duration, counting each frame as 4 bytes: at
            // 44100 Hz the divisor is 441 * 4 = 1764, so 1764 bytes add 10000 µs (10 ms).
            audioTimeStamp += 1000L * 10 * readSize / (mSampleRate / 100 * 4);

        }

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int outputIndex;
        //查询是否有编码完成的数据，index >=0 时，表示数据有效，并且index为缓冲区索引
        outputIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_S);
        // Drains every output buffer that becomes ready within the 10 ms waits, then returns.
        while (outputIndex >= 0) {
            ByteBuffer outputBuf = mMediaCodec.getOutputBuffer(outputIndex);
            // Codec config buffers are released without being written, because the muxer gets that
            // data through the track format.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
                bufferInfo.size = 0;

            if (bufferInfo.size > 0) {
                MediaMuxerThread thread = mMutex.get();
                if (thread != null) {
                    byte[] outData = new byte[bufferInfo.size];
                    outputBuf.get(outData);//数据写入outData
                    outputBuf.position(bufferInfo.offset);
                    outputBuf.limit(bufferInfo.offset + bufferInfo.size);// 调整

                    // The codec's own timestamp, derived from the queued input clock, is kept.
                    Logger2.debug(TAG, "audio presentationTimeUs write=" + bufferInfo.presentationTimeUs
                            + "  audioTimeStamp=" + audioTimeStamp);
                    //push data
                    thread.addMutexData(new MutexBean(outData, bufferInfo, false));
                    prevOutputPTSUs = bufferInfo.presentationTimeUs;
                }
            }

            mMediaCodec.releaseOutputBuffer(outputIndex, false);
            bufferInfo = new MediaCodec.BufferInfo();// end info refresh
            outputIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_S);
        }
    }

    private void release() {
        if (mMediaCodec != null) {
            try {
                // A failure in stop or release is only logged, and mMediaCodec is set to null
                // either way.
                mMediaCodec.stop();
                mMediaCodec.release();
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error(TAG, "release error:" + e);
            }

            mMediaCodec = null;
        }
    }

    public void begin() {
        // Must follow prepare, since run uses mMediaCodec; because of Thread.start, begin can
        // succeed only once per instance.
        prevOutputPTSUs = 0L;
        isRecording = true;
        start();
    }

    public void end() {
        // run finishes its current pass, then sends end of stream and releases the codec.
        isRecording = false;
    }

    public boolean prepare(){
        // initRecorder runs only when the codec was created; a codec failure returns false.
        return initCodec() ? initRecorder() : false;
    }

    @Override
    public void run() {
        // When the rolling buffer is empty a pass does nothing, and the loop checks again at once.
        while (isRecording) {
            MediaMuxerThread thread = mMutex.get();
            if (!prepared || thread == null || !thread.isMediaMuxerStart()) {
                prepareAudioTrack();
                continue;
            }

            if (RollingBufferMananger.getInstance().getRollingBuffSize() > 0) {
                record(getPTSUs());
            }
        }

        // endOfStream keeps end of stream from being queued twice between calls to initRecorder.
        if (!endOfStream) {
            endOfStream = true;
            endOfAudio();
        }

        release();
        Logger2.debug(TAG, "AudioRecordThread End");
    }
}
