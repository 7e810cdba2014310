/*
 * Shows one user's published items in a two-column staggered grid with pull-to-refresh and
 * load-more. The user id comes from the "uid" argument in initView; without it loadFeeds sends
 * nothing. Refresh asks for page 1 and replaces the adapter's items, while load-more asks for page
 * 0 and appends. The shared refreshing flag tells the callback which of the two to do and which
 * spinner to stop. Each successful response stores its offset, and the next request sends that
 * offset back.
 */
package com.ixtedex.master.ui.fragment.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.router.request.PublishRequest;
import base.lib.network.RequestContext;
import base.core.network.RequestCallback;
import base.util.StatsReporter;
import base.ThreadUtils;

import app.util.CommonUtils;
import com.ixtedex.master.R;
import com.ixtedex.master.base.fragment.BaseFragment;
import com.ixtedex.master.ui.adapter.PublishFeedAdapter;
import com.ixtedex.master.ui.bean.PublishItem;
import com.ixtedex.master.ui.bean.PublishRemoteData;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class PublishFragment extends BaseFragment implements View.OnClickListener {
    public PublishRequest dataSource;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView feedList;
    /**
     * Starts true, so the first load in onViewCreated replaces the list and ends the refresh
     * spinner; each listener sets it before calling loadFeeds.
     */
    public boolean refreshing = true;
    public PublishFeedAdapter feedAdapter;

    public String userId;
    /**
     * Null until the first successful response; after that, each reply's offset overwrites it.
     */
    public String offset;      // 基准点，分页参数

    public static PublishFragment newInstance(Bundle args) {
        PublishFragment frag = new PublishFragment();
        frag.setArguments(args);
        return frag;
    }

    public static PublishFragment newInstanceSafe(@Nullable Bundle args) {
        PublishFragment frag = new PublishFragment();
        if (args != null) {
            frag.setArguments(args);

        }
        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_publish_feed, container, false);
        initView(root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Listeners are attached here, after initView has bound refreshLayout during onCreateView.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshing = true;
                // Page 1 with the current offset; the result replaces all items.
                loadFeeds(1);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshing = false;
                // Page 0 marks a load-more request; its results are appended.
                loadFeeds(0);
            }
        });

        loadFeeds(1);
    }

    private void initView(View view) {
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            userId = arguments.getString("uid");
        }

        // DateRefreshLayout
        refreshLayout = view.findViewById(R.id.date_refreshLayout);
        feedList = view.findViewById(R.id.publish_feed_list);

        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        feedList.setLayoutManager(gridLayoutManager);

        feedAdapter = new PublishFeedAdapter();
        feedList.setAdapter(feedAdapter);
    }

    @Override

    public void onClick(View view) {

    }

    private void loadFeeds(int page) {
        // An empty or missing uid sends no request, so neither finishRefresh nor finishLoadMore is
        // called.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        // Created on first use and reused for later pages.
        if (dataSource == null) {
            dataSource = new PublishRequest();
        }

        dataSource.fetchPublishes(userId, page, offset, new RequestCallback<PublishRemoteData>() {
            @Override
            public void onSuccess(final PublishRemoteData publishRemoteData, RequestContext request) {
                // All view work is posted to the UI thread, whichever thread delivers the
                // callback.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Updates the list only while the fragment has a context, the data is
                        // valid and the activity is alive; otherwise only the active spinner is
                        // stopped.
                        if (getContext() != null && publishRemoteData.dataIsValid() && !CommonUtils.isActivityDestroyed(getContext())) {

                            if (refreshing) {
                                List<PublishItem> feeds = publishRemoteData.data.feeds;
                                feedAdapter.setItems(feeds);

                                refreshLayout.finishRefresh();
                            } else {
                                List<PublishItem> feeds = publishRemoteData.data.feeds;
                                feedAdapter.addItems(feeds);

                                refreshLayout.finishLoadMore();
                            }

                            // offset
                            offset = publishRemoteData.data.offset;
                            // offset was already overwritten above, so an empty value clears the
                            // anchor for the next request; only a non-empty one is reported to
                            // stats.
                            if (!TextUtils.isEmpty(offset)) {
                                StatsReporter.report("offset", offset);
                            }
                        } else if (refreshing) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
            }

            @Override
            public void onFailure(RequestContext request, int errorCode, String message) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the items and offset stay as they were; only the spinner for
                        // the kind of request stops.
                        if (refreshing) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
            }
        });
    }
}
