package com.qihoo.standin;

import com.qihoo.qme_glue.MediaInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for libqme_glue's media probe behind com.qihoo.qme_glue.MediaInfo (and QhMediaInfo):
 * the file is read by MediaProbe; what can't be read answers -1 (a duration 0).
 */
@Implements(MediaInfo.class)
public class ShadowMediaInfo {

    private static MediaProbe probe(long handle) {
        MediaProbe probe = Handles.get(handle);
        return probe == null ? new MediaProbe() : probe;
    }

    @Implementation
    protected static long nativeInit(String filePath) {
        return Handles.put(MediaProbe.of(filePath));
    }

    @Implementation
    protected static int nativeGetSucceed(long handle) {
        return probe(handle).ok ? 1 : 0;
    }

    @Implementation
    protected static void nativeDelete(long handle) {
        Handles.remove(handle);
    }

    @Implementation
    protected static int nativeGetType(long handle) {
        return probe(handle).type;
    }

    @Implementation
    protected static int nativeGetWidth(long handle) {
        return probe(handle).width;
    }

    @Implementation
    protected static int nativeGetHeight(long handle) {
        return probe(handle).height;
    }

    @Implementation
    protected static int nativeGetRotate(long handle) {
        return probe(handle).rotation;
    }

    /** 0 where the file tells no duration (MediaInfo gives a picture its default then, a scan marks a video damaged). */
    @Implementation
    protected static int nativeGetDuration(long handle) {
        return Math.max(0, probe(handle).durationMs);
    }

    @Implementation
    protected static int nativeGetBitRate(long handle) {
        return probe(handle).bitRate;
    }

    @Implementation
    protected static int nativeGetFPS(long handle) {
        return probe(handle).fps;
    }

    @Implementation
    protected static int nativeGetChannels(long handle) {
        return probe(handle).channels;
    }

    @Implementation
    protected static int nativeGetStreams(long handle) {
        return probe(handle).streams;
    }
}
