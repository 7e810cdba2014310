/*
 * A RelativeLayout carrying an owner-set index that stops taking part in touch handling while it
 * is disabled: dispatch, intercept and touch callbacks all return false, so the event passes to
 * views behind it. The superDispatchTouchEvent, superOnTouchEvent and superOnInterceptTouchEvent
 * methods call the RelativeLayout versions directly, letting a caller drive touch handling past
 * this class's own checks.
 */
package com.dratalia.videoplayer.tracker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class FloatVpRelativeLayout extends RelativeLayout {
    public FloatVpRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatVpRelativeLayout(Context context) {
        super(context);
        init();
    }

    private void init() {

    }


    /**
     * Skips only the enabled check of the overridden dispatchTouchEvent; the ViewGroup dispatch it
     * runs still calls this class's onInterceptTouchEvent and onTouchEvent, which keep theirs.
     */
    public boolean superDispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
    public boolean superOnTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
    public boolean superOnInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Only stored and returned here; stays 0 until setIndex is called.
     */
    public int index;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled no interception happens, and since dispatch also returns false, children
        // receive nothing through the normal path.
        if (!isEnabled()) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        return super.onTouchEvent(event);
    }
}
