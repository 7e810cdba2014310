/*
 * Passes touch input through to a FloatVpRelativeLayout, but only while loading is not flagged and
 * both views share the same top-left corner on screen. Each of the three touch hooks uses the same
 * gate: if lastLoading is true, no float layout is set, or the positions differ, it returns false.
 * Otherwise it returns the result of the float layout's matching super* method.
 */
package com.dratalia.videoplayer.videomanage.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.dratalia.videoplayer.tracker.FloatVpRelativeLayout;

public class VideoBgRelativeLayout extends RelativeLayout {
    public FloatVpRelativeLayout mFloatVpRelativeLayout;
    /**
     * Defaults to true, so every touch hook reports false until setLastLoading(false) is called.
     */
    public boolean lastLoading = true;

    public VideoBgRelativeLayout(Context context) {
        super(context);
    }

    public VideoBgRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoBgRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFloatVpRelativeLayout(FloatVpRelativeLayout floatVpRelativeLayout) {
        this.mFloatVpRelativeLayout = floatVpRelativeLayout;
    }

    public void setLastLoading(boolean lastLoading) {
        this.lastLoading = lastLoading;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(lastLoading){
            return false;
        }

        if(mFloatVpRelativeLayout != null){
            int[] location = new int[2];
            this.getLocationOnScreen(location);
            int[] loc = new int[2];
            mFloatVpRelativeLayout.getLocationOnScreen(loc);
            // getLocationOnScreen fills [x, y] in screen pixels; e.g. this view at (0, 240) and
            // the float layout at (0, 240) forward the event, while the float layout at (30, 400)
            // makes this return false.
            if(location[0] == loc[0] && location[1] == loc[1]){
                return mFloatVpRelativeLayout.superOnInterceptTouchEvent(ev);
            }else {
                return false;
            }
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(lastLoading){
            return false;
        }

        if(mFloatVpRelativeLayout != null){
            int[] location = new int[2];
            this.getLocationOnScreen(location);
            int[] loc = new int[2];
            mFloatVpRelativeLayout.getLocationOnScreen(loc);
            if(location[0] == loc[0] && location[1] == loc[1]){
                return mFloatVpRelativeLayout.superOnTouchEvent(event);
            }else {
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(lastLoading){
            // Returning false without calling super means neither this layout nor its children get
            // the event, and the parent sees it as not handled.
            return false;
        }

        if(mFloatVpRelativeLayout != null){
            int[] location = new int[2];
            this.getLocationOnScreen(location);
            int[] loc = new int[2];
            mFloatVpRelativeLayout.getLocationOnScreen(loc);
            if(location[0] == loc[0] && location[1] == loc[1]){
                return mFloatVpRelativeLayout.superDispatchTouchEvent(ev);
            }else {
                return false;
            }
        }
        return false;
    }

}
