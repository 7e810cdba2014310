package com.media.editor.video;

import com.qihoo.vue.QhException;

/**
 * Export events of editor_context.compose().
 */
public interface OnComposeListener {

    void onComposeProgress(int progress);

    void onComposeCompleted(String outputFile);

    void onComposeError(QhException error);
}
