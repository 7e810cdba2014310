package com.qihoo.ffmpegcmd;

import android.graphics.Bitmap;

/**
 * Receives each thumbnail that QhThumbnail.getVideoThumbnail made, with the clip it was asked for.
 */
public interface QhFrameCallback {
    void onFrameAvailable(Bitmap bitmap, ClipsTimeData clipsTimeData);

    /** A frame that could not be made; callers that don't care keep this empty default. */
    default void onError(QhException error) {
    }
}
