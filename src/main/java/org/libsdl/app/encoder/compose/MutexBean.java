/*
 * Carries one encoded sample's bytes, its MediaCodec.BufferInfo and an audio/video flag through
 * MediaEncoderCore's queue to the muxer.
 */
package org.libsdl.app.encoder.compose;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * Audio and video bean class
 *
 */
public class MutexBean {
    public MediaCodec.BufferInfo bufferInfo;
    public ByteBuffer byteBuffer;
    public boolean isVideo;

    public MutexBean(byte[] arr, MediaCodec.BufferInfo bufferInfo, boolean isVideo) {
        // wrap shares the array without copying, with position 0 and limit at the array length.
        this.byteBuffer = ByteBuffer.wrap(arr);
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
