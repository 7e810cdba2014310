// Stand-in for the qmeengine SWIG proxy "clip" (libqmeengine is not served): a media clip on a
// track, with in/out points (frames), speed, position in its playlist and attached filters.
package com.qihoo.qmeengine.core;

public class clip extends component {
    public clip(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    public static clip dyn_cast(element source) {
        long pointer = qmeengineJNI.cast(getCPtr(source), qmeengineJNI.Node.CLIP);
        return pointer == 0 ? null : new clip(pointer, true);
    }

    public void set_speed(float speed) {
        node().speed = speed;
    }

    public void set_readonly(boolean readonly) {
        set_bool("readonly", readonly);
    }

    public void set_playlist_position(int position) {
        node().position = position;
    }

    public void set_media_width(int width) {
        set_int("media_width", width);
    }

    public void set_media_height(int height) {
        set_int("media_height", height);
    }

    /** Frames shared with the transition before this clip. */
    public int transition_delta_a() {
        return node().transitionDelta(true);
    }

    /** Frames shared with the transition after this clip. */
    public int transition_delta_b() {
        return node().transitionDelta(false);
    }

    public void transition_delta(int[] before, int[] after) {
        before[0] = transition_delta_a();
        after[0] = transition_delta_b();
    }
}
