/*
 * Lets pages draw outside the pager's bounds by turning off child clipping, and maps a touch to a
 * page by testing the raw screen point against each child's on-screen rectangle.
 * getTouchedItemPosition asks the adapter for the hit child's position and falls back to the
 * parent's lookup when nothing is hit or the position is out of range.
 */
package com.media.editor.autoscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

/**
 * 不裁剪子视图的ViewPager，按触摸的屏幕位置查找对应的页面。
 */
public class ClipAutoScrollViewPager extends AutoScrollViewPager {

    public ClipAutoScrollViewPager(Context context) {
        super(context);
        setClipChildren(false);
    }

    public ClipAutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    /**
     * Scans children in index order and returns the first one whose rectangle holds the touch, or
     * null when none does.
     */
    private View findTouchedChild(MotionEvent motionEvent) {
        int count = getChildCount();
        View result = null;
        for (int i = 0; i < count; i++) {
            View childAt = getChildAt(i);
            if (isTouchInView(getChildAt(i), motionEvent)){
                result = childAt;
                break;
            }
        }
        return result;
    }

    @Override
    public int getTouchedItemPosition(MotionEvent motionEvent) {

        View child = findTouchedChild(motionEvent);
        if (child != null && getAdapter() != null){
            int position = getAdapter().getItemPosition(child);
            // PagerAdapter.getItemPosition returns POSITION_UNCHANGED (-1) unless overridden,
            // which fails this check and leads to the fallback.
            if (isValidPosition(getAdapter(), position)){
               return position;
            }
        }

        return super.getTouchedItemPosition(motionEvent);
    }

    private boolean isValidPosition(PagerAdapter adapter, int position){
        return adapter != null && position >= 0 && position < adapter.getCount();
    }

    public static boolean isTouchInView(View view, MotionEvent motionEvent){
        int x = (int) motionEvent.getRawX();
        int y = (int) motionEvent.getRawY();

        int[] position = new int[2];
        view.getLocationOnScreen(position);
        int ox = position[0];
        int oy = position[1];

        int w = ox + view.getMeasuredWidth();
        int h = oy + view.getMeasuredHeight();

        if (y < oy || y > h ){
            return false;
        }
        return x >= ox && x <= w;
    }
}
