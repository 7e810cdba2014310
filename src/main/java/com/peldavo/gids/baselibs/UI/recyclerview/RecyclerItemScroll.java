/*
 * Tracks whether a RecyclerView rests at its very top. isAtTop is true after construction or
 * reset, becomes true again only when scrolling stops with item 0 fully visible, and becomes false
 * as soon as any other scroll state is reported.
 */
package com.peldavo.gids.baselibs.UI.recyclerview;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class RecyclerItemScroll extends RecyclerView.OnScrollListener {
    public boolean isAtTop;
    public RecyclerItemScroll(){
        reset();
    }

    public void reset(){
        isAtTop = true;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int count = layoutManager.getItemCount();
        // With no items the flag keeps its earlier value.
        if(count < 1)
            return;
        if(newState == RecyclerView.SCROLL_STATE_IDLE){

            int firstVisible = -1;
            // GridLayoutManager extends LinearLayoutManager, so grids take this branch too; any
            // other manager leaves firstVisible at -1 and the flag false.
            if(layoutManager instanceof LinearLayoutManager){
                LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                firstVisible = linearManager.findFirstCompletelyVisibleItemPosition();
            }else if(layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager)layoutManager;
                //瀑布流，取第一列第一个完全可见的Item
                int[] mInto = new int[staggeredGridLayoutManager.getSpanCount()];
                staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(mInto);
                // Only the first span is checked; -1 there, meaning no fully visible item in that
                // span, also gives false.
                firstVisible = mInto[0];

            }
            isAtTop = firstVisible == 0;
        }else {
            isAtTop = false;
        }
    }
}
