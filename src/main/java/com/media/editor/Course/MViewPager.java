/*
 * A ViewPager whose two setCurrentItem overrides first let the superclass change the page and then
 * reset the attached DurationScroller to a duration of 1, while setMDuration lets a caller set
 * another duration beforehand. The scroller is a public field that may be null; each duration call
 * is skipped until a caller assigns one.
 */
package com.media.editor.Course;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.log.DurationScroller;

public class MViewPager extends ViewPager {
    public final boolean slidable = false;

    public MViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MViewPager(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public void initView(Context context) {
        // 结果目前未被使用
        if (!Tools.checkContext(context)) {
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
        // The reset comes after super.setCurrentItem, so a duration set through setMDuration is in
        // place while the superclass runs, and the scroller is back at 1 afterwards.
        if (durationScroller != null) {
            durationScroller.setDuration(1);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
        if (durationScroller != null) {
            durationScroller.setDuration(1);
        }
    }

    /**
     * Nothing in this class assigns this field; a caller must set it, or every duration call here
     * does nothing.
     */
    public DurationScroller durationScroller;

    public void setMDuration(int scrollDining){
        if (durationScroller != null) {
            durationScroller.setDuration(scrollDining);
        }
    }
}
