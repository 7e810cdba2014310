package common.lib.app.base.ui.recycler.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Receives a paging list's scrolls and the page it settles on (PageScrollListener).
 */
public interface PageCallback {

    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    void onPageSelected(int position, View view);
}
