/*
 * Callbacks for sticker editing: time, moves with new in and out times, play state, selection, tab
 * mode and refresh.
 */
package app.music.frameslide;

import com.media.editor.video.data.StickerObject;

public interface StickerEditListener {
    void onTimeChanged(long timeMs);
    void onStickerMoved(StickerObject so, long moveIn, long moveOut);
    void onPlayStateChanged(boolean isPlay);
    void onStickerSelected(boolean isSel, int mode, StickerObject object);
    void onTabChanged(int mode);
    void onRefresh();
}
