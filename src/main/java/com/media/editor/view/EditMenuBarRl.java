/*
 * A RelativeLayout whose touch handling can be switched off with setTouchAble(false).
 * dispatchTouchEvent then returns false without passing the event to itself or its children, so
 * nothing inside reacts and the event counts as unhandled.
 */
package com.media.editor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class EditMenuBarRl extends RelativeLayout {
    boolean touchEnabled= true;
    public EditMenuBarRl(Context context) {
        super(context);
    }

    public EditMenuBarRl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditMenuBarRl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(touchEnabled) {
            return super.dispatchTouchEvent(ev);
        }else{
            return false;
        }
    }

    public void setTouchAble(boolean able){
        touchEnabled=able;
    }
}
