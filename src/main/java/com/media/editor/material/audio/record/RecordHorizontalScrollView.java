/*
 * Horizontal scroller for the recording timeline that scrolls under touch only while scrolling is
 * switched on and forwards every scroll change to a single listener. Callers set the listener with
 * setOnDealScrollChanged and toggle touch scrolling with setScrollAble; scrollTo calls are logged
 * with their x value.
 */
package com.media.editor.material.audio.record;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import common.log.Logger2;

/**
 * Description：录制 滚动组件滚动
 *
 */
public class RecordHorizontalScrollView extends HorizontalScrollView {

    /**
     * Receives the new and old scroll offsets on each scroll change.
     */
    public interface ScrollChangedListener{
        void onScrolled(int x,int y,int oldX,int oldY);
    }

    public ScrollChangedListener scrollListener;
    public boolean               scrollable = false;

    public Handler handler = new Handler(Looper.getMainLooper());

    public RecordHorizontalScrollView(Context context) {
        super(context);
        init(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public RecordHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Runs for touch scrolls and for scrollTo calls alike, so the listener also hears scrolls
        // made from code.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null){
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With scrolling off, returning false consumes no touch, so the scroller never moves under
        // a finger; scrollTo still works.
        if (scrollable){
            return super.onTouchEvent(ev);
        }else {
            return scrollable;
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        Logger2.d("wjw03","RecordHorizontalScrollView-scrollTo-x->"+x);
    }

    public void setOnDealScrollChanged(ScrollChangedListener l) {
        this.scrollListener = l;
    }

    public void setScrollAble(boolean scrollAble){
        this.scrollable = scrollAble;
    }
}
