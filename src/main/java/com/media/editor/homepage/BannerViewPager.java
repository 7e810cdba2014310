/*
 * A ClipAutoScrollViewPager whose automatic paging can be paused: while scrollEnabled is false,
 * autoScroll calls are dropped and never reach the superclass.
 */
package com.media.editor.homepage;

import android.content.Context;
import android.util.AttributeSet;

import com.media.editor.autoscroll.ClipAutoScrollViewPager;

public class BannerViewPager extends ClipAutoScrollViewPager {

    public boolean scrollEnabled = true;

    public BannerViewPager(Context context) {
        super(context);
    }


    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void autoScroll(int position) {
        if (scrollEnabled){super.autoScroll(position);}
    }

    /**
     * Changes only the flag that autoScroll checks; this class overrides nothing else.
     */
    public void setScrollEnable(boolean b){
        this.scrollEnabled = b;
    }

}
