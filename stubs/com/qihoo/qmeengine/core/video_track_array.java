// Stand-in for the qmeengine SWIG proxy "video_track_array" (libqmeengine is not served): the video
// streams a media_info found.
package com.qihoo.qmeengine.core;

import java.util.List;

public class video_track_array {
    public transient long swigCPtr;
    public transient boolean swigCMemOwn;

    public video_track_array(long cPtr, boolean cMemoryOwn) {
        swigCPtr = cPtr;
        swigCMemOwn = cMemoryOwn;
    }

    private List<Long> tracks() {
        return qmeengineJNI.get(swigCPtr);
    }

    public long size() {
        return tracks().size();
    }

    public media_info.video_track get(int index) {
        return new media_info.video_track(tracks().get(index), false);
    }
}
