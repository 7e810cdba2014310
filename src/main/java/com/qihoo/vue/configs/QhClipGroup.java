package com.qihoo.vue.configs;

import com.qihoo.vue.internal.data.Group;

/**
 * An ordered group of clips (video track, audio track, picture-in-picture, subtitles). Callers
 * append any element kind to it (raw Group) and read the elements back as clips.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class QhClipGroup extends Group {

    @Override
    public QhClip get(int index) {
        return (QhClip) super.get(index);
    }

    /** Sum of the clips' durations in ms. */
    public long getDuration() {
        long duration = 0;
        for (int i = 0; i < size(); i++) {
            duration += get(i).getDuration();
        }
        return duration;
    }

    /**
     * Played length in ms: a transition overlaps a clip with the next one, so each transition
     * before the last clip shortens the total by its length.
     */
    public long getDurationWithTransition() {
        long duration = getDuration();
        for (int i = 0; i < size() - 1; i++) {
            QhClip clip = get(i);
            if (clip instanceof QhVideo && ((QhVideo) clip).isExistTransition()) {
                duration -= ((QhVideo) clip).mFrameTransition;
            }
        }
        return duration;
    }
}
