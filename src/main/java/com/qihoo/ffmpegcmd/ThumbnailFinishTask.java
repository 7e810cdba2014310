/*
 * Main-thread task that ThumbnailCallbackRelay posts when a thumbnail batch ends; it only logs the
 * task id and result code, and never calls the caller's callback.
 */
package com.qihoo.ffmpegcmd;

import android.util.Log;

class ThumbnailFinishTask implements Runnable {
    final ThumbnailCallbackRelay relay;
    final long taskId;
    final long ret;

    ThumbnailFinishTask(ThumbnailCallbackRelay relay, long taskId, long ret) {
        this.relay = relay;
        this.taskId = taskId;
        this.ret = ret;
    }

    @Override
    public void run() {
        Log.d("qdev", "onThumbnailFinish id=" + taskId + " ret=" + ret);
    }
}
