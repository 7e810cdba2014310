/*
 * Wraps a native array of layer objects held at a long address, and forwards every operation to
 * qmeengineJNI with that address and the wrapper itself. The no-arg and count constructors
 * allocate an array this wrapper owns, while the two-argument constructor adopts an address with
 * the ownership given. delete(), or finalize() during collection, frees the array at most once and
 * leaves the address at 0.
 */
package com.qihoo.qmeengine.core;

public class layer_array {
    /**
     * When true, delete() frees the native array; the flag is cleared before the native delete, so
     * a repeated call cannot free it twice.
     */
    public transient boolean swigCMemOwn;
    public transient long swigCPtr;

    public layer_array(long swigCPtr, boolean swigCMemOwn) {
        this.swigCMemOwn = swigCMemOwn;
        this.swigCPtr = swigCPtr;
    }

    public static long getCPtr(layer_array layer_array) {
        return layer_array == null ? 0 : layer_array.swigCPtr;
    }

    public void add(layer item) {
        // A null item goes down as address 0; the item object is passed along too, so it stays
        // reachable for the length of the call.
        qmeengineJNI.layer_array_add(this.swigCPtr, this, layer.getCPtr(item), item);
    }

    public long capacity() {
        return qmeengineJNI.layer_array_capacity(this.swigCPtr, this);
    }

    public void clear() {
        qmeengineJNI.layer_array_clear(this.swigCPtr, this);
    }

    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                qmeengineJNI.delete_layer_array(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    public void finalize() {
        delete();
    }

    public layer get(int index) {
        long layer_array_get = qmeengineJNI.layer_array_get(this.swigCPtr, this, index);
        // Zero maps to null; any other address becomes a layer wrapper that owns it.
        return layer_array_get == 0 ? null : new layer(layer_array_get, true);
    }

    public boolean isEmpty() {
        return qmeengineJNI.layer_array_isEmpty(this.swigCPtr, this);
    }

    public void reserve(long count) {
        qmeengineJNI.layer_array_reserve(this.swigCPtr, this, count);
    }

    public void set(int index, layer item) {
        qmeengineJNI.layer_array_set(this.swigCPtr, this, index, layer.getCPtr(item), item);
    }

    public long size() {
        return qmeengineJNI.layer_array_size(this.swigCPtr, this);
    }

    public layer_array() {
        this(qmeengineJNI.new_layer_array__SWIG_0(), true);
    }

    public layer_array(long count) {
        this(qmeengineJNI.new_layer_array__SWIG_1(count), true);
    }
}
