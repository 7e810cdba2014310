package com.media.editor.view;

import com.media.editor.video.data.XunfeiSubtitleSticker;

/**
 * Posted from GestureHandler.onUp; refreshes the view from the touched child, then passes true as
 * the first setFlags argument for every sticker except XunfeiSubtitleSticker.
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
				SubtitleView.setFlags(handler.subtitleView, false, false);
			} else {
				SubtitleView.updateViewFromSticker(handler.subtitleView, GestureHandler.getChildView(handler));
				SubtitleView.setFlags(handler.subtitleView, true, false);
			}
		}
	}
}
