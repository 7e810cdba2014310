/*
 * Draws a horizontal strip of clip thumbnails with a highlight patch that marks a selection window
 * starting at a fixed offset from the visible left edge. Each constructor creates a ClipSlide
 * controller, but only the two-argument one also calls prepare on it. init must then set the frame
 * size and build the thumbnail renderer that drawing depends on. setData loads the clips and sizes
 * both the playback range and the highlight width from the cut span of the clip at key 0. The
 * scroll container reports offset and viewport width through onSlideScrollChanged, which stores
 * them, passes them to the controller and redraws, and widths are reported back to the attached
 * TemplateTimeSelectFragment.
 */
package com.media.editor.view.frameslide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import app.fragment.ClipInfo;
import app.fragment.ClipRange;
import app.editor.ui.GestureListener;
import app.music.frameslide.ClipSlide;
import app.music.frameslide.DataController;
import app.music.frameslide.EditorDrawables;
import lib.media.core.slide.frame.FrameItem;
import app.music.frameslide.FrameSlot;
import app.music.frameslide.FrameThumbnailRenderer;
import app.cloud.config.DensityUtils;

import com.media.editor.fragment.Fragment_FrameSlide;
import com.media.editor.video.template.TemplateTimeSelectFragment;

import java.util.TreeMap;

/**
 * Draws the thumbnail strip for the first clip's source, with a highlight patch over the
 * selected span, its cut range. Scroll position arrives through onSlideScrollChanged, and the
 * pointer callbacks do nothing.
 */
public class TemplateTimeSelectSlideView extends LinearLayout implements GestureListener {

    public TemplateTimeSelectSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout preview this returns before any drawables or controller exist, so
        // dataController stays null; init checks for that.
        if (isInEditMode()) {
            return;
        }
        // cachedFrameHeight is static and shared by every instance, so resetting it makes
        // getFrameHeight recompute from this context's density.
        cachedFrameHeight = 0;
        EditorDrawables.loadResources(context);


        dataController = new ClipSlide(context);
        dataController.prepare();
    }

    public TemplateTimeSelectSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        cachedFrameHeight = 0;
        EditorDrawables.loadResources(context);
        dataController = new ClipSlide(context);
    }

    public TemplateTimeSelectSlideView(Context context) {
        super(context);
        cachedFrameHeight = 0;
        EditorDrawables.loadResources(context);
        dataController = new ClipSlide(context);
    }

    /**
     * Shared by all instances: init fills it with the screen width only while it is still 0, and
     * every scroll callback overwrites it.
     */
    public static int viewWidth = 0;

    public static int baseFrameHeightDp = 68;
    public static int cachedFrameHeight; // cached value of frame height in px

    private int getFrameHeight() {
        if (cachedFrameHeight > 0) {
            return cachedFrameHeight;
        } else {
            // The strip height drops 12 dp before scaling, for example (68 - 12) * 2.0 = 112 px on
            // a density of 2.0; the cast truncates.
            cachedFrameHeight = (int) ((baseFrameHeightDp - 12) * density);
            return cachedFrameHeight;
        }
    }

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public FrameThumbnailRenderer thumbLoader;
    /**
     * Field initializers run right after the superclass constructor, so density is ready before
     * any constructor body or init uses it.
     */
    public final float density = getContext().getResources().getDisplayMetrics().density;

    public DataController dataController;

    /**
     * Pixel width of the cut span, set in setData; drawCursor uses it as the inner width of the
     * highlight patch.
     */
    public int contentWidth = 0;

    // view & item data
    public TemplateTimeSelectFragment fragment;
    public int scrollX;

    public void updateFragmentWidth() {
        if (fragment != null)
            fragment.setSlideViewWidth((int) dataController.getContentWidth());
    }

    /**
     * Unlike updateFragmentWidth, this converts the total duration to pixels instead of taking the
     * controller's content width.
     */
    public void updateFragmentWidthScaled() {
        if (fragment != null)
            fragment.setSlideViewWidth((int) dataController.toPixelWidth(dataController.getTotalDuration()));
    }

    /**
     * init the slide view
     */
    public void init(Context context) {
        // Covers the preview case, leaving thumbLoader null.
        if(dataController == null)return;
        // 56 dp matches the 68 - 12 dp strip height, so frames are laid out as tall as the strip.
        dataController.setFrameSize((int) (56 * density));
        thumbLoader = new FrameThumbnailRenderer(this, dataController, getFrameHeight(), false);
        if (viewWidth == 0) {
            viewWidth = dataController.getScreenWidth();
        }
    }

    public DataController getDataController() {
        return dataController;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onDraw(Canvas canvas) {
        if (isInEditMode()) {
            return;
        }

        int height = getFrameHeight();

        // Sent on every draw so the playback layout follows the current frame height.
        dataController.playback.setFrameHeight(height);

        paint.setColor(Color.rgb(29, 29, 31));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        if (Fragment_FrameSlide.viewCreating) {
            paint.setTextSize(30);
        } else {
            paint.setTextSize(24);
        }

        // draw frames
        drawFrames(canvas);
        // The cursor is drawn last so the highlight sits over the thumbnails.
        drawCursor(canvas);
    }

    private void drawFrames(Canvas canvas) {
        for (int x = 0; x < dataController.getFrameRanges().size(); x++) {
            ClipRange clip = (ClipRange) dataController.getFrameRanges().get(x);
            if (clip != null) {
                dataController.getRangeRect(clip.index, (int) (5 * density));
                canvas.save();
                if (clip.frames != null) {
                    // draw each frame at this frame slot
                    int frameCount = clip.frames.size();
                    for (int y = 0; y < frameCount; y++) {
                        // A fresh slot pairs the range's position x with frame index y; the
                        // controller turns it into a screen rect and a thumbnail key.
                        FrameSlot slot = new FrameSlot();
                        slot.frameIndex = y;
                        slot.clipIndex = x;
                        FrameItem item = clip.frames.get(y);
                        drawFrame(canvas, item, slot);
                    }
                }
                canvas.restore();
            }
        }
    }

    private void drawCursor(Canvas canvas) {
        // The window begins a fixed fraction of the viewport right of the scroll offset, with
        // integer division; for example scrollX 300, viewWidth 1080 and a divisor of 4 give 300 +
        // 270 = 570.
        float cursorX = scrollX + viewWidth / CutMusicSlideView.boundDivisor;
        // The patch extends 2 dp past each side of the span: at density 2, left is cursorX - 4 and
        // right is left + contentWidth + 8.
        int left = (int) (cursorX - 2 * density);
        int right = (int) (left + contentWidth + 2 * density * 2);
        // The patch runs from 2 dp down to 7 dp below the frame height, which getFrameHeight has
        // cached earlier in onDraw.
        Rect cursorRect = new Rect(left, DensityUtils.dpToPx(getContext(), 2),
                right, DensityUtils.dpToPx(getContext(), 7) + cachedFrameHeight);
        canvas.save();
        // Clipping to the scrolled viewport keeps the patch from drawing beyond the visible strip.
        canvas.clipRect(scrollX, cursorRect.top, scrollX + viewWidth, cursorRect.bottom);
        EditorDrawables.mainMusicCutFramePatch.draw(canvas, cursorRect);
        canvas.restore();
    }

    private void drawFrame(Canvas canvas, FrameItem item, FrameSlot slot) {
        Rect bitmapSrcRect = new Rect(0, 0, 0, 0);

        Rect frameRect = dataController.getFrameRect(slot, (int) (5 * density));
        if (frameRect == null)
            return;

        int clipIndex = item.clipIndex;
        ClipInfo info = dataController.getClipInfo(clipIndex);
        // getFrameBitmap already substitutes the placeholder, so the cover fallback below only
        // applies when that placeholder is itself missing or recycled.
        Bitmap bmp = getFrameBitmap(slot, info, true);
        if (bmp == null || bmp.isRecycled()) {
            if (info.coverBitmap != null && !info.coverBitmap.isRecycled()) {
                bmp = info.coverBitmap;
            }
        }
        // Frames lying wholly left or right of the visible window are not drawn.
        if (frameRect.right < scrollX) {
            return;
        }
        if (frameRect.left > scrollX + viewWidth) {
            return;
        }
        if (bmp == null || bmp.isRecycled()) {
            return;
        }

        bitmapSrcRect.right = bmp.getWidth();
        bitmapSrcRect.bottom = bmp.getHeight();

        canvas.save();
        // A zero-width slot is widened to one dp so it still shows a sliver.
        if (frameRect.left == frameRect.right) {
            frameRect.right = (int) (frameRect.left + density);
        }

        // For a square slot a centered square is cropped from the bitmap: a 160x90 bitmap gives
        // left 80 - 45 = 35 and right 125.
        if (frameRect.width() == frameRect.height()) {
            if (bitmapSrcRect.width() > bitmapSrcRect.height()) {
                bitmapSrcRect.left = bitmapSrcRect.centerX() - bitmapSrcRect.height() / 2;
                bitmapSrcRect.right = bitmapSrcRect.left + bitmapSrcRect.height();
            } else {
                bitmapSrcRect.top = bitmapSrcRect.centerY() - bitmapSrcRect.width() / 2;
                bitmapSrcRect.bottom = bitmapSrcRect.top + bitmapSrcRect.width();
            }
        } else {
            // Otherwise the slot is clipped and the destination becomes a square as wide as the
            // slot is tall, anchored at its left; a 20x112 slot shows only the left 20 px of a 112
            // px tile.
            canvas.clipRect(frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);
            frameRect.right = frameRect.left + frameRect.height();
            if (bitmapSrcRect.width() > bitmapSrcRect.height()) {
                bitmapSrcRect.left = bitmapSrcRect.centerX() - bitmapSrcRect.height() / 2;
                bitmapSrcRect.right = bitmapSrcRect.left + bitmapSrcRect.height();
            } else {
                bitmapSrcRect.top = bitmapSrcRect.centerY() - bitmapSrcRect.width() / 2;
                bitmapSrcRect.bottom = bitmapSrcRect.top + bitmapSrcRect.width();
            }
        }

        canvas.drawBitmap(bmp, bitmapSrcRect, frameRect, paint);
        canvas.restore();
    }

    /**
     * A valid cover wins when the clip is set to use it; otherwise the renderer is asked for the
     * thumbnail keyed by clip and frame, which needs init to have run; a missing or recycled
     * result falls back to the placeholder.
     */
    public Bitmap getFrameBitmap(FrameSlot slot, ClipInfo info, boolean urgent) {

        Bitmap bmp = null;
        if (slot != null) {
            if (info != null && info.useCover && info.coverBitmap != null
                    && !info.coverBitmap.isRecycled()) {
                bmp = info.coverBitmap;
            } else {
                int width = (int) dataController.toPixelWidth(getFrameHeight());
                bmp = thumbLoader.getThumbnail(dataController.getFrameKey(slot.clipIndex, slot.frameIndex),
                        width, false, urgent);
            }
        }

        if (bmp == null || bmp.isRecycled()) {
            bmp = EditorDrawables.placeholderBitmap;
        }

        return bmp;
    }

    // slidingScrollView listener
    @Override
    public void onSlideScrollChanged(int left, int newWidth, int totalWidth) {
        // Stores the offset, updates the shared viewport width, passes both to the controller and
        // invalidates so frames and highlight move together.
        scrollX = left;
        dataController.setScrollX(scrollX);
        TemplateTimeSelectSlideView.viewWidth = newWidth;
        dataController.setViewWidth(viewWidth);
        invalidate();
    }

    @Override
    public void onPointerDown(MotionEvent event) {
    }

    @Override
    public void onPointerUp(MotionEvent event) {
    }

    @Override
    public void onPointerMove(MotionEvent event) {
    }

    public void setSlideFrame(TemplateTimeSelectFragment fragment) {
        this.fragment = fragment;
    }

    public void setData(TreeMap<Integer, ClipInfo> clips){
        // Needs an entry at key 0; the range spans that clip's cut length over the viewport minus
        // both bound margins, for example 1080 - 2160 / 4 = 540 px with a divisor of 4.
        dataController.playback.setRange(clips.get(0).cutEnd - clips.get(0).cutStart,
                viewWidth - viewWidth*2/CutMusicSlideView.boundDivisor, -1L);

        dataController.setClips(this, clips, true);
        updateFragmentWidth();
        // Computed after setClips so the conversion uses the controller's freshly loaded scale.
        contentWidth = (int) (dataController.durationToWidth(clips.get(0).cutEnd - clips.get(0).cutStart));
    }
}
