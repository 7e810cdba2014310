/*
 * Runs on the main thread after a failed extraction: it shows a retry toast and closes the
 * progress dialog, leaving the fragment's selection and extract mode as they were so the user can
 * start again.
 */
package com.media.editor.selectResoure.fragment;

import app.cloud.config.ResourceUtils;
import app.cloud.config.ToastUtils;

import com.media.editor.R;

public class ExtractFailRunnable implements Runnable {
    private final ExtractCallback callback;

    public ExtractFailRunnable(ExtractCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ToastUtils.showShort(ResourceUtils.getString(R.string.video_extract_fail_retry));
        if (callback.dialog != null) {
            callback.dialog.dismissDialog();
        }
    }
}
