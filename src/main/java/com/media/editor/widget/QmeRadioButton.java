/*
 * A radio button that logs each touch action and refuses a press when the shared Throttle does not
 * allow one within 500 ms. Every other action, and any allowed press, goes to the normal
 * radio-button handling.
 */
package com.media.editor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatRadioButton;

import app.config3.Throttle;

import common.log.Logger2;

public class QmeRadioButton extends AppCompatRadioButton {

    public static final String TAG = "QmeRadioButton";

    public QmeRadioButton(Context context) {
        super(context);
    }


    public QmeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QmeRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger2.log(TAG,"onTouchEvent event "+event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Ignore presses that come too soon after the previous one
                if (!Throttle.getInstance().canTrigger(500L)) {
                    Logger2.log(TAG,"onTouchEvent false");
                    // Returning false for ACTION_DOWN means this view does not take the gesture,
                    // so its later MOVE and UP events are not sent here and the button is not
                    // toggled.
                    return false;
                }
                Logger2.log(TAG,"onTouchEvent super");
                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
    }
}
