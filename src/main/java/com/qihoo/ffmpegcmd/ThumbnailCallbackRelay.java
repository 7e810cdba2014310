/*
 * Receives native thumbnail callbacks and reposts each one to the main looper as a
 * FrameAvailableTask or a ThumbnailFinishTask, so the caller's QhFrameCallback runs on the main
 * thread.
 */
package com.qihoo.ffmpegcmd;

import android.os.Handler;
import android.os.Looper;

public class ThumbnailCallbackRelay implements QhNativeFrameCallback {
    final QhThumbnail thumbnail;
    final QhFrameCallback callback;

    public ThumbnailCallbackRelay(QhThumbnail thumbnail, QhFrameCallback callback) {
        this.thumbnail = thumbnail;
        this.callback = callback;
    }

    @Override
    public void onThumbnailAvailable(long nativeThumbData, long user) {
        // The user argument is not forwarded, and each call creates a new main-looper Handler.
        new Handler(Looper.getMainLooper()).post(new FrameAvailableTask(
                ThumbnailCallbackRelay.this, nativeThumbData));
    }

    @Override
    public void onThumbnailFinish(long ret, long taskId) {
        // The callback receives (ret, taskId), but the task constructor takes (taskId, ret), so
        // the arguments are passed in swapped order.
        new Handler(Looper.getMainLooper()).post(new ThumbnailFinishTask(
                ThumbnailCallbackRelay.this, taskId, ret));
    }
}
