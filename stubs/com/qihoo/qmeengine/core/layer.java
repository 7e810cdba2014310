// Stand-in for the qmeengine SWIG proxy "layer" (libqmeengine is not served): one layer of filters
// over a track or multitrack.
package com.qihoo.qmeengine.core;

public class layer extends element {
    public layer(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    public static long getCPtr(layer obj) {
        return obj == null ? 0 : obj.swigCPtr;
    }
}
