/*
 * Draws a horizontal strip of clip thumbnail frames inside a scrolling parent and turns touches on
 * it into editing actions: a tap selects a clip, opens a transition or toggles mute, dragging a
 * selected clip's handles trims it, a long press starts drag reordering, and a two-finger pinch
 * zooms the time scale. Clip geometry and timing live in a DataController; the view asks it for
 * clip and slot rectangles, shifts them during animations, and reports results to the fragment,
 * the EditorController singleton and the listener. A gesture starts in handleTouchIntercept, which
 * records the down point and classifies it, and continues in onTouchEvent, onClick or onLongClick.
 * Auto-scroll steps, slide-animation ticks and the final sort run as messages on one Handler, so
 * they are applied in order. A reorder keeps swapMap, from slot to original clip index, which
 * MSG_APPLY_SORT turns into a sort after the finger lifts.
 */
package com.media.editor.view.frameslide;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import app.media.scan.MediaScanner;
import app.fragment.ClipInfo;
import app.fragment.ClipRange;
import app.fragment.PlaybackController;
import app.config3.AnalyticsHelper;
import app.cloud.config.ResourceUtils;
import app.cloud.config.ToastUtils;
import app.editor.ui.GestureListener;
import app.music.frameslide.DataController;
import app.music.frameslide.EditorDrawables;
import app.music.frameslide.FrameSlot;
import app.music.frameslide.FrameThumbnailRenderer;
import app.music.frameslide.LongPressTimer;
import app.music.frameslide.SlideAnimation;
import app.music.frameslide.StickerEditListener;

import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.fragment.Fragment_Edit;
import com.media.editor.fragment.Fragment_FrameSlide;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.uiInterface.MediaStyle;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.video.EditorController;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.view.SlideHorizontalScrollView;
import com.qihoo.vue.QhMediaInfo;
import com.qihoo.vue.configs.QhElement;
import com.qihoo.vue.configs.QhTransitionClip;

import base.event.EventPoster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Timeline strip of clip frames: selection, edge trimming, drag reordering and pinch zoom.
 */
public class NewFrameSlideView extends LinearLayout implements GestureListener, View.OnClickListener, View.OnLongClickListener {

    /**
     * Same value as the literal 104 that MSG_ANIM_DONE and both adjustRect methods compare
     * animType against; setAutoScrollFlag starts this shift animation.
     */
    public static final int ANIM_TYPE_SHIFT = 104;
    /**
     * Codes for handler.handleMessage. Each MSG_AUTO_SCROLL message moves the scroll or the
     * left-trim offset by one step, so the timer started in startLongPressAction controls the
     * pace.
     */
    public static final int MSG_AUTO_SCROLL_FORWARD = 1000;
    public static final int MSG_AUTO_SCROLL_BACKWARD = 1001;
    public static final int MSG_SCROLL_STOP = 1003;
    public static final int MSG_ANIM_PROGRESS = 1004;
    public static final int MSG_ADD_CLIP = 1005;
    public static final int MSG_RESET_DRAG = 1007;
    public static final int MSG_ANIM_DONE = 1010;
    public static final int MSG_APPLY_SORT = 1011;
    public static final int MSG_SWAP_PROGRESS = 1012;
    public static final int MSG_CLEAR_SORT = 1013;
    public static final int MSG_TRANSITION_BLINK = 1014;
    public static final int MSG_TRANSITION_STOP = 1015;
    public static final int MSG_ADD_MUSIC = 1016;
    /**
     * The same 40 ms step that getAlignedOffset rounds to.
     */
    public static final long FRAME_INTERVAL_MS = 40L;
    /**
     * Static, so every instance shares it; each constructor resets it to 0. sFrameWidth is static
     * too and is written by onSlideScrollChanged and initRenderer.
     */
    public static int sEditState;
    public static long sEditTime;
    // visible width of the scroll view
    public static int sFrameWidth;

    /**
     * Slot of the clip being reordered or inserted; recalcScroll reads its rectangle to keep the
     * dragged cell under the finger.
     */
    public FrameSlot selectedClipInfo;
    /**
     * Must be set through setScrollView before touch input arrives. onLongClick, onPointerUp, the
     * auto-scroll messages and handleTouchIntercept use it without a null check.
     */
    public SlideHorizontalScrollView scrollView;
    /**
     * Receives tab, time and refresh callbacks. onPointerMove and onPointerUp call it without a
     * null check, so it must be set before a pinch.
     */
    public StickerEditListener listener;
    /**
     * Set by setScrollOffset. While false, onClick stops before the transition hit test and the
     * selection logic.
     */
    public boolean overlayVisible;
    /**
     * Set true by startSwapAnim and cleared when MSG_SWAP_PROGRESS finishes. While it is true,
     * canSwapAt makes no new swap, and auto-scroll steps move the scroll by 10 px when neither
     * trim handle is active.
     */
    public boolean autoScrollRight;
    public boolean pinching;
    /**
     * Horizontal finger distances from getPinchSpan. pinchLastSpan is the base of the zoom ratio
     * and is moved forward when the scale hits its clamp; onPointerUp sets it to 1.
     */
    public long pinchStartSpan;
    public long pinchLastSpan;
    public long pinchCurSpan;
    public Bitmap dragBitmap;
    /**
     * Time to scroll to when an animation ends. For type 104, 0 means none; for type 107, a
     * negative value means none.
     */
    public long seekTime;
    /**
     * Set on the down event when it lands on the add button (pressPending) or on the silence area
     * (longPressPending). The up event only clears it, and the click decides what to do.
     */
    public boolean pressPending;
    public boolean longPressPending;
    public Fragment_FrameSlide fragment;
    public FrameThumbnailRenderer renderer;
    /**
     * While true, onSlideScrollChanged does not report the time, so a scroll made by code is not
     * taken for a user seek.
     */
    public boolean suppressSeek;
    /**
     * Current scroll of the parent in px, kept by onSlideScrollChanged and overwritten by
     * recalcScroll.
     */
    public int scrollPos;
    public Path clipPath;
    /**
     * Scroll position saved on a left-handle down and on every up; offsetScroll adds an offset to
     * it.
     */
    public int baseScroll;
    /**
     * Hit area of the mute control; isTouchOnSilence widens it by several dp on each side.
     */
    public Rect silenceRect;
    public RectF addZone;
    public boolean musicTrackShown;
    /**
     * The one running edge auto-scroll timer, or null; endTouchDrag cancels it and clears the
     * field.
     */
    public LongPressTimer dragAnimator;
    /**
     * Vertical shift of the frame row, animated between 0 and 34 dp as the music track is shown or
     * hidden. Every clip rectangle is asked for at top clipSize + slideOffset.
     */
    public float slideOffset;
    /**
     * Lower edge of the frame row. onTouchEvent passes a gesture to super only when its down y
     * lies between clipHeight + slideOffset and this value.
     */
    public int bottomLimit;
    /**
     * Target scroll x set by selectClipAndPreview, or -1. When the scroll first reaches it, the
     * reported time gains one QhElement.FPS step and the field goes back to -1.
     */
    public int pendingScrollAdjust;
    public boolean dragLeft;
    /**
     * Set by each auto-scroll message. While true, move events stop trimming or dragging directly
     * and only change autoDragSpeed.
     */
    public boolean scrollLocked;
    public boolean dragRight;
    public boolean reorderMode;
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG.
     */
    public Paint paint = new Paint(1);
    public final float density = getContext().getResources().getDisplayMetrics().density;

    // --- Animation types ---
    public final int ANIM_SCROLL = 100;
    /**
     * animType codes: 100 remove, 101 expand, 102 and 103 neighbour slides, 105 reorder start, 106
     * insert, 107 trim settle or swap. adjustRectByClip and adjustRectByIndex turn animDelta into
     * offsets for these codes.
     */
    public final int ANIM_ZOOM_IN = 101;
    public final int ANIM_SLIDE_RIGHT = 102;
    public final int ANIM_SLIDE_LEFT = 103;
    public final int ANIM_SWAP = 105;
    public final int ANIM_INSERT = 106;
    public final int ANIM_SHRINK = 107;

    // --- Layout & Dimensions ---
    public int clipHeight = (int) (density * 74.0F);
    /**
     * Top of the frame row before slideOffset is added. setPlayMode resets it to clipHeight in the
     * non-clip modes.
     */
    public int clipSize = (int) (74.0F * density);
    /**
     * Width of one frame cell: 60 dp in clip mode, animated down to 32 dp in sticker mode. It also
     * sets the reorder cell width and bottomLimit.
     */
    public int frameWidth = (int) (density * 60.0F);

    // --- Touch Interaction State ---
    public float touchX = 0.0F;
    /**
     * Down point saved by handleTouchIntercept. onClick and onLongClick receive no coordinates, so
     * they hit-test with these fields.
     */
    public float touchY = 0.0F;
    /**
     * True when the down event grabbed a trim handle. onClick ignores taps while it is set, and
     * MSG_RESET_DRAG clears it 50 ms after the up.
     */
    public boolean touchPending = false;
    /**
     * Virtual finger x during auto-scroll. Each step moves it with the scroll, so scrollX +
     * trimOffset - touchX keeps growing even though the finger stays still.
     */
    public float scrollX = 0.0F;
    public float lastTouchY = 0.0F;
    public float lastTouchX = 0.0F;
    public boolean clipDragging = false;
    /**
     * editStart (left handle) or editEnd (right handle) of the selected clip at the down event;
     * handleEdgeDrag passes it to applyTrim as the base time.
     */
    public long dragStartTime = 0L;

    // --- Animation State ---
    public float animDelta = 0.0F;
    /**
     * animDelta is the latest progress value from a SlideAnimation (message arg1). On the last
     * tick it snaps to animTarget, so no rounding offset is left behind.
     */
    public float animTarget = 0.0F;
    public boolean animating = false;
    public int animOrigin = 0;
    public int animType = 0;

    /**
     * Ratio of the current pinch span to the base span, after DataController's PlaybackController
     * clamps it.
     */
    public float scale = 1.0F;
    public boolean inEditMode = false;
    public int zoomLevel = 0;
    public int lastZoomLevel = 0;
    public Rect dragBounds = new Rect();
    public boolean pendingRedraw = false;
    /**
     * Playback time when the pinch began; zoom steps scroll back to it so the same moment stays
     * under the playhead.
     */
    public long startPlayTime = 0L;
    public long lastSeekTime = 0L;

    // --- Drag & Reorder State ---
    public int selectedIndex = -1;
    /**
     * dragOffsetX is the part of the finger position that recalcScroll could not take up by
     * scrolling. dragOffsetRaw and dragOffsetY are the finger deltas from the down point;
     * beginReorder starts dragOffsetY at -40 so the cell lifts.
     */
    public int dragOffsetX = 0;
    public int dragOffsetRaw = 0;
    public int dragOffsetY = 0;
    public long seekStartTime = 0L;
    public boolean swapPending = false;
    /**
     * Slot the dragged clip now occupies. previousIndex is its slot before the last swap, and
     * swapClipIndex is the original index of the clip it displaced.
     */
    public int dropIndex = -1;
    public int previousIndex = -1;
    public int swapClipIndex = -1;
    @SuppressLint("UseSparseArrays")
    public Map<Integer, Integer> swapMap = new HashMap<>();
    /**
     * True for 20 ms after a sort is applied, so the tap that ends the drag does not also select a
     * clip.
     */
    public boolean sortApplied = false;
    /**
     * Pixels the left-trim auto-scroll has added on top of the finger delta; clampTrim keeps it
     * within the clip's range.
     */
    public int trimOffset = 0;
    /**
     * End time of the last pinch, used to drop taps for 500 ms after it.
     */
    public long lastDropTime = 0L;
    public int playMode = Fragment_FrameSlide.clipMode;
    /**
     * Time of the last scroll started by code. onSlideScrollChanged waits 1 s after it before
     * calling resetSlides.
     */
    public long lastScrollTime = 0L;
    /**
     * Pixels per auto-scroll step, from setAutoDragSpeed.
     */
    public int autoDragSpeed = 0;

    // --- Transition highlight ---
    public int seekAccum = -1;
    public int targetIndex = -1;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view. All message
     * work below runs there, one message at a time.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // Right handle: the parent scrolls by autoDragSpeed. Left handle: trimOffset grows
                // and is clamped. Otherwise (swap animation) the parent scrolls 10 px. The drag is
                // then re-run with the virtual delta; when it reports no movement, the timer
                // stops. For example, touchX 300, scrollX 500 and trimOffset 0 give dx 200.
                case MSG_AUTO_SCROLL_FORWARD: {
                    if (dragRight) {
                        scrollView.smoothScrollTo(scrollPos + autoDragSpeed, 0);
                        scrollX = scrollX + autoDragSpeed;
                    } else if (dragLeft) {
                        trimOffset = trimOffset + autoDragSpeed;
                        clampTrim();
                    } else if (autoScrollRight) {
                        scrollView.smoothScrollTo(scrollPos + 10, 0);
                        scrollX = scrollX + 10.0F;
                    }
                    scrollLocked = true;
                    if (clipDragging || reorderMode) {
                        // dx adds the auto-scrolled distance and the trim offset to the finger
                        // movement; dy is the vertical lift saved at the last edge move.
                        if (!handleEdgeDrag((int) (scrollX + trimOffset - touchX), (int) (lastTouchY - touchY))) {
                            endTouchDrag();
                        }
                    }
                    NewFrameSlideView.this.invalidate();
                    break;
                }
                // Mirror of the forward step: it scrolls left or shrinks trimOffset by the same
                // amounts.
                case MSG_AUTO_SCROLL_BACKWARD: {
                    if (dragRight) {
                        scrollView.smoothScrollTo(scrollPos - autoDragSpeed, 0);
                        scrollX = scrollX - autoDragSpeed;
                    } else if (dragLeft) {
                        trimOffset = trimOffset - autoDragSpeed;
                        clampTrim();
                    } else if (autoScrollRight) {
                        scrollView.smoothScrollTo(scrollPos - 10, 0);
                        scrollX = scrollX - 10.0F;
                    }
                    scrollLocked = true;
                    if (clipDragging || reorderMode) {
                        if (!handleEdgeDrag((int) (scrollX + trimOffset - touchX), (int) (lastTouchY - touchY))) {
                            endTouchDrag();
                        }
                    }
                    NewFrameSlideView.this.invalidate();
                    break;
                }
                // arg1 is the progress value and arg2 is 1 on the final tick.
                // sendEmptyMessageAtTime takes an absolute uptime, so the time of 5 has already
                // passed and MSG_ANIM_DONE runs as soon as the queue reaches it.
                case MSG_ANIM_PROGRESS: {
                    boolean finished = message.arg2 == 1;
                    animDelta = (float) message.arg1;
                    if (finished) {
                        animDelta = animTarget;
                        handler.sendEmptyMessageAtTime(MSG_ANIM_DONE, 5L);
                    }
                    NewFrameSlideView.this.invalidate();
                    break;
                }
                // Asks the fragment to add a clip. The analytics event is logged only when
                // MediaApplication.isOverseas() is false.
                case MSG_ADD_CLIP:
                    if (fragment != null) {
                        fragment.addClip();
                    }
                    if (!MediaApplication.isOverseas()) {
                        AnalyticsHelper.logEvent(NewFrameSlideView.this.getContext(), "qhme_fragment_edit_btn_add");
                    }
                    break;
                // Posted 50 ms after the up. The click that View sends after the up still finds
                // touchPending and dragRight set, so ending a trim is not read as a tap.
                case MSG_RESET_DRAG: {
                    touchPending = false;
                    dragRight = false;
                    clipDragging = false;
                    break;
                }
                // Ends the animation. After the reorder-start animation, swapPending makes
                // recalcScroll lay the strip out as equal cells. Type 104 seeks to seekTime if it
                // is nonzero. Type 107 seeks if seekTime is non-negative and then clears both trim
                // deltas; this is where finishDrag's animateSeekTo completes.
                case MSG_ANIM_DONE: {
                    animating = false;
                    if (reorderMode && swapPending) {
                        swapPending = false;
                        recalcScroll();
                    }
                    if (animType == 104) {
                        if (listener != null && seekTime != 0L) {
                            if (fragment != null) {
                                fragment.scrollToTime(seekTime);
                            }
                            seekTime = 0L;
                        }
                    } else if (animType == 107) {
                        if (listener != null && seekTime >= 0L) {
                            if (fragment != null) {
                                fragment.scrollToTime(seekTime);
                            }
                            seekTime = -1L;
                        }
                        dataController.trimDelta = 0;
                        trimOffset = 0;
                    }
                    NewFrameSlideView.this.invalidate();
                    break;
                }
                // Walks slots 0..n-1 and records the original clip per slot (orderList) and the
                // slot itself (indexList); a tail slot left out of swapMap is skipped. Example
                // with three clips, clip 0 dragged to the end: two swaps give {0:1, 1:2, 2:0}, so
                // orderList is [1, 2, 0] and changed is true.
                case MSG_APPLY_SORT: {
                    List<Integer> orderList = new ArrayList<>();
                    List<Integer> indexList = new ArrayList<>();
                    boolean changed = false;
                    for (int i = 0; i < dataController.getClipMap().size(); i++) {
                        if (swapMap.containsKey(i)) {
                            orderList.add(swapMap.get(i));
                            indexList.add(i);
                            if (swapMap.get(i).intValue() != i) {
                                changed = true;
                            }
                        }
                    }
                    if (changed) {
                        // The selected clip object is captured before the sort, so the selection
                        // can be found again by identity at its new index.
                        ClipInfo selectedClip = dataController.getClip(dataController.getSelectedIndex());
                        // Transitions are reordered before the clips, both from the drag origin
                        // selectedIndex to the final dropIndex.
                        EditorController.getInstance().updateTransitionBySort(selectedIndex, dropIndex);
                        EditorController.getInstance().sortClips(selectedIndex, dropIndex);
                        if (fragment != null) {
                            fragment.moveClip(indexList, orderList, selectedIndex, dropIndex);
                        }
                        if (selectedClip != null) {
                            for (int i = 0; i < dataController.getClipMap().size(); i++) {
                                if (selectedClip == dataController.getClipMap().get(i)) {
                                    dataController.setSelectedIndex(i);
                                    break;
                                }
                            }
                        }
                    }
                    // Seeks the player and the strip to the start of the drop slot, even when the
                    // order did not change.
                    PlayerLayoutControler player = PlayerLayoutControler.getInstance();
                    if (player != null) {
                        long time = editor_context.getInstance().getDurationUntil(dropIndex);
                        player.seekTo(time);
                        if (fragment != null) {
                            fragment.scrollToTime(time);
                        }
                    }
                    sortApplied = true;
                    handler.sendEmptyMessageDelayed(MSG_CLEAR_SORT, 20L);
                    NewFrameSlideView.this.invalidate();
                    break;
                }
                // Moves the displaced cell. On the final tick the swap block is released, and
                // canSwapAt(-1, -1) re-checks with the last finger offsets, so a finger already
                // past the next neighbour starts the next swap at once.
                case MSG_SWAP_PROGRESS: {
                    boolean finished = message.arg2 == 1;
                    animDelta = (float) message.arg1;
                    if (finished) {
                        animDelta = animTarget;
                        autoScrollRight = false;
                        canSwapAt(-1, -1);
                    }
                    NewFrameSlideView.this.invalidate();
                    break;
                }
                case MSG_CLEAR_SORT: {
                    sortApplied = false;
                    break;
                }
                // While running (arg2 not 1 and a target set), advances seekAccum by scrollStep
                // every scrollDelay ms and wraps to 0 past the clip width. With width 95 and step
                // 10: 0, 10, ..., 90, then 100, which wraps to 0.
                case MSG_TRANSITION_BLINK: {
                    if (message.arg2 != 1 && targetIndex >= 0) {
                        seekAccum = seekAccum + scrollStep;
                        int clipWidth = dataController.getClipWidth(targetIndex);
                        if (seekAccum > clipWidth) {
                            seekAccum = 0;
                        }
                        handler.sendEmptyMessageDelayed(MSG_TRANSITION_BLINK, scrollDelay);
                        NewFrameSlideView.this.invalidate();
                        break;
                    }
                    // Stop request, or no target: cancels queued ticks and resets the highlight.
                    handler.removeMessages(MSG_TRANSITION_BLINK);
                    seekAccum = -1;
                    targetIndex = -1;
                    NewFrameSlideView.this.invalidate();
                    break;
                }
                case MSG_ADD_MUSIC:
                    if (fragment != null) {
                        fragment.addMusic();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Transition highlight speed: 10 px every 20 ms.
     */
    public int scrollStep = 10;
    public int scrollDelay = 20;
    public int scrollCycle = 20 * 4;
    /**
     * True until clip mode is entered once. That first entry sets the 60 dp width directly, and
     * later entries from sticker mode animate from 32 dp.
     */
    public boolean firstClipMode = true;
    public boolean clipModeActive = false;
    public long mediaDuration = 0L;
    /**
     * One entry per clip, true when its volume is 0; refreshSilenceState rebuilds it.
     */
    public List<Boolean> silenceFlags = new ArrayList<>();
    public boolean silenced = false;
    /**
     * Mute state last announced, so a toast appears only when the uniform state changes.
     */
    public boolean silenceNotified = false;
    public DataController dataController;

    /**
     * In the layout editor, isInEditMode() skips the drawables and the DataController, leaving
     * dataController null.
     */
    public NewFrameSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            sEditState = 0;
            EditorDrawables.loadResources(context);
            (dataController = new DataController(context)).init();
        }
        refreshSilenceState(false);
    }

    /**
     * Same setup as the XML constructor, without the layout-editor check.
     */
    public NewFrameSlideView(Context context) {
        super(context);
        sEditState = 0;
        EditorDrawables.loadResources(context);
        (dataController = new DataController(context)).init();
        refreshSilenceState(false);
    }

    public NewFrameSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sEditState = 0;
        EditorDrawables.loadResources(context);
        (dataController = new DataController(context)).init();
        refreshSilenceState(false);
    }

    public void SetMovieFrameListener(StickerEditListener movieFrameSelectListener) {
        listener = movieFrameSelectListener;
    }

    public DataController getDataController() {
        return dataController;
    }

    /**
     * The checks run in a fixed order: the mode switch first, then taps that end a trim, a sort or
     * a pinch are dropped, then the edit-mode exit, the add, mute and add-music targets, the
     * overlay gate, transitions, the panel state, the post-pinch guard, and last clip selection.
     */
    @Override
    public void onClick(View view) {
        // Outside clip mode, any tap only asks the fragment to switch back.
        int clipMode = Fragment_FrameSlide.clipMode;
        if (playMode != clipMode) {
            Fragment_FrameSlide slide = fragment;
            if (slide != null) {
                slide.switchMode(clipMode);
            }
            invalidate();
            return;
        }
        if (!touchPending && !sortApplied && !pinching) {
            if (inEditMode) {
                // While trimming, a tap inside the selected clip leaves edit mode and clears the
                // selection.
                Rect rect = dataController.getClipRect(dataController.getSelectedIndex(), (int) (clipSize + slideOffset));
                if (rect != null) {
                    if ((int) touchX > rect.left && touchX < rect.right) {
                        if ((int) touchY > rect.top && (int) touchY < rect.bottom) {
                            clearSelection();
                            return;
                        }
                    }
                }
            }
            if (!inEditMode && isAddButtonHit((int) touchX, (int) touchY)) {
                handler.sendEmptyMessage(MSG_ADD_CLIP);
                AnalyticsHelper.logEvent(getContext(), "qhme_video_edit_add_btn");
                return;
            }
            if (!inEditMode && isTouchOnSilence((int) touchX, (int) touchY)) {
                // XOR with true flips the mute flag; applyVolumeMute then writes it to every clip.
                silenced ^= true;
                applyVolumeMute();
                if (silenced) {
                    if (getContext() != null) {
                        AnalyticsHelper.logEvent(getContext(), "qhme_video_music_silence");
                    }
                } else if (getContext() != null) {
                    AnalyticsHelper.logEvent(getContext(), "qhme_video_music_unsilence");
                }
                // Re-derives the flag from the clip volumes and shows a toast when the uniform
                // state changed.
                refreshSilenceState(true);
                invalidate();
                return;
            }
            if (!inEditMode && isTouchOnAddZone()) {
                handler.sendEmptyMessage(MSG_ADD_MUSIC);
                return;
            }
            if (!overlayVisible) {
                return;
            }
            // Index of the clip whose left gap was tapped, or -1. It opens the transition between
            // that clip and the previous one.
            int transitionIndex = hitTestTransition((int) touchX, (int) touchY);
            if (transitionIndex >= 0) {
                Fragment_FrameSlide slide = fragment;
                if (slide != null) {
                    slide.openTransition(transitionIndex);
                    AnalyticsHelper.logEvent(getContext(), "qhme_video_edit_transfer_click");
                }
                EventPoster.post(new EventbusEvents.TransitionClickEvent());
                return;
            }
            Fragment_FrameSlide slide = fragment;
            // When the fragment's panel state is anything but 1, the tap only returns to clip
            // mode.
            if (slide != null && slide.getPanelState() != 1) {
                fragment.switchMode(Fragment_FrameSlide.clipMode);
                invalidate();
                return;
            }
            // ignore taps right after a pinch
            if (System.currentTimeMillis() - lastDropTime < 500L) {
                return;
            }
            // Selection is cleared first, so a tap that misses every clip leaves nothing selected.
            clearSelection();
            dataController.setSelectedIndex(-1);
            for (int i = 0; i < dataController.getClipMap().size(); i++) {
                Rect rect = dataController.getClipRect(i, (int) (clipSize + slideOffset));
                // widen the hit area of very narrow clips
                int slop;
                // A clip narrower than 2 dp gets 20 px of slop on each side. For example, at
                // density 3 a 5 px clip (under 6 px) is hit from left - 20 to right + 20. The
                // first match wins, so overlapping slop picks the lower index.
                if (rect != null && rect.width() < density * 2.0F) {
                    slop = 20;
                } else {
                    slop = 0;
                }
                if (rect != null) {
                    if ((int) touchX > rect.left - slop && touchX < rect.right + slop) {
                        if ((int) touchY > rect.top && (int) touchY < rect.bottom) {
                            dataController.setSelectedIndex(i);
                            invalidate();
                            StickerEditListener editListener = listener;
                            if (editListener != null) {
                                editListener.onTabChanged(i);
                            }
                            break;
                        }
                    }
                }
            }
            // Nothing was hit; the listener is told -1 again after clearSelection.
            if (dataController.getSelectedIndex() == -1) {
                StickerEditListener editListener = listener;
                if (editListener != null) {
                    editListener.onTabChanged(dataController.getSelectedIndex());
                    invalidate();
                }
            }
        }
    }

    /**
     * Any exception during classification is printed and the event is not intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return handleTouchIntercept(event);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reorder starts only in clip mode, with at least two clips and no trim or pinch in progress.
     * Every path returns false, so the long click is not consumed.
     */
    @Override
    public boolean onLongClick(View view) {
        getWidth();
        getHeight();
        if (playMode != Fragment_FrameSlide.clipMode) {
            return false;
        }
        if (!clipDragging && !pinching && dataController.getClipMap().size() > 1) {
            FrameSlot slot = dataController.findSlot((int) touchX, (int) touchY, (int) (clipSize + slideOffset));
            if (slot == null) {
                return false;
            }
            // the tail clip cannot be moved
            if (slot.clipIndex == EditorController.getInstance().getClipList().size() - 1) {
                MediaData data = EditorController.getInstance().getClipList().get(slot.clipIndex);
                if (data != null && data.mediaStyle == MediaStyle.tail) {
                    return false;
                }
            }
            // beginReorder sets the lift and saves the start time; startReorder then builds
            // swapMap and starts the lift animation, whose end runs recalcScroll.
            beginReorder();
            if (slot != null) {
                startReorder(slot);
            }
            Fragment_FrameSlide slide = fragment;
            if (slide != null) {
                slide.setSlidesHidden(true);
            }
            EventPoster.post(new EventbusEvents.ClipDragStartEvent());
            // The parent scroll view stops intercepting, so move events reach this view while a
            // clip is dragged.
            scrollView.requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }

    /**
     * A pinch starts only with two or more pointers and no reorder. It cancels any handle drag and
     * saves the current frame bitmap and playback time.
     */
    @Override
    public void onPointerDown(MotionEvent event) {
        if (!reorderMode && !pinching && event.getPointerCount() >= 2) {
            pinching = true;
            clipDragging = false;
            touchPending = false;
            pinchStartSpan = pinchLastSpan = getPinchSpan(event);
            ClipInfo clip = dataController.getCurrentClip();
            dragBitmap = getFrameBitmap(dataController.getCurrentSlot(), clip, false);
            startPlayTime = dataController.getCurrentTime();
            updateFragmentScroll();
        }
    }

    /**
     * percent is the relative span change. For example, lastSpan 200 and span 250 give 0.25 and a
     * requested scale of (250 + 0.25) / 200 ≈ 1.251. When clampScale changes the value, the base
     * span moves to the current span, so the next ratio is measured from the clamp point.
     */
    @Override
    public void onPointerMove(MotionEvent event) {
        if (pinching && event.getPointerCount() >= 2) {
            long previousSpan = pinchCurSpan;
            long timelineLength = dataController.getTimelineLength();
            long span = getPinchSpan(event);
            pinchCurSpan = span;
            long lastSpan = pinchLastSpan;
            if (lastSpan != 0L) {
                float percent = (span - lastSpan) * 100.0F / lastSpan / 100.0F;
                float requested = scale = (span + percent) / lastSpan;
                // zooming out only while the timeline is wider than half the viewport
                if (percent > 0.0F || (percent < 0.0F
                        && dataController.timeToPx(dataController.getTotalDuration(false)) > sFrameWidth / 2)) {
                    if (requested != (scale = dataController.playbackController.clampScale(scale))) {
                        pinchLastSpan = pinchCurSpan;
                    }
                    // zoomLevel and lastZoomLevel follow DataController's level on every step.
                    int level = dataController.getZoomLevel();
                    zoomLevel = level;
                    if (lastZoomLevel != level) {
                        lastZoomLevel = level;
                    }
                    // Scrolls back to the pinch start time without reporting it as a seek.
                    suppressSeek = true;
                    Fragment_FrameSlide slide = fragment;
                    if (slide != null) {
                        slide.scrollToTime(startPlayTime);
                    }
                    suppressSeek = false;
                }
            }
            // When the step left the timeline length unchanged, the current span is restored, so
            // the next step compares against the old value. Otherwise the listener gets
            // onPlayStateChanged(true).
            if (dataController.computeTimelineLength(false) == timelineLength) {
                pinchCurSpan = previousSpan;
            } else {
                listener.onPlayStateChanged(true);
            }
            invalidate();
        }
    }

    /**
     * Saves the end time for the 500 ms tap guard, commits the zoom, resizes the fragment to the
     * new content width and scrolls back to the time under the playhead.
     */
    @Override
    public void onPointerUp(MotionEvent event) {
        if (pinching) {
            lastDropTime = System.currentTimeMillis();
            pinching = false;
            pinchLastSpan = 1L;
            scrollView.requestDisallowInterceptTouchEvent(false);
            zoomLevel = dataController.getZoomLevel();
            updateFragmentWidth();
            lastZoomLevel = zoomLevel;
            dataController.commitZoom(true);
            Fragment_FrameSlide slide = fragment;
            if (slide != null) {
                slide.scrollToTime(startPlayTime);
            }
            listener.onPlayStateChanged(false);
            invalidate();
        }
    }

    /**
     * The scroll view calls this on every scroll. Position and viewport width are stored here and
     * in DataController before the redraw reads them.
     */
    @Override
    public void onSlideScrollChanged(int position, int viewportWidth, int oldPosition) {
        scrollPos = position;
        dataController.setScrollPosition(position);
        NewFrameSlideView.sFrameWidth = viewportWidth;
        dataController.setViewportWidth(viewportWidth);
        invalidate();
        if (listener != null && !suppressSeek && !reorderMode) {
            long time = dataController.getCurrentTime();
            int pending = pendingScrollAdjust;
            // The first scroll that reaches the target saved by selectClipAndPreview adds one
            // QhElement.FPS step to the reported time, and the target is then cleared.
            if (pending >= 0 && pending <= position) {
                time = (long) (time + QhElement.FPS);
                pendingScrollAdjust = -1;
            }
            listener.onTimeChanged(time);
        }
        // Once a clip is selected and the strip has been still for 1 s after a scroll made by code
        // (no pinch, trim or playback), the fragment resets its slides. fragment is used without a
        // null check.
        if (!pinching && !dragLeft && !dragRight && dataController.getSelectedIndex() >= 0
                && System.currentTimeMillis() - lastScrollTime >= 1000L && !dataController.isPlaying()) {
            fragment.resetSlides(false);
        }
    }

    /**
     * Handles moves and ups after handleTouchIntercept classified the down.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & 0xff) {
            case MotionEvent.ACTION_MOVE:
                // During a pinch, move events do nothing here.
                if (pinching) {
                    break;
                }
                if (listener != null && !reorderMode) {
                    listener.onRefresh();
                }
                // The && binds first: the block runs for a handle drag, or for a reorder once the
                // lift animation has ended.
                if (clipDragging || reorderMode && !animating) {
                    if (inEditMode && dragLeft && !scrollLocked) {
                        // For the left handle the finger delta becomes trimDelta, clamped to the
                        // clip's range before handleEdgeDrag uses it.
                        dataController.trimDelta = (int) (event.getX() - touchX);
                        clampTrim();
                    }
                    boolean moved;
                    if (!scrollLocked) {
                        moved = handleEdgeDrag((int) (event.getX() - touchX + trimOffset), (int) (event.getY() - touchY));
                    } else {
                        moved = false;
                    }
                    invalidate();
                    float x = event.getX();
                    int width = sFrameWidth;
                    // Right edge zone: the finger is within the last eighth of the viewport, in
                    // content coordinates. With a viewport of 800 and scrollPos 1000, that means x
                    // > 1700. An unlocked rightward move that produced movement starts forward
                    // auto-scroll.
                    if (x + width / 8 > scrollPos + width) {
                        // near the right edge
                        if (!scrollLocked && event.getX() > lastTouchX) {
                            scrollX = event.getX();
                            lastTouchY = event.getY();
                            if (moved) {
                                if (dragRight) {
                                    startLongPressAction(false);
                                } else if (dragLeft) {
                                    startLongPressAction(false);
                                } else if (autoScrollRight) {
                                    startLongPressAction(false);
                                }
                            }
                        } else if (scrollLocked) {
                            int viewport = sFrameWidth;
                            setAutoDragSpeed(viewport / 8 - (scrollPos + viewport - event.getX()));
                        }
                    } else if (event.getX() - sFrameWidth / 8 <= scrollPos) {
                        // near the left edge
                        if (!scrollLocked && event.getX() < lastTouchX) {
                            scrollX = event.getX();
                            lastTouchY = event.getY();
                            if (moved) {
                                if (dragRight) {
                                    startLongPressAction(true);
                                } else if (dragLeft) {
                                    startLongPressAction(true);
                                } else if (autoScrollRight) {
                                    startLongPressAction(true);
                                }
                            }
                        } else if (scrollLocked) {
                            setAutoDragSpeed(scrollPos + sFrameWidth / 8 - event.getX());
                        }
                    } else {
                        lastTouchX = event.getX();
                        endTouchDrag();
                    }
                }
                lastTouchX = event.getX();
                break;
            // A second finger starts a pinch only when no trim handle is held; otherwise the event
            // is declined.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!dragLeft && !dragRight) {
                    zoomLevel = lastZoomLevel = dataController.getZoomLevel();
                    onPointerDown(event);
                    break;
                }
                return false;
            // Ends a reorder, clears a pending press, or, when the finger was on a handle or
            // dragging, saves a timestamp and commits the trim through finishDrag.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (reorderMode) {
                    endReorder();
                } else if (pressPending) {
                    pressPending = false;
                    invalidate();
                } else if (longPressPending) {
                    longPressPending = false;
                    invalidate();
                } else if (!pinching) {
                    boolean onHandle = hitTestHandle((int) event.getX(), (int) event.getY()) != -1
                            || clipDragging || (reorderMode && !animating);
                    if (onHandle && !reorderMode) {
                        editor_context.getInstance().recordTimestamp();
                        finishDrag(false);
                    }
                    clipDragging = false;
                    handler.removeMessages(MSG_RESET_DRAG);
                    // Flags are cleared after a delay so the following click still sees them.
                    handler.sendEmptyMessageDelayed(MSG_RESET_DRAG, 50L);
                    endTouchDrag();
                }
                break;
            default:
                break;
        }
        // super.onTouchEvent, which produces onClick and onLongClick, runs only when the down
        // point lies within the frame row band.
        float y = touchY;
        if (!(y < clipHeight + slideOffset) && !(y > bottomLimit)) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    /**
     * Speed grows from 0 at the zone boundary to 20 px per step at the viewport edge. For example,
     * a depth of 50 in a 100 px zone gives 10.
     */
    public void setAutoDragSpeed(float distance) {
        autoDragSpeed = (int) (distance / (sFrameWidth / 8) * 20.0F);
    }

    public void setNeedSeekTime(long time) {
        seekTime = time;
    }

    /**
     * Only true changes the band; false just redraws.
     */
    public void setTopSelectMusic(boolean topSelectMusic) {
        if (topSelectMusic) {
            bottomLimit = (int) (density * 74.0F + frameWidth);
            clipSize = (int) (density * 74.0F);
        }
        invalidate();
    }

    /**
     * Returns 0 for the left trim handle of the selected clip, 1 for the right one, -1 otherwise.
     */
    private int hitTestHandle(int x, int y) {
        // Handles exist only in edit mode with a selected clip that is not the tail.
        if (!inEditMode) {
            return -1;
        }
        if (dataController.getSelectedIndex() == -1) {
            return -1;
        }
        List<MediaData> clipList = EditorController.getInstance().getClipList();
        if (clipList != null && clipList.size() > dataController.getSelectedIndex() && dataController.getSelectedIndex() >= 0
                && clipList.get(dataController.getSelectedIndex()).mediaStyle == MediaStyle.tail) {
            return -1;
        }
        Rect rect = dataController.getClipRect(dataController.getSelectedIndex(), (int) (clipSize + slideOffset));
        if (rect == null) {
            return -1;
        }
        // The hit band is the frame row from clipHeight + slideOffset down to bottomLimit, not the
        // rectangle's own height.
        rect.top = (int) (clipHeight + slideOffset);
        rect.bottom = bottomLimit;
        float width = rect.width();
        int markerHeight = EditorDrawables.markerHeight;
        // A clip narrower than one marker is split at its centre, each half extended by
        // markerHeight outward. For a clip at 100–120 with markerHeight 30, x from 70 to 110 gives
        // 0 and x from 110 to 150 gives 1 (110 matches the left handle first).
        if (width < markerHeight * 1.0F) {
            if (y >= rect.top && y <= rect.bottom && x >= rect.left - markerHeight * 1.0F && x <= rect.centerX()) {
                return 0;
            }
            if (y >= rect.top && y <= rect.bottom && x <= rect.right + EditorDrawables.markerHeight * 1.0F && x >= rect.centerX()) {
                return 1;
            }
        } else {
            // A wider clip has a handle band from markerHeight outside each edge to markerWidth
            // inside it.
            if (y >= rect.top && y <= rect.bottom) {
                float fx = x;
                int left = rect.left;
                if (fx >= left - markerHeight * 1.0F && fx <= left + EditorDrawables.markerWidth * 1.0F) {
                    return 0;
                }
            }
            if (y >= rect.top && y <= rect.bottom) {
                float fx = x;
                int right = rect.right;
                if (fx <= right + EditorDrawables.markerHeight * 1.0F && fx >= right - EditorDrawables.markerWidth * 1.0F) {
                    return 1;
                }
            }
        }
        return -1;
    }

    /**
     * Uses the touchX/touchY fields; callers pass the same values as arguments. The area extends
     * 16 dp left and right, 8 dp above and 24 dp below.
     */
    private boolean isTouchOnSilence(int x, int y) {
        Rect rect = silenceRect;
        if (rect != null) {
            float px = touchX;
            if (px > rect.left - density * 16.0F && px < rect.right + 16.0F * density) {
                float py = touchY;
                if (py > rect.top - 8.0F * density && py < rect.bottom + density * 24.0F) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the index of the clip whose transition slot (between it and the previous clip) was hit, or -1.
     */
    private int hitTestTransition(int x, int y) {
        // previous.left = -1 marks that no earlier rectangle exists yet. Only clip 1 onward can
        // have a transition slot on its left.
        Rect previous = new Rect();
        previous.left = -1;
        int hotWidth = getContext().getResources()
                .getDimensionPixelSize(R.dimen.transfer_field_margin_hot_area);
        for (int i = 0; i < dataController.getClipMap().size(); i++) {
            Rect rect = dataController.getClipRect(i, (int) (clipSize + slideOffset));
            if (rect != null) {
                if (i != 0 && dataController.getClipMap().size() > 1) {
                    int height = frameWidth;
                    int left = rect.left;
                    // The hot area is centred on the clip's left edge, or on the middle of the
                    // overlap with the previous clip. With hotWidth 40 and left 300: 280–320; if
                    // the previous clip ends at 310, the area is 285–325.
                    int half = hotWidth / 2;
                    int hotLeft = left - half;
                    int previousRight = previous.right;
                    if (previousRight > left) {
                        hotLeft = (previousRight + left) / 2 - half;
                    }
                    Rect hot = new Rect();
                    hot.left = hotLeft;
                    int hotRight = hot.right = hotLeft + hotWidth;
                    // hot.top starts at 0, so the area runs from the row top down one frameWidth.
                    int hotTop = (int) (hot.top + (clipSize + slideOffset));
                    hot.top = hotTop;
                    int hotBottom = hot.bottom = height + hotTop;
                    if (hotLeft < x && hotRight > x && hotTop < y && hotBottom > y) {
                        // Both neighbours must last at least 500 ms. Otherwise a toast is shown
                        // and -1 is returned, even though the slot was hit.
                        if (dataController.getClipMap().get(i).endTime - dataController.getClipMap().get(i).startTime >= 500L) {
                            TreeMap<Integer, ClipInfo> clips = dataController.getClipMap();
                            int previousIndex = i - 1;
                            if (clips.get(previousIndex).endTime - dataController.getClipMap().get(previousIndex).startTime >= 500L) {
                                return i;
                            }
                        }
                        ToastUtils.showLong(ResourceUtils.getString(R.string.too_short_to_add_transition));
                        return -1;
                    }
                }
                previous = rect;
            }
        }
        return -1;
    }

    /**
     * Trim mode: applyTrim moves the grabbed edge from dragStartTime, then the fragment is
     * resized. Reorder mode moves the dragged cell. The result tells the auto-scroll whether
     * anything still moved.
     */
    private boolean handleEdgeDrag(int dx, int dy) {
        if (pinching) {
            return false;
        }
        if (inEditMode && (dragRight || dragLeft)) {
            boolean trimmed = dataController.applyTrim(dx, dragStartTime, dragLeft);
            updateFragmentWidth();
            invalidate();
            return trimmed;
        }
        if (reorderMode) {
            return canSwapAt(dx, dy);
        }
        return false;
    }

    /**
     * The -40 px lift raises the dragged cell above the row until the finger moves.
     */
    private void beginReorder() {
        reorderMode = true;
        dragOffsetY = -40;
        dragOffsetRaw = 0;
        seekStartTime = dataController.getCurrentTime();
        invalidate();
    }

    /**
     * After the lift animation, clips become equal cells of frameWidth starting at the viewport
     * centre. The scroll is chosen so the dragged cell stays where it was on screen. For example,
     * width 180, index 2 and offset 100 give scroll 260; index 0 with offset 100 cannot scroll
     * negative, so dragOffsetX becomes 100.
     */
    private void recalcScroll() {
        int width = frameWidth;
        Rect rect = dataController.getSlotRect(selectedClipInfo, 0);
        if (rect.width() != width) {
            rect.left = rect.centerX() - width / 2;
            rect.right = rect.left + width;
        }
        int left = rect.left;
        int scroll = scrollPos;
        int offset = left - scroll - sFrameWidth / 2;
        // touchX becomes relative to the viewport here, and gains scrollTo again in the branch
        // that scrolls.
        float x = touchX -= (float) scroll;
        int index = selectedIndex;
        int scrollTo;
        if (index * width > offset) {
            scrollTo = index * width - offset;
            touchX = x + scrollTo;
            dragOffsetX = 0;
        } else {
            dragOffsetX = offset - index * width;
            scrollTo = 0;
        }
        // Content width is one spare cell on each side plus one per clip.
        int total = width * 2 + dataController.getClipMap().size() * width;
        Fragment_FrameSlide slide = fragment;
        if (slide != null) {
            slide.resizeSlides(total);
            fragment.scrollSlides(scrollTo);
        }
        scrollPos = scrollTo;
        dataController.setScrollPosition(scrollTo);
        animating = false;
        invalidate();
    }

    /**
     * Flags are cleared and the sort is queued as MSG_APPLY_SORT, so it runs after this touch
     * event finishes.
     */
    private void endReorder() {
        scrollView.requestDisallowInterceptTouchEvent(false);
        reorderMode = false;
        animating = false;
        swapPending = false;
        updateFragmentWidth();
        Message message = new Message();
        message.obj = seekStartTime;
        message.what = MSG_APPLY_SORT;
        handler.sendMessage(message);
        endTouchDrag();
        Fragment_FrameSlide slide = fragment;
        if (slide != null) {
            slide.setSlidesHidden(false);
        }
    }

    /**
     * Bounds of the clip being dragged while reordering.
     */
    private Rect getDragRect() {
        int height = getHeight();
        int width = frameWidth;
        int viewport = sFrameWidth;
        int top = clipSize;
        float offset = slideOffset;
        // Cells start at the viewport centre. The loop adds one width per clip up to
        // selectedIndex, and the vertical lift is clamped to the view height. For example, with
        // viewport 1000, width 180 and index 2, left is 860 plus the offsets.
        Rect rect = new Rect(viewport / 2, (int) (top + offset), viewport / 2 + width,
                (int) (top + offset + width));
        int left = rect.left;
        int shiftX = dragOffsetX;
        int shiftRaw = dragOffsetRaw;
        rect.left = left + (shiftX + shiftRaw);
        rect.right += shiftX + shiftRaw;
        for (int i = 0; i < dataController.getClipMap().size(); i++) {
            if (i == selectedIndex) {
                int shiftY = dragOffsetY;
                int newTop = rect.top = rect.top + shiftY;
                rect.bottom += shiftY;
                if (newTop < 0) {
                    rect.top = 0;
                    rect.bottom = 0 + width;
                }
                if (rect.bottom > height) {
                    rect.bottom = height;
                    rect.top = height - width;
                }
                return rect;
            }
            rect.left += width;
            rect.right += width;
        }
        return rect;
    }

    private boolean isTouchOnAddZone() {
        List<MediaData> clipList = EditorController.getInstance().getClipList();
        // No add-music target when the last clip is the tail.
        if (clipList != null && clipList.size() >= 1 && clipList.get(clipList.size() - 1).mediaStyle == MediaStyle.tail) {
            return false;
        }
        RectF zone = addZone;
        if (zone != null) {
            float x = touchX;
            if (x > zone.left && x < zone.right) {
                float y = touchY;
                if (y > zone.top && y < zone.bottom) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stops auto-scroll. If it was running, touchX is rebased for the left handle, so a later move
     * at lastTouchX gives the same trimDelta and the edge does not jump. For the right handle,
     * touchX shifts by trimDelta.
     */
    private void endTouchDrag() {
        LongPressTimer timer = dragAnimator;
        if (timer != null) {
            timer.cancel();
        }
        if (scrollLocked) {
            if (dragRight) {
                touchX -= (float) dataController.trimDelta;
            } else if (dragLeft) {
                touchX = lastTouchX - dataController.trimDelta;
            }
        }
        scrollLocked = false;
        dragAnimator = null;
    }

    /**
     * Only the type 107 animation offsets by animDelta.
     */
    private int getAnimOffsetPx() {
        if (!animating) {
            return 0;
        }
        if (107 == animType) {
            return (int) animDelta;
        }
        return 0;
    }

    /**
     * Keeps the trim delta and offset inside the selected clip's available range.
     */
    private void clampTrim() {
        // A positive delta is capped at trimEnd - trimStart in px, and a negative one at trimStart
        // - startTime. trimOffset is then clamped so delta + offset stays in range. For example,
        // cap 200, delta 150 and offset 80 give offset 200 - 150 = 50.
        ClipInfo clip = dataController.getClipMap().get(dataController.getSelectedIndex());
        if (clip != null) {
            long limit = dataController.timeToPx(clip.trimStart - clip.startTime);
            int delta = dataController.trimDelta;
            if (delta > 0) {
                limit = dataController.timeToPx(clip.trimEnd - clip.trimStart);
                dataController.trimDelta = Math.min(dataController.trimDelta, (int) limit);
            } else if (delta < 0) {
                dataController.trimDelta = Math.max(delta, (int) -limit);
            }
            int current = dataController.trimDelta;
            int offset = trimOffset;
            if (current + offset > 0) {
                long rightLimit = dataController.timeToPx(clip.trimEnd - clip.trimStart);
                trimOffset = Math.min(dataController.trimDelta + trimOffset, (int) rightLimit) - dataController.trimDelta;
            } else if (current + offset < 0) {
                trimOffset = Math.max(current + offset, (int) -dataController.timeToPx(clip.trimStart - clip.startTime)) - dataController.trimDelta;
            }
        }
        invalidate();
    }

    /**
     * Muting sets each volume to 0; unmuting restores silenceVolume. A failure on one clip is
     * printed and the loop goes on.
     */
    private void applyVolumeMute() {
        List<MediaData> clipList = EditorController.getInstance().getClipList();
        for (int i = 0; i < clipList.size(); i++) {
            try {
                if (silenced) {
                    clipList.get(i).volume = 0;
                    EditorController.getInstance().updateClipVolume(i);
                } else {
                    clipList.get(i).volume = clipList.get(i).silenceVolume;
                    EditorController.getInstance().updateClipVolume(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing without a controller or without clips.
     */
    public void selectFirstClip() {
        DataController controller = dataController;
        if (controller == null) {
            return;
        }
        if (controller.getClipMap().size() <= 0) {
            return;
        }
        dataController.setSelectedIndex(0);
        invalidate();
        StickerEditListener editListener = listener;
        if (editListener != null) {
            editListener.onTabChanged(0);
        }
    }

    /**
     * Refreshes playback, and resizes the strip unless the state is 0.
     */
    public void syncPlayer() {
        PlaybackController playback = dataController.playbackController;
        if (playback != null) {
            playback.refresh();
            if (dataController.playbackController.getState() != 0) {
                updateFragmentWidth();
            }
        }
    }

    public void clearSelection() {
        StickerEditListener editListener = listener;
        if (editListener != null) {
            editListener.onTabChanged(-1);
        }
        inEditMode = false;
        dataController.setSelectedIndex(-1);
        invalidate();
    }

    /** The frames are the time scale: after a size step the play time stays under the playhead. */
    private void keepPlayTime() {
        // scrollToTime scrolls the parent, and suppressSeek keeps that scroll from being reported
        // as a seek. fragment must be set.
        suppressSeek = true;
        fragment.scrollToTime(Fragment_Edit.getPlayTime());
        suppressSeek = false;
    }

    /**
     * Over 250 ms the cell width goes from 60 dp to 32 dp. Each tick re-lays the clips at the new
     * width, moves bottomLimit and scrolls back to the play time.
     */
    public void animateShrinkFrames() {
        float[] values = new float[2];
        values[0] = 60.0F * density;
        values[1] = density * 32.0F;
        ValueAnimator animator = ValueAnimator.ofFloat(values);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                frameWidth = (int) ((Float) animation.getAnimatedValue()).floatValue();
                dataController.setFrameWidth(frameWidth);
                bottomLimit = clipHeight + frameWidth;
                dataController.setClips(NewFrameSlideView.this, dataController.getClipMap(), true);
                keepPlayTime();
                NewFrameSlideView.this.invalidate();
            }
        });
        animator.setDuration(250L);
        animator.start();
    }

    /**
     * An empty clip list contains neither flag, so nothing changes. With a mix of states, silenced
     * keeps its value.
     */
    public void refreshSilenceState(boolean showToast) {
        List<MediaData> clipList = EditorController.getInstance().getClipList();
        silenceFlags.clear();
        for (MediaData data : clipList) {
            if (data.volume == 0) {
                silenceFlags.add(true);
            } else {
                silenceFlags.add(false);
            }
        }
        // only act when all clips share the same state
        if (!silenceFlags.contains(true) || !silenceFlags.contains(false)) {
            if (silenceFlags.contains(true)) {
                silenced = true;
                // A toast is shown only when the uniform state differs from the last one
                // announced; silenceNotified records it even when showToast is false.
                if (!silenceNotified) {
                    int message = silenced ? R.string.video_silence : R.string.canceled_all_silence;
                    if (showToast) {
                        ToastUtils.showShort(ResourceUtils.getString(message));
                    }
                    silenceNotified = silenced;
                }
            } else if (silenceFlags.contains(false)) {
                silenced = false;
                if (silenceNotified) {
                    int message = silenced ? R.string.video_silence : R.string.canceled_all_silence;
                    if (showToast) {
                        ToastUtils.showShort(ResourceUtils.getString(message));
                    }
                    silenceNotified = silenced;
                }
            }
        }
    }

    /**
     * Over 250 ms slideOffset goes from 34 dp to 0, lifting the row and its bottomLimit.
     */
    public void animateHideMusicTrack() {
        ValueAnimator animator = ValueAnimator.ofFloat(density * 34.0F, 0.0F);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                slideOffset = ((Float) animation.getAnimatedValue()).floatValue();
                bottomLimit = (int) (clipHeight + frameWidth + slideOffset);
                NewFrameSlideView.this.invalidate();
            }
        });
        animator.setDuration(250L);
        animator.start();
    }

    /**
     * Starts the highlight ticks for clip index; seekAccum restarts at 0.
     */
    public void highlightTransition(int index) {
        Message message = new Message();
        message.what = MSG_TRANSITION_BLINK;
        message.arg2 = 0;
        handler.sendMessage(message);
        seekAccum = 0;
        targetIndex = index;
        invalidate();
    }

    /**
     * Clip keys must run from 0 to size - 1. Above 28 s in total, half of the total is fitted to
     * the viewport width; for example, 40 s fits 20 s.
     */
    public void loadClips(TreeMap<Integer, ClipInfo> clips) {
        if (clips != null && clips.size() > 0) {
            long total = 0L;
            for (int i = 0; i < clips.size(); i++) {
                total += clips.get(i).endTime - clips.get(i).startTime;
            }
            if (total > 28000L) {
                getDataController().playbackController.fitDuration(total / 2L, sFrameWidth, -1L);
            }
        }
        dataController.setClips(this, clips, true);
    }

    /**
     * Frames without a thumbnail need this renderer. If sFrameWidth is still 0, it takes
     * DataController's default viewport width.
     */
    public void initRenderer(Context context) {
        renderer = new FrameThumbnailRenderer(this, dataController, frameWidth, false);
        if (sFrameWidth == 0) {
            sFrameWidth = dataController.getDefaultViewportWidth();
        }
    }

    /**
     * animDelta runs from 0 to 100 as a percentage. Type 103 moves clip index + 1 left across the
     * width of clip index, and clip index right across the width of clip index + 1.
     */
    public void startSlideLeftAnim(int index, int duration) {
        animating = true;
        animOrigin = index;
        animType = 103;
        animDelta = 0.0F;
        startAnimation(new SlideAnimation(duration, 100, handler));
    }

    /**
     * animDelta runs from 0 to frameWidth through MSG_SWAP_PROGRESS. autoScrollRight blocks
     * further swaps until the last tick.
     */
    public void startSwapAnim(int index, int target) {
        animType = 107;
        animDelta = 0.0F;
        autoScrollRight = true;
        animTarget = frameWidth;
        startAnimation(new SlideAnimation(200, (int) animTarget, handler).setMessage(MSG_SWAP_PROGRESS));
    }

    /**
     * Cell of slot index in the reorder layout. When the displaced clip is asked for during a
     * swap, it starts one cell away and slides into place: at animDelta 0 the shift is animTarget,
     * at the end 0.
     */
    private Rect getSwapRect(int index, int clipIndex) {
        int width = frameWidth;
        int viewport = sFrameWidth;
        int shift = dragOffsetX;
        int top = clipSize;
        float offset = slideOffset;
        Rect rect = new Rect(viewport / 2 + shift, (int) (top + offset),
                viewport / 2 + width + shift, (int) (top + offset + width));
        for (int i = 0; i < dataController.getClipMap().size(); i++) {
            if (i == index) {
                if (autoScrollRight && clipIndex == swapClipIndex) {
                    if (previousIndex < dropIndex) {
                        rect.left = (int) (rect.left - (animDelta - animTarget));
                        rect.right = (int) (rect.right - (animDelta - animTarget));
                    } else {
                        rect.left = (int) (rect.left + (animDelta - animTarget));
                        rect.right = (int) (rect.right + (animDelta - animTarget));
                    }
                }
                return rect;
            }
            rect.left += width;
            rect.right += width;
        }
        return rect;
    }

    /**
     * Moves the dragged clip and swaps it with a neighbour it crosses; returns false at the ends of the strip.
     */
    private boolean canSwapAt(int dx, int dy) {
        // The call (-1, -1) re-checks with the stored offsets, as at the end of a swap animation.
        if (dx != -1 || dy != -1) {
            dragOffsetY = dy;
            dragOffsetRaw = dx;
        }
        invalidate();
        Rect dragRect = getDragRect();
        // A tail clip is left out, so no clip can be swapped past it.
        int count = dataController.getClipMap().size();
        if (EditorController.getInstance().getClipList() != null
                && EditorController.getInstance().getClipList().size() >= 1) {
            MediaData data = EditorController.getInstance().getClipList()
                    .get(EditorController.getInstance().getClipList().size() - 1);
            if (data != null && data.mediaStyle == MediaStyle.tail) {
                count = dataController.getClipMap().size() - 1;
            }
        }
        boolean swapped = false;
        for (int i = 0; i < count; i++) {
            if (i != dropIndex) {
                Rect rect = getSwapRect(i, -1);
                // Moving right: the dragged cell's right edge passed the neighbour's centre while
                // its left edge is still before the neighbour's left. The target is one slot from
                // dropIndex even if the finger jumped farther; dropIndex 1 and i = 4 give target
                // 2.
                if (rect != null && dragRect.right > rect.centerX() && dragRect.left < rect.left && !swapped && !autoScrollRight) {
                    int target;
                    if (Math.abs(i - dropIndex) >= 2) {
                        target = dropIndex;
                        if (i > target) {
                            target++;
                        } else {
                            target--;
                        }
                    } else {
                        target = i;
                    }
                    // The two slots exchange their original indices, and the displaced clip is
                    // recorded for the swap animation.
                    int targetValue = swapMap.get(target).intValue();
                    int draggedValue = swapMap.get(dropIndex).intValue();
                    swapMap.put(dropIndex, targetValue);
                    swapMap.put(target, draggedValue);
                    previousIndex = dropIndex;
                    dropIndex = target;
                    swapClipIndex = targetValue;
                    startSwapAnim(target, target);
                    swapped = true;
                }
                // Moving left: the mirror test. Null checks keep a slot missing from swapMap from
                // being read.
                if (rect != null && dragRect.left < rect.centerX() && dragRect.right > rect.right && !swapped && !autoScrollRight) {
                    int target;
                    if (Math.abs(i - dropIndex) >= 2) {
                        target = dropIndex;
                        if (i > target) {
                            target++;
                        } else {
                            target--;
                        }
                    } else {
                        target = i;
                    }
                    Map<Integer, Integer> map = swapMap;
                    Integer draggedValue = map != null ? map.get(dropIndex) : null;
                    if (map != null && map.get(target) != null) {
                        int targetValue = swapMap.get(target).intValue();
                        swapMap.put(dropIndex, targetValue);
                        swapClipIndex = targetValue;
                    }
                    if (draggedValue != null) {
                        swapMap.put(target, draggedValue);
                    }
                    previousIndex = dropIndex;
                    dropIndex = target;
                    startSwapAnim(target, target);
                    swapped = true;
                }
                // Past either end of the strip the result is false, which makes the auto-scroll
                // message stop the timer.
                if (rect != null && selectedIndex == 0 && i == 1 && dragRect.right < rect.left) {
                    return false;
                }
                if (rect != null && selectedIndex == dataController.getClipMap().size() - 1
                        && i == dataController.getClipMap().size() - 2 && dragRect.left > rect.right) {
                    return false;
                }
                if (rect != null && i != selectedIndex) {
                    if (i == 0 && dragRect.right < rect.left) {
                        return false;
                    }
                    if (i == dataController.getClipMap().size() - 1 && dragRect.left > rect.right) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * arg2 = 1 tells the handler to stop and reset the highlight.
     */
    public void stopTransitionBlink() {
        Message message = new Message();
        message.what = MSG_TRANSITION_BLINK;
        message.arg2 = 1;
        handler.sendMessage(message);
    }

    public void setFragment(Fragment_FrameSlide slide) {
        fragment = slide;
    }

    public void setClipsWithTransitions(TreeMap<Integer, ClipInfo> clips, List<QhTransitionClip> transitions) {
        dataController.setClips(this, clips, true);
        updateFragmentWidth();
    }

    /**
     * Sets the scroll position from baseScroll without scrolling the parent.
     */
    public void offsetScroll(int offset) {
        scrollPos = baseScroll + offset;
    }

    /**
     * On down: saves the point, resets drag flags, hands the selected clip's duration to
     * DataController, then classifies the point as add button, silence area, trim handle or plain
     * touch. On up or cancel: saves baseScroll and ends whichever gesture is pending.
     */
    public boolean handleTouchIntercept(MotionEvent event) {
        int action = event.getAction() & 0xff;
        boolean handled;
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                baseScroll = scrollPos;
                if (reorderMode) {
                    endReorder();
                    handled = false;
                } else if (pressPending) {
                    pressPending = false;
                    invalidate();
                    handled = false;
                } else if (!longPressPending) {
                    clipDragging = false;
                    endTouchDrag();
                    handler.removeMessages(MSG_RESET_DRAG);
                    handler.sendEmptyMessageDelayed(MSG_RESET_DRAG, 50L);
                    handled = true;
                } else {
                    longPressPending = false;
                    invalidate();
                    handled = false;
                }
            } else {
                handled = false;
            }
        } else {
            touchX = event.getX();
            touchY = event.getY();
            lastTouchX = event.getX();
            pendingScrollAdjust = -1;
            dragLeft = false;
            dragRight = false;
            clipDragging = false;
            try {
                ClipInfo clip = dataController.getClipMap().get(dataController.getSelectedIndex());
                if (clip != null) {
                    // Images get a fixed 10000000 and videos their probed duration. An exception
                    // is printed and the previous mediaDuration is kept.
                    if (MediaScanner.isImageFile(clip.path)) {
                        mediaDuration = 10000000L;
                    } else if (MediaScanner.isVideoFile(clip.path)) {
                        mediaDuration = new QhMediaInfo(dataController.getClipMap().get(dataController.getSelectedIndex()).path).getDuration();
                    }
                }
                dataController.setMediaDuration(mediaDuration);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Outside edit mode, silence hits are tested here; in edit mode, handles are tested
            // instead.
            if (!inEditMode && isAddButtonHit((int) touchX, (int) touchY)) {
                pressPending = true;
                invalidate();
                handled = false;
            } else if (inEditMode || !isTouchOnSilence((int) touchX, (int) touchY)) {
                if (inEditMode) {
                    int handle = hitTestHandle((int) touchX, (int) touchY);
                    if (handle != -1) {
                        clipDragging = true;
                        touchPending = true;
                        // Handle 0 is the left edge and 1 the right. The grabbed edge's time
                        // becomes the trim base.
                        dragLeft = handle == 0;
                        dragRight = handle != 0;
                        if (dragLeft) {
                            dragStartTime = dataController.getClipMap().get(dataController.getSelectedIndex()).editStart;
                            baseScroll = scrollPos;
                        } else {
                            dragStartTime = dataController.getClipMap().get(dataController.getSelectedIndex()).editEnd;
                        }
                    } else {
                        touchPending = false;
                        clipDragging = false;
                    }
                } else {
                    clipDragging = false;
                    touchPending = false;
                }
                StickerEditListener editListener = listener;
                if (editListener != null) {
                    editListener.onRefresh();
                }
                handled = true;
            } else {
                longPressPending = true;
                invalidate();
                handled = false;
            }
        }
        // Only while a handle is grabbed does the parent stop intercepting, so it does not scroll
        // during a trim. A plain touch lets it scroll again.
        if (handled) {
            if (clipDragging) {
                scrollView.requestDisallowInterceptTouchEvent(true);
            } else {
                scrollView.requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setScrollOffsetNoop(boolean visible) {
        invalidate();
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setClips(TreeMap<Integer, ClipInfo> clips) {
        dataController.setClips(this, clips, true);
    }

    /**
     * Leaves edit mode and drops any handle drag without committing it.
     */
    public void clearEditState() {
        dragLeft = false;
        dragRight = false;
        clipDragging = false;
        inEditMode = false;
        invalidate();
    }

    public void setScrollView(SlideHorizontalScrollView view) {
        scrollView = view;
    }

    /**
     * Offset of the current time inside the clip, rounded to the nearest 40 ms frame.
     */
    public long getAlignedOffset(int index) {
        // Java's % keeps the sign. For example, 1234 gives remainder 34, which rounds up to 1240;
        // 1215 rounds down to 1200; -30 gives 0.
        long offset = dataController.getCurrentTime() - dataController.getClipStartTime(index);
        long remainder = offset % 40L;
        long aligned = offset - remainder;
        return remainder >= 20L ? aligned + 40L : aligned;
    }

    /**
     * Over 250 ms slideOffset goes from 0 to 34 dp to make room for the music track.
     */
    public void animateShowMusicTrack() {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, density * 34.0F);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                slideOffset = ((Float) animation.getAnimatedValue()).floatValue();
                bottomLimit = (int) (clipHeight + frameWidth + slideOffset);
                NewFrameSlideView.this.invalidate();
            }
        });
        animator.setDuration(250L);
        animator.start();
    }

    /**
     * Sticker mode hides the music track and shrinks the frames; music mode shows the track. Both
     * reset clipSize, leave edit mode and deselect. Clip mode sets the width directly the first
     * time and later expands only when coming from sticker mode, because music mode leaves
     * clipModeActive unchanged.
     */
    public void setPlayMode(int mode, boolean refresh) {
        playMode = mode;
        if (mode != Fragment_FrameSlide.clipMode) {
            if (mode == Fragment_FrameSlide.stickerMode) {
                if (musicTrackShown) {
                    animateHideMusicTrack();
                    musicTrackShown = false;
                }
                animateShrinkFrames();
                clipModeActive = false;
            } else if (mode == Fragment_FrameSlide.musicMode) {
                animateShowMusicTrack();
                musicTrackShown = true;
            }
            clipSize = clipHeight;
            inEditMode = false;
            dataController.setSelectedIndex(-1);
        } else {
            if (firstClipMode) {
                int width = frameWidth = (int) (density * 60.0F);
                dataController.setFrameWidth(width);
                bottomLimit = clipHeight + frameWidth;
                dataController.setClips(this, dataController.getClipMap(), true);
                keepPlayTime();
                invalidate();
                firstClipMode = false;
            } else if (!clipModeActive) {
                animateExpandFrames();
            }
            if (musicTrackShown) {
                animateHideMusicTrack();
                musicTrackShown = false;
            }
            clipModeActive = true;
        }
    }

    /**
     * Reverse of animateShrinkFrames: 32 dp to 60 dp over 250 ms, re-laying clips on each tick.
     */
    public void animateExpandFrames() {
        float[] values = new float[2];
        values[0] = 32.0F * density;
        values[1] = density * 60.0F;
        ValueAnimator animator = ValueAnimator.ofFloat(values);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                frameWidth = (int) ((Float) animation.getAnimatedValue()).floatValue();
                dataController.setFrameWidth(frameWidth);
                bottomLimit = clipHeight + frameWidth;
                dataController.setClips(NewFrameSlideView.this, dataController.getClipMap(), true);
                keepPlayTime();
                NewFrameSlideView.this.invalidate();
            }
        });
        animator.setDuration(250L);
        animator.start();
    }

    /**
     * Type 102: clip index slides left across the width of clip index - 1 while that clip slides
     * right, animDelta running from 0 to 100.
     */
    public void startSlideRightAnim(int index, int duration) {
        animating = true;
        animOrigin = index;
        animType = 102;
        animDelta = 0.0F;
        startAnimation(new SlideAnimation(duration, 100, handler));
    }

    /**
     * The animation target covers the trim offset and the gap back to position. For example,
     * trimDelta -50, scrollPos 400 and position 300 give -150. getAnimOffsetPx reads animDelta
     * while it runs.
     */
    public void animateSeekTo(int position) {
        animating = true;
        animDelta = 0.0F;
        animTarget = dataController.trimDelta - (scrollPos - position);
        animType = 107;
        startAnimation(new SlideAnimation(500, (int) animTarget, handler));
    }

    /**
     * Resets the edit and trim bounds to the clip's current range and enters edit mode. If the
     * playhead is before or after the clip, it scrolls to the clip's left or right edge over 1 s.
     * clipEnd is the clip's timeline start plus its duration.
     */
    public void selectClipAndPreview() {
        int index = dataController.getSelectedIndex();
        ClipInfo clip = dataController.getClip(index);
        if (clip != null) {
            long start = clip.editStart = clip.startTime;
            long end = clip.editEnd = clip.endTime;
            clip.trimStart = start;
            clip.trimEnd = end;
            inEditMode = true;
            long current = dataController.getCurrentTime();
            long clipStart = dataController.getClipStartTime(index);
            long clipEnd = clip.endTime + clipStart - clip.startTime;
            // bring the selected clip into view
            if (current < clipStart) {
                if (scrollView != null) {
                    DataController controller = dataController;
                    if (controller != null && controller.getClipRanges() != null && dataController.getClipRanges().get(index) != null) {
                        int left = pendingScrollAdjust = ((ClipRange) dataController.getClipRanges().get(index)).left;
                        scrollView.animateScrollTo(left, 0, 1000);
                    }
                }
            } else if (current >= clipEnd && scrollView != null) {
                DataController controller = dataController;
                if (controller != null && controller.getClipRanges() != null && dataController.getClipRanges().get(index) != null) {
                    scrollView.animateScrollTo(((ClipRange) dataController.getClipRanges().get(index)).right, 0, 1000);
                }
            }
            // Delays the resetSlides call in onSlideScrollChanged for 1 s.
            lastScrollTime = System.currentTimeMillis();
            invalidate();
        }
    }

    /**
     * Uses a live cached thumbnail first, then a frame rendered at the slot's time and measured
     * width, then the placeholder when no bitmap or a recycled one results.
     */
    public Bitmap getFrameBitmap(FrameSlot frameSlot, ClipInfo clipInfo, boolean refresh) {
        Bitmap bitmap;
        if (frameSlot != null) {
            Bitmap thumbnail;
            if (clipInfo != null && clipInfo.hasThumbnail && (thumbnail = clipInfo.thumbnail) != null && !thumbnail.isRecycled()) {
                bitmap = clipInfo.thumbnail;
            } else {
                int width = (int) dataController.measure(frameWidth);
                bitmap = renderer.getBitmap(dataController.getFrameTime(frameSlot.clipIndex, frameSlot.frameIndex), width, isAnimating(), refresh);
            }
        } else {
            bitmap = null;
        }
        return bitmap == null || bitmap.isRecycled() ? EditorDrawables.placeholderBitmap : bitmap;
    }

    public long getPinchSpan(MotionEvent event) {
        // Only the horizontal distance between the first two pointers, with each x truncated to
        // int.
        return Math.abs((int) event.getX(0) - (int) event.getX(1));
    }

    public void updateFragmentWidth() {
        Fragment_FrameSlide slide = fragment;
        if (slide != null) {
            // Resizes the fragment's slides to DataController's full content width.
            slide.resizeSlides((int) dataController.getContentWidth());
        }
    }

    /**
     * Type 101: clips from index on start shifted by target and slide back as animDelta reaches
     * it.
     */
    public void startExpandAnim(int index, int duration, int target) {
        animating = true;
        animOrigin = index;
        animType = 101;
        animDelta = 0.0F;
        animTarget = target;
        startAnimation(new SlideAnimation(duration, target, handler));
    }

    public void startReorder(FrameSlot slot) {
        // swapPending makes MSG_ANIM_DONE run recalcScroll after this 100 ms, 0–100 lift animation
        // of type 105.
        swapPending = true;
        animating = true;
        selectedClipInfo = slot;
        int index = slot.clipIndex;
        dropIndex = index;
        previousIndex = index;
        selectedIndex = index;
        dragRight = false;
        dragLeft = false;
        swapMap.clear();
        // every clip maps to itself; the tail clip is left out
        for (int i = 0; i < dataController.getClipMap().size(); i++) {
            MediaData data;
            if (i != dataController.getClipMap().size() - 1 || EditorController.getInstance().getClipList() == null
                    || EditorController.getInstance().getClipList().size() <= i
                    || (data = EditorController.getInstance().getClipList().get(i)) == null
                    || data.mediaStyle != MediaStyle.tail) {
                swapMap.put(i, i);
            }
        }
        animType = 105;
        animDelta = 0.0F;
        animTarget = 100.0F;
        startAnimation(new SlideAnimation(100, 100, handler));
    }

    public void updateFragmentScroll() {
        Fragment_FrameSlide slide = fragment;
        if (slide != null) {
            DataController controller = dataController;
            // Width taken from the timeline duration measured in px, used while a pinch starts.
            slide.resizeSlides((int) controller.measure(controller.getTimelineDuration()));
        }
    }

    public void setScrollOffset(boolean visible) {
        overlayVisible = visible;
        invalidate();
    }

    /**
     * Type 100: clips after index slide left by the removed clip's width as animDelta goes from 0
     * to that width.
     */
    public void startRemoveAnim(int index, int duration) {
        animating = true;
        animOrigin = index;
        animType = 100;
        Rect rect = dataController.getClipRect(index, (int) (clipSize + slideOffset));
        animDelta = 0.0F;
        if (rect != null) {
            animTarget = rect.width();
            startAnimation(new SlideAnimation(duration, rect.width(), handler));
        }
    }

    /**
     * Type 106 with a 0–100 progress; the inserted slot and index are kept for the drawing code.
     */
    public void startInsertAnim(int index, FrameSlot slot, int duration) {
        animating = true;
        selectedClipInfo = slot;
        selectedIndex = index;
        animType = 106;
        animDelta = 0.0F;
        animTarget = 100.0F;
        startAnimation(new SlideAnimation(duration, 100, handler));
    }

    /**
     * Type 104 shifts clips from index on by animDelta - animTarget. The final tick snaps
     * animDelta to -10, so the offset ends at 0 and MSG_ANIM_DONE can seek to seekTime.
     */
    public void setAutoScrollFlag(int index, int unused) {
        animating = true;
        animOrigin = index;
        animDelta = 0.0F;
        animTarget = -10.0F;
        animType = 104;
        startAnimation(new SlideAnimation(60, 20, handler));
    }

    /**
     * Shifts a rectangle for the running animation, by the clip's own index. For types 102 and 103
     * animDelta is a percentage: with neighbour width 120 and animDelta 25, the moving clip is
     * still 90 px from its slot and sits 40 px higher.
     */
    private void adjustRectByClip(ClipInfo clipInfo, Rect rect) {
        if (!animating) {
            return;
        }
        int type = animType;
        if (104 == type) {
            if (clipInfo != null && clipInfo.index >= animOrigin) {
                rect.left = (int) (rect.left + (animDelta - animTarget));
                rect.right = (int) (rect.right + (animDelta - animTarget));
            }
        } else if (type == 100) {
            if (clipInfo != null && clipInfo.index > animOrigin) {
                rect.left = (int) (rect.left + (animDelta - animTarget));
                rect.right = (int) (rect.right + (animDelta - animTarget));
            }
        } else if (101 == type) {
            if (clipInfo != null && clipInfo.index >= animOrigin) {
                rect.left = (int) (rect.left + (animTarget - animDelta));
                rect.right = (int) (rect.right + (animTarget - animDelta));
            }
        } else if (102 == type) {
            if (clipInfo != null) {
                int clipIndex = clipInfo.index;
                int origin = animOrigin;
                if (clipIndex == origin) {
                    rect.top -= 40;
                    rect.bottom -= 40;
                    float width = dataController.getClipWidth(origin - 1);
                    rect.left = (int) (rect.left - (100.0F - animDelta) * width / 100.0F);
                    rect.right = (int) (rect.right - (100.0F - animDelta) * width / 100.0F);
                } else if (clipIndex == origin - 1) {
                    float width = dataController.getClipWidth(origin);
                    rect.left = (int) (rect.left + (100.0F - animDelta) * width / 100.0F);
                    rect.right = (int) (rect.right + (100.0F - animDelta) * width / 100.0F);
                    rect.top += 40;
                    rect.bottom += 20;
                }
            }
        } else if (103 == type && clipInfo != null) {
            int clipIndex = clipInfo.index;
            int origin = animOrigin;
            if (clipIndex == origin + 1) {
                rect.top -= 40;
                float width = dataController.getClipWidth(origin);
                rect.left = (int) (rect.left - (100.0F - animDelta) * width / 100.0F);
                rect.right = (int) (rect.right - (100.0F - animDelta) * width / 100.0F);
            } else if (clipIndex == origin) {
                float width = dataController.getClipWidth(origin + 1);
                rect.left = (int) (rect.left + (100.0F - animDelta) * width / 100.0F);
                rect.right = (int) (rect.right + (100.0F - animDelta) * width / 100.0F);
                rect.top += 40;
                rect.bottom += 20;
            }
        }
    }

    /**
     * Same offsets, keyed by slot index; only type 104 still looks up the clip's own index.
     */
    private void adjustRectByIndex(int index, Rect rect) {
        if (!animating) {
            return;
        }
        int type = animType;
        if (104 == type) {
            ClipInfo info = dataController.getClip(index);
            if (info != null && info.index >= animOrigin) {
                rect.left = (int) (rect.left + (animDelta - animTarget));
                rect.right = (int) (rect.right + (animDelta - animTarget));
            }
        } else if (type == 100) {
            if (index > animOrigin) {
                rect.left = (int) (rect.left + (animDelta - animTarget));
                rect.right = (int) (rect.right + (animDelta - animTarget));
            }
        } else if (type == 101) {
            if (index >= animOrigin) {
                rect.left = (int) (rect.left + (animTarget - animDelta));
                rect.right = (int) (rect.right + (animTarget - animDelta));
            }
        } else if (102 == type) {
            int origin = animOrigin;
            if (index == origin) {
                rect.top -= 40;
                rect.bottom -= 20;
                float width = dataController.getClipWidth(origin - 1);
                rect.left = (int) (rect.left - (100.0F - animDelta) * width / 100.0F);
                rect.right = (int) (rect.right - (100.0F - animDelta) * width / 100.0F);
            } else if (index == origin - 1) {
                float width = dataController.getClipWidth(origin);
                rect.left = (int) (rect.left + (100.0F - animDelta) * width / 100.0F);
                rect.right = (int) (rect.right + (100.0F - animDelta) * width / 100.0F);
                rect.top += 40;
                rect.bottom += 20;
            }
        } else if (103 == type) {
            int origin = animOrigin;
            if (index == origin + 1) {
                rect.top -= 40;
                rect.bottom -= 20;
                float width = dataController.getClipWidth(origin);
                rect.left = (int) (rect.left - (100.0F - animDelta) * width / 100.0F);
                rect.right = (int) (rect.right - (100.0F - animDelta) * width / 100.0F);
            } else if (index == origin) {
                float width = dataController.getClipWidth(origin + 1);
                rect.left = (int) (rect.left + (100.0F - animDelta) * width / 100.0F);
                rect.right = (int) (rect.right + (100.0F - animDelta) * width / 100.0F);
                rect.top += 40;
                rect.bottom += 20;
            }
        }
    }

    /**
     * Ends an edge trim: commits the clip range and scrolls back to it.
     */
    public void finishDrag(boolean exitEditMode) {
        boolean wasDragLeft = dragLeft;
        boolean wasDragRight = dragRight;
        dragLeft = false;
        dragRight = false;
        clipDragging = false;
        if (exitEditMode) {
            inEditMode = false;
        }
        ClipInfo clip = dataController.getClip(dataController.getSelectedIndex());
        if (clip == null) {
            return;
        }
        // The edited range becomes both the trim range and the clip range before the fragment
        // crops the clip.
        long start = clip.trimStart = clip.editStart;
        long end = clip.trimEnd = clip.editEnd;
        clip.startTime = start;
        clip.endTime = end;
        updateFragmentWidth();
        Fragment_FrameSlide slide = fragment;
        if (slide != null) {
            slide.cropClip2(dataController.getSelectedIndex(), clip.startTime, clip.endTime);
        }
        // Left handle whose new edge is still in view: scroll back through animateSeekTo and
        // return early, leaving MSG_ANIM_DONE to clear the deltas. Right handle whose edge
        // scrolled off to the left: animate to it. Otherwise undo the trim delta with scrollBy.
        ClipRange range = (ClipRange) dataController.getClipRanges().get(dataController.getSelectedIndex());
        if (range != null) {
            int target = -1;
            if (wasDragLeft) {
                int left = range.left;
                if (dataController.trimDelta + left >= scrollPos) {
                    seekTime = dataController.getClipStartTime(range.clipIndex);
                    animateSeekTo(left);
                    return;
                }
            } else if (wasDragRight) {
                int right = range.right;
                if (dataController.trimDelta + right <= scrollPos) {
                    target = right;
                }
            }
            if (target >= 0) {
                if (wasDragRight) {
                    scrollView.animateScrollTo(target, 0, 1000);
                    lastScrollTime = System.currentTimeMillis();
                } else {
                    scrollView.scrollTo(target, 0);
                }
            } else {
                scrollView.scrollBy(-dataController.trimDelta, 0);
            }
        }
        dataController.trimDelta = 0;
        trimOffset = 0;
        invalidate();
    }

    private boolean isAddButtonHit(int x, int y) {
        return false;
    }

    public void onBoundsChanged(int width, int height) {}

    /** Scrolls the track so that the clip starts at the playhead. */
    public void animateScrollTo(int clipIndex, int duration) {
        // Does nothing without a scroll view or a range for the clip.
        if (scrollView != null && dataController.getClipRanges() != null && dataController.getClipRanges().get(clipIndex) != null) {
            scrollView.animateScrollTo(((ClipRange) dataController.getClipRanges().get(clipIndex)).left, 0, duration);
        }
    }

    /** Edge auto-scroll while a clip edge or a clip is dragged; left scrolls backwards. */
    private void startLongPressAction(boolean left) {
        // Only one timer runs; endTouchDrag clears it so that a new one can start.
        if (dragAnimator == null) {
            dragAnimator = new LongPressTimer(handler).configure(left);
            dragAnimator.start();
        }
    }

    public void startAutoScroll(int direction) {
        // Direction 0 scrolls forward; any other value scrolls backward.
        startLongPressAction(direction != 0);
    }

    public void stopAutoScroll() {
        // Cancels the edge timer and rebases the touch state.
        endTouchDrag();
    }

    /**
     * Draws each clip's thumbnail frames at their slots, skipping those outside the visible
     * window, then outlines the selected clip.
     */
    @Override
    @SuppressLint("DefaultLocale")
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until DataController has clip ranges.
        if (dataController == null || dataController.getClipRanges() == null) {
            return;
        }
        int count = dataController.getClipRanges().size();
        for (int x = 0; x < count; x++) {
            ClipRange range = (ClipRange) dataController.getClipRanges().get(x);
            if (range == null || range.frames == null) {
                continue;
            }
            ClipInfo info = dataController.getClip(x);
            for (int y = 0; y < range.frames.size(); y++) {
                FrameSlot slot = new FrameSlot();
                slot.clipIndex = x;
                slot.frameIndex = y;
                // Each frame's slot is rebuilt and its rectangle asked for at the current row top.
                Rect rect = dataController.getSlotRect(slot, (int) (clipSize + slideOffset));
                // Slots entirely outside scrollPos..scrollPos + sFrameWidth are skipped, so only
                // visible frames are fetched.
                if (rect == null || rect.right < scrollPos || rect.left > scrollPos + sFrameWidth) {
                    continue;
                }
                // Without a renderer, every frame shows the placeholder.
                Bitmap bitmap = renderer == null ? EditorDrawables.placeholderBitmap : getFrameBitmap(slot, info, false);
                if (bitmap != null && !bitmap.isRecycled()) {
                    canvas.drawBitmap(bitmap, null, rect, paint);
                }
            }
        }
        int selected = dataController.getSelectedIndex();
        if (selected >= 0) {
            Rect rect = dataController.getClipRect(selected, (int) (clipSize + slideOffset));
            if (rect != null) {
                // Style and color are saved and restored so the next pass draws frames filled, not
                // stroked.
                Paint.Style style = paint.getStyle();
                int color = paint.getColor();
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2 * density);
                paint.setColor(0xFFFFFFFF);
                canvas.drawRect(rect, paint);
                paint.setStyle(style);
                paint.setColor(color);
                // in trim mode the handles stand where hitTestHandle finds them, outside the clip's edges
                if (inEditMode && EditorDrawables.selMaskLeft != null && EditorDrawables.selMaskRight != null) {
                    int w = EditorDrawables.markerWidth;
                    canvas.drawBitmap(EditorDrawables.selMaskLeft, null, new Rect(rect.left - w, rect.top, rect.left, rect.bottom), paint);
                    canvas.drawBitmap(EditorDrawables.selMaskRight, null, new Rect(rect.right, rect.top, rect.right + w, rect.bottom), paint);
                }
            }
        }
    }
}
