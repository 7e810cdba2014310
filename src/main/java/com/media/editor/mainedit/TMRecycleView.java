/*
 * A grid RecyclerView that, when a fling heads toward the top and no outside listener is ready to
 * take it, also runs its own OverScroller. It hands the leftover speed to that listener once the
 * list can scroll up no further or the speed reaches zero. fling() starts the scroller and sets
 * flinging, computeScroll() advances it each frame, and any touch-down cancels it. A second,
 * Handler-driven loop started on touch-up reports whether the horizontal scroll offset is still
 * moving.
 */
package com.media.editor.mainedit;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.log.Logger2;
import app.project.ListenerHolder;

public class TMRecycleView extends RecyclerView {

    /**
     * Runs only the hand-off fling; RecyclerView's own fling is separate and still started by
     * super.fling.
     */
    public OverScroller scroller;
    /**
     * Running total of vertical scroll, lowered by each dy from onScrolled, so scrolling down by
     * 30 then up by 10 leaves -20.
     */
    public int scrollDistance;
    public boolean flinging = false;
    public ListenerHolder.SizeListener outFling;
    /**
     * Scroller speed from the previous frame, kept so the hand-off uses a non-final speed.
     */
    public float savedVelocity;

    public TMRecycleView(Context context) {
        super(context);
        init();
    }

    public TMRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {

        setOverScrollMode(OVER_SCROLL_NEVER);
        scroller = new OverScroller(getContext());

        addOnScrollListener(new OnScrollListener() {

            public int scrollOffset;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollDistance = scrollDistance - dy;
            }

        });

    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        // A new touch stops the hand-off fling, so a later computeScroll can no longer pass its
        // speed on.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            flinging = false;
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // Moving again cancels a pending poll; lifting the finger restarts it.
            handler.removeCallbacks(scrollRunnable);
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            handler.post(scrollRunnable);
        }
        return super.onTouchEvent(e);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Repeated here so the fling also stops when a child consumes the touch and onTouchEvent
        // is not reached.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            flinging = false;
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        boolean mark = super.fling(velocityX, velocityY);

        if(outFling != null){
            Logger2.d("wjw02", "TMRecycleView" + "-fling-mark->" + mark + "-mOutFling.isUseFling()->" + outFling.isReady() + "-Math.abs(dy_here * 2)->" + Math.abs(scrollDistance * 2) + "-this.getScrollX()->" + getScrollX() + "-velocityY->" + velocityY);
        }

        // Negative velocityY flings toward the top; the scroller runs from 0 up to twice the
        // current offset, e.g. 660 for an offset of 330.
        if(outFling == null || !outFling.isReady()){
            if(velocityY < 0){
                scroller.fling(getScrollX(), 0, 0, Math.abs(velocityY), 0, 0, 0, Math.abs(getYStance()) * 2);
                flinging = true;
            }
        }
        return mark;
    }

    public int getYStance() {
        return getScollYDistance();
    }

    public int getScollYDistance() {
        int position;
        try {
            GridLayoutManager layoutManager = (GridLayoutManager) getLayoutManager();
            position = layoutManager.findFirstVisibleItemPosition();
            View firstVisiableChildView = layoutManager.findViewByPosition(position);
            int itemHeight = firstVisiableChildView.getHeight();
            // Takes the row as position / 2, e.g. position 7, item height 100 and top -30 give 3 *
            // 100 + 30 = 330; a non-grid manager, a null view or any other exception yields 0.
            return (position / 2) * itemHeight - firstVisiableChildView.getTop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    @Override
    public void scrollBy(int x, int y) {
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller != null && flinging) {
            Logger2.d("wjw02", "TMRecycleView" + "-computeScroll-getScrollY->" + getScrollY() + "-fling_start->" + flinging);
            boolean mark = scroller.computeScrollOffset();
            boolean upAble = ViewCompat.canScrollVertically(this, -1);
            float lastVelocity = scroller.getCurrVelocity();
            Logger2.d("wjw02", "TMRecycleView" + "-computeScroll-upAble->" + upAble + "-mark->" + mark + "-mOverScroller.getCurrY()->" + scroller.getCurrY() + "-mOverScroller.getCurrVelocity()->" + scroller.getCurrVelocity());
            // Hand-off happens when the list is pinned at the top while the scroller still runs,
            // or when its speed is zero; a saved 2000 becomes onResize(0, -1300).
            if ((!upAble && mark) || lastVelocity <= 0) {
                scroller.computeScrollOffset();
                Logger2.d("wjw02", "TMRecycleView" + "-computeScroll-Velocity->" + (int) scroller.getCurrVelocity());
                if (outFling != null) {
                    outFling.onResize(0, -(int) Math.abs(savedVelocity * 0.65f));
                }
                scroller.forceFinished(true);
                flinging = false;
            } else {
                savedVelocity = lastVelocity;
            }
        }
    }

    public void setOutFling(ListenerHolder.SizeListener outFling) {
        this.outFling = outFling;
    }

    /**
     * The far-off start value makes the first poll always differ and report state 2.
     */
    public int targetScrollX = -9999999;
    public int scrollState = 1;
    /**
     * Created at construction, so the runnable runs on the constructing thread's looper.
     */
    public Handler handler = new Handler();
    public TMRecycleView.ScrollViewListener scrollListener;

    // Polls the horizontal scroll position every 50 ms until it stops changing
    public Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {

            // Unchanged since the last poll means the scroll settled: report 1 and stop; otherwise
            // report 2, remember X and check again.
            if (getScrollX() == targetScrollX) {
                scrollState = 1;
                if (scrollListener != null) {
                    scrollListener.onScrollXChanged(scrollState);
                }
                handler.removeCallbacks(this);
            } else {
                scrollState = 2;
                if (scrollListener != null) {
                    scrollListener.onScrollXChanged(scrollState);
                }
                targetScrollX = getScrollX();
                handler.postDelayed(this, 50);
            }
        }
    };

    public void setScrollViewListener(TMRecycleView.ScrollViewListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ScrollViewListener {
        void onScrollXChanged(int mark);
    }

}
