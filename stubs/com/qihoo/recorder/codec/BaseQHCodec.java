package com.qihoo.recorder.codec;

/**
 * Stand-in for the recorder SDK's codec base (its native encoder is not here): the alignment of
 * encoded video sizes, {height, width}.
 */
public class BaseQHCodec {
    public static int[] getVideoEncodeAlignmentSize() {
        return new int[]{16, 16};
    }
}
