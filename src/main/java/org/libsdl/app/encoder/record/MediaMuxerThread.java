package org.libsdl.app.encoder.record;

import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Records the export through a VideoRecordThread (H.264 from the surface the engine draws into)
 * and an AudioRecordThread (AAC from the engine's PCM), and writes their samples into one MP4 on
 * its own thread. The muxer starts when both tracks are known; end() finishes the file and reports
 * its path.
 */
public class MediaMuxerThread extends Thread {

    public interface MediaMuxerCallback {
        void onSurfaceCreated(Surface surface);

        void onPreparedMediaMutex();

        void onMediaMutexStatus(String status, int code);

        void onFinishMediaMutex(String path);
    }

    private final String path;
    private final VideoRecordThread videoThread;
    private final AudioRecordThread audioThread;
    private final BlockingQueue<MutexBean> samples = new LinkedBlockingQueue<MutexBean>();
    private MediaMuxerCallback callback;
    private MediaMuxer muxer;
    private int videoTrack = -1;
    private int audioTrack = -1;
    private volatile boolean muxerStarted;
    private volatile boolean running;

    public MediaMuxerThread(String path, int width, int height, int bitRate, int iFrameInterval, double frameRate,
                            boolean supportProfile, boolean supportCBR, boolean supportLevel) {
        super("MediaMuxerThread");
        this.path = path;
        videoThread = new VideoRecordThread(this, width, height, bitRate, iFrameInterval, frameRate,
                supportProfile, supportCBR, supportLevel);
        audioThread = new AudioRecordThread(this);
    }

    public void setMediaMuxerCallback(MediaMuxerCallback callback) {
        this.callback = callback;
    }

    /** Prepares the encoders and the file; false when one of them can't be set up. */
    public boolean begin() {
        try {
            muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            status("muxer: " + e, -1);
            return false;
        }
        if (!videoThread.prepare() || !audioThread.prepare()) {
            status("encoder prepare failed", -2);
            if (videoThread.mMediaCodec != null) {
                videoThread.mMediaCodec.release();
            }
            muxer.release();
            return false;
        }
        if (callback != null) {
            callback.onSurfaceCreated(videoThread.getSurface());
        }
        return true;
    }

    public void startRecordThread() {
        running = true;
        start();
        videoThread.begin();
        audioThread.begin();
    }

    public synchronized boolean isVideoTrackExist() {
        return videoTrack >= 0;
    }

    public synchronized boolean isAudioTrackExist() {
        return audioTrack >= 0;
    }

    public boolean isMediaMuxerStart() {
        return muxerStarted;
    }

    public synchronized void addVideoTrack(MediaFormat format) {
        if (videoTrack < 0) {
            videoTrack = muxer.addTrack(format);
            startWhenReady();
        }
    }

    public synchronized void addAudioTrack(MediaFormat format) {
        if (audioTrack < 0) {
            audioTrack = muxer.addTrack(format);
            startWhenReady();
        }
    }

    private void startWhenReady() {
        if (videoTrack >= 0 && audioTrack >= 0 && !muxerStarted) {
            muxer.start();
            muxerStarted = true;
            if (callback != null) {
                callback.onPreparedMediaMutex();
            }
        }
    }

    public void addMutexData(MutexBean data) {
        if (muxerStarted) {
            samples.offer(data);
        }
    }

    @Override
    public void run() {
        while (running || !samples.isEmpty()) {
            try {
                MutexBean data = samples.poll(10, TimeUnit.MILLISECONDS);
                if (data != null && muxerStarted) {
                    muxer.writeSampleData(data.isVideo() ? videoTrack : audioTrack, data.getByteBuffer(), data.getBufferInfo());
                }
            } catch (InterruptedException e) {
                break;
            } catch (RuntimeException e) {
                status("write: " + e, -3);
            }
        }
    }

    /** Stops both recorders, finishes the file and reports its path. */
    public void end() {
        videoThread.end();
        audioThread.end();
        running = false;
        try {
            join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        try {
            if (muxerStarted) {
                muxer.stop();
            }
            muxer.release();
        } catch (RuntimeException e) {
            status("finish: " + e, -4);
        }
        muxerStarted = false;
        if (callback != null) {
            callback.onFinishMediaMutex(path);
        }
    }

    private void status(String text, int code) {
        if (callback != null) {
            callback.onMediaMutexStatus(text, code);
        }
    }
}
