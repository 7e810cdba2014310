package com.qihoo.qme_glue;

/**
 * The editor's frame request (file, time, size). It is the same native thumbnail object as
 * com.qihoo.ffmpegcmd.ThumbData, so it reuses that wrapper.
 */
public class ThumbData extends com.qihoo.ffmpegcmd.ThumbData {
    public ThumbData(String uri, long time, int width, int height) {
        super(uri, time, width, height);
    }

    public ThumbData(String uri, long time, int width, int height, int tryCount, int timeout) {
        super(uri, time, width, height, tryCount, timeout);
    }

    public ThumbData(long nativeThumb) {
        super(nativeThumb);
    }
}
