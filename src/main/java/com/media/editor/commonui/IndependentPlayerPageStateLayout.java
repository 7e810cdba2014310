/*
 * A page state layout whose loading view is a LoadingPerView, so
 * IndependentPlayerFragment.onBufferingProgress can show the buffer percent in it. Everything else
 * is inherited from PageStateLayout.
 */
package com.media.editor.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.media.editor.video.template.LoadingPerView;

public class IndependentPlayerPageStateLayout extends PageStateLayout {

    public IndependentPlayerPageStateLayout(Context context) {
        super(context);
    }

    public IndependentPlayerPageStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndependentPlayerPageStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ViewGroup getLoadingLayout() {
        // The view fills the parent and starts at -1 until the first buffering percent replaces
        // it.
        LoadingPerView per_schedule = new LoadingPerView(getContext());
        RelativeLayout.LayoutParams params_schedule = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        per_schedule.setLayoutParams(params_schedule);
        per_schedule.setLoadingPer(-1);
        return per_schedule;
    }
}
