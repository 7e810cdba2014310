/*
 * Scroll listener that asks an OnLoadMoreListener for the next bottom page once the last visible
 * item comes near the end of the adapter data. onScrolled records the vertical direction and the
 * horizontal sign, picks the check that suits the layout manager, and runs it only when the scroll
 * moves toward the end of the data. Each check compares the last visible position with a distance
 * from the item count and calls onLoadMore with POSTION_BOTTOM_LOADMORE when it is close enough.
 * The call repeats on every qualifying scroll event, so the listener must cope with repeated
 * requests.
 */
package com.peldavo.gids.baselibs.UI.recyclerview;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.peldavo.gids.baselibs.network.HttpLoader;

public class RecyclerScrollListener extends RecyclerView.OnScrollListener {

    public static final int DIRECTION_NONE = 0;    // 无方向
    public static final int DIRECTION_UP = -1;     // 水平向左滚动
    public static final int DIRECTION_DOWN = 1;    // 水平向右滚动

    public boolean scrollingDown = false;
    public boolean scrollingUp = false;
    public int threshold;
    /**
     * When true, the linear and grid triggers fire one item earlier.
     */
    public boolean offsetEnabled;
    public OnLoadMoreListener loadMoreListener;

    public interface OnLoadMoreListener {
        void onLoadMore(HttpLoader.HttpLoadPos action);
    }

    public RecyclerScrollListener(OnLoadMoreListener listener, int threshold, boolean offsetEnabled) {
        this.loadMoreListener = listener;
        this.threshold = threshold;
        this.offsetEnabled = offsetEnabled;
    }


    private void checkLinearLoadMore(LinearLayoutManager manager) {
        // Example: with 20 items the trigger is a last visible position of 18 or more, or 17 with
        // offsetEnabled.
        boolean shouldLoadMore = manager.findLastVisibleItemPosition() >= manager.getItemCount() - 2 - (offsetEnabled ? 1 : 0);
        if (shouldLoadMore && loadMoreListener != null) {
            loadMoreListener.onLoadMore(HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // A purely horizontal scroll has dy 0 and leaves both flags false; horizontal direction
        // comes from dx below.
        this.scrollingDown = dy > 0;
        this.scrollingUp = dy < 0;
        int scrollDirection = DIRECTION_NONE;
        if(dx < 0){
            scrollDirection = DIRECTION_UP;
        }else if(dx > 0){
            scrollDirection = DIRECTION_DOWN;
        }
        RecyclerView.LayoutManager layoutManagert = recyclerView.getLayoutManager();
        // Grid must be tested before Linear, because GridLayoutManager extends LinearLayoutManager
        // and would otherwise take the linear path.
        if (layoutManagert instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager)layoutManagert;
            boolean isReverse = manager.getReverseLayout();
            // Moving toward the end means a positive delta in a normal layout and a negative one
            // in a reversed layout.
            if((scrollingUp && isReverse) ||
                    (scrollingDown&& !isReverse)){
                checkGridLoadMore((GridLayoutManager) layoutManagert);
            }
        } else if (layoutManagert instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            //水平滚动
            int orientation = linearLayoutManager.getOrientation();
            if (orientation == RecyclerView.HORIZONTAL) {
                if((scrollDirection == DIRECTION_UP && linearLayoutManager.getReverseLayout()) ||
                        (scrollDirection == DIRECTION_DOWN&& !linearLayoutManager.getReverseLayout())){
                    checkLinearLoadMore((LinearLayoutManager) linearLayoutManager);
                }
            }
            //垂直滚动，正序和逆顺不一样
            else {
                if((scrollingUp && linearLayoutManager.getReverseLayout()) ||
                        (scrollingDown&& !linearLayoutManager.getReverseLayout())){
                    checkLinearLoadMore((LinearLayoutManager) linearLayoutManager);
                }
            }
        } else if (layoutManagert instanceof StaggeredGridLayoutManager) {

            StaggeredGridLayoutManager staggerManager = (StaggeredGridLayoutManager) layoutManagert;
            boolean isReverse = staggerManager.getReverseLayout();
            if((scrollingUp && isReverse) ||
                    (scrollingDown&& !isReverse)){
                checkStaggeredLoadMore(staggerManager);
            }
        }
    }


    private void checkStaggeredLoadMore(StaggeredGridLayoutManager manager) {
        // 根据列数创建对应长度的数组，用于存放瀑布流各列最后一个Item的位置
        int[] lastVisibleItemPositions = new int[manager.getSpanCount()];
        manager.findLastVisibleItemPositions(lastVisibleItemPositions);
        int spanCount = manager.getSpanCount();
        for (int i = 0; i < spanCount; i++) {
            // Each span whose last visible item is within two rows' worth of items from the end
            // triggers its own call: with 3 spans and 30 items the bar is 24, so last positions
            // [25, 26, 23] make two calls in one event.
            boolean shouldLoadMore = lastVisibleItemPositions[i] >=
                    manager.getItemCount() - (spanCount * 2);
            if (shouldLoadMore && loadMoreListener != null) {
                loadMoreListener.onLoadMore(HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE);
            }
        }
    }

    private void checkGridLoadMore(GridLayoutManager manager) {
        // Example: 3 spans and 30 items need a last visible position of 27 or more, or 26 with
        // offsetEnabled.
        boolean shouldLoadMore = manager.findLastVisibleItemPosition() >=
                manager.getItemCount() - manager.getSpanCount() - (offsetEnabled ? 1 : 0);
        if (shouldLoadMore && loadMoreListener != null) {
            loadMoreListener.onLoadMore(HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE);
        }
    }
}
