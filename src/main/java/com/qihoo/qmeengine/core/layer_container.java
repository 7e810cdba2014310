/*
 * Wraps a native container of layers tied to an owning element, and passes its long address to
 * qmeengineJNI on every call. Layers are read and removed by int index, and the container has its
 * own visible flag. Building it from an element allocates a native container that this wrapper
 * owns; delete() or finalize() frees it once and zeroes the address.
 */
package com.qihoo.qmeengine.core;

public class layer_container {
    public transient boolean swigCMemOwn;
    public transient long swigCPtr;

    public layer_container(long swigCPtr, boolean swigCMemOwn) {
        this.swigCMemOwn = swigCMemOwn;
        this.swigCPtr = swigCPtr;
    }

    public static long getCPtr(layer_container layer_container) {
        return layer_container == null ? 0 : layer_container.swigCPtr;
    }

    public layer at(int index) {
        long layer_container_at = qmeengineJNI.layer_container_at(this.swigCPtr, this, index);
        // Zero becomes null; any other address becomes a layer wrapper that owns it and frees it
        // through its own delete().
        return layer_container_at == 0 ? null : new layer(layer_container_at, true);
    }

    public void clear() {
        qmeengineJNI.layer_container_clear(this.swigCPtr, this);
    }

    public int count() {
        return qmeengineJNI.layer_container_count(this.swigCPtr, this);
    }

    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                qmeengineJNI.delete_layer_container(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    public boolean empty() {
        return qmeengineJNI.layer_container_empty(this.swigCPtr, this);
    }

    public void finalize() {
        delete();
    }

    public element parent() {
        long layer_container_parent = qmeengineJNI.layer_container_parent(this.swigCPtr, this);
        // Each call builds a new owning element wrapper around the returned address, or returns
        // null when the address is zero.
        return layer_container_parent == 0 ? null : new element(layer_container_parent, true);
    }

    public void remove(int index) {
        qmeengineJNI.layer_container_remove(this.swigCPtr, this, index);
    }

    public void set_visible(boolean visible) {
        qmeengineJNI.layer_container_set_visible(this.swigCPtr, this, visible);
    }

    public boolean visible() {
        return qmeengineJNI.layer_container_visible(this.swigCPtr, this);
    }

    public layer_container(element owner) {
        // element.getCPtr yields 0 for a null owner, and the owner object goes along with its
        // address into the native constructor.
        this(qmeengineJNI.new_layer_container(element.getCPtr(owner), owner), true);
    }
}
