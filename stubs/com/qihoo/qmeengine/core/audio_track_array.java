// Stand-in for the qmeengine SWIG proxy "audio_track_array" (libqmeengine is not served): the audio
// streams a media_info found.
package com.qihoo.qmeengine.core;

import java.util.List;

public class audio_track_array {
    public transient long swigCPtr;
    public transient boolean swigCMemOwn;

    public audio_track_array(long cPtr, boolean cMemoryOwn) {
        swigCPtr = cPtr;
        swigCMemOwn = cMemoryOwn;
    }

    private List<Long> tracks() {
        return qmeengineJNI.get(swigCPtr);
    }

    public long size() {
        return tracks().size();
    }

    public media_info.audio_track get(int index) {
        return new media_info.audio_track(tracks().get(index), false);
    }
}
