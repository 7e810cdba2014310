/*
 * Root layout of each full-screen feed page, which hands its touch handling to a shared
 * FloatVpRelativeLayout. dispatchTouchEvent, onInterceptTouchEvent and onTouchEvent each call the
 * matching super method on that layout instead of their own. They return false while lastLoading
 * is set or before setFloatVpRelativeLayout has run. The index and the lastLoading flag are set by
 * the page fragment.
 */
package com.media.editor.homepage.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.dratalia.videoplayer.tracker.FloatVpRelativeLayout;

public  class VLRelativeLayout extends RelativeLayout {
    public FloatVpRelativeLayout floatVpLayout;
    public int index;
    /**
     * While true, none of the three touch methods forward anything, so the page consumes no
     * events.
     */
    public boolean lastLoading = false;
    public VLRelativeLayout(Context context) {
        super(context);
        init();
    }

    public VLRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

    }

    public void setFloatVpRelativeLayout(FloatVpRelativeLayout floatVpLayout) {
        this.floatVpLayout = floatVpLayout;
    }



    @Override
    public void onLayout( boolean changed,  int left,  int top,  int right,  int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Because super is never called, this layout's own children receive events only through what
     * floatVpLayout does with them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (lastLoading){ //上一个还在加载
            return false;
        }
        if (floatVpLayout != null) {
            return floatVpLayout.superDispatchTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (lastLoading){ //上一个还在加载
            return false;
        }
        if (floatVpLayout != null) {
            return floatVpLayout.superOnInterceptTouchEvent(ev);
        }
        return false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lastLoading){ //上一个还在加载
            return false;
        }
        if (floatVpLayout != null) {
            return floatVpLayout.superOnTouchEvent(event);
        }
        return false;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setLastLoading(boolean b) {
        lastLoading = b;
    }
}
