/*
 * Runs on the fragment's uiHandler once a silence split completes, and tells the task's callback
 * to proceed to clipIndex + 1.
 */
package com.media.editor.fragment;

import common.log.Logger2;

public class SplitDoneTask implements Runnable {
    public final SilenceSplitTask task;

    public SplitDoneTask(SilenceSplitTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Logger2.d("qqx02", "190617s-Fragment_FrameSlide-dealVideoSilenceFrame-split->");
        task.callback.proceedTo(task.clipIndex + 1);
    }
}
