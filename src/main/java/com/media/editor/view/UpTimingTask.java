/*
 * Runnable that, for the selected view of a PipGestureListener, refreshes the view from its
 * sticker and then syncs the sticker from the view, logging a timestamp before and after.
 */
package com.media.editor.view;

import common.log.Logger2;

public class UpTimingTask implements Runnable {
	public final PipGestureListener gestureListener;

	public UpTimingTask(PipGestureListener gestureListener) {
		this.gestureListener = gestureListener;
	}

	@Override
	public void run() {
        Logger2.d("dev02", "SubtitleView-onUp-01-time->" + System.currentTimeMillis());
        SubtitleView.updateViewFromSticker(gestureListener.subtitleView, PipGestureListener.getSelectedView(gestureListener));
		SubtitleView.syncStickerFromView(gestureListener.subtitleView, PipGestureListener.getSelectedView(gestureListener), true, false);
        Logger2.d("dev02", "SubtitleView-onUp-02-time->" + System.currentTimeMillis());

        // Rotation is reported to the PIP touch listener only when setSelectedChildView returns
        // true for the selected view's media data.
        if (SubtitleView.setSelectedChildView(gestureListener.subtitleView,
                SubtitleView.BaseChildView.getMediaData(PipGestureListener.getSelectedView(gestureListener)))) {
			SubtitleView.getPIPTouchListenerOf(gestureListener.subtitleView).onPipRotated(SubtitleView.BaseChildView.getStickerIdStatic(PipGestureListener.getSelectedView(gestureListener)), PipGestureListener.getSelectedView(gestureListener).getRotateDeg(), true);
		}
	}
}
