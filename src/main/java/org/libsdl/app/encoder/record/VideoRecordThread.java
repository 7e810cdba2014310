/*
 * Runs an H.264 encoder that takes its frames from an input Surface and passes the encoded output
 * to a MediaMuxerThread. prepare() must be called before begin(), because run() uses the codec
 * that only prepare() creates, and Thread.start lets begin() succeed just once per object. While
 * recording, run() first waits for the encoder's output format and registers it as the muxer's
 * video track. After the muxer reports it has started, run() drains encoded buffers into MutexBean
 * objects. end() only clears the recording flag; run() then drains the encoder one last time and
 * releases it.
 */
package org.libsdl.app.encoder.record;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import common.log.Logger2;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;

// h264->mp4
public class VideoRecordThread extends Thread{

    public final String TAG = VideoRecordThread.class.getSimpleName();
    /**
     * A weak reference, so this thread does not keep the muxer alive; each use reads it again and
     * skips the work if it has been collected.
     */
    public WeakReference<MediaMuxerThread> mMutex;
    public MediaCodec mMediaCodec;
    public Surface mSurface = null;
    /**
     * TIMEOUT_US and TIMEOUT_S both equal 10000, which dequeueOutputBuffer reads as microseconds,
     * that is 10 ms.
     */
    public static final int TIMEOUT_US = 1000*10;

    public long generateIndex=0;
    public MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    public Queue<byte[]> dataQueue;//h264源数据队列
    /**
     * Volatile because end() is called from another thread while run() polls this flag.
     */
    public volatile boolean isRecording;//线程控制
    public boolean endOfStream=false;
    public int mWidth;
    public int mHeight;
    public int mBitRate;
    public int mIFrameInterval;
    public double mFrameRate;
    /**
     * Becomes true only after the muxer has accepted the video track, and run() does not encode
     * before that.
     */
    public boolean prepared=false;
    public static final int TIMEOUT_S = 10000;
    public long videoTimeStamp;
    public long lastVideoTimeStamp;
    public boolean mSupportCBR;
    public boolean mSupportLevel;
    public boolean mSupportProfile;

    public VideoRecordThread(MediaMuxerThread mutex, int width, int height, int bitRate, int iFrameInterval, double frameRate, boolean supportProfile, boolean supportCBR, boolean supportLevel) {
        super();
        mMutex=new WeakReference<>(mutex);
        dataQueue = new LinkedList<>();
        isRecording=false;
        mWidth=width;
        mHeight=height;
        mBitRate=bitRate;
        mIFrameInterval=iFrameInterval;
        mFrameRate=frameRate;

        mSupportProfile=supportProfile;
        mSupportCBR=supportCBR;
        mSupportLevel=supportLevel;

        videoTimeStamp=0;
        // A value of -1 makes getPts return 0 until encodeVideo has stored a real timestamp.
        lastVideoTimeStamp=-1;
    }

    public void begin()
    {
        dataQueue.clear();
        isRecording=true;
        generateIndex=0;
        start();
    }

    /**
     * Frames offered after end() are dropped.
     */
    public void frame(byte[] h264Data)
    {
        synchronized (this)
        {
            if(isRecording)
            {
                dataQueue.offer(h264Data);
            }
        }
    }


    public void end()
    {
        // Stopping is asynchronous: the loop in run() notices this flag, waits one second, drains
        // the encoder and releases it.
        isRecording=false;
    }

    public Surface getSurface()
    {
        return mSurface;
    }

    /**
     * Returns false if creating the encoder throws IOException, and getSurface() stays null in
     * that case.
     */
    public boolean prepare()
    {
        return initMediaCodec();
    }

    @Override
    public void run() {

        while (isRecording){

            MediaMuxerThread mutex = mMutex.get();
            if(prepared&&mutex!=null&&mutex.isMediaMuxerStart())//混合器是否开启
            {
                encodeVideo();

            }else {
                try {
                    prepareVideoTrack();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.error(TAG, "prepareVideoTrack error:" + e);
                    // Turning recording off lets the loop exit, so the codec is still released.
                    end();
                }
            }

        }
        //停止编码器
        try {
            // Gives the encoder a second to emit its pending frames before the last drain.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Logger2.error(TAG, "sleep error:" + e);
        }
        encodeVideo();
        release();

    }

    private boolean initMediaCodec() {
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mWidth, mHeight);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
            // The frame rate is cut to an integer, so 29.97 is set as 29.
            format.setInteger(MediaFormat.KEY_FRAME_RATE, (int) mFrameRate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, mIFrameInterval);
            if(mSupportProfile) {
                format.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
            }
            if(mSupportCBR) {
                format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
                format.setInteger(MediaFormat.KEY_COMPLEXITY, 2);
            }
            if(mSupportLevel) {
                format.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel4);
            }
            // MediaCodec needs configure() before createInputSurface(), and both before start().
            mMediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mSurface = mMediaCodec.createInputSurface();
            mMediaCodec.start();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private long getPts(){
        if(lastVideoTimeStamp<0){
            return 0;
        }
        // At 25 fps, each call adds 1000000/25 = 40000 microseconds.
        videoTimeStamp+=1000000/mFrameRate;
        return videoTimeStamp;
    }

    private void encodeVideo() {

        try {

            MediaCodec codec = mMediaCodec;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // The first dequeue also waits 10 ms; the loop stops at the first negative index, such
            // as INFO_TRY_AGAIN_LATER.
            int outputBufferId=codec.dequeueOutputBuffer(info,TIMEOUT_S);
            while (outputBufferId>=0){
                ByteBuffer outputBuffer = codec.getOutputBuffer(outputBufferId);
                // Codec-config buffers are given size 0 so they are not written; the muxer already
                // has this data from the format passed to addVideoTrack.
                if((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0){//配置信息
                    info.size=0;
                }

                if(info.size>0)
                {
                    MediaMuxerThread mutex = mMutex.get();
                    if(mutex!=null)
                    {
                        byte[] muxerData=new byte[info.size];
                        outputBuffer.get(muxerData);
                        outputBuffer.position(info.offset);
                        outputBuffer.limit(info.offset + info.size);
                        // The timestamp is multiplied by 1000 before it is stored and handed on;
                        // storing it makes lastVideoTimeStamp non-negative, so getPts starts
                        // counting.
                        info.presentationTimeUs*=1000;
                        lastVideoTimeStamp=info.presentationTimeUs;
                        Logger2.debug(TAG, "video presentationTimeUs write="+info.presentationTimeUs, new Object[0]);
                        // The bean keeps this BufferInfo, which is why a new one is created before
                        // the next dequeue.
                        mutex.addMutexData(new MutexBean(muxerData, info,true));
                    }

                }
                // Every dequeued buffer is returned, including skipped config buffers, so the
                // codec can reuse it.
                codec.releaseOutputBuffer(outputBufferId, false);
                info = new MediaCodec.BufferInfo();
                outputBufferId=codec.dequeueOutputBuffer(info,TIMEOUT_US);

            }

        } catch (Throwable t) {
            t.printStackTrace();
            Logger2.error(TAG, "encodeVideo error:" + t);
        }


    }

    private boolean prepareVideoTrack() {
        // Once the track has been added but the muxer has not started, this method just sleeps one
        // second at a time until the muxer starts.
        if(prepared)
        {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Logger2.error(TAG, "loopctl error:"+e);
            }
            return true;
        }

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(info, TIMEOUT_US);//所有准备就绪的缓冲区的输出可用信息

        // The output format is read only on INFO_OUTPUT_FORMAT_CHANGED, and isVideoTrackExist
        // keeps the track from being added twice.
        if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            MediaMuxerThread mutex = mMutex.get();
            if (mutex != null && !mutex.isVideoTrackExist()) {
                mutex.addVideoTrack(mMediaCodec.getOutputFormat());//混合器添加视轨
                prepared = true;
            }

        } else if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
            Logger2.debug(TAG, "video TRY_AGAIN_LATER", new Object[0]);
        } else {
            Logger2.debug(TAG, "video outputBufferIndex:" + outputBufferIndex, new Object[0]);
        }

        return prepared;
    }

    private void release() {
        try {

            // stop() comes before release(), and any failure is only logged.
            mMediaCodec.stop();
            mMediaCodec.release();

        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(TAG, "release error:"+e);
        }
    }
}
