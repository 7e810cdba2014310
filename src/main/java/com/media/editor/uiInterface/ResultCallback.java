/*
 * Turns a result notification into main-thread work: onResult ignores the result code and posts a
 * ResultRunnable holding this callback's tag and flag.
 */
package com.media.editor.uiInterface;

import android.os.Handler;
import android.os.Looper;

import com.qihoo.qme_glue.CommonCallback;

public class ResultCallback implements CommonCallback {
    public final editor_context editorContext;
    public final String tag;
    public final boolean flag;

    public ResultCallback(editor_context editorContext, String tag, boolean flag) {
        this.editorContext = editorContext;
        this.tag = tag;
        this.flag = flag;
    }

    @Override
    public void onResult(int result) {
        // Each call makes a new main-looper Handler, so the runnable runs on the main thread
        // whichever thread reports.
        new Handler(Looper.getMainLooper())
                .post(new ResultRunnable(this));
    }
}
