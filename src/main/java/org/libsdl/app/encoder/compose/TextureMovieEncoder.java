/*
 * Runs a recording session on a background thread. prepareEncoder builds a muxer with a video
 * encoder and an optional audio encoder, and startEncoder hands the video input Surface to the
 * callback. startRecord then spawns the thread, whose run loop moves from idle to ready to
 * recording. The expected call order is setEncoderCallback, prepareEncoder, startEncoder, then
 * startRecord; stopRecord only clears mRunning, so the thread itself stops and releases the
 * encoders and reports the result. Errors reach the callback as codes: 99 prepare, 100 audio, 200
 * video stop or release, 1000 preparation timeout.
 */
package org.libsdl.app.encoder.compose;

import android.view.Surface;

import common.log.Logger2;

import java.io.File;

//录制的管理层，把Surface送到编码器，包含音视频的编码
public class TextureMovieEncoder implements Runnable {

    public final String TAG = TextureMovieEncoder.class.getSimpleName();
    public EncoderConfig mConfig;
    public EncoderCallback mEncoderCallback;

    public volatile boolean mReady = false;
    public volatile boolean mRunning = false;
    /**
     * Set by stopRecord from the caller's thread; when true, video errors and the finish callback
     * are not sent and the output file is deleted.
     */
    public boolean mInterrupt = false;
    /**
     * Set during stopRecording when the video encoder's stop throws, so that releaseEncoder treats
     * the output as unfinished.
     */
    private boolean mVideoStopFailed = false;

    public boolean mRecordAudio, mRecordVideo;

    public final int STATE_IDLE = 0;
    public final int STATE_READY = 1;
    public final int STATE_RECORDER = 2;
    public int mCurrState;

    public VideoEncoderCore mVideoEncoder = null;
    public AudioEncoderCore mAudioEncoder = null;

    /**
     * Only the audio and video flags are read here; the encoders are built later by
     * prepareEncoder.
     */
    public TextureMovieEncoder(EncoderConfig config) {
        this.mConfig = config;
        mRecordAudio = mConfig.getHaveA();
        mRecordVideo = mConfig.getHaveV();
    }

    private void releaseEncoder() {
        // finish starts true unless the video stop failed, and any exception while releasing also
        // clears it.
        boolean finish = !mVideoStopFailed;
        try {
            // Only one encoder is released here: the video one when video is recorded, the audio
            // one otherwise.
            if (mRecordVideo) {
                mVideoEncoder.release();
            } else {// 只有音频
                mAudioEncoder.release();
            }
        } catch (Exception e) {
            Logger2.error(TAG, "releaseEncoder error:" + e);
            String msg = StringUtils.exception2String(e);
            finish = false;
            if (mEncoderCallback != null && !mInterrupt) {
                mEncoderCallback.onEncoderError(200, msg);
            }
        }

        // The finish callback fires only for an uninterrupted stop in which neither the video stop
        // nor the release failed.
        if (mEncoderCallback != null && !mInterrupt && finish) {
            mEncoderCallback.onFinishEncoder(mConfig.getOutputFile());
        }

        mAudioEncoder = null;
        mVideoEncoder = null;

        // An interrupted or failed stop leaves an unusable file behind, so it is removed.
        if (mInterrupt || !finish) {
            //仅删除文件
            File file = new File(mConfig.getOutputFile());
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private void stopRecording() {
        Logger2.debug(TAG, "do stopRecording");
        // Cleared at each stop so that a failure from an earlier session is not carried over.
        mVideoStopFailed = false;
        if (mRecordAudio) {
            if (mAudioEncoder != null) {
                // Audio is stopped before video, and the loop below blocks this thread until the
                // audio encoder reports a final status.
                mAudioEncoder.stop();
                // 等待音频编码器停止(0)或失败(-1)
                while (mAudioEncoder.getStatus() != 0 && mAudioEncoder.getStatus() != -1) {
                    // An interrupt during the sleep is only logged, so the wait goes on until
                    // status 0 or -1 is read.
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        Logger2.error(TAG, "sleep error:" + e);
                    }
                }

                // The audio failure is reported with code 100 even when mInterrupt is set, unlike
                // the video errors.
                if (mAudioEncoder.getStatus() == -1 && !mAudioEncoder.getErrorMsg().isEmpty()) {
                    if (mEncoderCallback != null) {
                        mEncoderCallback.onEncoderError(100, mAudioEncoder.getErrorMsg());// 音频编码失败
                    }
                }
            }
        }

        if (mRecordVideo) {
            if (mVideoEncoder != null) {
                try {
                    mVideoEncoder.stop();
                } catch (Exception e) {
                    Logger2.error(TAG, "VideoEncoder stop error:" + e);
                    String msg = StringUtils.exception2String(e);
                    mVideoStopFailed = true;
                    if (mEncoderCallback != null && !mInterrupt) {
                        mEncoderCallback.onEncoderError(200, msg);
                    }
                }
            }
        }

        // Release runs after both stops whatever their outcome, and it decides between the finish
        // callback and deleting the file.
        releaseEncoder();
        Logger2.debug(TAG, "end stopRecording");
    }

    /**
     * Constructing VideoEncoderCore configures and starts the codec, so setup failures surface
     * here as exceptions and are reported as code 99. The video encoder is created even when
     * mRecordVideo is false, since startEncoder and the ready state use it.
     */
    public boolean prepareEncoder() {
        AndroidMuxer muxer = new AndroidMuxer(mConfig.getOutputFile());
        String msg = "";
        try {
            mVideoEncoder = new VideoEncoderCore(muxer, mConfig);
            if (mRecordAudio) {
                mAudioEncoder = new AudioEncoderCore(muxer, mConfig);
            }

            // Two tracks are expected only when both audio and video are on; either one alone
            // gives 1.
            if (mRecordVideo && mRecordAudio) {
                muxer.setExpectedNumTracks(2);
            } else {// 仅一个轨道
                muxer.setExpectedNumTracks(1);
            }

        } catch (Exception e) {
            Logger2.error(TAG, "prepareEncoder error:" + e);
            msg = StringUtils.exception2String(e);
        }

        // Success is reported as code 0 with an empty message; the method returns true in both
        // cases, so callers learn the outcome only through the callback.
        if (mEncoderCallback != null) {
            if (!msg.isEmpty()) {
                mEncoderCallback.onEncoderError(99, msg);// 准备编码
            } else {
                mEncoderCallback.onEncoderError(0, msg);
            }
        }

        return true;
    }

    @Override
    public void run() {
        // Start time of the thread, used to give up after 10 s in the idle state.
        long spend = System.currentTimeMillis();
        while (mRunning) {
            try {
                switch (mCurrState) {
                    // The idle state repeats on every loop pass: audio start and video
                    // prepareTrack are called again until the muxer reports that it has started.
                    case STATE_IDLE: {
                        if (mRecordAudio) {
                            mAudioEncoder.start();
                        }

                        if (mRecordVideo) {
                            mVideoEncoder.prepareTrack();
                            mReady = mVideoEncoder.isMuxerStarted();
                        } else {
                            mReady = mAudioEncoder.isMuxerStarted();
                        }

                        if (mReady) {
                            mCurrState = STATE_READY;
                        } else {
                            long time = System.currentTimeMillis() - spend;
                            // For example, if the muxer is still not started 10001 ms after the
                            // thread began, error 1000 is sent; mRunning is cleared only when a
                            // callback exists, otherwise idling continues.
                            if (time > 10000) {
                                Logger2.error(TAG, "onPreparedRecord spend=" + time + " ms");
                                if (mEncoderCallback != null) {
                                    mEncoderCallback.onEncoderError(1000, "Preparation time is too long");
                                    mRunning = false;
                                }
                            }
                        }
                    }
                    break;
                    // Without a callback the state never advances past ready, so recording does
                    // not begin.
                    case STATE_READY: {
                        if (mEncoderCallback != null) {
                            if (mRecordAudio) {
                                mAudioEncoder.notifyEncode();
                            }
                            mVideoEncoder.notifyEncode();

                            mEncoderCallback.onPreparedRecord();
                            mCurrState = STATE_RECORDER;
                        }
                    }
                    break;
                    // In the recording state every loop pass calls the video encoder's start,
                    // which drains its pending output.
                    case STATE_RECORDER: {
                        if (mRecordVideo) {
                            mVideoEncoder.start();
                        }
                    }
                    break;
                    default:
                        break;
                }

            } catch (Exception e) {
                // The exception is only logged, and the loop keeps running while mRunning is true.
                Logger2.error(TAG, "Record Thread error:" + e);
            }
        }

        // Reached once mRunning is false, whether from stopRecord or the timeout, so encoder
        // shutdown happens on this thread.
        stopRecording();
        Logger2.debug(TAG, "stopRecording End." + "  OutputFile=" + mConfig.getOutputFile());
    }

    public void setEncoderCallback(EncoderCallback callback) {
        this.mEncoderCallback = callback;
    }

    /**
     * Resets the state machine to idle and gives the caller the Surface to draw frames into;
     * mVideoEncoder must already exist from prepareEncoder.
     */
    public void startEncoder() {
        Logger2.debug(TAG, "start Encoder. prepared Surface");
        mCurrState = STATE_IDLE;
        if (mEncoderCallback != null) {
            mEncoderCallback.onSurfaceCreated(mVideoEncoder.getInputSurface());
        }
    }

    public void startRecord() {
        Logger2.debug(TAG, "start Record Thread");
        // The guard keeps a second call from starting another thread while one is running.
        if (!mRunning) {
            mRunning = true;
            new Thread(this).start();
        }
    }

    /**
     * With doCleanUp true the stop counts as an interruption: the output file is deleted and video
     * errors and the finish callback are not reported. The thread sees the cleared mRunning at its
     * next loop check.
     */
    public void stopRecord(boolean doCleanUp) {
        Logger2.debug(TAG, "stop Record Thread");
        mInterrupt = doCleanUp;
        mRunning = false;
    }

    public interface EncoderCallback {
        void onSurfaceCreated(Surface surface);
        // 准备编码
        void onPreparedRecord();
        // 音频、音频编码器发生错误
        void onEncoderError(int code, String msg);
        // 结束编码
        void onFinishEncoder(String output);
    }
}
