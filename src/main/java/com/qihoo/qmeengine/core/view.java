/*
 * Wraps a native view object through a JNI handle: every accessor passes swigCPtr to the matching
 * qmeengineJNI call, so the wrapper works only while that pointer is nonzero. Ownership of the
 * native object is tracked by swigCMemOwn, and delete(), which finalize also runs, frees it at
 * most once.
 */
package com.qihoo.qmeengine.core;

public class view {
  /**
   * When true, delete() frees the native object; the no-argument constructor sets it, while a
   * wrapper built from an existing pointer gets whatever flag its caller passes.
   */
  public transient boolean swigCMemOwn;
  /**
   * Native address handed to every JNI call; it is 0 after delete(), and getCPtr also reports 0
   * for a null wrapper.
   */
  public transient long swigCPtr;

  public view(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(view obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Clears the ownership flag before the native call and zeroes the pointer afterwards, so
   * repeated calls, including the one from finalize, do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        qmeengineJNI.delete_view(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int depth() {
    return qmeengineJNI.view_depth(swigCPtr, this);
  }

  public dimension device_size() {
    return new dimension(qmeengineJNI.view_device_size(swigCPtr, this), true);
  }

  public dimension display_aspect() {
    return new dimension(qmeengineJNI.view_display_aspect(swigCPtr, this), true);
  }

  /**
   * Returns null when the native side reports a 0 pointer; otherwise the wrapper is built with its
   * ownership flag set.
   */
  public engine engine() {
    long cPtr = qmeengineJNI.view_engine(swigCPtr, this);
    return (cPtr == 0) ? null : new engine(cPtr, true);
  }

  @Override
  public void finalize() {
    delete();
  }

  public int height() {
    return qmeengineJNI.view_height(swigCPtr, this);
  }

  public void layout(layout l) {
    qmeengineJNI.view_layout(swigCPtr, this, layout.getCPtr(l), l);
  }

  public void message_loop() {
    qmeengineJNI.view_message_loop(swigCPtr, this);
  }

  public rect rect() {
    return new rect(qmeengineJNI.view_rect(swigCPtr, this), true);
  }

  public boolean rescale_enabled() {
    return qmeengineJNI.view_rescale_enabled(swigCPtr, this);
  }

  public void set_display_aspect(int w, int h) {
    qmeengineJNI.view_set_display_aspect(swigCPtr, this, w, h);
  }

  public void set_rect(int x, int y, int w, int h) {
    qmeengineJNI.view_set_rect__SWIG_0(swigCPtr, this, x, y, w, h);
  }

  public void set_rescale_enabled(boolean rescale_enabled) {
    qmeengineJNI.view_set_rescale_enabled(swigCPtr, this, rescale_enabled);
  }

  public void set_title(String title) {
    qmeengineJNI.view_set_title(swigCPtr, this, title);
  }

  public String title() {
    return qmeengineJNI.view_title(swigCPtr, this);
  }

  public int width() {
    return qmeengineJNI.view_width(swigCPtr, this);
  }

  public int x() {
    return qmeengineJNI.view_x(swigCPtr, this);
  }

  public int y() {
    return qmeengineJNI.view_y(swigCPtr, this);
  }

  public int z() {
    return qmeengineJNI.view_z(swigCPtr, this);
  }

  public void set_rect(rect rect) {
    qmeengineJNI.view_set_rect__SWIG_1(swigCPtr, this, rect.getCPtr(rect), rect);
  }

  public view() {
    this(qmeengineJNI.new_view(), true);
  }

}
