package com.qihoo.qme_glue;

/**
 * Receives NativeMediaLib's status notifications.
 */
public interface CallBackObj {
    void onCallback(int type, int value);
}
