/*
 * Holds a native layout object by address; do_layout() runs the native layout step, and delete()
 * or finalize() frees the object once if this wrapper owns it.
 */
package com.qihoo.qmeengine.core;

public class layout {
    public transient boolean swigCMemOwn;
    public transient long swigCPtr;

    public layout(long swigCPtr, boolean swigCMemOwn) {
        this.swigCMemOwn = swigCMemOwn;
        this.swigCPtr = swigCPtr;
    }

    public static long getCPtr(layout layout) {
        return layout == null ? 0 : layout.swigCPtr;
    }

    public synchronized void delete() {
        // A zero address means the object was already released, so repeated calls do nothing.
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                qmeengineJNI.delete_layout(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    public void do_layout() {
        qmeengineJNI.layout_do_layout(this.swigCPtr, this);
    }

    public void finalize() {
        delete();
    }

    public layout() {
        this(qmeengineJNI.new_layout(), true);
    }
}
