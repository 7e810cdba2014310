/*
 * Completion Runnable that handleSilenceFrame passes to divideClip: when run, it posts a
 * SplitDoneTask carrying itself to the fragment's uiHandler, so the callback continues on that
 * handler's thread.
 */
package com.media.editor.fragment;

import app.fragment.SilenceFrameCallback;

public class SilenceSplitTask implements Runnable {
    public final int clipIndex;
    public final SilenceFrameCallback callback;
    public final Fragment_FrameSlide slide;

    public SilenceSplitTask(Fragment_FrameSlide slide, SilenceFrameCallback cb, int idx) {
        this.slide = slide;
        this.callback = cb;
        this.clipIndex = idx;
    }

    @Override
    public void run() {
        Fragment_FrameSlide.getUiHandler(slide).post(new SplitDoneTask(this));
    }
}
