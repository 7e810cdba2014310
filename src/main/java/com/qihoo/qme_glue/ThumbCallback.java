package com.qihoo.qme_glue;

/**
 * Receives a timeline thumbnail with the address of the ThumbData it was asked for.
 */
public interface ThumbCallback {
    void onThumbFinish(android.graphics.Bitmap bitmap, long thumbData);
}
