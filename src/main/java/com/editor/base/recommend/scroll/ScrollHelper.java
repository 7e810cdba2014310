package com.editor.base.recommend.scroll;

import android.view.View;
import android.widget.AbsListView;

/**
 * Measures how far a list moved between two scroll callbacks, from the top of its first visible
 * row, so a floating view can follow it.
 */
public class ScrollHelper {
    private int lastFirstItem = -1;
    private int lastTop;
    private int moveDelta;

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = view.getChildAt(0);
        if (first == null) {
            return;
        }
        int top = first.getTop();
        if (firstVisibleItem == lastFirstItem) {
            moveDelta = top - lastTop;
        } else if (firstVisibleItem > lastFirstItem && lastFirstItem >= 0) {
            moveDelta = top - (lastTop + first.getHeight());
        } else if (lastFirstItem >= 0) {
            moveDelta = (top + first.getHeight()) - lastTop;
        }
        lastFirstItem = firstVisibleItem;
        lastTop = top;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            moveDelta = 0;
        }
    }

    public int getMoveDelta() {
        return moveDelta;
    }
}
