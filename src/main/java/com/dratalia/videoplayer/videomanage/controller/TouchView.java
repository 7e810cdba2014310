/*
 * Tracks one touch gesture: ACTION_DOWN stores the local press point, clears move and sets
 * isTouching, and later events set move once either axis reaches the system touch slop. Every
 * event still goes to View.dispatchTouchEvent, and the tracking never changes what it returns.
 */
package com.dratalia.videoplayer.videomanage.controller;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import common.log.DebugLog;

/**
 * 触摸View，在dispatchTouchEvent中记录按下位置并判断是否发生移动
 */
public class TouchView extends View {
    //按下时置为true，由VideoRelativeLayout在ACTION_DOWN时读取并重置
    public static boolean isTouching;

    public PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);//抗锯齿
    public Path path;
    public int touchMode;

    public float downX;
    public float downY;

    public Runnable runnable;

    public boolean move = false;

    /**
     * Scaled touch slop in pixels for this device, read once in the constructor; it is the
     * distance that separates a tap from a drag.
     */
    public final float touchSlop;

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if(event.getAction() == MotionEvent.ACTION_DOWN){
            downX = event.getX();
            downY = event.getY();
            move = false;
            isTouching = true;
            DebugLog.d("wjw02","VideoRelativeLayout-TouchView-dispatchTouchEvent-ACTION_DOWN->");
        }else if(event.getAction() == MotionEvent.ACTION_UP){
            // 抬起时只做判断，不做任何处理
            if (!move && event.getX() - downX >= touchSlop) {
            }
            else if (!move && (event.getY() - downY >= touchSlop || event.getY() - downY == touchSlop)) {
            } else {
            }
        }else if(event.getAction() == MotionEvent.ACTION_MOVE){
            // Example: with a slop of 24 px and a press at x=100, a move to x=124 or x=76 reaches
            // it and marks the gesture moved; move then stays true until the next ACTION_DOWN.
            if (!move && Math.abs(event.getX() - downX) >= touchSlop) {
                move = true;
            }
            else if (!move && (Math.abs(event.getY() - downY) >= touchSlop)) {
                move = true;
            }

        }else{
            // Any other action, such as ACTION_CANCEL or a second pointer going down, also counts
            // as moved.
            move = true;
        }
        return super.dispatchTouchEvent(event);
    }
}
