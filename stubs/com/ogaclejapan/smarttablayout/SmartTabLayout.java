// Stand-in for a modified fork of the SmartTabLayout library (the served SmartTabLayout lacks the
// members this code calls: setNeedScroll, setIndicatorWidth, setIndicatorAndDividerColors, the
// scroll-state listener ScrollViewListener and the strip's fixed indicator width and bottom
// margin). A tab strip bound to a ViewPager: one text tab per page title, the selected tab marked
// by an indicator bar.
package com.ogaclejapan.smarttablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class SmartTabLayout extends HorizontalScrollView {

    /** Told 2 while the strip scrolls and 1 once it has stopped. */
    public interface ScrollViewListener {
        void onScrollStateChanged(int state);
    }

    private final SmartTabStrip tabStrip;
    private ViewPager viewPager;
    private ColorStateList tabTextColor;
    private boolean needScroll = true;
    private ScrollViewListener scrollListener;
    private int lastScrollX = -1;

    private final Runnable scrollCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollX() == lastScrollX) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(1);
                }
            } else {
                lastScrollX = getScrollX();
                postDelayed(this, 50);
            }
        }
    };

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new SmartTabStrip(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SmartTabStrip getSmartTabStrip() {
        return tabStrip;
    }

    /** false: the tabs share the strip's width instead of scrolling. */
    public void setNeedScroll(boolean needScroll) {
        this.needScroll = needScroll;
    }

    /** Colours of the indicator and of the dividers. */
    public void setIndicatorAndDividerColors(int indicatorColor, int dividerColor) {
        tabStrip.setIndicatorColor(indicatorColor);
        tabStrip.setDividerColor(dividerColor);
    }

    public void setIndicatorWidth(int width) {
        tabStrip.setIndicatorFixedWidth(width);
    }

    public void setDefaultTabTextColor(ColorStateList colors) {
        tabTextColor = colors;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ((TextView) tabStrip.getChildAt(i)).setTextColor(colors);
        }
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        scrollListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        tabStrip.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            tabStrip.addView(createTab(adapter.getPageTitle(i), i));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(pager.getCurrentItem());
    }

    private TextView createTab(CharSequence title, final int position) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        tab.setPadding(padding, 0, padding, 0);
        if (tabTextColor != null) {
            tab.setTextColor(tabTextColor);
        }
        LinearLayout.LayoutParams params = needScroll
                ? new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                : new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        tab.setLayoutParams(params);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(position);
            }
        });
        return tab;
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
        tabStrip.setSelectedPosition(position);
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(2);
            removeCallbacks(scrollCheck);
            lastScrollX = l;
            postDelayed(scrollCheck, 50);
        }
    }
}
