package com.media.editor.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.editor.ui.GestureListener;

import com.media.editor.view.frameslide.NewFrameSlideView;
import com.media.editor.view.frameslide.NewMusicBgSlideView;
import com.media.editor.view.frameslide.NewStickerSlideView;
import com.media.editor.view.frameslide.NewTimeSlideView;
import com.media.editor.widget.SlowScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal scroller that hosts the timeline tracks. Every scroll is reported to the registered
 * tracks and listeners as onSlideScrollChanged(scrollX, viewport width, old scrollX); touches
 * (including the second finger of a pinch) go to them as onPointerDown/Move/Up.
 */
public class SlideHorizontalScrollView extends SlowScrollView {
    public final List<GestureListener> listeners = new ArrayList<>();
    public NewFrameSlideView frameSlide;
    public NewStickerSlideView stickerSlide;
    public NewTimeSlideView timeSlide;
    public NewMusicBgSlideView musicSlide;
    public ValueAnimator scrollAnimator;

    public SlideHorizontalScrollView(Context context) {
        super(context);
    }

    public SlideHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addListener(GestureListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addScrollListener(GestureListener listener) {
        addListener(listener);
    }

    public void addSlideListener(GestureListener listener) {
        addListener(listener);
    }

    public void setOnSlideListener(GestureListener listener) {
        addListener(listener);
    }

    public void bindSlideView(GestureListener slideView) {
        addListener(slideView);
    }

    public void addFrameSlide(NewFrameSlideView view) {
        frameSlide = view;
        addListener(view);
    }

    public void addStickerSlide(NewStickerSlideView view) {
        stickerSlide = view;
        addListener(view);
    }

    public void addTimeSlide(NewTimeSlideView view) {
        timeSlide = view;
        addListener(view);
    }

    public void addMusicSlide(NewMusicBgSlideView view) {
        musicSlide = view;
        addListener(view);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (GestureListener listener : new ArrayList<>(listeners)) {
            listener.onSlideScrollChanged(l, getWidth(), oldl);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                stopScrollAnimation();
                for (GestureListener listener : new ArrayList<>(listeners)) {
                    listener.onPointerDown(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                for (GestureListener listener : new ArrayList<>(listeners)) {
                    listener.onPointerMove(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                for (GestureListener listener : new ArrayList<>(listeners)) {
                    listener.onPointerUp(ev);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Scrolls to (x, y) over the given time. */
    public void smoothScrollWithDuration(int x, int y, int durationMillis) {
        animateScrollTo(x, y, durationMillis);
    }

    /** Scrolls to (x, y) over the given time; a touch stops it. */
    public void animateScrollTo(int x, int y, int durationMillis) {
        stopScrollAnimation();
        if (durationMillis <= 0) {
            scrollTo(x, y);
            return;
        }
        final int startX = getScrollX();
        final int endX = x;
        final int endY = y;
        scrollAnimator = ValueAnimator.ofFloat(0f, 1f);
        scrollAnimator.setDuration(durationMillis);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                scrollTo(startX + Math.round((endX - startX) * f), endY);
            }
        });
        scrollAnimator.start();
    }

    public void stopScrollAnimation() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
    }
}
