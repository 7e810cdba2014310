/*
 * Decodes the image file at path on whichever thread runs it, waits 100 ms, then queues a
 * BitmapApplyTask on the view so the bitmap is applied through the view's pending-task queue.
 */
package com.qihoo.recorder.business;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoadTask implements Runnable {

    public final EffectChainView view;

    public final String path;

    public final boolean flag;

    public final float intensity;

    public BitmapLoadTask(EffectChainView view, String path, boolean flag, float intensity) {
        this.view = view;
        this.path = path;
        this.flag = flag;
        this.intensity = intensity;
    }

    @Override
    public void run() {
        // decodeFile returns null when decoding fails, and that null is still queued and passed to
        // setLut.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        view.addPendingTask(new BitmapApplyTask(this, bitmap));
    }
}
