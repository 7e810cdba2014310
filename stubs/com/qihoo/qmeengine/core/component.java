// Stand-in for the qmeengine SWIG proxy "component" (libqmeengine is not served): an element that
// holds other elements (clips, tracks, filters) and finds them by id; the tree itself lives in
// element's node.
package com.qihoo.qmeengine.core;

public class component extends element {
    public component(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    public static component dyn_cast(element source) {
        qmeengineJNI.Node node = source == null ? null : qmeengineJNI.node(source.swigCPtr);
        return node != null && node.isContainer() ? new component(node.pointer, true) : null;
    }

    /** The element with this id anywhere below, or null. */
    public element find(String id) {
        return qmeengineJNI.wrap(node().find(id));
    }
}
