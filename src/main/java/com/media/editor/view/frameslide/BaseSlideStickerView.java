/*
 * Abstract horizontal timeline strip that lets the user select stickers, trim a selected sticker
 * by its edge handles, or long-press and drag the whole sticker, with magnetic snapping and
 * auto-scroll near the window edges. On a press, onInterceptTouchEvent records where the finger
 * went down and decides whether a handle drag starts; onLongClick starts a whole-sticker move
 * instead. Each ACTION_MOVE and each auto-scroll message from scrollHandler goes through
 * dragByDelta to moveSelectedSticker or trimSelectedSticker, which clamp times, consult checkSnap
 * against timePoints and write through setStickerStart and setStickerEnd within the neighbour
 * bounds from updateBounds. On release, onTouchEvent pushes the edited sticker to
 * StickerController and, for audio, to AudioStickerManager. dataController, scrollView and
 * frameSlideFragment must be set before touches arrive, and subclasses supply hit testing,
 * selection and redraw.
 */
package com.media.editor.view.frameslide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import app.config3.AnalyticsHelper;
import app.editor.material.AudioStickerManager;
import app.fragment.ClipInfo;
import app.editor.ui.GestureListener;
import app.music.frameslide.DataController;
import app.music.frameslide.LongPressTimer;
import app.music.frameslide.SlideAnimation;
import app.music.frameslide.StickerEditListener;
import app.music.frameslide.TimePoint;

import com.media.editor.MediaApplication;
import com.media.editor.fragment.Fragment_FrameSlide;
import com.media.editor.material.BaseAudioBean;
import com.media.editor.material.audio.music.MusicBean;
import com.media.editor.material.audio.sound.SoundBean;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.StickerController;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.PIPVideoSticker;
import com.media.editor.video.data.StickerObject;
import com.media.editor.view.SlideHorizontalScrollView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Subclasses provide the hit tests (findStickerAt, getHandleAt, isInsideSelected), selection
 * through cancelDrag(int), canEdit and notifyStickerChanged; this base keeps the touch state and
 * all the time arithmetic.
 */
public abstract class BaseSlideStickerView extends LinearLayout
        implements GestureListener, View.OnClickListener, View.OnLongClickListener {
    public Fragment_FrameSlide frameSlideFragment;
    /**
     * Non-null only while an edge auto-scroll runs: startAutoScroll creates it once and
     * stopAutoScroll cancels it and sets it back to null.
     */
    public LongPressTimer autoScroller;
    public SlideHorizontalScrollView scrollView;
    public DataController dataController;
    public StickerEditListener movieFrameListener;

    public static final int MSG_START_ANIMATION = 1006;
    @SuppressLint("UseSparseArrays")
    public Map<Integer, StickerObject> stickers = new HashMap<Integer, StickerObject>();
    public List<StickerObject> stickerList = new ArrayList<StickerObject>();
    public StickerController stickerController = StickerController.getInstance();
    /**
     * Horizontal scroll offset of the timeline in pixels, updated by onSlideScrollChanged and
     * compared with touch x to detect the edge zones.
     */
    public int scrollX;
    public boolean draggingStart, draggingEnd;
    /**
     * Set while an auto-scroll step is applied; while true, ACTION_MOVE does not apply its own
     * drag delta and checkSnap skips the play-position snap.
     */
    public boolean locked;
    // for snap
    public TreeMap<Long, TimePoint> timePoints = new TreeMap<Long, TimePoint>();
    public TimePoint snapState = new TimePoint();// Not in timePoints; follows the play position

    public int selectedIndex = -1;
    public float downX = 0f;
    public float downY = 0f;
    public float lastTouchX = 0f;
    public float lastTouchY = 0f;
    public long downTime = 0;
    public boolean dragging = false;
    public boolean longPressed = false;
    public boolean edgeScrolling = false;

    /**
     * For a handle drag this holds the time of the dragged edge, which trimSelectedSticker offsets
     * by the drag delta; a long press stores downX here, and moveSelectedSticker works from
     * originalStartTime instead.
     */
    public long dragBaseTime = 0;
    public long startPlayOffset = 0;// The value of start play offset of selected
    // sticker when start move.

    public long originalStartTime = 0;// The value of start time of selected sticker
    // when start move.

    public long leftBound = -1;
    public long rightBound = -1;

    /**
     * Offsets for the slide animation, written by the 1004 and MSG_START_ANIMATION messages.
     */
    public float animOffset = 0f;
    public float initialOffset = 0f;
    public int animStep = 0;
    public boolean cancelled = false;
    /**
     * Wall-clock time at which onClick last selected a different sticker.
     */
    public long selectTime = 0;

    @SuppressLint("HandlerLeak")
    public Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean turn;
            switch (msg.what) {
                // Scrolls the view 10 px forward and moves the virtual finger position by the same
                // 10 px, so the sticker being dragged keeps pace with the content. The drag is
                // then reapplied from downX, and auto-scroll stops as soon as the drag is refused.
                case 1000:
                    scrollView.smoothScrollTo(scrollX + 10, 0);
                    lastTouchX += 10;
                    // Keeps ACTION_MOVE from applying its own delta while this scroll step is in
                    // progress.
                    locked = true;
                    if (dragging) {
                        if (!dragByDelta((int) (lastTouchX - downX),
                                (int) (lastTouchY - downY))) {
                            stopAutoScroll();
                        }
                    }
                    invalidate();
                    break;
                case 1001:
                    scrollView.smoothScrollTo(scrollX - 10, 0);
                    lastTouchX -= 10;
                    locked = true;
                    if (dragging) {
                        if (!dragByDelta((int) (lastTouchX - downX),
                                (int) (lastTouchY - downY))) {
                            stopAutoScroll();
                        }
                    }
                    invalidate();
                    break;
                case 1004:
                    // arg1 is the offset; arg2 == 1 marks the last step, which restores
                    // initialOffset and posts 1010 to clear edgeScrolling.
                    turn = (msg.arg2 == 1) ? true : false;
                    animOffset = msg.arg1;
                    if (turn) {
                        animOffset = initialOffset;
                        scrollHandler.sendEmptyMessageAtTime(1010, 5);
                    }
                    invalidate();
                    break;
                case MSG_START_ANIMATION:
                    // While edgeScrolling is true, ACTION_MOVE ignores moves unless a drag is
                    // active.
                    edgeScrolling = true;
                    animOffset = 0f;
                    initialOffset = -10f;
                    animStep = 104;
                    BaseSlideStickerView.this.startAnimation(new SlideAnimation(60, 20, scrollHandler));
                    break;
                case 1007:
                    // Delayed reset sent 50 ms after release, so that state read by other touch
                    // callbacks in the same gesture stays valid until they have run.
                    draggingStart = false;
                    draggingEnd = false;
                    longPressed = false;
                    dragging = false;
                    break;
                case 1010:
                    edgeScrolling = false;
                    invalidate();
                    break;
            }
        }
    };

    public void SetMovieFrameListener(StickerEditListener listener) {
        movieFrameListener = listener;
    }

    /**
     * Besides stopping the timer, this resyncs snapState so snapping resumes cleanly from the
     * current play position.
     */
    private void stopAutoScroll() {
        if (autoScroller != null) {
            autoScroller.cancel();
        }
        locked = false;

        autoScroller = null;
        syncSnapState();
    }

    /**
     * @fn    private boolean rebuildTimePoints()
     * @brief build some timepoint
     */
    private boolean rebuildTimePoints() {
        // Builds snap points at every clip boundary on the timeline and at both edges of every
        // unselected sticker, then drops points closer than 500 to the previous key. prevKey
        // advances over dropped keys as well, so for keys 0, 300 and 600 both 300 and 600 are
        // removed, since each lies within 500 of the key just before it. The first key survives
        // because prevKey starts at -1000.
        timePoints.clear();
        timePoints = null;
        timePoints = new TreeMap<Long, TimePoint>();
        long visibleDuration = 0;
        // Clip boundaries are cumulative trimmed lengths: for clips of 3000, 200 and 4000 the
        // points are 0, 3000, 3200 and the total 7200. Null clips add nothing.
        for (int i = 0; i < dataController.getClips().size(); ++i) {
            ClipInfo clip = (ClipInfo) dataController.getClips().get(i);
            if (clip != null) {
                TimePoint p = new TimePoint();
                p.time = visibleDuration;
                timePoints.put(visibleDuration, p);
                visibleDuration += clip.endTime - clip.startTime;
            }
        }

        TimePoint p = new TimePoint();
        p.time = visibleDuration;
        timePoints.put(visibleDuration, p);

        Set<Integer> indexes = stickers.keySet();
        for (Integer index : indexes) {
            StickerObject sticker = stickers.get(index);
            // The selected sticker is skipped so its own edges never attract it while it is being
            // dragged.
            if (sticker == null || index == selectedIndex) {
                continue;
            }
            TimePoint startPoint = new TimePoint();
            startPoint.time = sticker.getStartTime();
            // Stickers sharing an edge time map to one key, so the later put replaces the earlier
            // point.
            timePoints.put(sticker.getStartTime(), startPoint);

            TimePoint endPoint = new TimePoint();
            endPoint.time = sticker.getEndTime();
            timePoints.put(sticker.getEndTime(), endPoint);

        }
        syncSnapState();
        long prevKey = -1000l;
        List<Long> removeKeys = new ArrayList<Long>();
        for (Long key : timePoints.keySet()) {
            if (key - prevKey < 500) {
                removeKeys.add(key);
            }
            prevKey = key;
        }
        for (int i = 0; i < removeKeys.size(); ++i) {
            timePoints.remove(removeKeys.get(i));
        }
        return true;

    }

    /**
     * Reads the play offset of the selected sticker, assuming it is a BaseAudioBean.
     */
    private long getPlayOffTime() {
        return ((BaseAudioBean) stickers.get(selectedIndex)).getPlayOffsetTime();
    }

    /**
     * Finds the nearest audio stickers before and after the selected one.
     */
    private void updateBounds() {
        final Map<Integer, StickerObject> stickers = this.stickers;
        if (stickers != null && stickers.containsKey(selectedIndex)) {
            leftBound = -1;
            rightBound = -1;
            BaseAudioBean selected = (BaseAudioBean) this.stickers.get(selectedIndex);
            // Only audio stickers that do not overlap the selected one count. For example, with
            // the selection at 5000-8000 and others at 1000-3000, 2000-4500 and 9000-10000,
            // leftBound becomes 4500 and rightBound becomes 9000.
            for (Integer index : this.stickers.keySet()) {
                if (this.stickers.get(index) instanceof BaseAudioBean) {
                    BaseAudioBean other = (BaseAudioBean) this.stickers.get(index);
                    if (index != selectedIndex) {
                        if (selected.getStartTime() >= other.getEndTime()) {
                            if (leftBound == -1 || leftBound < other.getEndTime()) {
                                leftBound = other.getEndTime();
                            }
                        }
                        if (selected.getEndTime() <= other.getStartTime()) {
                            if (rightBound == -1 || rightBound > other.getStartTime()) {
                                rightBound = other.getStartTime();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Hit testing uses the press position recorded in onInterceptTouchEvent. Tapping the
        // selected sticker deselects it, tapping another sticker selects it, and tapping empty
        // space outside the selection deselects.
        if (!canEdit()) {
            return;
        }
        if (movieFrameListener != null) {
            movieFrameListener.onTabChanged(-1);
        }
        frameSlideFragment.resetSlides(false);
        int idx = findStickerAt((int) downX, (int) downY);
        if (idx != -1 && idx == selectedIndex) {
            if (movieFrameListener != null) {
                movieFrameListener.onStickerSelected(false, selectedIndex,
                        stickers.get(Integer.valueOf(idx)));
            }
            cancelDrag(-1);
            return;
        } else if (idx != -1) {
            if (movieFrameListener != null && idx != selectedIndex) {
                movieFrameListener.onStickerSelected(true, idx,
                        stickers.get(Integer.valueOf(idx)));
                selectTime = System.currentTimeMillis();
            }
            cancelDrag(idx);
            return;
        }

        if (selectedIndex != -1) {
            boolean inside = isInsideSelected((int) downX, (int) downY);
            if (!inside) {
                if (movieFrameListener != null) {
                    movieFrameListener.onStickerSelected(false, selectedIndex,
                            stickers.get(Integer.valueOf(selectedIndex)));
                }
                cancelDrag(-1);
                return;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only decides the gesture and the scroll view's intercept flag; the return value is
        // always the superclass's, so this view never takes the stream from its children by
        // itself.
        final int action = ev.getAction();
        boolean handled = false;
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Re-armed on every press, so a long click in this gesture is accepted;
                // onTouchEvent clears it on release so a late long click is ignored.
                touchAllowed = true;
                // Playback is paused on every press so the play-position snap point stays fixed
                // during the drag.
                PlayerLayoutControler.getInstance().pause();
                downX = ev.getX();
                downY = ev.getY();
                downTime = System.currentTimeMillis();
                draggingStart = false;
                draggingEnd = false;
                longPressed = false;
                dragging = false;
                boolean inside = false;
                if (selectedIndex != -1) {
                    int handle = getHandleAt((int) downX, (int) downY);
                    if (selectedIndex != -1) {
                        inside = isInsideSelected((int) downX, (int) downY);
                    }
                    // Rebuilt on every press so the selected sticker's own edges are left out and
                    // other stickers' current edges are included.
                    rebuildTimePoints();
                    if (handle == -1 || selectedIndex == -1 || stickers.get(selectedIndex) == null) {
                        // A press on the body of the selection, away from the handles, leaves
                        // dragging false and skips the intercept flag below, so onLongClick can
                        // take it.
                        if (inside && selectedIndex != -1 && stickers.get(selectedIndex) != null) {
                            // Pressed inside the selected sticker: left to the long click
                            handled = false;
                            break;
                        }
                        dragging = false;
                    } else {
                        updateBounds();
                        dragging = true;
                        // Handle 0 is the start edge; any other handle value means the end edge.
                        draggingStart = handle == 0;
                        draggingEnd = handle != 0;
                        // The edge time and play offset are captured before any move, because each
                        // later move applies the whole delta from downX to these base values.
                        dragBaseTime = getDragBaseTime();
                        startPlayOffset = getPlayOffTime();
                    }
                } else {
                    dragging = false;
                }
                if (movieFrameListener != null) {
                    movieFrameListener.onRefresh();
                }
                handled = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                stopAutoScroll();
                // Removing any pending reset first means only one 1007 is queued, 50 ms after the
                // latest release.
                scrollHandler.removeMessages(1007);
                scrollHandler.sendEmptyMessageDelayed(1007, 50);
                handled = true;
                break;
        }
        // While a drag is active the parent scroll view is told not to intercept, so horizontal
        // moves edit the sticker instead of scrolling the timeline.
        if (handled || longPressed) {
            if (dragging) {
                scrollView.requestDisallowInterceptTouchEvent(true);
            } else {
                scrollView.requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public boolean touchAllowed = true;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        boolean handled = true;
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                if (movieFrameListener != null) {
                    movieFrameListener.onRefresh();
                }
                // Deltas are measured from downX, not from the previous event, so each move sets
                // an absolute position and rounding errors do not accumulate.
                if (dragging || !edgeScrolling) {
                    Boolean flag = false;
                    if (!locked) {
                        int deltaX = (int) (event.getX() - downX);
                        int deltaY = (int) (event.getY() - downY);
                        flag = dragByDelta(deltaX, deltaY);
                    }
                    invalidate();
                    // The edge zones are the outer sixteenth of a visible window that starts at
                    // scrollX and is sFrameWidth wide. With sFrameWidth 1600 and scrollX 2000, x
                    // above 3500 pushes right and x at or below 2100 pushes left.
                    boolean pushRight = event.getX() + NewFrameSlideView.sFrameWidth / 16 > scrollX + NewFrameSlideView.sFrameWidth ? true : false;
                    boolean pushLeft = event.getX() - NewFrameSlideView.sFrameWidth / 16 <= scrollX ? true : false;
                    if (pushRight) {
                        if (!locked) {
                            lastTouchX = event.getX();
                            lastTouchY = event.getY();
                            // Auto-scroll starts only if the last drag step was accepted; leaving
                            // both zones stops it.
                            if (flag) {
                                startAutoScroll(false);
                            }
                        }
                    } else if (pushLeft) {
                        if (!locked) {
                            lastTouchX = event.getX();
                            lastTouchY = event.getY();
                            if (flag) {
                                startAutoScroll(true);
                            }
                        }
                    } else {
                        stopAutoScroll();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchAllowed = false;
                if (dragging && selectedIndex != -1) {
                    frameSlideFragment.setMaskVisible(false);
                    // Movement under 10 px on both axes and under 200 ms counts as a tap on a
                    // handle: the selection is dropped and no commit happens.
                    if (Math.abs(event.getX() - downX) < 10 && Math.abs(event.getY() - downY) < 10 && (System.currentTimeMillis() - downTime < 200)) {
                        cancelDrag();
                        stopAutoScroll();
                        invalidate();
                        return false;
                    }

                    // Update the moved sticker in the controller
                    Map<Integer, BaseSticker> stickerMap = stickerController.getStickerMap();
                    // The sticker is written to the controller only on release, not on every move.
                    if (stickerMap.containsKey(selectedIndex)) {
                        BaseSticker sticker = stickerMap.get(selectedIndex);
                        if (sticker != null) {
                            StickerController.getInstance().updateSticker(sticker, false);
                        }
                    }

                    if (stickers != null && stickers.containsKey(selectedIndex)) {
                        final StickerObject object = stickers
                                .get(Integer.valueOf(selectedIndex));
                        if (object instanceof BaseAudioBean) {
                            // For audio, playback is stopped and re-seeked to the current time
                            // before the audio data is updated, so the change is heard from where
                            // the cursor is.
                            PlayerLayoutControler.getInstance().stop();
                            PlayerLayoutControler.getInstance().needSeek(dataController.getCurrentTime());
                            AudioStickerManager.getInstance().updateAudio((BaseAudioBean) object);
                            // The analytics event is sent only for handle trims, not whole-sticker
                            // moves, with the title URL-encoded; if encoding fails the raw title
                            // is sent.
                            if (draggingStart || draggingEnd) {
                                HashMap<String, String> eventParams = new HashMap<>();
                                String name = ((BaseAudioBean) object).getTitle();
                                try {
                                    name = URLEncoder.encode(name, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                eventParams.put("name", name);
                                eventParams.put("id", ((BaseAudioBean) object).webId);//material id
                                if (!MediaApplication.isOverseas()) {
                                    AnalyticsHelper.logEventWithParams(getContext(), "qhme_video_edit_music_clip", eventParams);
                                }
                            }
                        }
                    }
                    invalidate();
                }
                if (dragging && selectedIndex != -1) {
                    // This branch requires dragging, so handled evaluates to false and the release
                    // is returned as not consumed, after the flags are cleared.
                    handled = dragging == false
                            && longPressed == false;
                    draggingStart = false;
                    draggingEnd = false;
                    dragging = false;
                    longPressed = false;
                    scrollHandler.removeMessages(1007);
                    scrollHandler.sendEmptyMessageDelayed(1007, 50);
                    stopAutoScroll();
                    frameSlideFragment.updateControls();
                    return handled;
                }
                // A release without a drag gets the same cleanup, then falls through to the
                // superclass.
                scrollHandler.removeMessages(1007);
                scrollHandler.sendEmptyMessageDelayed(1007, 50);
                stopAutoScroll();
                frameSlideFragment.updateControls();
                break;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean onLongClick(View v) {
        // touchAllowed is false once the finger has lifted, so a long click that arrives after
        // release does nothing.
        if (!touchAllowed) {
            return true;
        }
        touchAllowed = true;
        // A handle drag started on press is not converted into a whole-sticker move.
        if (dragging) {
            return false;
        }
        draggingStart = false;
        draggingEnd = false;
        longPressed = false;
        dragging = false;
        boolean inside = false;
        if (selectedIndex != -1) {
            int handle = getHandleAt((int) downX, (int) downY);
            if (selectedIndex != -1) {
                inside = isInsideSelected((int) downX, (int) downY);
            }
            rebuildTimePoints();
            if (handle == -1 || selectedIndex == -1 || stickers.get(selectedIndex) == null) {
                // A whole-sticker move starts only when the press is inside the selection and not
                // on a handle.
                if (!inside || selectedIndex == -1 || stickers.get(selectedIndex) == null) {
                    dragging = false;
                } else {
                    updateBounds();
                    startPlayOffset = getPlayOffTime();
                    longPressed = true;
                    dragging = true;
                    dragBaseTime = (long) downX;
                    // moveSelectedSticker measures every move from this start time.
                    originalStartTime = stickers.get(selectedIndex).getStartTime();
                    frameSlideFragment.setMaskVisible(true);
                }
            }
        } else {
            dragging = false;
        }
        if (movieFrameListener != null) {
            movieFrameListener.onRefresh();
        }
        if (longPressed) {
            if (dragging) {
                scrollView.requestDisallowInterceptTouchEvent(true);
                // The vibration signals that the sticker has been picked up.
                dataController.vibrate(10L);
            } else {
                scrollView.requestDisallowInterceptTouchEvent(false);
            }
        }
        invalidate();
        return false;
    }

    /**
     * Moves the whole selected sticker.
     *
     * @return false if the move was clamped or refused.
     */
    public boolean moveSelectedSticker(int deltaX) {
        // Proposed start = originalStartTime + pixelToTime(deltaX), clamped to the range 0 to
        // getMaxStartTime while the duration is kept. For example, a start of 4000 with a delta of
        // -1500 proposes 2500.
        final Map<Integer, StickerObject> stickers = this.stickers;
        if (selectedIndex == -1 || stickers.get(selectedIndex) == null) {
            return false;
        }
        long deltaT = dataController.pixelToTime(deltaX);
        long oStart = stickers.get(selectedIndex).getStartTime();
        long duration = stickers.get(selectedIndex).getEndTime() - oStart;
        long maxStart = dataController.getMaxStartTime();
        long visibleDuration = dataController.getTotalDuration();
        long pStart = originalStartTime + deltaT;
        long pEnd = pStart + duration;
        boolean inRange;
        long snapTime = -1;
        if (pStart <= 0) {
            pStart = 0;
            pEnd = 0 + duration;
            inRange = false;
        } else if (pStart <= maxStart) {
            inRange = true;
        } else {
            pStart = maxStart;
            pEnd = pStart + duration;
            inRange = false;
        }

        // Moving left tests the start edge for a snap; moving right tests the end edge. The other
        // edge then follows at the same duration.
        if (deltaX < 0) {
            snapTime = checkSnap(stickers.get(selectedIndex), pStart, true);
        }
        if (snapTime >= 0) {
            if (!setStickerStart(snapTime, 0)) {
                return false;
            }
            inRange = setStickerEnd(duration + snapTime, 0);
            if (!inRange) {
                return false;
            }
        } else {
            if (deltaX > 0) {
                snapTime = checkSnap(stickers.get(selectedIndex), pEnd, false);
            }
            if (snapTime >= 0) {
                if (!setStickerEnd(snapTime, 0)) {
                    return false;
                }
                inRange = setStickerStart(snapTime - duration, 0);
                if (!inRange) {
                    return false;
                }
            }
        }
        if (snapTime == -1) {
            // The edge in the direction of travel is set first, because each setter clamps against
            // the other edge's current value. Moving 1000-3000 right by 5000, setting the start
            // first would give min(6000, 2999) = 2999; setting the end to 8000 first lets the
            // start reach 6000.
            if (deltaX > 0) {
                if (!setStickerEnd(pEnd, 0)) {
                    return false;
                }
                inRange = setStickerStart(pStart, 0);
                if (!inRange) {
                    return false;
                }
            } else {
                if (!setStickerStart(pStart, 0)) {
                    return false;
                }
                inRange = setStickerEnd(pEnd, 0);
                if (!inRange) {
                    return false;
                }
            }
        }


        // Moving a sticker can change the total duration; the slides are resized only when it
        // does.
        if (dataController.getTotalDuration() != visibleDuration) {
            updateFragmentTime();
        }


        if (movieFrameListener != null) {
            movieFrameListener.onStickerMoved(stickers.get(selectedIndex),
                    stickers.get(selectedIndex).getStartTime(),
                    stickers.get(selectedIndex).getEndTime());
        }

        notifyStickerChanged(false);
        // The clamp flags above are replaced by the results of the set calls, so the value
        // returned here follows those calls.
        return inRange;

    }

    /**
     * @param deltaX
     * @return false if the dragged edge was clamped.
     * @brief Trim the selected sticker.
     */
    private boolean trimSelectedSticker(int deltaX) {
        final Map<Integer, StickerObject> stickers = this.stickers;
        if (selectedIndex == -1 || stickers.get(selectedIndex) == null) {
            return false;
        }
        long deltaT = dataController.pixelToTime(deltaX);
        // sStart is the proposed time of whichever edge is dragged, start or end, not only the
        // start.
        long sStart = dragBaseTime + deltaT;
        long oStart = stickers.get(selectedIndex).getStartTime();
        long oEnd = stickers.get(selectedIndex).getEndTime();

        StickerObject object = stickers.get(selectedIndex);
        long visibleDuration = dataController.getTotalDuration();
        boolean inRange = true;
        long fileDuration = 0;
        boolean hasFile = false;

        // Only these types carry a source length, which caps how long the trimmed sticker can
        // become; other stickers are capped only by 0 and the opposite edge.
        if (object instanceof SoundBean || object instanceof MusicBean || object instanceof PIPVideoSticker) {
            fileDuration = object.getOrgDuration();
            hasFile = true;
        }
        if (draggingStart) {
            //Pull the start point
            if (sStart < 0) {
                sStart = 0;
                inRange = false;
            } else {
                inRange = true;
            }
            if (sStart > oEnd) {
                sStart = oEnd;
                inRange = false;
            }
            if (hasFile) {// Only music and video have source file
                // For example, with an end at 10000, a file length of 6000 and a proposed start of
                // 3000, the length 7000 exceeds the file, so the start becomes 4000.
                if (oEnd - sStart > fileDuration) {
                    sStart = oEnd - fileDuration;
                    inRange = false;// Clamp to the file length
                }
            }
            long snapedTime = checkSnap(stickers.get(Integer.valueOf(selectedIndex)), sStart, true);
            if (snapedTime >= 0) {
                // The set results are ignored here; the return value reports only the clamps
                // above.
                setStickerStart(snapedTime, deltaX);
            } else {
                setStickerStart(sStart, deltaX);
            }
        } else {//Dragging the end point
            if (sStart < oStart) {
                sStart = oStart;
                inRange = false;
            }
            if (hasFile) {// check filelength
                // The end may extend only over the source that remains after the play offset. With
                // a start of 2000, a file length of 6000, an offset of 1500 and a proposed end of
                // 8000, the length 6000 exceeds 4500, so the end becomes 6500.
                if (sStart - oStart > fileDuration - startPlayOffset) {
                    sStart = oStart + fileDuration - startPlayOffset;
                    inRange = false;// Clamp to the file length
                }

            }
            long snapedTime = checkSnap(stickers.get(Integer.valueOf(selectedIndex)), sStart, false);
            if (snapedTime >= 0) {
                setStickerEnd(snapedTime, deltaX);
            } else {
                setStickerEnd(sStart, deltaX);
            }
        }

        if (dataController.getTotalDuration() != visibleDuration) {
            updateFragmentTime();
        }

        if (movieFrameListener != null) {
            movieFrameListener.onStickerMoved(stickers.get(Integer.valueOf(selectedIndex)),
                    stickers.get(Integer.valueOf(selectedIndex)).getStartTime(),
                    stickers.get(Integer.valueOf(selectedIndex)).getEndTime());
        }
        notifyStickerChanged(false);
        return inRange;

    }

    public void setDataController(DataController contr) {
        dataController = contr;
    }

    /**
     * Call this only after draggingStart is set for the current press, because it chooses the edge
     * from that flag.
     */
    private long getDragBaseTime() {
        final Map<Integer, StickerObject> stickers = this.stickers;
        long res = draggingStart ? stickers.get(selectedIndex).getStartTime()
                : stickers.get(selectedIndex).getEndTime();
        return res;
    }


    public abstract boolean isInsideSelected(int x, int y);

    /**
     * @brief    Called when the selected sticker has changed.
     */
    public abstract void notifyStickerChanged(boolean twoTouched);

    /**
     * @fn    public int findStickerAt(int x, int y)
     * @brief Find the sticker at the specified position.
     * @return -1 if sticker is not found, otherwise the index of the sticker.
     */
    public abstract int findStickerAt(int x, int y);

    /**
     * @fn    public void cancelDrag()
     * @brief Cancel the drag operation and deselect the sticker.
     */
    public void cancelDrag() {
        // Clears every gesture flag, then reports the deselection before the subclass clears the
        // selection.
        longPressed = dragging = edgeScrolling = false;
        draggingStart = draggingEnd = false;
        longPressed = dragging = cancelled = false;
        if (movieFrameListener != null && selectedIndex != -1) {
            movieFrameListener.onStickerSelected(false, selectedIndex,
                    stickers.get(Integer.valueOf(selectedIndex)));
        }
        cancelDrag(-1);
    }

    /**
     * @brief    Select the sticker with the given index, -1 to deselect.
     */
    public abstract void cancelDrag(int newSelectedIndex);


    public void setScrollView(SlideHorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public BaseSlideStickerView(Context context) {
        super(context);
    }

    public BaseSlideStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSlideStickerView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onSlideScrollChanged(int l, int t, int oldl) {
        scrollX = l;
        invalidate();
    }

    public abstract int getHandleAt(int x, int y);

    public abstract boolean canEdit();

    public void updateFragmentTime() {
        // Resizes the slides to the timeline length whenever a drag changes the total duration.
        if (frameSlideFragment != null) {
            frameSlideFragment.resizeSlides((int) dataController.getTimelineLength());
        }
    }

    private boolean dragByDelta(int dx, int dy) {
        // A long press moves the whole sticker and a handle drag trims one edge; otherwise nothing
        // changes and false stops auto-scroll. dy is not used.
        if (longPressed) {
            return moveSelectedSticker(dx);
        } else if (draggingEnd || draggingStart) {
            return trimSelectedSticker(dx);
        } else {
            return false;
        }
    }

    private boolean setStickerStart(long start, int deltaX) {
        final Map<Integer, StickerObject> stickers = this.stickers;
        if (stickers == null || !stickers.containsKey(selectedIndex)) {
            return false;
        }
        // A start at or before the left neighbour's end is refused, which leaves the sticker
        // unchanged.
        if (leftBound != -1 && leftBound >= start) {
            return false;
        }
        final BaseAudioBean object = (BaseAudioBean) stickers
                .get(Integer.valueOf(selectedIndex));
        // The start is kept at least 1 below the end, so the sticker never reaches zero length.
        stickers.get(Integer.valueOf(selectedIndex)).setStartTime(Math.min(start,
                object.getEndTime() - 1));
        object.getPlayOffsetTime();
        // Trimming the start shifts where playback begins in the source by the same time: an
        // offset of 1000 and a delta worth 500 give 1500. Moves pass deltaX 0, so the offset stays
        // at startPlayOffset.
        long pStart = startPlayOffset + dataController.pixelToTime(deltaX);
        if (pStart < 0) {
            pStart = 0;
        } else if (pStart > object.getPlayOffsetTime() + object.getDuration()) {
            pStart = object.getPlayOffsetTime() + object.getDuration() - 1;
        }
        ((BaseAudioBean) stickers.get(Integer
                .valueOf(selectedIndex))).setPlayOffsetTime(pStart);
        notifyStickerChanged(false);
        return true;
    }

    private boolean setStickerEnd(long end, int deltaX) {
        final Map<Integer, StickerObject> stickers = this.stickers;
        if (stickers == null || !stickers.containsKey(selectedIndex)) {
            return false;
        }
        // An end at or after the right neighbour's start is refused; otherwise the end is kept at
        // least 1 above the start.
        if (rightBound != -1 && rightBound <= end) {
            return false;
        }
        final BaseAudioBean object = (BaseAudioBean) stickers
                .get(Integer.valueOf(selectedIndex));

        stickers.get(Integer.valueOf(selectedIndex)).setEndTime(Math.max(end, object
                .getStartTime() + 1));
        notifyStickerChanged(false);
        return true;
    }

    /**
     * @param snapping
     * @return the snapped value, or a negative value if not snapped
     * @brief    Check whether to snap the current time point to other time
     * point.
     */
    private long checkSnap(StickerObject object, long value, boolean snapping) {
        // The play position is tried first, unless auto-scroll is stepping, and returns its exact
        // time. The timeline points are then checked in ascending order, and each one's distance
        // state is updated until the first snapped point. A start edge then lands 1 after that
        // point and an end edge 1 before it, so a point at 3000 gives 3001 or 2999.
        long res = -1;
        if (!locked) {   //Search current start time
            syncSnapState();
            snapState.startSide = snapping;
            res = checkSnap(snapState, value);
            if (res >= 0) {
                return res;
            }
        }
        TreeMap<Long, TimePoint> timePoints = this.timePoints;
        if (timePoints == null) {
            return res;
        }
        Iterator<Long> iter = timePoints.keySet().iterator();
        while (iter.hasNext()) {
            TimePoint tp = timePoints.get(iter.next());
            tp.startSide = snapping;
            res = checkSnap(tp, value);
            if (tp.isSnapped()) {

                if (snapping) {
                    return res + 1;
                } else {
                    --res;
                }
                break;
            }
        }

        return res;
    }

    private long checkSnap(TimePoint tp, long value) {
        long res = -1;
        // value is reused as the distance between the edge and this point.
        value = Math.abs(tp.time - value);

        // Snapping has hysteresis: it triggers only while the distance is shrinking, or holds
        // while it is unchanged and already snapped, and only within 200. Going from a distance of
        // 300 to 150 snaps; moving back out to 180 releases the snap, so moving away is never
        // held.
        if (value < tp.getLastDistance()
                || (value == tp.getLastDistance() && tp.isSnapped())) {
            if (value < 200) {
                res = tp.time;
                if (!tp.isSnapped()) {
                    tp.setSnapped(true);
                    // The vibration fires only when entering the snapped state, not on every move
                    // while snapped.
                    dataController.vibrate(8L);
                }
            } else {
                res = -1;
            }
        } else {
            tp.setSnapped(false);
            res = -1;
        }

        tp.setLastDistance(Math.abs(value));
        return res;
    }

    /**
     * @brief play the offset animation.
     */
    public void scheduleAnimation(int pos, int phase) {
        // Posts MSG_START_ANIMATION, which starts a SlideAnimation that reports back to
        // scrollHandler.
        scrollHandler.sendEmptyMessageAtTime(
                MSG_START_ANIMATION, 20);
    }

    /**
     * @fn        private void startAutoScroll(boolean forward)
     * @brief    Start scrolling while the finger is at the edge.
     * @param    forward
     */
    private void startAutoScroll(boolean forward) {
        // At most one timer runs and its direction is fixed until stopAutoScroll; the left edge
        // zone passes true.
        if (autoScroller == null) {
            autoScroller = new LongPressTimer(scrollHandler).setForward(forward);
            autoScroller.start();
        }
    }

    public boolean hasStickers() {
        return stickers.size() != 0 && !stickers.isEmpty();
    }

    /**
     * @brief Reset the snap state when the play position has changed.
     */
    private void syncSnapState() {
        // Snapping to the play position restarts only when the play position has moved; its
        // distances and snapped flags are cleared then, so state from the old position cannot
        // block a snap at the new one.
        if (snapState.time != dataController.getCurrentTime()) {
            snapState.time = dataController.getCurrentTime();
            snapState.startDistance = 0;
            snapState.endDistance = 0;
            snapState.startSnapped = false;
            snapState.endSnapped = false;
        }
    }

    public void setFrameSlideFragment(Fragment_FrameSlide frameSlideFragment) {
        this.frameSlideFragment = frameSlideFragment;
    }

}
