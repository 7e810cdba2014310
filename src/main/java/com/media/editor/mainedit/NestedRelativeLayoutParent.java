/*
 * A LinearLayout acting as a nested-scroll parent that collapses its header by scrolling itself
 * between 0 and topViewHeight before the child list scrolls. onNestedPreScroll consumes vertical
 * deltas while isAbleScroll allows it. onNestedPreFling starts two OverScroller flings, which
 * computeScroll advances frame by frame. When the header scroller stops with the header fully
 * collapsed, 0.75 of the fling velocity goes to the OnFlingListener so the list keeps moving. A
 * touch down or a nested pre-scroll dispatch cancels any running animation, and onResize from
 * ListenerHolder starts a header-only fling with no hand-off.
 */
package com.media.editor.mainedit;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import common.log.Logger2;
import app.project.ListenerHolder;

import com.media.editor.Course.Tools;
import com.media.editor.R;

public class NestedRelativeLayoutParent extends LinearLayout implements NestedScrollingParent, NestedScrollingChild, ListenerHolder.SizeListener {

    /** 普通模式*/
    public static final int MODE_NORMAL = 0;
    /** 紧凑模式*/
    public static final int MODE_COMPACT = 1;

    /**
     * Drives the header offset, and its fling range is clamped to 0..topViewHeight.
     */
    public OverScroller scroller;
    /**
     * Starts from the same offset over twice the range; only its current velocity is read, and it
     * is stored in longVelocity.
     */
    public OverScroller longScroller;
    public int touchSlop;
    public int maxFlingVelocity;
    public int minFlingVelocity;
    public int topViewHeight;
    public int bottomBarHeight;
    /**
     * Delta of the last consumed pre-scroll; onNestedPreFling uses its sign to orient the fling.
     */
    public int nestedDy;
    /**
     * Velocity given to startFling, whose 0.75 share is handed to the list when the header
     * finishes collapsing.
     */
    public float flingVelocity;
    public float longVelocity;
    public int pendingState=3;
    public ViewPager viewPager;
    /**
     * Result of the last onNestedPreFling, also reported by isReady.
     */
    public boolean scrollable = false;
    /**
     * computeScroll moves the header only while this is true.
     */
    public boolean scrolling = false;
    /**
     * True only for flings from startFling; onResize clears it, so those flings are never handed
     * on.
     */
    public boolean flinging = false;
    public VelocityTracker velocityTracker;
    public ValueAnimator animator;
    public Interpolator interpolator;
    /**
     * Read in onFinishInflate and setTopViewHeight, so it must be set before inflation finishes to
     * change the default header height.
     */
    public int mode = 0;

    public OnFlingListener flingListener;

    public NestedRelativeLayoutParent(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(getContext());
        longScroller = new OverScroller(getContext());
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();

    }

    /**
     * Collapsing (dy > 0) is allowed while the header is not fully hidden, and expanding (dy < 0)
     * only once the target cannot scroll further up. Example with topViewHeight 900 and scrollY
     * 300: dy 40 gives true, and dy -40 gives true only if the list is already at its top.
     */
    private boolean isAbleScroll(View target,int dy){
        boolean hidden = dy > 0 && getScrollY() < topViewHeight;
        boolean show = dy < 0 && getScrollY() >= 0 && !ViewCompat.canScrollVertically(target, -1);
        Logger2.log("wjw02","-NestedLinearLayoutParent-isAbleScroll-> showTop:"+show+":hiddenTop:"+hidden);

        return hidden||show;
    }

    private void initVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }


    /**
     * Expands the header fully; scrolling is cleared, so computeScroll will not move it again.
     */
    public void resetScroll() {
        scrolling = false;
        flinging = false;
        longScroller.forceFinished(true);
        scrollTo(0, 0);
    }


    /**
     * Collapses the header fully, since scrollTo clamps to topViewHeight.
     */
    public void scrollToTop() {

        scrolling = false;
        flinging = false;
        longScroller.forceFinished(true);

        scrollTo(0, topViewHeight);
        Log.d("mtest", "scrollToTop mTopViewHeight: " + topViewHeight);
    }

    @Override
    public void computeScroll() {
        // Called during drawing; each invalidate schedules another call until the flags are
        // cleared.
        if (scrolling) {
            boolean mark = scroller.computeScrollOffset();
            boolean mark_long = longScroller.computeScrollOffset();
            float currVelocity = longScroller.getCurrVelocity();
            Logger2.log("wjw02","-NestedLinearLayoutParent-computeScroll-mark->"+mark);
            Logger2.log("wjw02","-NestedLinearLayoutParent-computeScroll-mScroller.getCurrVelocity()->"+scroller.getCurrVelocity()+"-mScroller.getCurrY()->"+scroller.getCurrY()+"-mScroller_long.getCurrVelocity()->"+currVelocity);
            // While the header scroller still moves, its position is applied and the long
            // scroller's velocity is recorded.
            if (mark&&scroller.getCurrVelocity()>0) {
                longVelocity = currVelocity;
                scrollTo(0, scroller.getCurrY());
                invalidate();
            } else {
                Logger2.log("wjw02","-NestedLinearLayoutParent-computeScroll-mark_long->"+mark_long+"-fling_long_start->"+flinging+"-fling_start->"+scrolling);
                // The header scroller has stopped; only a fling begun by startFling may pass its
                // leftover speed to the list.
                if (flinging){
                    try {
                        int currVelocity_int=(int) (longVelocity);
                        Logger2.log("wjw02","-NestedLinearLayoutParent-computeScroll-next-in--nextVelocity->"+(int)(currVelocity_int*0.75F)+"-currVelocity->"+currVelocity_int);
                        // The value handed on comes from flingVelocity, not longVelocity. For
                        // example, a fling of 4000 passes 3000.
                        int nextVelocity=(int) (flingVelocity*0.75F);
                        // 头部已完全收起时，把剩余速度交给列表继续滑动
                        if(getScrollY()>=topViewHeight){
                            flingListener.onFlingDelta(0,nextVelocity);
                        }
                        // Clearing both flags stops the computeScroll loop.
                        scrolling = false;flinging=false;
                        longScroller.forceFinished(true);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                }else{
                    scrolling = false;flinging=false;
                    longScroller.forceFinished(true);
                }
            }
        }
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        Logger2.log("wjw02","-NestedLinearLayoutParent-dispatchNestedPreScroll->");
        scrolling = false;flinging = false;
        scroller.forceFinished(true);longScroller.forceFinished(true);
        return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        Logger2.log("wjw02","-NestedLinearLayoutParent-dispatchNestedScroll->");
        return super.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger down stops any header animation so the user takes control at once.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            scrolling = false;
            scrolling = false;
            flinging = false;
            scroller.forceFinished(true);
            longScroller.forceFinished(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    public int getIsform() {
        return mode;
    }

    @Override
    public int getNestedScrollAxes() {
        Logger2.log("wjw02","-NestedLinearLayoutParent-getNestedScrollAxes->");
        // Reports no axes, whatever scroll was accepted.
        return 0;
    }

    public OnTopStateListener getmIsOntopLister() {
        return this.onTopListener;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Default header height is 140dp in compact mode and 340dp otherwise, converted with
        // Tools.dip2px.
        if (this.mode == MODE_COMPACT) {
            this.topViewHeight = Tools.dip2px(getContext(), 140.0F);
        } else {
            this.topViewHeight = Tools.dip2px(getContext(), 340.0F);
        }
        this.viewPager = findViewById(R.id.viewPager);
        this.bottomBarHeight = Tools.dip2px(getContext(), 48.0F);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The header is measured at its natural height.
        int headerHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // The first child is remeasured with an unspecified height so it keeps its natural height.
        getChildAt(0).measure(widthMeasureSpec, headerHeightSpec);
        // The pager is given this layout's full measured height.
        this.viewPager.getLayoutParams().height = getMeasuredHeight();
        // The reported height is the header plus the pager, minus 12dp. With a header of 900px and
        // a pager of 1800px that is 2700px less 12dp.
        setMeasuredDimension(getMeasuredWidth(), (this.topViewHeight + this.viewPager.getMeasuredHeight()) - Tools.dip2px(getContext(), 12.0F));
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        Logger2.log("wjw02","-NestedLinearLayoutParent-Fling-onNestedFling-velocityY->"+velocityY+"-consumed->"+consumed);
        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstVisibleItem = recyclerView.getChildAt(0);
            final int itemPosition = recyclerView.getChildAdapterPosition(firstVisibleItem);
            int state = pendingState;
        }
        // Returning true in every case tells the child that the fling was handled.
        return true;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        scrollable = false;
        // An upward finger fling is claimed while the header is still partly visible. A downward
        // one is claimed only when the header is partly hidden and the list is at its top.
        // Example: velocity 3000, scrollY 200 and topViewHeight 900 give scrollable true.
        if (velocityY > 0 && getScrollY() < topViewHeight && getScrollY() >= 0) {
            scrollable = true;
        } else if (velocityY < 0 && getScrollY() <= topViewHeight && getScrollY() > 0 && !ViewCompat.canScrollVertically(target, -1)) {
            scrollable = true;
        }
        Logger2.log("wjw02", "-NestedLinearLayoutParent-Fling-onNestedPreFling-velocityY->"+velocityY+"-able_mark->"+scrollable+"-getScrollY()->"+getScrollY()+"-mTopViewHeight->"+topViewHeight+"-onNestedPreScroll_dy->"+nestedDy);
        if (scrollable) {
            // 惯性方向与最后一次预滚动的方向保持一致
            if (nestedDy > 0 && velocityY < 0) {
                velocityY = -velocityY;
            }
            if (nestedDy < 0 && velocityY > 0) {
                velocityY = -velocityY;
            }
            startFling((int) velocityY);
        }
        // Claiming the fling keeps the child from running its own fling at the same time.
        return scrollable;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        Logger2.log("wjw02","-NestedLinearLayoutParent-onNestedPreScroll-dy->"+dy +" getScrollY():"+getScrollY());
        // Deltas of 10 or less are ignored. Larger collapsing moves report false, and larger
        // expanding moves at scrollY 0 report true; this can repeat on every pre-scroll.
        if(dy>10&&getScrollY()>10){
            if(this.onTopListener!=null){
                this.onTopListener.onTopStateChanged(false);
            }
        }else if(dy<0&&Math.abs(dy)>10&&getScrollY()==0){
            if(this.onTopListener!=null){
                this.onTopListener.onTopStateChanged(true);
            }
        }
        boolean isAbleScroll = isAbleScroll(target,dy);
        if (isAbleScroll) {//如果要滚动视图
            nestedDy = dy;
            int scrollYBefore = getScrollY();
            scrollBy(0, dy);
            // Only the real change after clamping is consumed. For example, at scrollY 880 with
            // topViewHeight 900 and dy 50, 20 is consumed and the child scrolls the remaining 30.
            consumed[1] = getScrollY() - scrollYBefore;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        Logger2.log("wjw02","-NestedLinearLayoutParent-onNestedScroll-dyConsumed->"+dyConsumed);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
        Logger2.log("wjw02","-NestedLinearLayoutParent-onNestedScrollAccepted-nestedScrollAxes->"+nestedScrollAxes);

    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        Logger2.log("wjw02","-NestedLinearLayoutParent-onStartNestedScroll-nestedScrollAxes->"+nestedScrollAxes);
        Logger2.log("wjw02","-NestedLinearLayoutParent-onStartNestedScroll-child.toString()->"+child.toString()+"-target.toString()->"+target.toString());
        // Accepts every nested scroll start, whatever its axes.
        return true;
    }

    @Override
    public void onStopNestedScroll(View child) {
        Logger2.log("wjw02","-NestedLinearLayoutParent-onStopNestedScroll->");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            scrolling = false;
            scrolling = false;
            flinging = false;
            scroller.forceFinished(true);
            longScroller.forceFinished(true);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void scrollTo(int x, int y) {
        Logger2.log("wjw02","-NestedLinearLayoutParent-scrollTo y :"+y);
        // Keeps the offset within 0..topViewHeight, and skips the call when the offset would not
        // change.
        if (y < 0) {
            y = 0;
        }
        if (y > topViewHeight) {
            y = topViewHeight;
        }
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    public void setIsform(int isform) {
        this.mode = isform;
    }

    public void setRvFling(OnFlingListener il) {
        this.flingListener = il;
    }

    public void setTopViewHeight(int heightDp) {
        if (this.mode == MODE_COMPACT) {
            // In compact mode the value is stored as given, without conversion. Otherwise it is
            // converted from dp, and values of 255 or less are ignored, so 200 leaves the height
            // unchanged.
            this.topViewHeight = heightDp;
        } else if (heightDp > 255) {
            this.topViewHeight = Tools.dip2px(getContext(), heightDp);
        }
        Log.d("mtest", "setTopViewHeight heightDp: " + heightDp);
    }

    public void setmIsOntopLister(OnTopStateListener il) {
        this.onTopListener = il;
    }



    public void startFling(int velocityY) {
        Logger2.log("wjw02","-NestedLinearLayoutParent-fling-getScrollY()->"+getScrollY()+"-velocityY->"+velocityY);
        // Both scrollers start at the current offset; the header is limited to topViewHeight and
        // the long one to twice that.
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, topViewHeight);
        longScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, topViewHeight*2);
        flingVelocity=velocityY;
        invalidate();
        // The flags are set so the next computeScroll advances the fling and may hand it on.
        scrolling = true;flinging=true;
    }

    public interface OnFlingListener {
        void onFlingDelta(int x, int y);
    }

    public interface OnTopStateListener {
        void onTopStateChanged(boolean top);
    }

    @Override
    public boolean isReady() {
        // Reports whether the last pre-fling was claimed by the header.
        return scrollable;
    }

    @Override
    public void onResize(int dx, int dy) {
        Logger2.log("wjw02","-NestedLinearLayoutParent-outFling-velocityY->"+dy);

        // dy is used as a fling velocity for the header scroller alone; with flinging false, the
        // list gets nothing when the fling ends.
        scroller.fling(0, getScrollY(), 0, dy, 0, 0, 0, topViewHeight);invalidate();
        scrolling = true;flinging=false;
    }

    public OnTopStateListener onTopListener;
}
