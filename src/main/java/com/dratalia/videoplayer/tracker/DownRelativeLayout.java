/*
 * A RelativeLayout that carries an integer index set by its owner through setIndex. Its size,
 * layout and touch overrides all pass straight to RelativeLayout, so it measures, lays out and
 * handles events exactly like its superclass.
 */
package com.dratalia.videoplayer.tracker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class DownRelativeLayout extends RelativeLayout {
    public DownRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DownRelativeLayout(Context context) {
        super(context);
        init();
    }

    private void init() {

    }

    /**
     * No range check; stays 0 until setIndex is called, and this class only stores and returns it.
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
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
