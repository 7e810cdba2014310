/*
 * Stretches a header view when the user drags down at the top of a scrollable layout, and shrinks
 * it back afterwards. scrollBy turns vertical deltas into header height changes instead of content
 * scrolling. animateHeaderBack shrinks the header to drawAbleHeight over 200 ms with
 * HeightAnimation, and resetHeaderHeight does it at once. Every path needs headerView set and
 * drawAbleHeight positive; scrollBy and resetHeaderHeight also need enableOverScroll.
 */
package com.ixtedex.master.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 支持下拉头部拉伸的事件分发控件
 */
public class OverScrollLayout extends ScrollableLayout{
    /**
     * Resting header height; anything taller counts as stretched.
     */
    public int drawAbleHeight;
    public View headerView;
    public boolean enableOverScroll;

    public OverScrollLayout(Context context) {
        super(context);
    }

    public OverScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public class HeightAnimation extends Animation{

        public int startHeight;
        public int heightDelta;

        public HeightAnimation(View view,int desireHeight){
            this.startHeight = view.getHeight();
            // Positive when shrinking, e.g. start 500 and desire 300 give a delta of 200.
            this.heightDelta = startHeight - desireHeight;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            //current = start - delta*rate(0~1)
            int changed = (int) (startHeight - heightDelta * interpolatedTime);
            // Resizes the outer headerView, not the view passed to the constructor; with the
            // numbers above, interpolatedTime 0.5 gives 400.
            headerView.getLayoutParams().height = changed;
            headerView.requestLayout();
            super.applyTransformation(interpolatedTime, t);
        }
    }

    public void setEnableOverScroll(boolean enabled){
        this.enableOverScroll = enabled;
    }

    public boolean isEnableOverScroll(){
        return enableOverScroll;
    }

    @Override
    public boolean animateHeaderBack(){
        if (headerView!=null && drawAbleHeight>0){
            // Returns true only when an animation was started.
            boolean modified = headerView.getHeight()>drawAbleHeight;
            if (modified){
                HeightAnimation animation = new HeightAnimation(headerView,drawAbleHeight);
                animation.setDuration(200L);
                headerView.startAnimation(animation);
                return true;
            }
        }
        return  false;
    }

    public void setHeaderView(View header){
        this.headerView = header;
    }
    public void setDrawAbleHeight(int height){
        this.drawAbleHeight = height;
    }

    public void resetHeaderHeight(){
        if (enableOverScroll && headerView!=null && drawAbleHeight>0){
            boolean modified = headerView.getHeight()>drawAbleHeight;
            if (modified){
                headerView.getLayoutParams().height = drawAbleHeight;
                headerView.requestLayout();
            }
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void scrollBy(int x, int y) {
        boolean isOver = headerView!=null && drawAbleHeight>0 && enableOverScroll;
        if (isOver){
            if (y<0 && isAtTop()){//下拉
                // y is negative here, so the header grows: height 300 and y -20 give 320.
                // Returning skips the parent scroll.
                headerView.getLayoutParams().height = headerView.getHeight() - y;
                headerView.requestLayout();
                return;
            }else if (y>=0 && headerView.getHeight()>drawAbleHeight){//上拉
                // Clamped at the resting height: height 310 and y 20 give max(300, 290) = 300. The
                // part of y below the resting height is not scrolled.
                headerView.getLayoutParams().height = Math.max(drawAbleHeight, headerView.getHeight() - y);
                headerView.requestLayout();
                return;
            }
        }
        super.scrollBy(x, y);//否则默认的父布局滚动逻辑
    }



}
