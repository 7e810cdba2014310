/*
 * Extends the video slide view with key-frame markers. On each overlay draw it converts every key
 * time to a pixel, selects the key nearest the view's centre within 8 dp, draws the other keys in
 * range with one bitmap and the selected key with another, and notifies the listener when the
 * selection changes. setKeyFrames must supply a map first; while it is null the overlay draws
 * nothing.
 */
package com.media.editor.view.frameslide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import app.cloud.config.DensityUtils;
import app.music.frameslide.EditorDrawables;

import com.media.editor.material.Fragment_KeyframesAxis;

import java.util.TreeMap;

public class KeyFramesVideoSlideView extends VisualEffectVideoSlideView {
    /**
     * -1 means no key is selected; drawOverlay recomputes it on every draw.
     */
    public long selectedKey = -1;
    public TreeMap<Long, ?> keyFrames;
    public long keyFrameOffset = 0L;
    public Fragment_KeyframesAxis.KeyFrameChangeListener keyFrameCallback;

    {
        // Runs after the superclass constructor returns, so these values replace any it set.
        baseFrameHeightDp = 32;
        minFrameWidth = (int) (this.density * 2.0f);
    }

    public KeyFramesVideoSlideView(Context context) {
        super(context);
    }

    public KeyFramesVideoSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public KeyFramesVideoSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyFrames(TreeMap<Long, ?> keyFrames, long offset) {
        this.keyFrames = keyFrames;
        keyFrameOffset = offset;
    }

    @Override
    public void drawOverlay(Canvas canvas, Rect displayRect) {
        if (this.keyFrames != null) {
            // Sentinel larger than the 8 dp limit, so the first key within range always wins.
            float keyDistance = 10000.0f;
            long oldKey = selectedKey;
            selectedKey = -1;
            // 选中离中线最近且在 8dp 以内的关键帧
            for (long time : keyFrames.keySet()) {
                long pixel = displayRect.left + dataController.timeToPixels(time);
                // Distance between the key's on-screen x and the view's horizontal centre.
                float dist = Math.abs((pixel - scrollX) - (frameWidth / 2));
                if (dist <= DensityUtils.dip2px(getContext(), 8.0F) && dist < keyDistance) {
                    keyDistance = dist;
                    selectedKey = time;
                }
            }
            for (long time2 : keyFrames.keySet()) {
                long pixel2 = displayRect.left + dataController.timeToPixels(time2);
                // The selected key is skipped here so it is not drawn twice, and keys outside
                // 0..total duration are not drawn.
                if (selectedKey != time2 && time2 >= 0 && time2 <= dataController.getTotalDuration()) {
                    canvas.drawBitmap(EditorDrawables.spareBitmap3, pixel2 - (EditorDrawables.spareBitmap3.getWidth() / 2), (displayRect.height() / 2) - (EditorDrawables.spareBitmap3.getHeight() / 2), paint);
                }
            }
            if (selectedKey != -1) {
                long pixel3 = displayRect.left + dataController.timeToPixels(selectedKey);
                canvas.drawBitmap(EditorDrawables.spareBitmap2, pixel3 - (EditorDrawables.spareBitmap3.getWidth() / 2), (displayRect.height() / 2) - (EditorDrawables.spareBitmap3.getHeight() / 2), paint);
            }
            // Fires only on change, including when the selection clears to -1.
            if (oldKey != selectedKey && keyFrameCallback != null) {
                keyFrameCallback.onKeyFrameChanged(selectedKey);
            }
        }
    }

    public void setKeyFrameChangeCallback(Fragment_KeyframesAxis.KeyFrameChangeListener keyFrameChangeCallback) {
        this.keyFrameCallback = keyFrameChangeCallback;
    }
}
