package com.qihoo.vue.internal.data;

/**
 * Told by ConfigsManager when it stops the preview to rebuild the tracks, when the rebuild is
 * done, and when the kind of clip update it waits for was applied.
 */
public interface ConfigsCallback {
    void onVideoStoped();

    void onVideoUpdated();

    void onVideoUpdateType(ConfigUpdateVideoType type);

    /** The kind of update this listener waits for (onVideoUpdateType is only sent for it). */
    ConfigUpdateVideoType getConfigUpdateVideoType();
}
