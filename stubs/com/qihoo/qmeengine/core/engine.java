// Stand-in for the qmeengine SWIG proxy "engine" (libqmeengine is the native engine, not served):
// it makes the timeline's elements, holds the model being played, the output profile and the
// player (playlist). Nothing is decoded or rendered; see qmeengineJNI.
package com.qihoo.qmeengine.core;

public class engine {
    public transient long swigCPtr;
    public transient boolean swigCMemOwn;

    /** Engine state kept under the engine's pointer. */
    static final class State {
        String id = "";
        qmeengineJNI.Node model;
        final profile_t profile = new profile_t();
        playlist player;
        boolean gpu;
        boolean boost;
        int decodeCache;
    }

    public static final class profile_t {
        int width = 1280;
        int height = 720;
        int sampleAspectNum = 1;
        int sampleAspectDen = 1;
        int frameRateNum = 25;
        int frameRateDen = 1;
        boolean softwareDecode;

        public void set_resolution(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public dimension resolution() {
            return new dimension(dimension.make(width, height), true);
        }

        public void set_sample_aspect(int num, int den) {
            sampleAspectNum = num;
            sampleAspectDen = den;
        }

        public void set_frame_rate(int num, int den) {
            frameRateNum = num;
            frameRateDen = den;
        }

        public void set_software_decode(boolean soft) {
            softwareDecode = soft;
        }
    }

    public engine(long cPtr, boolean cMemoryOwn) {
        swigCPtr = cPtr;
        swigCMemOwn = cMemoryOwn;
    }

    public engine(String id) {
        this(qmeengineJNI.put(new State()), true);
        state().id = id;
    }

    State state() {
        return qmeengineJNI.get(swigCPtr);
    }

    public String id() {
        return state().id;
    }

    public static media create_media() {
        return new media(new qmeengineJNI.Node(qmeengineJNI.Node.MEDIA).pointer, true);
    }

    public clip create_clip() {
        return new clip(new qmeengineJNI.Node(qmeengineJNI.Node.CLIP).pointer, true);
    }

    public clip create_clip(String uri) {
        clip c = create_clip();
        c.set_uri(uri);
        return c;
    }

    public clip create_clip(String uri, boolean readonly) {
        clip c = create_clip(uri);
        c.set_readonly(readonly);
        return c;
    }

    public track create_track() {
        return create_track(0);
    }

    public track create_track(int type) {
        qmeengineJNI.Node node = new qmeengineJNI.Node(qmeengineJNI.Node.TRACK);
        node.type = type;
        return new track(node.pointer, true);
    }

    public track create_track(int type, String uri) {
        track t = create_track(type);
        t.set_uri(uri);
        return t;
    }

    public multitrack create_multitrack() {
        return new multitrack(new qmeengineJNI.Node(qmeengineJNI.Node.MULTITRACK).pointer, true);
    }

    public filter create_filter(String service) {
        qmeengineJNI.Node node = new qmeengineJNI.Node(qmeengineJNI.Node.FILTER);
        node.uri = service == null ? "" : service;
        return new filter(node.pointer, true);
    }

    public transition create_transition(int frames, String service) {
        qmeengineJNI.Node node = new qmeengineJNI.Node(qmeengineJNI.Node.TRANSITION);
        node.uri = service == null ? "" : service;
        node.out = frames - 1;
        return new transition(node.pointer, true);
    }

    /** The element being played, or null when none is set. */
    public element model() {
        return qmeengineJNI.wrap(state().model);
    }

    public void set_model(element model) {
        state().model = model == null ? null : model.node();
        playlist().onModelChanged();
    }

    public synchronized playlist playlist() {
        State state = state();
        if (state.player == null) {
            state.player = new playlist(this);
        }
        return state.player;
    }

    public profile_t profile() {
        return state().profile;
    }

    public void set_profile(profile_t profile) {
        profile_t own = state().profile;
        own.set_resolution(profile.width, profile.height);
        own.set_sample_aspect(profile.sampleAspectNum, profile.sampleAspectDen);
        own.set_frame_rate(profile.frameRateNum, profile.frameRateDen);
        own.set_software_decode(profile.softwareDecode);
    }

    public void stop() {
        playlist().stop();
    }

    public void join() {
        playlist().join();
    }

    public void reset() {
        reset(false);
    }

    /** Stops playing and forgets the model; with clear also its elements. */
    public void reset(boolean clear) {
        State state = state();
        playlist().stop();
        if (clear && state.model != null) {
            state.model.children.clear();
        }
        state.model = null;
        playlist().onModelChanged();
    }

    public synchronized void delete() {
        if (swigCPtr != 0 && swigCMemOwn) {
            playlist().stop();
            qmeengineJNI.free(swigCPtr);
        }
        swigCPtr = 0;
        swigCMemOwn = false;
    }

    public void boost(boolean enabled) {
        state().boost = enabled;
    }

    public void set_gpu_enabled(boolean enabled) {
        state().gpu = enabled;
    }

    public void set_decodec_cache_count(int count) {
        state().decodeCache = count;
    }
}
