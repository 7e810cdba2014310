/*
 * Carries one encoded sample to the muxer: its bytes in a ByteBuffer, its MediaCodec.BufferInfo
 * timing and flags, and whether it goes to the video track.
 */
package org.libsdl.app.encoder.record;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * 封装数据
 */
public class MutexBean {
    public MediaCodec.BufferInfo bufferInfo;
    public ByteBuffer byteBuffer;
    public boolean isVideo;


    public MutexBean(byte[] datas, MediaCodec.BufferInfo bufferInfo, boolean isVideo) {
        // ByteBuffer.wrap shares the given array instead of copying it, so the caller must not
        // reuse datas afterwards.
        byteBuffer = ByteBuffer.wrap(datas);
        this.bufferInfo = bufferInfo;
        this.isVideo = isVideo;
    }


    public MediaCodec.BufferInfo getBufferInfo() {
        return bufferInfo;
    }

    public ByteBuffer getByteBuffer() {
        return byteBuffer;
    }

    public boolean isVideo() {
        return isVideo;
    }
}
