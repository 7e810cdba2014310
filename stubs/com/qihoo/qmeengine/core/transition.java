// Stand-in for the qmeengine SWIG proxy "transition" (libqmeengine is not served): the overlap of
// two clips on a track, with the filter that mixes their pictures.
package com.qihoo.qmeengine.core;

public class transition extends element {
    public transition(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    public static transition dyn_cast(element source) {
        long pointer = qmeengineJNI.cast(getCPtr(source), qmeengineJNI.Node.TRANSITION);
        return pointer == 0 ? null : new transition(pointer, true);
    }

    /** The video mixing filter, made on first use. */
    public element video() {
        qmeengineJNI.Node node = node();
        if (node.transition == null) {
            node.transition = new qmeengineJNI.Node(qmeengineJNI.Node.FILTER);
            node.transition.uri = "video";
        }
        return new filter(node.transition.pointer, true);
    }
}
