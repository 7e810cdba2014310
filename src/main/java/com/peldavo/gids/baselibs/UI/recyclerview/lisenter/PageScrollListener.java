/*
 * Turns RecyclerView scroll events into page events with the help of a SnapHelper. On each
 * scroll-state change it finds the snapped view's adapter position. When scrolling settles on a
 * position other than the last one reported, it stores that position and passes it, with its view,
 * to the page callback. Both kinds of scroll event go to the callback first and then to an
 * optional delegate, and either one may be null.
 */
package com.peldavo.gids.baselibs.UI.recyclerview.lisenter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import common.lib.app.base.ui.recycler.listener.PageCallback;

/**
 * 分页滑动监听器
 */
public class PageScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Starts at NO_POSITION, so the first settle on position 0 still counts as a change.
     */
    public int lastPosition = RecyclerView.NO_POSITION;
    public SnapHelper snapHelper;
    public PageCallback pageCallback;
    public RecyclerView.OnScrollListener scrollDelegate;

    public PageScrollListener(SnapHelper snapHelper, PageCallback pageCallback, RecyclerView.OnScrollListener scrollListener) {
        this.snapHelper = snapHelper;
        this.pageCallback = pageCallback;
        this.scrollDelegate = scrollListener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // 当前聚焦的view
        View view = snapHelper.findSnapView(layoutManager);
        // When no view is snapped, the position falls back to 0.
        int curPosition = 0;
        if (view != null) {
            curPosition = layoutManager.getPosition(view);
        }
        // 滑动状态监听
        if (pageCallback != null) {
            pageCallback.onScrollStateChanged(recyclerView, newState);
            // Only a settled scroll that lands on a new page fires onPageSelected. The view passed
            // along is null if that position is not laid out.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastPosition != curPosition) {
                lastPosition = curPosition;
                View focusView = layoutManager.findViewByPosition(curPosition);
                pageCallback.onPageSelected(curPosition, focusView);
            }
        }
        if (scrollDelegate != null) {
            scrollDelegate.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (pageCallback != null) {
            pageCallback.onScrolled(recyclerView, dx, dy);
        }
        if (scrollDelegate != null) {
            scrollDelegate.onScrolled(recyclerView, dx, dy);
        }
    }
}
