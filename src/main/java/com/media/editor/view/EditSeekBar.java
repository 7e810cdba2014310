/*
 * An AppCompatSeekBar that returns false from dispatchTouchEvent for every event. Touches never
 * reach the bar, so its progress changes only when set from code.
 */
package com.media.editor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class EditSeekBar extends AppCompatSeekBar {
    boolean touchEnabled= true;
    public EditSeekBar(Context context) {
        super(context);
    }

    public void setTouchAble(boolean able){
        touchEnabled=able;
    }

    public EditSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }
}
