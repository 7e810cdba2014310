package com.solradex.framework.data;

/**
 * An upload sent by GPNetwork, with its bytes and progress hooks.
 */
public interface GPNetworkUploadMessage extends GPNetworkMessage {
    byte[] getUploadBytes();

    void onStart();

    void onWait();

    void onLoading(long total, long current);
}
