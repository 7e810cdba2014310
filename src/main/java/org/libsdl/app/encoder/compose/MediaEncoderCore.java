/*
 * Base for encoder cores that owns a MediaCodec, the shared AndroidMuxer and the track index the
 * muxer assigns. prepareTrack is polled until the codec reports its output format, which adds the
 * track. Output then goes to the muxer either directly through drainVideoEncoder or through a
 * bounded MutexBean queue: addMutexData fills it, and drainAudioEncoder empties it. For
 * surface-input encoders, drainVideoEncoder replaces codec timestamps with fixed-rate ones counted
 * by mProcessedFrame. release stops the codec and releases the muxer.
 */
package org.libsdl.app.encoder.compose;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;

import common.log.Logger2;

import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * This class wraps up the core components used for audio or video encoding.
 * It manages a MediaCodec encoder
 *
 */
public abstract class MediaEncoderCore {
    public final String TAG = getClass().getSimpleName();
    public final boolean VERBOSE = true;

    public AndroidMuxer mMuxer;
    public MediaCodec mEncoder;

    /**
     * Dequeue timeout in microseconds.
     */
    public final int TIMEOUT_US = 1000;
    /**
     * Codec presentation time of the last video buffer accepted; later buffers must exceed it.
     */
    public long mLastVideoTimeStamp = 0;
    /**
     * Number of frames given a synthesized timestamp, which also serves as the next frame index.
     */
    public long mProcessedFrame = 0;
    /**
     * Stays -1 until prepareTrack adds the track to the muxer.
     */
    public int mTrackIndex = -1;
    public abstract boolean isSurfaceInput();
    /**
     * Divisor for the frame duration, so it must not be zero.
     */
    public int VideoFps = 25;
    public Queue<MutexBean> mMutexBeanQueue;
    public boolean mUseOffScreen_pts = false;
    public volatile boolean mRecording = false;

    public MediaEncoderCore(AndroidMuxer muxer) {
        mMuxer = muxer;
        mLastVideoTimeStamp = 0;
        // Capacity 10000; once full, offer returns false and the new bean is dropped.
        mMutexBeanQueue = new ArrayBlockingQueue<MutexBean>(10000);
    }


    public abstract void start();

    public abstract void stop();


    private long CalulateVideoTimestamp() {
        // Integer microseconds per frame: 1000000 / 25 = 40000, so frame n gets 40000 * n and the
        // first frame gets 0; 30 fps gives 33333.
        long base = (1000 * 1000 / VideoFps);
        long videoTimeStamp = base * mProcessedFrame;
        mProcessedFrame += 1;
        return videoTimeStamp;
    }


    /**
     * Only adding is synchronized; the polls rely on ArrayBlockingQueue's own locking.
     */
    synchronized public void addMutexData(MutexBean bean) {
        mMutexBeanQueue.offer(bean);
    }

    public void clearMutexBeanQueue() {
        mMutexBeanQueue.clear();
    }

    public void drainAudioEncoder(boolean endOfStream) {
        // Writes at most one bean per call, so writing can lag encoding; endOfStream then flushes
        // the rest.
        if (!mMutexBeanQueue.isEmpty()) {
            MutexBean bean = mMutexBeanQueue.poll();
            // Both branches write to the same track in the same way; only the audio branch logs.
            if (bean.isVideo()) {
                mMuxer.writeSampleData(mTrackIndex, bean.getByteBuffer(), bean.getBufferInfo());
            } else {
                Logger2.debug(TAG,"audio writeSampleData presentationTimeUs=" + bean.getBufferInfo().presentationTimeUs);
                mMuxer.writeSampleData(mTrackIndex, bean.getByteBuffer(), bean.getBufferInfo());
            }
        }

        if (endOfStream) {
            while (!mMutexBeanQueue.isEmpty()) {
                MutexBean bean = mMutexBeanQueue.poll();
                if (bean.isVideo()) {
                    mMuxer.writeSampleData(mTrackIndex, bean.getByteBuffer(), bean.getBufferInfo());
                } else {
                    Logger2.debug(TAG,"audio writeSampleData presentationTimeUs=" + bean.getBufferInfo().presentationTimeUs);
                    mMuxer.writeSampleData(mTrackIndex, bean.getByteBuffer(), bean.getBufferInfo());
                }
            }
        }
    }


    public void drainVideoEncoder(boolean endOfStream) {

        // With surface input no input buffers are queued, so end of stream is signalled on the
        // codec itself.
        if (endOfStream && isSurfaceInput()) {
            Logger2.debug(TAG,"sending EOS to encoder. all GotFrames=" + mProcessedFrame);
            mEncoder.signalEndOfInputStream();
        }

        MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
        int encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US);
        if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
            return;
        }
        // Any negative status, such as format changed, ends the loop.
        while (encoderStatus >= 0) {
            // set for this buffer only
            boolean discardForTimestamp = false;

            ByteBuffer encodedData = mEncoder.getOutputBuffer(encoderStatus);

            if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                mBufferInfo.size = 0;
            }

            // Once mRecording is false, output buffers are released without being written.
            if (mBufferInfo.size > 0 && mRecording) {
                byte[] buf = new byte[mBufferInfo.size];
                encodedData.get(buf);
                encodedData.position(mBufferInfo.offset);
                encodedData.limit(mBufferInfo.offset + mBufferInfo.size);
                if (isSurfaceInput()) {
                    // A buffer whose presentation time does not rise is discarded.
                    if (mLastVideoTimeStamp < mBufferInfo.presentationTimeUs) {
                        mLastVideoTimeStamp = mBufferInfo.presentationTimeUs;
                        long videoTime = CalulateVideoTimestamp();
                        Logger2.debug(TAG,"videoTimeStamp=" + videoTime + "  video writeSampleData presentationTimeUs=" + mBufferInfo.presentationTimeUs);
                        // Codec times 0, 100, 100, 150 give: 0 discarded (not above the initial
                        // 0), 100 written as 0, the second 100 discarded, 150 written as 40000.
                        mBufferInfo.presentationTimeUs = videoTime;
                    } else {
                        discardForTimestamp = true;
                        Logger2.debug(TAG,"discardForTimestamp=" + mBufferInfo.presentationTimeUs);
                    }
                }
                if (!discardForTimestamp) {
                    mMuxer.writeSampleData(mTrackIndex, encodedData, mBufferInfo);
                }
            }
            mEncoder.releaseOutputBuffer(encoderStatus, false);
            mBufferInfo = new MediaCodec.BufferInfo();
            encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US);
            // Reads the BufferInfo of the buffer just dequeued, so the loop stops before handling
            // that buffer.
            if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                if (!endOfStream) {
                    Logger2.warn(TAG, "reached end of stream unexpectedly");
                } else {
                    Logger2.debug(TAG,"end of stream reached  all GotFrames=" + mProcessedFrame);
                }
                break;      // out of while
            }
        }
    }


    @SuppressLint("NewApi")
    public boolean isMuxerStarted() {
        return mMuxer.isStarted();
    }


    @SuppressLint("NewApi")
    public void prepareTrack() {
        String tag = getClass().getSimpleName();
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int encoderStatus = mEncoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
        if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
            // no output available yet
            try {
                // The 10 ms pause keeps the callers' polling loops from spinning flat out.
                Thread.sleep(10);
                Logger2.debug(TAG,"prepareTrack TRY_AGAIN_LATER:   className_now:" + tag);
            } catch (InterruptedException e) {
                Logger2.info(TAG,"prepareTrack TRY_AGAIN_LATER error:"+e);
            }
        } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            MediaFormat newFormat = mEncoder.getOutputFormat();
            // addTrack returns the index every later writeSampleData call uses.
            mTrackIndex = mMuxer.addTrack(newFormat);

            Logger2.debug(TAG, "encoder output format changed:  TrackIndex=" + mTrackIndex + "  config:" + newFormat +" className_now:" + tag);
        } else {
            // Any other status is only logged.
            Logger2.warn(TAG, "prepareTrack encoderStatus: " + encoderStatus+"  className_now:" + tag);
        }
    }

    /**
     * The codec is nulled and so released only once, but the muxer is released on every call.
     */
    public void release() {
        if (mEncoder != null) {
            mEncoder.stop();
            mEncoder.release();
            mEncoder = null;
        }
        if (mMuxer != null) {
            mMuxer.release();
        }
    }
}
