// Stand-in for the qmeengine SWIG proxy "dimension" (libqmeengine is not served): a width and height.
package com.qihoo.qmeengine.core;

public class dimension {
    public transient long swigCPtr;
    public transient boolean swigCMemOwn;

    public dimension(long cPtr, boolean cMemoryOwn) {
        swigCPtr = cPtr;
        swigCMemOwn = cMemoryOwn;
    }

    static long make(int cx, int cy) {
        qmeengineJNI.Struct size = new qmeengineJNI.Struct();
        size.put("cx", cx);
        size.put("cy", cy);
        return qmeengineJNI.put(size);
    }

    public int getCx() {
        return qmeengineJNI.struct(swigCPtr).i("cx");
    }

    public int getCy() {
        return qmeengineJNI.struct(swigCPtr).i("cy");
    }
}
