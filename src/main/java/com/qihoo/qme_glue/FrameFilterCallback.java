package com.qihoo.qme_glue;

/**
 * Receives a frame rendered through each LUT that MainRunner.getLuts asked for.
 */
public interface FrameFilterCallback {
    void onFrameFiltered(android.graphics.Bitmap bitmap, String lutPath);
}
