package com.qihoo.vue;

import android.graphics.Bitmap;

import com.qihoo.vue.internal.controller.ClipTimeData;

/**
 * Receives the timeline frames that QhVideoEditor.getVideoFrameEx asked for.
 */
public interface QhVideoFrameCallback {
    void onFrameAvailable(Bitmap bitmap, ClipTimeData clipTimeData);

    void onError(QhException error);
}
