/*
 * A ViewPager that ignores user touch: both touch hooks return false, so swipes never change the
 * page and the gestures stay with other views, while setCurrentItem can still switch pages from
 * code.
 */
package com.media.editor.Course;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class NoSlideViewPager extends ViewPager {
    public final boolean slidable = false;

    public NoSlideViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NoSlideViewPager(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public void initView(Context context) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false means the pager never takes over a gesture from its child pages.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false on the first event means the rest of the gesture is not delivered here,
        // so the superclass drag handling never runs.
        return false;
    }
}
