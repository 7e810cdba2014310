package app.config3;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Joins a pull-to-refresh layout to a screen's listener. Refresh-only controllers (refreshOnly
 * true) turn load-more off; the screen ends a refresh with finishRefreshing.
 */
public class RefreshController {

    public interface RefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private final RefreshLayout layout;

    public RefreshController(Context context, RefreshLayout layout) {
        this(context, layout, false);
    }

    public RefreshController(Context context, RefreshLayout layout, boolean refreshOnly) {
        this.layout = layout;
        if (refreshOnly) {
            layout.setEnableLoadMore(false);
        }
    }

    public void bindListener(final RefreshListener listener) {
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                listener.onRefresh();
            }
        });
        layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                listener.onLoadMore();
            }
        });
    }

    /**
     * Like bindListener; with finishAtOnce the refresh animation ends as soon as the listener
     * has run, since the result arrives elsewhere.
     */
    public void bindListenerSilent(final RefreshListener listener, final boolean finishAtOnce) {
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                listener.onRefresh();
                if (finishAtOnce) {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    public void finishRefreshing() {
        layout.finishRefresh();
        layout.finishLoadMore();
    }
}
