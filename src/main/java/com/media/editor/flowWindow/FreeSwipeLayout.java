/*
 * A layout whose swipe handling stays off until setEnable(true). Once enabled, touches go to a
 * SwipeDragHelper tracking the left edge, which reports positions back through SwipeDragCallback.
 * updateOffset moves every registered swipe view sideways by the new offset. It turns that offset
 * into progress, a fraction of this layout's width, and tells the listeners, sending STATE_OPEN
 * once progress reaches 1. On release the callback picks an end position, and computeScroll keeps
 * the helper settling frame by frame.
 */
package com.media.editor.flowWindow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import app.floatwindow.SwipeDragHelper;
import common.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class FreeSwipeLayout extends RelativeLayout {

    public static final int EDGE_LEFT = 1 << 0;

    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_OPEN = 3;

    /**
     * The fraction of the width past which a release with no horizontal speed settles open.
     */
    public static final float DEFAULT_THRESHOLD = 0.4F;

    public Drawable leftDrawable;

    public Drawable rightDrawable;

    public int edgeSize;

    public int mode;

    public List<View> swipeViews;

    public List<SwipeListener> listeners;

    /**
     * Cached list sizes; the lists stay null until the first add, so these counts guard every loop
     * over them.
     */
    public int viewCount;

    public int listenerCount;

    public SwipeDragHelper dragHelper;

    public int minOffset;

    public int maxOffset;

    public int offset;

    public float progress;

    public float remaining;

    public float threshold = DEFAULT_THRESHOLD;

    public boolean enabled = false;

    public ExtraMotionListener extraMotionListener;

    public FreeSwipeLayout(Context context) {
        this(context, null);
    }

    public FreeSwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreeSwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();

    }

    private void init() {

        dragHelper = SwipeDragHelper.create(this, new SwipeDragCallback());
        dragHelper.setTrackingEdges(EDGE_LEFT);

        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // Both start at this layout's left position from the first layout; the
                        // listener removes itself so later layouts keep the current offset.
                        minOffset = offset = getLeft();
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    }
                }
        );

    }

    public void addSwipeView(View swipeView) {
        if (swipeViews == null) {
            swipeViews = new ArrayList<>();
        }

        swipeViews.add(swipeView);
        viewCount = swipeViews.size();
    }

    public void removeSwipeView(View swipeView) {
        if (swipeViews == null) {
            return;
        }

        swipeViews.remove(swipeView);
        viewCount = swipeViews.size();
    }

    public void addSwipeListener(SwipeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<SwipeListener>();
        }

        listeners.add(listener);
        listenerCount = listeners.size();
    }

    public void removeSwipeListener(SwipeListener listener) {
        if (listeners == null) {
            return;
        }

        listeners.remove(listener);
        listenerCount = listeners.size();
    }

    public void setDrawableRes(int drawableRes, int edgeFlags) {
        setEdgeDrawable(getResources().getDrawable(drawableRes), edgeFlags);
    }

    public void setEdgeDrawable(Drawable drawable, int edgeFlags) {
        // Only the left-edge bit is honoured; other flags leave the drawables unchanged.
        if ((edgeFlags & EDGE_LEFT) != 0) {
            leftDrawable = drawable;
        }

        invalidate();
    }

    @Override
    public void computeScroll() {
        remaining = 1 - progress;
        // Settling goes on only while progress is at most 1: an offset of 1200 on a 1000-wide
        // layout gives progress 1.2 and remaining -0.2, so no further frame is posted.
        if (remaining >= 0 && dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    public void setEnable(boolean enable) {
        enabled = enable;
    }

    public void setOnExtraMotionEventListener(ExtraMotionListener extraMotionListener) {
        this.extraMotionListener = extraMotionListener;
    }

    public interface ExtraMotionListener {

        void onExtraMotionEvent(MotionEvent ev);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enabled) {
            // While disabled the layout behaves as a plain RelativeLayout; helper exceptions are
            // printed and the event is not intercepted.
            return super.onInterceptTouchEvent(ev);
        }

        try {
            return dragHelper.onInterceptTouch(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // The spec sizes are stored before and after super.onMeasure, so children are measured
            // normally but the layout always reports the full size offered, for example 800 wide
            // under AT_MOST 800 even with small children.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger2.log("FreeSwipeLayout-onSizeChanged-w->" + w + "-h->" + h + "-oldw->" + oldw + "-oldh->" + oldh);
    }

    public interface SwipeListener {
        void onSwipe(float offset);
        void onOpened(int direction);
        void onStateChanged(int prevState);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enabled) {
            return super.onTouchEvent(ev);
        }

        try {

            // While enabled, every event is consumed so the whole gesture stays here, and the
            // extra listener sees each event after the helper has.
            dragHelper.processTouchEvent(ev);

            if (extraMotionListener != null) {
                extraMotionListener.onExtraMotionEvent(ev);
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public void updateOffset(int offset, int offsetY) {
        this.offset = offset;

        if (viewCount > 0) {
            for (View swipeView : swipeViews) {
                swipeView.setTranslationX(this.offset);
            }
        }

        ViewCompat.postInvalidateOnAnimation(this);

        // An offset of 250 or -250 on a 1000-wide layout gives 0.25; before layout the width is 0,
        // so the float division gives Infinity, which counts as open, or NaN for an offset of 0.
        progress = Math.abs(this.offset / (float) getWidth());

        if (listenerCount > 0) {
            for (FreeSwipeLayout.SwipeListener listener : listeners) {
                listener.onSwipe(progress);
            }
        }

        if (progress >= 1f) {
            if (listenerCount > 0) {
                for (FreeSwipeLayout.SwipeListener listener : listeners) {
                    listener.onStateChanged(STATE_OPEN);
                }
            }
        }
    }

    public class SwipeDragCallback implements SwipeDragHelper.DragCallback {
        @Override
        public int getViewWidth() {
            return 1;
        }

        @Override
        public int getViewHeight() {
            return 0;
        }

        @Override
        public int getViewLeft() {
            return offset;
        }

        @Override
        public int getViewTop() {
            return maxOffset;
        }

        @Override
        public void onPositionChanged(int changedViewLeft, int changedViewTop) {
            updateOffset(changedViewLeft, changedViewTop);
        }

        @Override
        public void onDragMoved(int direction, int finalPos) {
            updateOffset(direction, finalPos);
        }

        @Override
        public void onViewReleased(float xVel, float yVel) {
            final int left = getWidth();

            int finalLeft;
            // Any rightward speed opens and any leftward speed returns to minOffset; with no speed
            // the position decides, so at width 1000 a progress of 0.5 settles at 1000 and 0.3
            // returns to minOffset.
            if (xVel > 0 || (xVel == 0 && progress > threshold)) {
                finalLeft = left;
            } else {
                finalLeft = minOffset;
            }

            // Asks the helper to move from the current offset to the chosen target; computeScroll
            // then drives the frames.
            dragHelper.settleCapturedViewAt(offset, edgeSize, finalLeft, edgeSize);
            FreeSwipeLayout.this.invalidate();
        }

        @Override
        public void onEdgeTouched(int edgesTouched) {

            // An edge touch reaches the listeners as onOpened, carrying the helper's edge flags.
            if (listenerCount > 0) {
                for (SwipeListener listener : listeners) {
                    listener.onOpened(edgesTouched);
                }
            }

        }

        @Override
        public void onStateChanged(int prevState) {
            // Forwards the helper's state changes; updateOffset sends STATE_OPEN through this same
            // listener method.
            if (listenerCount > 0) {
                for (FreeSwipeLayout.SwipeListener listener : listeners) {
                    listener.onStateChanged(prevState);
                }
            }

        }

    }

}
