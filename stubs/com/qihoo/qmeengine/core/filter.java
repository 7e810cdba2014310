// Stand-in for the qmeengine SWIG proxy "filter" (libqmeengine is not served): an effect service
// (its uri) with the properties set on it.
package com.qihoo.qmeengine.core;

public class filter extends element {
    public filter(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    public static filter dyn_cast(element source) {
        long pointer = qmeengineJNI.cast(getCPtr(source), qmeengineJNI.Node.FILTER);
        return pointer == 0 ? null : new filter(pointer, true);
    }
}
