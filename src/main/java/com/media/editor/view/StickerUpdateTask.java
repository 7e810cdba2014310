package com.media.editor.view;

import com.media.editor.video.EditorController;
import com.media.editor.video.data.XunfeiSubtitleSticker;

/**
 * Posted from GestureHandler.onUp; refreshes the view from the touched child, then passes true as
 * the first syncSelectedSticker argument for every sticker except XunfeiSubtitleSticker. The gesture's
 * saves, from onUp on, are then recorded as one undo step.
 */
public class StickerUpdateTask implements Runnable {
	public final GestureHandler handler;

	public StickerUpdateTask(GestureHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		if (GestureHandler.getChildView(handler) != null) {
			if (GestureHandler.getChildView(handler).getBaseSticker() instanceof XunfeiSubtitleSticker) {
				SubtitleView.updateViewFromSticker(handler.subtitleView, GestureHandler.getChildView(handler));
				SubtitleView.syncSelectedSticker(handler.subtitleView, false, false);
			} else {
				SubtitleView.updateViewFromSticker(handler.subtitleView, GestureHandler.getChildView(handler));
				SubtitleView.syncSelectedSticker(handler.subtitleView, true, false);
			}
		}
		EditorController.getInstance().monitorUndoRedo(true, false);
	}
}
