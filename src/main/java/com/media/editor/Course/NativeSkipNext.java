/*
 * Keeps one lazily created instance that exposes the native startCheck method next to a toast
 * helper and notifyNext, which forwards to the one registered ExportCallback. Registering replaces
 * any earlier listener, and after clearNextListener, notifyNext does nothing until a new listener
 * is set.
 */
package com.media.editor.Course;

import app.cloud.config.ToastUtils;
import app.editor.common.export.ExportCallback;

/***本地JNI接口 */
public class NativeSkipNext {
    public ExportCallback nextListener;

    public native void startCheck();

    public void logMessage(String message) {
        ToastUtils.showShort(message);
    }

    public void notifyNext(boolean isFromError) {
        // With no listener registered the notification is dropped instead of raising an error.
        if (nextListener != null) {
            nextListener.doNext(isFromError);
        }
    }

    public void setNextListener(ExportCallback nextListener) {
        this.nextListener = nextListener;
    }

    public void clearNextListener() {
        this.nextListener = null;
    }

    public static NativeSkipNext instance;

    public static NativeSkipNext getInstance() {
        if (instance == null) {
            synchronized (NativeSkipNext.class) {
                // Checked again inside the lock so that two threads racing on first use do not
                // each create an instance.
                if (instance == null) {
                    instance = new NativeSkipNext();
                }
            }
        }
        return instance;
    }

}
