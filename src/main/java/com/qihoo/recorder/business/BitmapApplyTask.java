/*
 * Hands the bitmap that loadTask decoded to the view's renderer2 as its LUT, together with that
 * load task's flag and intensity.
 */
package com.qihoo.recorder.business;

import android.graphics.Bitmap;

public class BitmapApplyTask implements Runnable {

    public final BitmapLoadTask loadTask;

    public final Bitmap bitmap;

    public BitmapApplyTask(BitmapLoadTask loadTask, Bitmap bitmap) {
        this.loadTask = loadTask;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        loadTask.view.renderer2.setLut(bitmap, loadTask.flag, loadTask.intensity);
    }
}
