/*
 * Wraps a native multitrack root element that holds a layer_container and exposes lock/unlock and
 * live/die controls through qmeengineJNI. Like media, it keeps its own derived address next to the
 * upcast one given to root, each with its own ownership flag. delete() releases the derived
 * address before root releases its own.
 */
package com.qihoo.qmeengine.core;

public class multitrack extends root {
    public transient boolean swigCMemOwnDerived;
    public transient long swigCPtr;

    public multitrack(long swigCPtr, boolean swigCMemOwnDerived) {
        super(qmeengineJNI.multitrack_SWIGSmartPtrUpcast(swigCPtr), true);
        this.swigCMemOwnDerived = swigCMemOwnDerived;
        this.swigCPtr = swigCPtr;
    }

    public static multitrack dyn_cast(element source) {
        long multitrack_dyn_cast = qmeengineJNI.multitrack_dyn_cast(element.getCPtr(source), source);
        return multitrack_dyn_cast == 0 ? null : new multitrack(multitrack_dyn_cast, true);
    }

    public static long getCPtr(multitrack multitrack) {
        return multitrack == null ? 0 : multitrack.swigCPtr;
    }

    public boolean alive() {
        return qmeengineJNI.multitrack_alive(this.swigCPtr, this);
    }

    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwnDerived) {
                this.swigCMemOwnDerived = false;
                qmeengineJNI.delete_multitrack(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
        super.delete();
    }

    public void die() {
        qmeengineJNI.multitrack_die(this.swigCPtr, this);
    }

    public void finalize() {
        delete();
    }

    public layer_container layers() {
        // Every call wraps the result in a new owning layer_container, so each returned wrapper
        // frees its own address when deleted.
        return new layer_container(qmeengineJNI.multitrack_layers(this.swigCPtr, this), true);
    }

    public void live() {
        qmeengineJNI.multitrack_live(this.swigCPtr, this);
    }

    public void lock() {
        // Nothing on the Java side pairs lock() with unlock(); the caller has to balance them.
        qmeengineJNI.multitrack_lock(this.swigCPtr, this);
    }

    public void unlock() {
        qmeengineJNI.multitrack_unlock(this.swigCPtr, this);
    }
}
