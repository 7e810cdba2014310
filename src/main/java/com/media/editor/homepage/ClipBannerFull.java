/*
 * Hosts a BannerViewPager inflated from a layout inside a RelativeLayout and sends touches on the
 * container straight to that pager. Both constructors run the same setup: inflate without
 * attaching, add the pager with layout params, install the touch listener, then turn off child
 * clipping.
 */
package com.media.editor.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.media.editor.R;

public class ClipBannerFull extends RelativeLayout {

    public BannerViewPager viewPager;

    public ClipBannerFull(Context context) {
        super(context);
        setupViewPager(null);
    }

    public ClipBannerFull(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViewPager(attrs);
    }

    private void setupViewPager(AttributeSet attrs) {
        // Inflating with attachToRoot false keeps the layout root's params but leaves adding the
        // view to the addView call below.
        viewPager = (BannerViewPager) LayoutInflater.from(getContext()).inflate(R.layout.clip_autoscroll_viewpager, this, false);

        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        // If the layout supplied no params, the pager falls back to filling this container.
        if (params == null) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        }

        addView(viewPager, params);

        setupTouchListener();

        // With clipping off, children may draw outside their own bounds.
        setClipChildren(false);
    }

    private void setupTouchListener() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent from intercepting the gesture, then passes every event to the
                // pager so swipes on the container move it.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return getViewPager(ClipBannerFull.this).dispatchTouchEvent(event);
            }
        });
    }

    public static BannerViewPager getViewPager(ClipBannerFull autoScrollViewPager) {
        return autoScrollViewPager.viewPager;
    }

}
