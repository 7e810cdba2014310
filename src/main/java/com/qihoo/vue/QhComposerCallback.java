package com.qihoo.vue;

/**
 * Export events: percent done, the written file, or the error that stopped it.
 */
public interface QhComposerCallback {
    void onComposeProgress(int progress);

    void onComposeCompleted(String outputFile);

    void onComposeError(QhException error);
}
