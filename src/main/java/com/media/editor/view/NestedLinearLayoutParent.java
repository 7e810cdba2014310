/*
 * A vertical LinearLayout acting as a nested-scrolling parent that collapses its top part by
 * scrolling itself between 0 and maxScrollY. onNestedPreScroll takes whatever part of each drag it
 * can use before the child scrolls. onNestedFling animates to fully collapsed or back to 0 through
 * animateScrollTo, with durations from computeDuration. Every position passes through scrollTo,
 * which clamps it and reports progress from 1 when expanded down to 0 when collapsed.
 */
package com.media.editor.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import androidx.core.view.NestedScrollingParent;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import common.log.Logger2;

import com.media.editor.Course.Tools;
import com.media.editor.R;

public class NestedLinearLayoutParent extends LinearLayout implements NestedScrollingParent {

    private static final String TAG = "dev02";

    public NestedLinearLayoutParent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Until this runs, maxScrollY is 0 and scrollTo clamps every position to 0.
        maxScrollY = Tools.dpToPx(getContext(), 200f);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private View tabLayout;
    private ViewPager viewPager;
    /**
     * ////////////-------NestedScrollingParent start---------////////////
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        Logger2.log(TAG,"-NestedLinearLayoutParent-onStartNestedScroll-nestedScrollAxes->" + nestedScrollAxes);
        Logger2.log(TAG,"-NestedLinearLayoutParent-onStartNestedScroll-child.toString()->" + child.toString() + "-target.toString()->" + target.toString());
        return true;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
        Logger2.log(TAG,"-NestedLinearLayoutParent-onNestedScrollAccepted-nestedScrollAxes->" + nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(View target) {
        Logger2.log(TAG,"-NestedLinearLayoutParent-onStopNestedScroll->");
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        Logger2.log(TAG,"-NestedLinearLayoutParent-onNestedScroll-dyConsumed->" + dyConsumed);
    }


    private int maxScrollY;
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        Logger2.log(TAG,"-NestedLinearLayoutParent-onNestedPreScroll-dy->" + dy);
        boolean hiddenTop = dy > 0 && getScrollY() < maxScrollY;
        boolean showTop = dy < 0 && getScrollY() >= 0 && !ViewCompat.canScrollVertically(target, -1);
        if (hiddenTop || showTop) {
            int scrollYBefore = getScrollY();
            scrollBy(0, dy);
            consumed[1] = getScrollY() - scrollYBefore;
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        Logger2.log(TAG,"-NestedLinearLayoutParent-onNestedFling-velocityY->" + velocityY);

        // For a downward fling on a RecyclerView, the incoming flag is replaced. It becomes true
        // when the first visible adapter position is beyond flingChildPosition, so the layout
        // stays put, and false otherwise, so the layout animates back to 0. Upward or zero
        // velocity always animates to maxScrollY.
        if (target instanceof RecyclerView &&velocityY<0){
            final RecyclerView recyclerView = (RecyclerView) target;
            View firstChild = recyclerView.getChildAt(0);
            int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            if (childAdapterPosition>flingChildPosition){
                consumed=true;
            }else{
                consumed=false;
            }
        }
        if (!consumed) {
            animateScrollTo(velocityY, computeDuration(0), consumed);
        }else{
            animateScrollTo(velocityY, computeDuration(velocityY), consumed);
        }
        return true;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    /**
     * First visible adapter position above which a downward fling on a RecyclerView leaves the
     * layout where it is.
     */
    private int flingChildPosition=3;


    @Override
    public int getNestedScrollAxes() {
        Logger2.log(TAG,"-NestedLinearLayoutParent-getNestedScrollAxes->");
        return 0;
    }

    /**
     * ////////////-------NestedScrollingParent end---------////////////
     * <p>
     * ////////////-------LinearLayout ScollTo start---------////////////
     */
    public interface ScrollProgressListener {
        void onProgress(float progress);
    }

    public void setShowPer(ScrollProgressListener scrollProgressListener){
        this.scrollProgressListener=scrollProgressListener;
    }

    private ScrollProgressListener scrollProgressListener;

    @Override
    public void scrollTo(int x, int y) {
        if (y < 0) {
            y = 0;
        }
        if (y > maxScrollY) {
            y = maxScrollY;
        }
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
        if (scrollProgressListener != null) {
            float percent = (float) y / maxScrollY;
            if (percent < 0) {
                percent = 0;
            } else if (percent > 1) {
                percent = 1;
            }
            scrollProgressListener.onProgress(1f - percent);
        }
    }

    /**
     * ////////////-------LinearLayout ScollTo end---------////////////
     * <p>
     * ////////////-------fling animation start---------////////////
     */
    private OverScroller scroller;
    private float touchY;
    private int touchSlop;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    private boolean flinging;
    private ValueAnimator scrollAnimator;
    private VelocityTracker velocityTracker;
    private Interpolator interpolator;

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    /**
     * Fling时滚动到顶或底部的动画
     *
     * @param velocityY 大于等于0时滚动到最大位置，否则在未消耗时滚动回0
     * @param duration  动画时长，最长600
     * @param consumed  是否消耗了此次Fling
     */
    private void animateScrollTo(float velocityY, int duration, boolean consumed) {
        int start = getScrollY();
        int end = maxScrollY;
        // The animator is created once and reused; a running animation is cancelled before new
        // values are set, so two never drive scrollTo at once.
        if (scrollAnimator == null) {
            scrollAnimator = new ValueAnimator();
            scrollAnimator.setInterpolator(interpolator);
            scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Object value = animation.getAnimatedValue();
                    if (value instanceof Integer){
                        scrollTo(0,(Integer)value);
                    }
                }
            });
        } else {
            scrollAnimator.cancel();
        }
        scrollAnimator.setDuration(Math.min(duration, 600));
        if (velocityY >= 0) {
            scrollAnimator.setIntValues(start, end);
            scrollAnimator.start();
        } else if (!consumed){
            scrollAnimator.setIntValues(start, 0);
            scrollAnimator.start();
        }
    }

    /**
     * A positive velocity uses the distance to maxScrollY; otherwise the expression reduces to the
     * current scrollY. A nonzero velocity gives three times the milliseconds needed at that speed,
     * so 300 px at 3000 px/s gives 300. Zero velocity gives 150 ms plus 150 per view height, so
     * scrollY 300 in a 1500 px view gives 180.
     */
    private int computeDuration(float vlocitY) {
        int distance;
        if (vlocitY > 0) {
            distance = Math.abs(maxScrollY - getScrollY());
        } else {
            distance = Math.abs(maxScrollY - (maxScrollY - getScrollY()));
        }
        final float velocity = Math.abs(vlocitY);
        if (velocity > 0) {
            return 3 * Math.round(1000 * (distance / velocity));
        } else {
            float distanceRatio = (float) distance / getHeight();
            return (int) ((distanceRatio + 1) * 150);
        }

    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void obtainVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    public void fling(int velocityY) {
        // The fling is bounded to 0..maxScrollY, and invalidate starts the computeScroll frames
        // that apply it.
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, maxScrollY);
        invalidate();
    }

    /**
     * Strictly between 0 and maxScrollY either direction is allowed. At maxScrollY only a positive
     * value is allowed, and at 0 only a negative one.
     */
    public boolean canScrollInDirection(float axisValue) {
        boolean res = false;
        int scrollY = getScrollY();
        Logger2.log(TAG,"NestedLinearLayoutParent-getAbleScrolll-scrollY->" + scrollY);
        if (scrollY < maxScrollY && scrollY > 0) {
            res = true;
        } else if (scrollY == maxScrollY) {
            if (axisValue > 0) {
                res = true;
            }
        } else if (scrollY == 0) {
            if (axisValue < 0) {
                res = true;
            }
        }
        return res;
    }


    /**
     * ////////////-------fling animation end---------////////////
     */
}
