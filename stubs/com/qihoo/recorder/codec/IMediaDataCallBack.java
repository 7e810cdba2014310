package com.qihoo.recorder.codec;

import java.nio.ByteBuffer;

/**
 * Stand-in for the recorder SDK's media data callback (its native library is not here): told of
 * each sample a reader or muxer delivers, of format changes and of a stop on error.
 */
public interface IMediaDataCallBack {
    int onMediaData(ByteBuffer buffer, QHCodecBufferInfo info, boolean success, int trackType);

    void onMediaFormatChange(QHMediaFormat format, int trackType);

    int onErrorStop();
}
