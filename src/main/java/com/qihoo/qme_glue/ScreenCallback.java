package com.qihoo.qme_glue;

/**
 * Receives the frame that MainRunner.getScrrenShot asked for.
 */
public interface ScreenCallback {
    void onScreenShot(android.graphics.Bitmap bitmap);
}
