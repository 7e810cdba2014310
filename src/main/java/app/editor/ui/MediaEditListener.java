/*
 * Callbacks for media editing: reset, completion, track and mode selection, media, enabled, state,
 * time and range changes, plus a timeline refresh request.
 */
package app.editor.ui;

import com.media.editor.uiInterface.MediaData;

/**
 * 媒体素材编辑接口
 */
public interface MediaEditListener {
    void onReset();

    void onComplete();

    void onTrackSelected(int trackType);

    void onModeChanged(int editMode);

    void onMediaChanged(int trackType, MediaData media);

    void onEnabledChanged(boolean enabled);

    void onStateChanged(int state);

    void onTimeChanged(int Type, long time);

    void onRangeChanged(int Type, long begTime, long endTime);

    /**
     * The clips or transitions changed: the timeline redraws them.
     */
    void onRefresh2();

}
