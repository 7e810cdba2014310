package com.qihoo.recorder.codec;

/**
 * Stand-in for the recorder SDK's sample info (as MediaCodec.BufferInfo): offset, size,
 * presentation time and flags of one sample.
 */
public class QHCodecBufferInfo {
    public int offset;
    public int size;
    public long presentationTimeUs;
    public int flags;
}
