package com.media.editor.video;

import com.qihoo.vue.QhException;

/**
 * Events of editor_context.makeVideo() (still image to clip).
 */
public interface OnVideoMakerListener {

    void onMakeProgress(int progress);

    void onMakeCompleted(String outputFile);

    void onMakeError(QhException error);
}
