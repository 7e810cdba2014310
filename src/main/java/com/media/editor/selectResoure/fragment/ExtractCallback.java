/*
 * Receives QhFFmpeg's progress, success and failure notifications and reposts each one as a
 * Runnable on the fragment's main-looper Handler. The dialog and the fragment state are therefore
 * only changed on the main thread. The three runnables read the click listener, dialog and output
 * path that this callback holds.
 */
package com.media.editor.selectResoure.fragment;

import android.util.Log;

import app.cloud.config.ProgressDialog2;

import com.qihoo.ffmpegcmd.FFmpegListener;

public class ExtractCallback implements FFmpegListener {
    final ExtractAudioClickListener clickListener;
    final ProgressDialog2 dialog;
    /**
     * Path of the .m4a being written; on success it replaces the path of the first selected item.
     */
    final String outputPath;

    public ExtractCallback(ExtractAudioClickListener clickListener, ProgressDialog2 dialog, String outputPath) {
        this.clickListener = clickListener;
        this.dialog = dialog;
        this.outputPath = outputPath;
    }

    @Override
    public void onProgress(final float progress) {
        // Progress is logged before being posted, so every engine update appears in the log even
        // if the handler is missing.
        Log.e("xxxxxx", "progress=" + progress);
        // With no handler the notification is simply not forwarded.
        if (clickListener.fragment.mainHandler != null) {
            clickListener.fragment.mainHandler.post(new ExtractProgressRunnable(this, progress));
        }
    }

    @Override
    public void onSuccess() {
        Log.e("xxxxxx", "onSuccess");
        if (clickListener.fragment.mainHandler != null) {
            clickListener.fragment.mainHandler.post(new ExtractSuccessRunnable(this));
        }
    }

    @Override
    public void onFailure() {
        Log.e("xxxxxx", "onFailure");
        if (clickListener.fragment.mainHandler != null) {
            clickListener.fragment.mainHandler.post(new ExtractFailRunnable(this));
        }
    }
}
