package com.qihoo.vue;

/**
 * Events of QhVideoMaker: percent done, the written file, or the error that stopped it.
 */
public interface QhVideoMakerCallback {
    void onMakeCompleted(String outputFile);

    void onMakeError(QhException error);

    void onMakeProgress(int progress);
}
