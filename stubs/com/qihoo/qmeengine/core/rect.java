// Stand-in for the qmeengine SWIG proxy "rect" (libqmeengine is not served): a view's area.
package com.qihoo.qmeengine.core;

public class rect {
    public transient long swigCPtr;
    public transient boolean swigCMemOwn;

    public rect(long cPtr, boolean cMemoryOwn) {
        swigCPtr = cPtr;
        swigCMemOwn = cMemoryOwn;
    }

    public static long getCPtr(rect obj) {
        return obj == null ? 0 : obj.swigCPtr;
    }
}
