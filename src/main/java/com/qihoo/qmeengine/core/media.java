/*
 * Wraps a native media element that loads a file by name and reports its kind, load state,
 * metadata, frames and thumbnails, each through one qmeengineJNI call on the derived address. The
 * constructor hands an upcast address to element, so one object carries two addresses, each with
 * its own ownership flag. dyn_cast turns a generic element into a media wrapper, or null when the
 * native cast gives 0. query fills a caller-supplied media_info for a name without needing a media
 * instance.
 */
package com.qihoo.qmeengine.core;

public class media extends element {
    public static final int display = 1;
    public static final int normalizd = 0;
    public transient boolean swigCMemOwnDerived;
    public transient long swigCPtr;

    /**
     * Load-state codes: pending, loading and ready run from 0 to 2, and error is -1.
     */
    public static final class status {
        public static final int error = -1;
        public static final int loading = 1;
        public static final int pending = 0;
        public static final int ready = 2;
    }

    public media(long swigCPtr, boolean swigCMemOwnDerived) {
        // The base part always owns its upcast address, while swigCMemOwnDerived keeps the
        // caller's choice for the derived address.
        super(qmeengineJNI.media_SWIGSmartPtrUpcast(swigCPtr), true);
        this.swigCMemOwnDerived = swigCMemOwnDerived;
        this.swigCPtr = swigCPtr;
    }

    public static media dyn_cast(element source) {
        long media_dyn_cast = qmeengineJNI.media_dyn_cast(element.getCPtr(source), source);
        return media_dyn_cast == 0 ? null : new media(media_dyn_cast, true);
    }

    public static long getCPtr(media media) {
        return media == null ? 0 : media.swigCPtr;
    }

    public static boolean query(String str, media_info info) {
        return qmeengineJNI.media_query(str, media_info.getCPtr(info), info);
    }

    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwnDerived) {
                this.swigCMemOwnDerived = false;
                qmeengineJNI.delete_media(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
        // The derived address is released first, then element releases the upcast one.
        super.delete();
    }

    public boolean error() {
        return qmeengineJNI.media_error(this.swigCPtr, this);
    }

    public String filename() {
        return qmeengineJNI.media_filename(this.swigCPtr, this);
    }

    public void finalize() {
        delete();
    }

    public int image(int index, image_argb image) {
        return qmeengineJNI.media_image(this.swigCPtr, this, index, image_argb.getCPtr(image), image);
    }

    public media_info info() {
        // The wrapper is non-owning, so deleting or finalizing the returned media_info never frees
        // the native record.
        return new media_info(qmeengineJNI.media_info(this.swigCPtr, this), false);
    }

    public boolean is_audio() {
        return qmeengineJNI.media_is_audio(this.swigCPtr, this);
    }

    public boolean is_image() {
        return qmeengineJNI.media_is_image(this.swigCPtr, this);
    }

    public boolean is_video() {
        return qmeengineJNI.media_is_video(this.swigCPtr, this);
    }

    public boolean load(String filename) {
        // The no-argument load() overload at the end of the class passes no filename.
        return qmeengineJNI.media_load__SWIG_0(this.swigCPtr, this, filename);
    }

    public boolean loading() {
        return qmeengineJNI.media_loading(this.swigCPtr, this);
    }

    public boolean pending() {
        return qmeengineJNI.media_pending(this.swigCPtr, this);
    }

    public boolean ready() {
        return qmeengineJNI.media_ready(this.swigCPtr, this);
    }

    public void set_filename(String filename) {
        qmeengineJNI.media_set_filename(this.swigCPtr, this, filename);
    }

    public image_argb thumbnail(int index) {
        long media_thumbnail = qmeengineJNI.media_thumbnail(this.swigCPtr, this, index);
        // Zero becomes null; otherwise the image wrapper owns its address and releases it through
        // its own delete() or finalize().
        return media_thumbnail == 0 ? null : new image_argb(media_thumbnail, true);
    }

    public boolean load() {
        return qmeengineJNI.media_load__SWIG_1(this.swigCPtr, this);
    }
}
