// Stand-in for the qmeengine SWIG proxy "track" (libqmeengine is not served): clips played one
// after another (transitions between them overlap the neighbours), with filter layers on top.
package com.qihoo.qmeengine.core;

public class track extends component {
    public track(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    public static track dyn_cast(element source) {
        long pointer = qmeengineJNI.cast(getCPtr(source), qmeengineJNI.Node.TRACK);
        return pointer == 0 ? null : new track(pointer, true);
    }

    /** 0 video, 1 audio, 2 and up other kinds, as given to engine.create_track. */
    public int type() {
        return node().type;
    }

    public layer_container layers() {
        return new layer_container(swigCPtr, false);
    }

    public transition transition() {
        qmeengineJNI.Node node = node().transition;
        return node == null ? null : new transition(node.pointer, true);
    }

    /**
     * Places t between the clips index-1 and index and returns where it went, or -1 when index has
     * no clip on both sides. The track keeps it as its transition.
     */
    public int insert_transition(int index, transition t) {
        qmeengineJNI.Node node = node();
        if (index <= 0 || index >= node.children.size()) {
            return -1;
        }
        node.add(index, t.node());
        node.transition = t.node();
        return index;
    }

    /** Sets the length in frames of the transition at index. */
    public void update_transition(int index, int frames) {
        qmeengineJNI.Node node = node();
        if (index >= 0 && index < node.children.size() && node.children.get(index).kind == qmeengineJNI.Node.TRANSITION) {
            node.children.get(index).out = frames - 1;
        }
    }
}
