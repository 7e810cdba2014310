/*
 * Restarts the video editor only when the tag is non-empty and the flag is false; a null or empty
 * tag, or a true flag, does nothing.
 */
package com.media.editor.uiInterface;

import android.text.TextUtils;

public class ResultRunnable implements Runnable {
    public final ResultCallback callback;

    public ResultRunnable(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(callback.tag) && !callback.flag) {
            editor_context.getVideoEditor(callback.editorContext).start();
        }
    }
}
