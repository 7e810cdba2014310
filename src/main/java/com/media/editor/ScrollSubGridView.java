/*
 * A GridView for use inside scrolling parents: it measures to its full content height and lets a
 * listener decide what happens to touches that miss every item. Without a listener, touches follow
 * normal GridView handling. A disabled view consumes touches only if it is clickable or
 * long-clickable. When the touch point maps to no position, the superclass still receives the
 * event and the listener's return value decides whether it is consumed.
 */
package com.media.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

public class ScrollSubGridView extends GridView {

    public interface TouchInvalidPositionListener {
        /**
         * 当触摸点不在任何条目上时
         * @param motionEvent 触摸事件的动作
         * @return true表示消费掉被触摸事件 false 表示交给ScrollView之类的父容器处理
         */
        boolean onTouchInvalidPosition(int motionEvent);
    }

    /**
     * Null by default, which leaves touch handling entirely to GridView.
     */
    public TouchInvalidPositionListener touchInvalidListener;

    /**
     * 高度不受限制，按全部内容测量
     */
    @Override
    public void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in MeasureSpec's 30-bit size field,
        // so AT_MOST with it lets GridView lay out every row instead of limiting the height.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public ScrollSubGridView(final Context context, final AttributeSet attrs,
                             final int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollSubGridView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollSubGridView(final Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        if (touchInvalidListener == null) {
            return super.onTouchEvent(ev);
        }
        if (!isEnabled()) {
            // A disabled view that is clickable still consumes the touch
            // events, it just doesn't respond to them.
            return isClickable() || isLongClickable();
        }
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        final int position = pointToPosition(x, y);
        if (position == AdapterView.INVALID_POSITION) {
            // The superclass still sees the event so that its press and scroll state stays
            // consistent, but its return value is ignored here.
            super.onTouchEvent(ev);
            return touchInvalidListener.onTouchInvalidPosition(ev.getActionMasked());
        } else {
            return super.onTouchEvent(ev);
        }
    }

    public void setOnTouchInvalidPositionListener(TouchInvalidPositionListener listener) {
        this.touchInvalidListener = listener;
    }

}
