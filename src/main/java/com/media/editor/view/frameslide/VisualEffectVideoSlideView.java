/*
 * Shows a thumbnail filmstrip for a visual-effect timeline that the user can pinch to rescale and
 * tap to select an effect span, while keeping a keyframe axis fragment in step. Touches pass
 * through onInterceptTouchEvent and onTouchEvent into onPointerDown, onPointerMove and
 * onPointerUp, which set and clear the zooming flag. While zooming, onDraw tiles one captured
 * frame instead of real thumbnails; when the pinch ends the controller refreshes its frames and
 * the axis is resized and scrolled back to the time held when the pinch began. init, setScrollView
 * and setData supply the thumbnail renderer, scroll view and playback range that touches and
 * drawing rely on. Scroll offset and the shared static frameWidth arrive through
 * onSlideScrollChanged.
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.fragment.ClipInfo;
import app.fragment.ClipRange;
import app.editor.ui.GestureListener;
import app.music.frameslide.DataController;
import app.music.frameslide.EditorDrawables;
import lib.media.core.slide.frame.FrameItem;
import app.music.frameslide.FrameSlot;
import app.music.frameslide.FrameThumbnailRenderer;
import app.music.frameslide.StickerEditListener;

import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.fragment.Fragment_FrameSlide;
import com.media.editor.material.Fragment_KeyframesAxis;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.view.SlideHorizontalScrollView;
import com.qihoo.vue.configs.QhEffectFilter;

import base.event.EventDispatcher;

import java.util.TreeMap;

public class VisualEffectVideoSlideView extends LinearLayout implements GestureListener,
        View.OnClickListener, View.OnLongClickListener {
    /**
     * Time granularity for snapTime, which rounds to the nearest multiple of it.
     */
    public static final long snapStep = 40;
    public final float density = getContext().getResources().getDisplayMetrics().density;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public FrameThumbnailRenderer thumbLoader;
    public DataController dataController;
    public long cursorTime = 0;
    public boolean zooming;
    /**
     * Holds the latest pinch factor after clamping by the playback.
     */
    public float zoomScale = 1f;
    /**
     * Finger distance when the pinch started; drawTiledBitmap measures the tile shift from it.
     */
    public long initialSpan;
    /**
     * Reference distance each zoom factor is measured against; it moves to the current span
     * whenever clamping alters the factor.
     */
    public long currentSpan;
    /**
     * Latest finger distance; it is rolled back when a move leaves the content length unchanged.
     */
    public long span;
    /**
     * Minimum width, 6 dp, handed to the controller when it computes clip and frame rects.
     */
    public int minFrameWidth = (int) (6 * density);
    public int zoomLevel = 0;
    public int lastZoomLevel = 0;
    /**
     * Copy of the most recently drawn frame rect, written by drawFrame before the square
     * adjustment.
     */
    public Rect frameRect = new Rect();
    /**
     * Visible viewport width shared by all instances; init sets the screen width only while it is
     * 0 and scroll callbacks overwrite it.
     */
    public static int frameWidth;

    public static int baseFrameHeightDp = 28;
    public static int cachedFrameHeight; // cached value of frame height in px

    /**
     * Index into the effectFilters of the clip at key 0 chosen by onClick, or -1 when nothing is
     * selected.
     */
    public int getSelEffect() {
        return selectedEffect;
    }

    public static long getTimeStep() {
        return DataController.timeStep;
    }

    public static int getVideoFrameHeight() {
        return cachedFrameHeight;
    }

    public void clearSelection() {
        selectedEffect = -1;
        invalidate();
    }

    public int getFrameHeight() {
        if (cachedFrameHeight > 0) {
            return cachedFrameHeight;
        } else {
            // No margin is subtracted here: at density 3 the strip is 28 * 3 = 84 px.
            cachedFrameHeight = (int) (baseFrameHeightDp * density);
            return cachedFrameHeight;
        }
    }

    public VisualEffectVideoSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout preview no controller is created, so dataController stays null.
        if (isInEditMode()) {
            return;
        }
        cachedFrameHeight = 0;
        EditorDrawables.loadResources(context);

        dataController = new DataController(context);
        dataController.setEditable(false);
    }

    public VisualEffectVideoSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        cachedFrameHeight = 0;
        EditorDrawables.loadResources(context);
        dataController = new DataController(context);
        dataController.setEditable(false);
    }

    public VisualEffectVideoSlideView(Context context) {
        super(context);
        cachedFrameHeight = 0;
        EditorDrawables.loadResources(context);
        dataController = new DataController(context);
        dataController.setEditable(false);
    }

    /**
     * init the slide view
     */
    public void init(Context context) {
        // The frame size equals the strip height, so frames are laid out as squares of that
        // height.
        dataController.setFrameSize(getFrameHeight());
        thumbLoader = new FrameThumbnailRenderer(this, dataController, getFrameHeight(), false);
        if (frameWidth == 0) {
            frameWidth = dataController.getScreenWidth();
        }
    }

    public DataController getDataController() {
        return dataController;
    }

    public Fragment axisFragment;

    public void setKeyframesFragment(Fragment fragment) {
        this.axisFragment = fragment;
    }

    /**
     * Sizes the axis from the total duration in pixels, while updateAxis uses the controller's
     * slide width instead.
     */
    public void updateAxisWidth() {
        // Only a Fragment_KeyframesAxis gets updates; any other attached fragment is ignored.
        if (axisFragment != null && axisFragment instanceof Fragment_KeyframesAxis) {
            Fragment_KeyframesAxis keyFrFragment = (Fragment_KeyframesAxis) axisFragment;
            keyFrFragment.updateSlideWidth((int) dataController.toPixelWidth(dataController
                    .getTotalDuration()));
        }
    }

    public void updateAxis() {
        if (axisFragment != null && axisFragment instanceof Fragment_KeyframesAxis) {
            Fragment_KeyframesAxis keyFrFragment = (Fragment_KeyframesAxis) axisFragment;
            keyFrFragment.updateSlideWidth((int) dataController.getSlideWidth(false));
        }
    }

    public void refreshTimeline() {
        if (dataController.playback != null) {
            dataController.playback.update();
            // The axis is resized only when the playback holds at least one item after the update.
            if (dataController.playback.getCount() != 0) {
                updateAxis();
            }
        }
    }

    public StickerEditListener movieFrameListener;

    public void SetMovieFrameListener(StickerEditListener MovieFrameListener) {
        this.movieFrameListener = MovieFrameListener;
    }

    // slidingScrollView listener
    @Override
    public void onSlideScrollChanged(int left, int newWidth, int totalWidth) {
        // Stores the offset, updates the shared width, forwards both to the controller and
        // redraws.
        scrollX = left;
        dataController.setScrollX(scrollX);
        VisualEffectVideoSlideView.frameWidth = newWidth;
        dataController.setViewWidth(frameWidth);
        invalidate();

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        // Masking drops the pointer index bits, so a second or later finger going down matches
        // ACTION_POINTER_DOWN.
        int action = (ev.getAction() & MotionEvent.ACTION_MASK);
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Both levels start equal so a pinch begins with no recorded level change.
                zoomLevel = lastZoomLevel = dataController.getZoomLevel();
                onPointerDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // During a pinch, moves with two or more fingers rescale and a move with fewer
                // ends the pinch; outside a pinch each move only asks the listener to refresh.
                if (zooming) {
                    if (ev.getPointerCount() >= 2) {
                        onPointerMove(ev);
                    } else if (ev.getPointerCount() < 2) {
                        onPointerUp(ev);
                    }
                } else {
                    if (movieFrameListener != null)
                        movieFrameListener.onRefresh();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up or cancel ends a pinch only when a single pointer is reported.
                if (zooming && ev.getPointerCount() == 1) {
                    onPointerUp(ev);
                }
                break;
        }

        // Default View handling still runs after the pinch bookkeeping.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onPointerDown(MotionEvent ev) {
        // Starts at most once per pinch and only with two fingers; both touch paths call this, and
        // the flag stops a second start.
        if (!zooming && ev.getPointerCount() >= 2) {
            zooming = true;
            initialSpan = getSpan(ev);
            currentSpan = initialSpan;
            // Keeps the scroll view and its parents from taking over the gesture as a scroll;
            // setScrollView must have been called.
            scrollView.requestDisallowInterceptTouchEvent(true);

            ClipInfo info = dataController.getCurrentClipInfo();
            // The current frame's bitmap, fetched non-urgently, is what drawTiledBitmap tiles for
            // the rest of the pinch.
            zoomBitmap = getFrameBitmap(dataController.getCurrentFrameSlot(), info, false);
            // Remembered so the axis can scroll back to this time while and after zooming.
            startTime = dataController.getCurrentTime();
            updateAxisWidth();
        }
    }

    @Override
    public void onPointerUp(MotionEvent ev) {
        if (zooming) {
            zooming = false;
            currentSpan = 1;
            scrollView.requestDisallowInterceptTouchEvent(false);

            // Reads the final level, resizes the axis, then records the level as the last one.
            zoomLevel = dataController.getZoomLevel();
            updateAxis();
            lastZoomLevel = zoomLevel;

            // Reloads real frames for the new scale; with zooming cleared, the invalidate below
            // draws them instead of tiles.
            dataController.refreshFrames(true);

            if (axisFragment != null
                    && axisFragment instanceof Fragment_KeyframesAxis) {
                Fragment_KeyframesAxis keyFrFragment = (Fragment_KeyframesAxis) axisFragment;
                keyFrFragment.scrollToRelativeTime(startTime);
            }

        }
        invalidate();

    }

    @Override
    public void onPointerMove(MotionEvent ev) {

        if (ev.getPointerCount() >= 2) {
            // Saved so the span can be restored if this move leaves the content length unchanged.
            long lastSpan = span;

            long oldLenth = dataController.getContentLength();

            span = getSpan(ev);
            if (currentSpan != 0) {
                // ds is the relative change of the finger distance: currentSpan 200 and span 240
                // give 40 * 100 / 200 = 20, then 0.2, and zoomFactor (240 + 0.2) / 200 = 1.201.
                float ds = (span - currentSpan) * 100f / currentSpan;
                ds = ds / 100;

                float zoomFactor = (span + ds) / currentSpan;
                zoomScale = zoomFactor;
                boolean shouldZoom = false;
                // Spreading fingers always rescales; pinching in rescales only while the visible
                // duration is still wider in pixels than the viewport.
                if (ds > 0) {
                    shouldZoom = true;
                } else if (ds < 0) {
                    if (dataController.durationToWidth(dataController.getVisibleDuration()) > frameWidth) {
                        shouldZoom = true;
                    }
                }

                if (shouldZoom) {
                    float oldZoom = zoomFactor;
                    // When clampScale alters the factor, currentSpan moves to the current span so
                    // the next factor is measured from this distance.
                    zoomScale = dataController.playback.clampScale(zoomFactor);
                    if (zoomScale != oldZoom) {
                        currentSpan = span;
                    }
                    zoomLevel = dataController.getZoomLevel();
                    if (lastZoomLevel != zoomLevel) {
                        lastZoomLevel = zoomLevel;
                    }

                    // updatingAxis is true only while the axis scrolls back to the pinch start
                    // time.
                    updatingAxis = true;
                    if (axisFragment != null
                            && axisFragment instanceof Fragment_KeyframesAxis) {
                        Fragment_KeyframesAxis keyFrFragment = (Fragment_KeyframesAxis) axisFragment;
                        keyFrFragment.scrollToRelativeTime(startTime);
                    }
                    updatingAxis = false;
                }
            }
            // An unchanged content length rolls the span back, so the tile offset in
            // drawTiledBitmap does not drift; otherwise the listener is told the play state
            // changed.
            if (dataController.getContentLength() == oldLenth) {
                span = lastSpan;
            } else {
                if (movieFrameListener != null)
                    movieFrameListener.onPlayStateChanged(true);
            }
            invalidate();
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onDraw(Canvas canvas) {
        if (isInEditMode()) {
            return;
        }

        int height = getFrameHeight();

        dataController.playback.setFrameHeight(height);

        paint.setColor(Color.rgb(26, 26, 26));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(2 * density);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);

        if (Fragment_FrameSlide.viewCreating) {
            paint.setTextSize(30);
        } else {
            paint.setTextSize(24);
        }

        // While pinching, the captured bitmap is tiled in place of the real thumbnails.
        if (zooming) {
            drawTiledBitmap(canvas, height);

        } else {
            drawFrames(canvas);
            Log.d("ssssss", "getMeasuredWidth():" + getMeasuredWidth());
        }
    }

    public long getSpan(MotionEvent event) {
        // Uses only the horizontal gap between the first two pointers, truncated to int; callers
        // check that two pointers exist.
        int x1 = (int) event.getX(0);
        int x2 = (int) event.getX(1);
        return Math.abs(x1 - x2);
    }

    public void drawTiledBitmap(Canvas canvas, int drawHeight) {
        // Nothing is drawn until onPointerDown has captured a usable bitmap.
        if (zoomBitmap == null || zoomBitmap.isRecycled())
            return;
        // The first and last clip rects bound the drawing so tiles stop at the content edges.
        Rect targetRect = dataController.getClipRect(0, minFrameWidth);

        int clipCount = dataController.getClipInfos().size();
        Rect lastRect = dataController.getClipRect(clipCount - 1, minFrameWidth);

        Rect startRect = new Rect(targetRect);

        // Tiles are squares of side drawHeight; the first right-half tile starts one tile left of
        // center, shifted by the span change modulo drawHeight: scrollX 0, width 1080, height 84
        // and a change of 100 give 540 - 84 + 16 = 472.
        long startX = scrollX + VisualEffectVideoSlideView.frameWidth / 2 - drawHeight + (span - initialSpan) % drawHeight;
        targetRect.left = (int) startX;
        targetRect.right = targetRect.left + drawHeight;

        Rect sourcRect = new Rect(targetRect);

        canvas.save();
        // The right half is clipped from the viewport center to its right edge, limited to the
        // first clip's left and the last clip's right.
        sourcRect.left = scrollX + VisualEffectVideoSlideView.frameWidth / 2;
        sourcRect.right = scrollX + VisualEffectVideoSlideView.frameWidth;
        if (sourcRect.left < startRect.left) {
            sourcRect.left = startRect.left;
        }
        if (sourcRect.right > lastRect.right) {
            sourcRect.right = lastRect.right;
        }
        canvas.clipRect(sourcRect);

        // Tiles are stepped rightwards until they pass the viewport's right edge.
        while (targetRect.left <= scrollX
                + VisualEffectVideoSlideView.frameWidth) {
            canvas.drawBitmap(zoomBitmap, null, targetRect, paint);
            targetRect.left += drawHeight;
            targetRect.right += drawHeight;
        }

        // The left half mirrors the right, so spreading moves its tiles the other way: with the
        // same numbers the first tile ends at 540 + 84 - 16 = 608.
        targetRect.right = (int) ((scrollX + VisualEffectVideoSlideView.frameWidth / 2)
                + drawHeight
                - (span - initialSpan) % drawHeight);
        targetRect.left = targetRect.right - drawHeight;
        sourcRect.left = scrollX;
        sourcRect.right = scrollX + VisualEffectVideoSlideView.frameWidth / 2;
        if (scrollX < startRect.left) {
            sourcRect.left = startRect.left;
        }

        if (sourcRect.right > lastRect.right) {
            sourcRect.right = lastRect.right;
        }

        // The clip is restored before the left-half clip is set, since clipRect can only narrow
        // the area.
        canvas.restore();
        canvas.save();
        canvas.clipRect(sourcRect);
        while (targetRect.right >= scrollX) {
            canvas.drawBitmap(zoomBitmap, null, targetRect, paint);
            targetRect.left -= drawHeight;
            targetRect.right -= drawHeight;
        }
        canvas.restore();
    }

    private void drawFrames(Canvas canvas) {
        int clipCount = dataController.getFrameRanges().size();

        for (int x = 0; x < clipCount; x++) {
            ClipRange clip = (ClipRange) dataController.getFrameRanges().get(x);
            if (clip != null) {
                // get clip Rect
                Rect rect = dataController.getRangeRect(clip.index, minFrameWidth);
                canvas.save();
                if (clip.frames != null) {
                    // draw each frame at this frame slot
                    int frameCount = clip.frames.size();
                    for (int y = 0; y < frameCount; y++) {
                        FrameSlot slot = new FrameSlot();
                        slot.frameIndex = y;
                        slot.clipIndex = x;
                        FrameItem item = clip.frames.get(y);
                        drawFrame(canvas, item, slot);
                    }
                }
                drawOverlay(canvas, rect);
                canvas.restore();
            }
        }
    }

    /**
     * Draw overlay on top of each clip frame.
     */
    public void drawOverlay(Canvas canvas, Rect rect) {
    }

    public Bitmap zoomBitmap;
    public long startTime = 0;

    public Paint strokePaint = new Paint();

    private void drawFrame(Canvas canvas, FrameItem item, FrameSlot slot) {

        Rect bitmapSrcRect = new Rect(0, 0, 0, 0);
        Rect frameRect = dataController.getFrameRect(slot, minFrameWidth);
        if (frameRect == null)
            return;
        int clipIndex = item.clipIndex;
        ClipInfo info = dataController.getClipInfo(clipIndex);
        // Since getFrameBitmap substitutes the placeholder, the cover fallback below applies only
        // when the placeholder too is missing or recycled.
        Bitmap bmp = getFrameBitmap(slot, info, true);
        if (bmp == null || bmp.isRecycled()) {
            if (info.coverBitmap != null && !info.coverBitmap.isRecycled()) {
                bmp = info.coverBitmap;
            }
        }
        if (frameRect.right < scrollX) {
            return;
        }
        if (frameRect.left > scrollX + frameWidth) {
            return;
        }
        if (bmp == null || bmp.isRecycled()) {
            return;
        }

        bitmapSrcRect.right = bmp.getWidth();
        bitmapSrcRect.bottom = bmp.getHeight();

        // A zero-width slot is widened to one dp so it still draws.
        if (frameRect.left == frameRect.right) {
            frameRect.right = (int) (frameRect.left + density);
        }

        // Copied before the non-square branch moves the right edge to make the destination square.
        this.frameRect.left = frameRect.left;
        this.frameRect.right = frameRect.right;
        this.frameRect.top = frameRect.top;
        this.frameRect.bottom = frameRect.bottom;
        canvas.save();

        if (frameRect.width() == frameRect.height()) {
            if (bitmapSrcRect.width() > bitmapSrcRect.height()) {
                bitmapSrcRect.left = bitmapSrcRect.centerX()
                        - bitmapSrcRect.height() / 2;
                bitmapSrcRect.right = bitmapSrcRect.left
                        + bitmapSrcRect.height();
            } else {
                bitmapSrcRect.top = bitmapSrcRect.centerY()
                        - bitmapSrcRect.width() / 2;
                bitmapSrcRect.bottom = bitmapSrcRect.top
                        + bitmapSrcRect.width();
            }
        } else {
            canvas.clipRect(frameRect.left, frameRect.top, frameRect.right,
                    frameRect.bottom);
            // The destination becomes a square as tall as the slot, anchored left, while the clip
            // above keeps it inside the slot.
            frameRect.right = frameRect.left + frameRect.height();
            if (bitmapSrcRect.width() > bitmapSrcRect.height()) {
                bitmapSrcRect.left = bitmapSrcRect.centerX()
                        - bitmapSrcRect.height() / 2;
                bitmapSrcRect.right = bitmapSrcRect.left
                        + bitmapSrcRect.height();
            } else {
                bitmapSrcRect.top = bitmapSrcRect.centerY()
                        - bitmapSrcRect.width() / 2;
                bitmapSrcRect.bottom = bitmapSrcRect.top
                        + bitmapSrcRect.width();
            }
        }

        canvas.drawBitmap(bmp, bitmapSrcRect, frameRect, paint);
        canvas.restore();
    }

    public Bitmap getFrameBitmap(FrameSlot slot, ClipInfo info, boolean urgent) {
        Bitmap bmp = null;
        // A valid cover wins when the clip is set to use it, otherwise the renderer supplies the
        // keyed thumbnail, and the placeholder replaces any missing or recycled result.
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

    public SlideHorizontalScrollView scrollView;

    public void setScrollView(SlideHorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public int scrollX;

    // rounds the time at the given position to the nearest snap step
    public long snapTime(int x) {
        // The offset is rounded half up to snapStep: 1230 gives 1200 plus 40 = 1240 because 30 >=
        // 20; a negative remainder never reaches 20, so -1230 gives -1200.
        long time = dataController.getCurrentTime() - dataController.positionToTime(x);
        long snapped = (time / snapStep) * snapStep;
        if (time % snapStep >= snapStep / 2) {
            snapped += snapStep;
        }
        return snapped;
    }

    public boolean updatingAxis;
    public float touchDownX;
    public int selectedEffect = -1;

    @Override
    public void onClick(View view) {
        // Only the effect filters of the clip at key 0 are hit-tested, against the x recorded at
        // touch down.
        TreeMap<Integer, ClipInfo> clipInfos = dataController.getClipInfos();
        ClipInfo info = clipInfos.get(0);
        boolean isSelect = false;
        if (info != null && info.effectFilters != null) {
            int size = info.effectFilters.size();
            for (int i = 0; i < size; i++) {
                QhEffectFilter effectInfo = info.effectFilters.get(i);
                if (effectInfo == null) continue;
                // Effect times are taken relative to the clip start, turned into positions and
                // truncated; this local startTime hides the field of the same name.
                long startTime = (int) dataController.timeToPosition(effectInfo.beginTime - info.startTime);
                long endTime = (int) dataController.timeToPosition(effectInfo.endTime - info.startTime);

                // Both bounds are strict, so a tap exactly on an effect edge selects nothing.
                if (touchDownX > startTime &&
                        touchDownX < endTime) {
                    // Tapping the effect that is already selected deselects it.
                    if (selectedEffect == i) {
                        selectedEffect = -1;
                    } else {
                        selectedEffect = i;
                    }
                    invalidate();
                    isSelect = true;
                    break;
                }
            }
            // A tap that hits no effect clears the selection; without a clip or filter list the
            // selection is left as it was.
            if (!isSelect) {
                clearSelection();
            }
        }

        // Posted after every click, whether or not the selection changed.
        EventDispatcher.post(new EventbusEvents.LevelEvent());
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The down position is kept for onClick's hit test, and any playing video is
                // paused on touch.
                touchDownX = ev.getX();
                if (PlayerLayoutControler.getInstance().isPlaying()) {
                    PlayerLayoutControler.getInstance().pause();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (zooming) {
                    onPointerUp(ev);
                }
                break;
            // A second finger is caught here too, so the pinch starts even while a child is
            // receiving the touches.
            case MotionEvent.ACTION_POINTER_DOWN:
                onPointerDown(ev);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The count still includes the lifting finger, so two means the pinch drops to one
                // finger.
                if (zooming && ev.getPointerCount() <= 2) {
                    onPointerUp(ev);
                }
                break;
        }
        // This method only observes events; the default handling decides whether to intercept.
        return super.onInterceptTouchEvent(ev);
    }

    public void setData(TreeMap<Integer, ClipInfo> clips) {
        // Needs an entry at key 0; the range spans that clip's endTime minus startTime over the
        // viewport width, with 20000L as the third argument.
        dataController.playback.setRange(clips.get(0).endTime
                        - clips.get(0).startTime,
                frameWidth, 20000L);
        dataController.setClips(this, clips, true);

        // Runs after setClips so the axis is sized from the newly loaded clips.
        updateAxis();
    }
}
