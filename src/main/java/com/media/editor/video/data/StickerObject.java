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

    QhClip toClip();

    element toElement();

    int count();

    StickerObject at(int i);

    int index();

    StickerObject parent();

    StickerObject root();
}
