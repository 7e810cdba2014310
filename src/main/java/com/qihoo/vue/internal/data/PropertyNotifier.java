package com.qihoo.vue.internal.data;

import com.qihoo.vue.configs.QhClip;

/**
 * Told by a Group (or other PropertyData) of each change to its elements, so the engine timeline
 * can follow. ConfigsManager is the implementation.
 */
public interface PropertyNotifier {
    void onNotifyPropertyChanged(PropertyData data);

    void update(PropertyData data, Object element);

    void append(PropertyData data, Object element);

    void insert(PropertyData data, int pos, Object element);

    void remove(PropertyData data, int pos);

    void split(PropertyData data, int index, long milliseconds);

    void setVideoMirror(PropertyData data, QhClip clip);

    void setVideoRotate(PropertyData data, QhClip clip);

    void updateFocusChange(PropertyData data, Object element);

    void updatePipAnima(PropertyData data, Object element);

    void updatePipDig(PropertyData data, Object element);

    void updatePipMirror(PropertyData data, Object element);

    void updatePipShape(PropertyData data, Object element);

    void updateVideoType(PropertyData data, Object element, ConfigUpdateVideoType type);

    void updateVolume(PropertyData data, Object element);
}
