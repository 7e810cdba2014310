/*
 * A horizontal scroll view that reports its scroll phase to one listener and can animate to a
 * target position over a set time. A down event seen while intercepting reports DONW, and each
 * move reports TOUCH_SCROLL. Lifting the finger starts a poll every 50 ms that reports FLING while
 * the position keeps changing and IDLE once it holds still. The Scroller animation started by
 * slowScrollTo or startScrollAnimation is stepped frame by frame in computeScroll.
 */
package com.media.editor.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.Scroller;

public class SlowScrollView extends HorizontalScrollView{
    public static final String TAG = "MyHorizontalScrollView";
    public Handler handler;
    public Scroller scroller;
    /**
     * Starts far from any real offset so the first poll after a lift normally sees a change; it is
     * never reset, so later polls compare against the last poll's position.
     */
    public int lastScrollX = -9999999;
    public ScrollType scrollType = ScrollType.IDLE;
    public ScrollChangeListener scrollChangeListener;

    // Polls the scroll position until it stops changing to detect the end of a fling
    public Runnable scrollCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // Two polls 50 ms apart at the same offset end the poll: for example 120 then 120
            // reports IDLE, while 120 then 180 reports FLING and schedules another check.
            if (getScrollX() == lastScrollX) {
                scrollType = ScrollType.IDLE;
                if (scrollChangeListener != null) {
                    scrollChangeListener.onScrollChanged(scrollType);
                }
                handler.removeCallbacks(this);
                return ;
            } else {
                scrollType = ScrollType.FLING;
            }
            if (scrollChangeListener != null) {
                scrollChangeListener.onScrollChanged(scrollType);
            }
            lastScrollX = getScrollX();
            handler.postDelayed(this, 50L);
        }
    };

    public enum ScrollType {
        IDLE,
        TOUCH_SCROLL,
        FLING,
        DONW;
    }

    public SlowScrollView(Context context) {
        super(context);
        scroller = new Scroller(context);
        handler = new Handler();
    }

    public SlowScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        handler = new Handler();
        // Only this constructor installs a do-nothing listener; the others leave it null, which is
        // why every report checks for null first.
        scrollChangeListener = new ScrollChangeListener() {
            @Override
            public void onScrollChanged(ScrollType type) {

            }
        };
    }

    public SlowScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        handler = new Handler();
    }

    @Override
    public void computeScroll() {
        // While the Scroller is still animating, move to its current point and request another
        // frame, which calls back here until the animation finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
    }

    //慢慢滑向制定的目标
    public void slowScrollTo(int fx, int fy, int durationMillis) {
        // Turns an absolute target into a distance from the current offset: at scrollX 100, a
        // target of 400 gives dx 300.
        int dx = fx - getScrollX();
        int dy = fy - getScrollY();
        startScrollAnimation(dx, dy, durationMillis);
    }

    public void startScrollAnimation(int dx, int dy, int durationMillis) {
        scroller.startScroll(getScrollX(), getScrollY(), dx, dy, durationMillis);
        invalidate();
    }

    public ScrollType getScrollType() {
        return scrollType;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch(ev.getAction()){
            case MotionEvent.ACTION_MOVE:
                scrollType = ScrollType.TOUCH_SCROLL;
                if (scrollChangeListener != null) {
                    scrollChangeListener.onScrollChanged(scrollType);
                }
                // A new drag cancels any pending fling poll so it cannot report IDLE or FLING in
                // the middle of the drag.
                handler.removeCallbacks(scrollCheckRunnable);
                break;

            case MotionEvent.ACTION_UP:
                handler.post(scrollCheckRunnable);
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            // Down is reported here because a parent's intercept hook sees ACTION_DOWN even when a
            // child goes on to handle the touch.
            case MotionEvent.ACTION_DOWN:

                scrollType = ScrollType.DONW;
                if (scrollChangeListener != null) {
                    scrollChangeListener.onScrollChanged(scrollType);
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setScrollViewStateChange(ScrollChangeListener listener) {
        scrollChangeListener = listener;
    }

    public interface ScrollChangeListener {
        void onScrollChanged(ScrollType type);
    }
}
