/*
 * Works like the full-width banner container, but sizes the inflated BannerViewPager from XML
 * attributes and the screen width. Setup runs in this order: inflate, resolve params, apply style
 * attributes to the pager and params, add the pager, install the touch forwarder, disable child
 * clipping. Attribute handling only runs when the view is built from XML; with the context-only
 * constructor attrs is null, and the pager keeps full-size params with no margin or limit applied
 * here.
 */
package com.media.editor.homepage;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.cloud.config.DensityUtil;

import com.media.editor.R;

public class ClipBannerWrapper extends RelativeLayout {

    public BannerViewPager viewPager;

    /**
     * Used when the off_screen_page_limit attribute is absent.
     */
    public static final int DEFAULT_OFFSCREEN_PAGE_LIMIT = 2;
    public static final int ITEM_SPACING = 18;

    public ClipBannerWrapper(Context context) {
        super(context);
        setupViewPager(null);
    }

    public ClipBannerWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViewPager(attrs);
    }

    private void setupViewPager(AttributeSet attrs) {
        viewPager = (BannerViewPager) LayoutInflater.from(getContext()).inflate(R.layout.clip_autoscroll_viewpager, this, false);

        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        }

        applyStyleAttributes(getContext(), attrs, params);

        addView(viewPager, params);

        setupTouchListener();

        setClipChildren(false);
    }

    private void applyStyleAttributes(Context context, AttributeSet attrs, ViewGroup.LayoutParams params) {
        // Returns early for views created in code, so page margin, offscreen limit and the
        // computed size are then not applied.
        if (context == null || attrs == null || params == null) return;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.clip_view_pager);
        if (typedArray == null) return;
        int width = typedArray.getDimensionPixelOffset(R.styleable.clip_view_pager_item_width, params.width);
        int height = typedArray.getDimensionPixelOffset(R.styleable.clip_view_pager_item_height, params.height);
        // The margin defaults to the clip_banner_margin dimension.
        int margin = typedArray.getDimensionPixelOffset(R.styleable.clip_view_pager_item_margin, context.getResources().getDimensionPixelOffset(R.dimen.clip_banner_margin));
        int limit = typedArray.getInt(R.styleable.clip_view_pager_off_screen_page_limit, DEFAULT_OFFSCREEN_PAGE_LIMIT);
        typedArray.recycle();

        viewPager.setPageMargin(margin);
        viewPager.setOffscreenPageLimit(limit);

        // 宽度为屏幕宽度减去24dp，宽高比为336:189
        int maxWidth = DensityUtil.getScreenWidthDp(context);
        // The computed size replaces any item_width and item_height read above. Example: if width
        // comes out at 1008 px, height is (int)(1008 * 189f / 336) = 567 px.
        width = DensityUtil.dp2px(context, maxWidth - 24);
        height = (int) (width*189f/336);

        params.width = width;
        params.height = height;
    }

    private void setupTouchListener() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Blocks parent interception, then forwards the container's touches to the pager.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return getViewPager(ClipBannerWrapper.this).dispatchTouchEvent(event);
            }
        });
    }

    public static BannerViewPager getViewPager(ClipBannerWrapper autoScrollViewPager) {
        return autoScrollViewPager.viewPager;
    }

}
