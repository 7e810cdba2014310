package org.libsdl.app.encoder.compose;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One MP4 MediaMuxer shared by the video and audio encoders: it starts once every expected track
 * has been added, drops samples written before that, and is stopped and freed when every encoder
 * has released it.
 */
public class AndroidMuxer {
    private final MediaMuxer muxer;
    private int expectedNumTracks = 2;
    private int addedTracks;
    private int releasedTracks;
    private boolean started;

    public AndroidMuxer(String outputFile) {
        try {
            muxer = new MediaMuxer(outputFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            throw new IllegalStateException("can't create muxer for " + outputFile, e);
        }
    }

    public synchronized void setExpectedNumTracks(int count) {
        expectedNumTracks = count;
    }

    public synchronized int addTrack(MediaFormat format) {
        int track = muxer.addTrack(format);
        if (++addedTracks == expectedNumTracks) {
            muxer.start();
            started = true;
        }
        return track;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (started) {
            muxer.writeSampleData(track, data, info);
        }
    }

    public synchronized void release() {
        if (++releasedTracks == expectedNumTracks) {
            if (started) {
                muxer.stop();
                started = false;
            }
            muxer.release();
        }
    }
}
