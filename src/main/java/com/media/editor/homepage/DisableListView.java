/*
 * A ListView whose touch input can be switched off with setEnableScroll.
 */
package com.media.editor.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class DisableListView extends ListView {


    public boolean scrollEnabled = true;

    public DisableListView(Context context) {
        super(context);

    }

    public DisableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public DisableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DisableListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override

    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Returning true claims each event without passing it to the list, so while disabled
        // neither scrolling nor item taps happen.
        if (!scrollEnabled) return true;

        return super.dispatchTouchEvent(ev);

    }

    /**
     * Takes effect from the next dispatched touch event.
     */
    public void setEnableScroll(boolean b){
        scrollEnabled = b;
    }
}
