package com.media.editor.video.data;

import com.qihoo.qmeengine.core.element;
import com.qihoo.vue.configs.QhClip;

/**
 * Common view of every timeline object (stickers and audio): id, time range (ms), binding to a
 * clip, and its place in the engine's element tree.
 */
public interface StickerObject {

    String getId();

    int getIndex();

    long getStartTime();

    void setStartTime(long startTime);

    long getEndTime();

    void setEndTime(long endTime);

    long getDuration();

    long getOrgDuration();

    String getText();

    void setText(String text);

    String getBindingId();

    void setBindingId(String bindingId);

    // The element tree: a sticker or an audio bean has no engine clip, element, children or parent.

    default QhClip toClip() {
        return null;
    }

    default element toElement() {
        return null;
    }

    default int count() {
        return 0;
    }

    default StickerObject at(int i) {
        return null;
    }

    default int index() {
        return -1;
    }

    default StickerObject parent() {
        return null;
    }

    default StickerObject root() {
        return null;
    }
}
