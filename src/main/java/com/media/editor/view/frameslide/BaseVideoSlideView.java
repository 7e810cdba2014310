/*
 * A LinearLayout timeline strip for editing one clip's crop window inside its full range. On
 * ACTION_DOWN, onInterceptTouchEvent picks a mode: a left or right handle trims one edge through
 * DataController.dragClip, and the frame body slides the whole window with seekByOffset. A second
 * finger starts pinch zoom instead. onTouchEvent then applies the moves, and dragging into either
 * edge zone, frameWidth/8 wide, of the viewport starts auto-scroll through a LongPressTimer and
 * the Handler. The shared fields carry state between calls: downX, dragStartTime, the touched
 * flags, scaling and autoScrolling. setScrollView and the listener must be set before touches
 * arrive, and frameWidth and videoFrameHeight are static and shared by every instance.
 */
package com.media.editor.view.frameslide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import app.editor.ui.GestureListener;
import app.fragment.ClipInfo;
import app.fragment.PlaybackController;
import app.music.frameslide.DataController;
import app.music.frameslide.EditorDrawables;
import app.music.frameslide.FrameSlot;
import app.music.frameslide.FrameThumbnailRenderer;
import app.music.frameslide.LongPressTimer;
import app.music.frameslide.StickerEditListener;

import com.media.editor.simpleEdit.Fragment_SimpleAxis;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.view.SlideHorizontalScrollView;

import java.util.TreeMap;

/**
 * 自定义视频帧滑动编辑视图，支持帧拖动、手柄拖拽裁剪、自动滚动等功能。
 */
public class BaseVideoSlideView extends LinearLayout implements GestureListener, View.OnClickListener, View.OnLongClickListener {

    // 绘制时复用的Paint
    public Paint paint = new Paint(1);
    // 视图缩放密度
    public final float density = getContext().getResources().getDisplayMetrics().density;


    /**
     * 滚动手柄事件监听器
     */
    public StickerEditListener movieFrameListener;
    /**
     * Parent scroller; it is used without null checks once a clip exists, so setScrollView must
     * come first.
     */
    public SlideHorizontalScrollView scrollView;
    /**
     * downX/downY hold the ACTION_DOWN point that all drag deltas are measured from. dragX/dragY
     * hold the finger position during auto-scroll, which each Handler tick moves by autoDragSpeed.
     */
    public float downX = 0, downY = 0, lastX = 0, dragX = 0, dragY = 0;
    /**
     * 上一次参与缩放计算的双指间距
     */
    public long lastSpan;
    /**
     * 手指按在了某个帧区域，进行拖动
     */
    public boolean draggingFrame = false;
    /**
     * 手指按在了某个帧区域，进行拖动的开始时间
     */
    public long dragStartTime = 0;

    /**
     * Viewport width taken from onSlideScrollChanged and shared by all instances. Its eighth sets
     * the width of the auto-scroll edge zones.
     */
    public static int frameWidth;

    /**
     * Pixel offsets read from getPixelOffset when a pinch starts, moves and ends.
     */
    public int lastSeekPosition;
    public int pendingPosition;
    public Rect bounds = new Rect();
    /**
     * Latest horizontal scroll of the parent, cached by onSlideScrollChanged.
     */
    public int scrollX;
    /**
     * Set only around axis.scrollToTime during a pinch, so that onSlideScrollChanged does not
     * report onTimeChanged for scrolling the view caused itself.
     */
    public boolean seeking;
    /**
     * 正在双指缩放
     */
    public boolean scaling;
    /**
     * 1000 / 25 = 40, the rounding step used by getAlignedTime.
     */
    public static final long frameTimeStep = 1000 / 25;

    public DataController dataController;
    public Fragment_SimpleAxis axis;
    public FrameThumbnailRenderer frameLoader;
    public boolean stateFlag = false;
    /**
     * Returned by isReady and passed to the thumbnail renderer.
     */
    public boolean enabled = false;
    public float zoom = 1;
    public long currentSpan;
    /**
     * Span at the moment two fingers first touched.
     */
    public long pinchStartSpan;

    /** 帧拖动手柄状态 */
    public boolean rightHandleTouched, leftHandleTouched = false;
    /**
     * Set by prepareSelection and applyFrameState and cleared by resetSelection. While false,
     * every hit test returns false or -1, so no drag mode can start.
     */
    public boolean hasData = false;
    /**
     * Two dp converted to pixels with this view's density.
     */
    public int handleOffset = (int) (2 * density);
    /**
     * Frame image captured when a pinch starts.
     */
    public Bitmap dragBitmap;

    /**
     * Time captured when a pinch starts; the axis is scrolled back to it on every pinch step and
     * at pinch end.
     */
    public long seekTime;
    /**
     * Pixels per auto-scroll tick, set by setAutoDragSpeed.
     */
    public int autoDragSpeed;

    /** 视频帧高度（带缓存） */
    public static int videoFrameHeight;
    /** 帧高度目标dp值 */
    public static int frameHeightDp = 68;

    public static int getVideoFrameHeight() {
        return videoFrameHeight;
    }

    /**
     * Unlike the two-argument constructor, this one does not call dataController.initialize().
     */
    public BaseVideoSlideView(Context context) {
        super(context);
        videoFrameHeight = 0;
        EditorDrawables.loadResources(context);
        dataController = new DataController(context);
    }

    public BaseVideoSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In layout-editor preview nothing is loaded and dataController stays null.
        if (!isInEditMode()) {
            videoFrameHeight = 0;
            EditorDrawables.loadResources(context);
            dataController = new DataController(context);
            dataController.initialize();
        }
    }

    public BaseVideoSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        videoFrameHeight = 0;
        EditorDrawables.loadResources(context);
        dataController = new DataController(context);
    }

    public void SetMovieFrameListener(StickerEditListener l) {
        this.movieFrameListener = l;
    }

    /**
     * 获取数据控制器
     */
    public DataController getDataController() {
        return dataController;
    }

    /**
     * 拦截手柄拖动、帧拖动与双指缩放的触摸事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Touches are examined only while a current clip exists; otherwise the default
        // interception applies.
        if (dataController.currentClip() != null) {
            // result stays true only for ACTION_DOWN and for a non-pinch UP/CANCEL; only then is
            // the parent's interception changed below.
            boolean result = true;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    onPointerDown(event);
                    result = false;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    if (scaling) {
                        // The pinch ends here only when at most two pointers are reported, the
                        // lifted one included.
                        if (event.getPointerCount() <= 2) {
                            onPointerUp(event);
                        }
                    }
                    result = false;
                    break;
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    lastX = event.getX();
                    // Each gesture starts with no mode, so flags left over from a previous gesture
                    // cannot leak into it.
                    rightHandleTouched = false;
                    leftHandleTouched = false;
                    draggingFrame = false;
                    if (hasData) {
                        // hitTestHandle returns 0 for left, 1 for right and -1 for none. The
                        // matching crop edge is saved in dragStartTime, so later moves apply the
                        // full delta since down to that fixed origin.
                        int testDragRestult = hitTestHandle((int) downX, (int) downY);
                        if (testDragRestult != -1) {
                            leftHandleTouched = testDragRestult == 0;
                            rightHandleTouched = !leftHandleTouched;
                            if (leftHandleTouched) {
                                dragStartTime = dataController.currentClip().cropStart;
                            } else {
                                dragStartTime = dataController.currentClip().cropEnd;
                            }
                        } else {
                            // A body drag starts only when the point is inside the frame rect and
                            // isAtLeftEdge holds, that is, the whole rect plus its markers is on
                            // screen.
                            if (containsPoint((int) downX, (int) downY) && isAtLeftEdge()) {
                                dragStartTime = dataController.currentClip().cropStart;
                                draggingFrame = true;
                            } else {
                                draggingFrame = false;
                            }
                        }
                    } else {
                        draggingFrame = false;
                    }
                    if (movieFrameListener != null) {
                        movieFrameListener.onRefresh();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    result = false;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // An UP that ends a pinch goes through onPointerUp and leaves interception to
                    // the default.
                    if (!scaling) {
                        rightHandleTouched = false;
                        leftHandleTouched = false;
                        draggingFrame = false;
                    } else {
                        onPointerUp(event);
                        result = false;
                    }
                    break;
                }
                default:
                    result = false;
                    break;
            }
            if (result) {
                // While a mode is active, the parent is told not to intercept and this view claims
                // the stream; otherwise the parent may scroll again.
                if (scaling || rightHandleTouched || leftHandleTouched || draggingFrame) {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                scrollView.requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void onPointerDown(MotionEvent event) {
        // Starts a pinch once, when at least two pointers are down, and stops any body drag. Span,
        // frame image and time are captured as the reference for the whole pinch.
        if (!scaling && event.getPointerCount() >= 2) {
            scaling = true;
            draggingFrame = false;
            pinchStartSpan = lastSpan = getPointerSpan(event);
            scrollView.requestDisallowInterceptTouchEvent(true);
            ClipInfo clip = dataController.getSelectedClip();
            dragBitmap = getFrameBitmap(dataController.getCurrentFrame(), clip, false);
            seekTime = dataController.getCurrentTime();
            syncAxisToStart();
        }
    }

    @Override
    public void onPointerMove(MotionEvent event) {
        if (scaling && event.getPointerCount() >= 2) {
            long current = currentSpan;
            long playPts = dataController.getCurrentPosition();
            currentSpan = getPointerSpan(event);
            if (lastSpan != 0) {
                // changeRate is the relative span change, and zoom is measured against lastSpan,
                // not the previous move. For example, lastSpan 200 and currentSpan 240 give
                // changeRate 0.2 and zoom 240.2/200 = 1.201.
                float changeRate = ((currentSpan - lastSpan) * 100f / lastSpan) / 100f;
                zoom = (currentSpan + changeRate) / lastSpan;
                // Growing is always applied; shrinking only while the scrollable content, in
                // pixels, is still wider than the viewport.
                if (changeRate > 0 || (changeRate < 0 && dataController.toPixels(dataController.getMaxScroll()) > frameWidth)) {
                    float snapDelta = zoom;
                    zoom = dataController.playback.clampZoom(zoom);
                    // If clampZoom changed the value, lastSpan moves to the current span, so the
                    // next ratio starts from the clamped point.
                    if (snapDelta != zoom) {
                        lastSpan = currentSpan;
                    }
                    lastSeekPosition = dataController.getPixelOffset();
                    if (pendingPosition != lastSeekPosition) {
                        pendingPosition = lastSeekPosition;
                    }
                    // seeking is raised only while the axis scrolls, so the resulting
                    // onSlideScrollChanged is not reported as a time change.
                    seeking = true;
                    if (axis != null) {
                        axis.scrollToTime(seekTime);
                    }
                    seeking = false;
                }
            }

            // When playback sits at the total duration, the span is rolled back to its previous
            // value. The listener is called without a null check, so it must be set before
            // pinching.
            if (dataController.getTotalDuration() == playPts) {
                currentSpan = current;
            } else {
                movieFrameListener.onPlayStateChanged(true);
            }
            invalidate();
        }
    }

    @Override
    public void onPointerUp(MotionEvent event) {
        if (scaling) {
            // Ends the pinch: lastSpan becomes 1 so it is never zero, the parent may intercept
            // again, the axis width is refreshed and the data controller is locked. The axis then
            // returns to the time captured at pinch start.
            lastPointerUpTime = System.currentTimeMillis();
            scaling = false;
            lastSpan = 1;
            scrollView.requestDisallowInterceptTouchEvent(false);
            lastSeekPosition = dataController.getPixelOffset();
            updateAxisPosition();
            pendingPosition = lastSeekPosition;
            dataController.setLocked(true);
            if (axis != null) {
                axis.scrollToTime(seekTime);
            }
            movieFrameListener.onPlayStateChanged(false);
            invalidate();
        }
    }

    @Override
    public void onSlideScrollChanged(int scrollX, int width, int height) {
        // Caches the scroll and the viewport width, which also updates the static frameWidth, then
        // reports the current time unless a pinch-driven seek is running.
        this.scrollX = scrollX;
        dataController.onScrollChanged(scrollX);
        frameWidth = width;
        dataController.setFrameWidth(width);
        invalidate();
        if (movieFrameListener != null) {
            if (!seeking) {
                long pts = dataController.getCurrentTime();
                movieFrameListener.onTimeChanged(pts);
            }
        }
    }

    /**
     * Stored by setNeedSeekTime; nothing shown here reads it.
     */
    public long needSeekTime;

    /**
     * 设置定位时间
     */
    public void setNeedSeekTime(long time) {
        needSeekTime = time;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Both offsets are synced to the current pixel offset before the pinch starts.
                lastSeekPosition = pendingPosition = dataController.getPixelOffset();
                onPointerDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // If the pointer count drops below two during a move, the pinch ends here.
                if (scaling) {
                    if (event.getPointerCount() >= 2) {
                        onPointerMove(event);
                    } else if (event.getPointerCount() < 2) {
                        // 2指松开1指，需要验证
                        onPointerUp(event);
                    }
                    break;
                } else {
                    if (movieFrameListener != null) {
                        movieFrameListener.onRefresh();
                    }
                    if (hasData) {
                        if (rightHandleTouched
                                || leftHandleTouched
                                || draggingFrame) {
                            boolean seekChanged = false;
                            // During auto-scroll the Handler drives handleDragMove with dragX, so
                            // finger moves do not apply the drag a second time.
                            if (!autoScrolling) {
                                seekChanged = handleDragMove(
                                        (int) (event.getX() - downX),
                                        (int) (event.getY() - downY));
                            }
                            // Right zone: the finger is within frameWidth/8 of the viewport's
                            // right edge and content remains to the right. Auto-scroll starts only
                            // on a rightward move that actually changed the crop.
                            if (event.getX() + frameWidth / 8 > scrollX + frameWidth
                                    && scrollX + frameWidth < getWidth()) {
                                if (!autoScrolling && event.getX() > lastX) {
                                    dragX = event.getX();
                                    dragY = event.getY();
                                    if (seekChanged) {
                                        startAutoScroll(false);
                                    }
                                } else if (autoScrolling) {
                                    // The speed grows with how deep the finger is in the zone.
                                    // With frameWidth 800, scrollX 0 and x 760, the depth is 100 -
                                    // 40 = 60, and setAutoDragSpeed gives (60/100)*20 = 12 px per
                                    // tick.
                                    setAutoDragSpeed(frameWidth / 8 - (scrollX + frameWidth - event.getX()));
                                }
                            } else if (event.getX() - frameWidth / 8 <= scrollX
                                    && scrollX > 0) {
                                if (!autoScrolling && event.getX() < lastX) {
                                    dragX = event.getX();
                                    dragY = event.getY();
                                    if (seekChanged) {
                                        startAutoScroll(true);
                                    }
                                } else if (autoScrolling) {
                                    setAutoDragSpeed(scrollX + frameWidth / 8 - event.getX());
                                }
                            } else {
                                stopAutoScroll();
                            }
                            // A body drag is given back to the parent scroller once the frame rect
                            // reaches that end in the direction of the finger's movement.
                            if (draggingFrame) {
                                if (event.getX() > lastX) {
                                    if (canScrollRight()) {
                                        draggingFrame = false;
                                        scrollView.requestDisallowInterceptTouchEvent(false);
                                    }
                                } else if (event.getX() < lastX) {
                                    if (canScrollLeft()) {
                                        draggingFrame = false;
                                        scrollView.requestDisallowInterceptTouchEvent(false);
                                    }
                                }
                            }
                            invalidate();
                        }
                    }
                    // Saved after each move so the next move can tell direction.
                    lastX = event.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scaling) {
                    stopAutoScroll();
                    // During a pinch, the pinch ends here only if a single pointer is reported.
                    if (event.getPointerCount() == 1) {
                        onPointerUp(event);
                    }
                } else {
                    stopAutoScroll();
                    // The hit result is discarded. resetState then clears the mode and pushes the
                    // final crop to the axis.
                    hitTestHandle((int) event.getX(), (int) event.getY());
                    resetState();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {

    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onDraw(Canvas canvas) {

    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    public void setAutoDragSpeed(float seed) {
        // Maps a depth of 0..frameWidth/8 in an edge zone to 0..20 px per tick, linearly.
        autoDragSpeed = (int) ((seed / (frameWidth / 8)) * 20);
    }

    private boolean handleDragMove(int deltaX, int deltaY) {
        boolean changed = false;
        // A handle drag delegates to dragClip from the saved edge time. The left handle also seeks
        // the player to the new cropStart so the preview shows the trim point.
        if (rightHandleTouched || leftHandleTouched) {
            changed = dataController.dragClip(deltaX, dragStartTime, leftHandleTouched);

            ClipInfo clip = dataController.getClipMap().get(dataController.getSelectedIndex());
            if(leftHandleTouched){
                // 拖动左手柄时同步播放位置到裁剪起点
                PlayerLayoutControler.getInstance().seekTo(clip.cropStart);
            }
        } else if (draggingFrame) {
            // Slides the whole window instead. The returned flag is false once clamped, and
            // callers use that to stop auto-scroll.
            changed = seekByOffset(deltaX);
        }
        return changed;
    }

    /**
     * Set on the first Handler tick and cleared by stopAutoScroll.
     */
    public boolean autoScrolling;

    public LongPressTimer scroller;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTO_SCROLL_FORWARD:
                    scrollView.smoothScrollTo(scrollX + autoDragSpeed, 0);
                    dragX += autoDragSpeed;
                    autoScrolling = true;
                    if (draggingFrame || leftHandleTouched || rightHandleTouched) {
                        if (!handleDragMove((int) (dragX - downX), (int) (dragY - downY))) {
                            stopAutoScroll();
                        }
                    }
                    invalidate();
                    break;
                case MSG_AUTO_SCROLL_BACKWARD:
                    scrollView.smoothScrollTo(scrollX - autoDragSpeed, 0);
                    dragX -= autoDragSpeed;
                    autoScrolling = true;
                    if (draggingFrame || leftHandleTouched || rightHandleTouched) {
                        if (!handleDragMove((int) (dragX - downX), (int) (dragY - downY))) {
                            stopAutoScroll();
                        }
                    }
                    invalidate();
                    break;
            }
        }
    };
    /**
     * Message codes that select a forward or a backward tick in the Handler.
     */
    public static final int MSG_AUTO_SCROLL_FORWARD = 1000;
    public static final int MSG_AUTO_SCROLL_BACKWARD = 1001;

    /**
     * Nulling the scroller lets startAutoScroll create a new one for the next edge entry.
     */
    private void stopAutoScroll() {
        if (scroller != null) {
            scroller.cancel();
        }
        autoScrolling = false;
        scroller = null;
    }

    private void startAutoScroll(boolean left) {
        // At most one timer runs; further calls while it exists do nothing.
        if (scroller == null) {
            scroller = new LongPressTimer(handler).configure(left);
            scroller.start();
        }
    }

    private boolean canScrollLeft() {
        if (!hasData) {
            return false;
        }
        Rect bounds = dataController.getFrameRect(getHeight());
        if (bounds == null) {
            return false;
        }
        // True when the frame rect's left edge is at or before the controller's start time.
        return bounds.left <= dataController.getStartTime();
    }

    private boolean canScrollRight() {
        if (!hasData) {
            return false;
        }
        Rect bounds = dataController.getFrameRect(getHeight());
        if (bounds == null) {
            return false;
        }
        // * 检测某区域是否为最右
        return bounds.right >= dataController.getTotalDuration()
                + dataController.getStartTime() - 1;
    }

    private boolean isAtLeftEdge() {
        if (!hasData) {
            return false;
        }
        Rect bounds = dataController.getFrameRect(getHeight());
        if (bounds == null) {
            return false;
        }

        // Despite the name, true only when the rect plus a marker width on each side lies fully
        // inside the viewport [scrollX, scrollX+frameWidth]. For example, with scrollX 0,
        // frameWidth 800 and marker 20, a rect 100-700 passes and 100-790 fails.
        return bounds.left - EditorDrawables.markerWidth > scrollX
                && bounds.left - EditorDrawables.markerWidth < scrollX + frameWidth
                && scrollX <= bounds.right
                && scrollX + frameWidth >= bounds.right + EditorDrawables.markerWidth;
    }

    private boolean containsPoint(int x, int y) {
        if (!hasData) {
            return false;
        }
        Rect bounds = dataController.getFrameRect(getHeight());
        if (bounds == null) {
            return false;
        }
        return bounds.contains(x, y);
    }

    /**
     * 将当前时间减去起点偏移后，四舍五入对齐到帧时间步长
     */
    public long getAlignedTime(int startX) {
        // Subtracts the time for startX, then rounds to the nearest multiple of 40. For example,
        // 1000 - 130 = 870 gives 21 steps with remainder 30 >= 20, so 880. A negative value rounds
        // toward zero.
        long fixedValue = dataController.getCurrentTime() - dataController.pixelsToTime(startX);
        long temp1 = fixedValue / frameTimeStep;
        long temp2 = fixedValue % frameTimeStep;
        fixedValue = temp1 * frameTimeStep;
        if (temp2 >= frameTimeStep / 2) {
            fixedValue += frameTimeStep;
        }
        return fixedValue;
    }

    public long getPointerSpan(MotionEvent event) {
        // Only the horizontal distance between pointers 0 and 1 is used, truncated to whole
        // pixels.
        int dist1 = (int) event.getX(0);
        int dist2 = (int) event.getX(1);
        return Math.abs(dist1 - dist2);
    }

    public long lastPointerUpTime = 0;

    /**
     * 以当前选中片段的范围初始化裁剪区间
     */
    public void prepareSelection() {
        ClipInfo c = dataController.getClipAt(dataController.getSelectedIndex());
        if (c != null) {
            // Resets the crop to the clip's full range and records it as the initial crop.
            c.cropStart = c.rangeStart;
            c.cropEnd = c.rangeEnd;
            c.initialStart = c.cropStart;
            c.initialEnd = c.cropEnd;
            hasData = true;
            invalidate();
        }
    }

    public void resetState() {
        // Pushes the crop to the axis only when a current clip exists; the flags are cleared in
        // any case.
        leftHandleTouched = rightHandleTouched = draggingFrame = false;
        ClipInfo c = dataController.currentClip();
        if (c == null) {
            return;
        }
        if (axis != null) {
            axis.setCropTimes(dataController.getSelectedIndex(), c.cropStart, c.cropEnd);
        }
        invalidate();
    }

    public boolean isReady() {
        return enabled;
    }

    /**
     * 暂停与刷新播放状态
     */
    public void pauseAndRefresh() {
        PlaybackController playback = dataController.playback;
        if (playback != null) {
            playback.pause();
            // The axis width is refreshed only when the playback state is nonzero after pausing.
            if (dataController.playback.getState() != 0) {
                updateAxisPosition();
            }
        }
    }

    public void updateAxisPosition() {
        if (axis != null) {
            // Axis content width is the total duration, cast to int.
            axis.setContentWidth((int) dataController.getTotalDuration());
        }
    }

    /**
     * 测试是否点击在手柄上
     *
     * @return 0-左手柄 1-右手柄 -1为找不到手柄
     */
    private int hitTestHandle(int x, int y) {
        if (!hasData) {
            return -1;
        }
        Rect bounds = dataController.getFrameRect(getHeight());
        if (bounds == null) {
            return -1;
        }

        // A rect narrower than one marker is split at its center: the left half, extended one
        // marker outward, is the left handle and the right half the right. A point on the center
        // goes left because left is tested first.
        if (bounds.width() < EditorDrawables.markerWidth * 1.0f) {
            if (y >= bounds.top && y <= bounds.bottom
                    && x >= (bounds.left - EditorDrawables.markerWidth * 1.0f)
                    && x <= bounds.centerX()) {
                return 0;
            }
            if (y >= bounds.top && y <= bounds.bottom
                    && x <= (bounds.right + EditorDrawables.markerWidth * 1.0f)
                    && x >= bounds.centerX()) {
                return 1;
            }
        } else {
            // Otherwise each handle is a band one marker wide on each side of an edge. With bounds
            // 100-400 and marker 20, x in 80-120 gives 0 and x in 380-420 gives 1.
            if (y >= bounds.top && y <= bounds.bottom
                    && x >= (bounds.left - EditorDrawables.markerWidth * 1.f)
                    && x <= (bounds.left + EditorDrawables.markerWidth * 1.f)) {
                return 0;
            }
            if (y >= bounds.top && y <= bounds.bottom
                    && x <= (bounds.right + EditorDrawables.markerWidth * 1.f)
                    && x >= (bounds.right - EditorDrawables.markerWidth * 1.f)) {
                return 1;
            }
        }

        return -1;
    }

    /**
     * 帧区域偏移
     *
     * @param deltaX
     */
    public boolean seekByOffset(int deltaX) {
        boolean changed = false;
        if (dataController.getClipMap() == null || dataController.getClipMap().isEmpty()) {
            return changed;
        }
        ClipInfo current = dataController.currentClip();
        // deltaX is measured from ACTION_DOWN, so it applies to the saved dragStartTime, not the
        // current cropStart; repeated moves therefore do not add up.
        long delta = dataController.pixelDeltaToTime(deltaX);

        long cropStart = current.cropStart;
        long cropEnd = current.cropEnd;

        // The window keeps its length and is clamped into [rangeStart, rangeEnd]. For example,
        // with a range of 0-10000, a crop of 2000-5000 and a delta of 6000, the result is
        // 7000-10000. Clamping, including a start of exactly rangeStart, returns false, and that
        // false stops auto-scroll.
        long newStart = dragStartTime + delta;
        long clipDuration = cropEnd - cropStart;
        long newEnd = newStart + clipDuration;

        if (newStart <= current.rangeStart) {
            newStart = current.rangeStart;
            newEnd = newStart + clipDuration;
        } else if (newEnd > current.rangeEnd) {
            newEnd = current.rangeEnd;
            newStart = newEnd - clipDuration;
        } else {
            changed = true;
        }

        current.cropStart = newStart;
        current.cropEnd = newEnd;
        // The player is seeked to the new start even when the window was clamped.
        PlayerLayoutControler.getInstance().seekTo(current.cropStart);
        return changed;
    }

    public void setAxis(Fragment_SimpleAxis axis) {
        this.axis = axis;
    }

    /**
     * 初始化框架加载器，设置帧高度，创建帧加载器
     */
    public void setupFrameLoader(Context context) {
        if (dataController == null) {
            return;
        }
        // The controller gets 56 dp, and the renderer gets getFrameHeight, which is (68 - 12) dp
        // by default.
        int frameHeight = (int) (56 * density);
        dataController.setFrameHeight(frameHeight);
        frameLoader = new FrameThumbnailRenderer(this, dataController, getFrameHeight(), false);

        // A default width is used only until onSlideScrollChanged has reported a real viewport
        // width.
        if (frameWidth == 0) {
            frameWidth = dataController.getDefaultFrameWidth();
        }
    }

    /**
     * 获取视频帧高度（带缓存）
     */
    private int getFrameHeight() {
        // Computed once and cached in the static field. At density 3, (68 - 12) * 3 = 168 px.
        if (videoFrameHeight > 0) {
            return videoFrameHeight;
        }
        int h = (frameHeightDp - 12);
        videoFrameHeight = (int) (h * density);
        return videoFrameHeight;
    }

    public void syncAxisToStart() {
        if (axis != null) {
            // Sets the axis width to the viewport start converted to pixels at the current scale.
            axis.setContentWidth((int) dataController.scaleToPixels(dataController.getViewportStart()));
        }
    }

    /**
     * 加载帧映射数据，初始化当前裁剪状态和播放器控制器
     */
    public void loadFrameMap(TreeMap<Integer, ClipInfo> frameMap) {
        // The map must hold key 0, whose rangeEnd sets up playback. The width passed is frameWidth
        // minus frameWidth*2/defaultSpacing in integer math; with 1080 and a spacing of 12 that is
        // 1080 - 180 = 900.
        getDataController().playback.init(frameMap.get(0).rangeEnd, frameWidth - (frameWidth * 2 / EditorDrawables.defaultSpacing), -1L);
        dataController.attachFrames(this, frameMap, true);
        updateAxisPosition();
        applyFrameState(frameMap.get(0));
    }

    /**
     * 应用帧状态到当前视图：设置初始偏移量，初始化裁剪时间范围
     */
    private void applyFrameState(ClipInfo clipInfo) {
        dataController.setInitialOffset(0);
        hasData = true;
        // A crop that was never set, with both ends <= 0, defaults to the full range, which is
        // then pushed to the axis.
        if (clipInfo.cropEnd <= 0 && clipInfo.cropStart <= 0) {
            clipInfo.cropStart = clipInfo.rangeStart;
            clipInfo.cropEnd = clipInfo.rangeEnd;
            resetState();
        }
        invalidate();
    }

    public void setScrollView(SlideHorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void resetSelection() {
        leftHandleTouched = rightHandleTouched = draggingFrame = false;
        // Clearing hasData disables every hit test until data is loaded again.
        hasData = false;
        invalidate();
    }

    public Bitmap getFrameBitmap(FrameSlot frame, ClipInfo clip, boolean scrubbing) {
        Bitmap bitmap = null;
        if (frame != null) {
            // The clip's cached thumbnail is preferred while it is marked ready and not recycled;
            // otherwise a frame is rendered at a height passed through pixelDeltaToTime.
            if (clip != null && clip.thumbReady && clip.thumbnail != null && !clip.thumbnail.isRecycled()) {
                bitmap = clip.thumbnail;
            } else {
                int height = (int) (dataController.pixelDeltaToTime(getFrameHeight()));
                bitmap = frameLoader.render(dataController.getFrameAt(frame.index, frame.offset), height, isReady(), scrubbing);
            }
        }
        // A missing or recycled result falls back to the shared placeholder image.
        if (bitmap == null || bitmap.isRecycled()) {
            return EditorDrawables.placeholderBitmap;
        }
        return bitmap;
    }

}
