package com.qihoo.qme_glue;

/**
 * Receives the images that MainRunner.captureImage asked for.
 */
public interface CaptureCallback {
    void onCaptured(android.graphics.Bitmap bitmap);
}
