/*
 * Shows the discovery feed in a two-column staggered grid, loading pages of posts through
 * PublishRequest and merging them into a FindRecyclerAdapter. onViewCreated binds the views,
 * builds the adapter, shows a progress dialog and fetches the first page; pull-to-refresh,
 * load-more and the error icon all go through requestFeeds. The refresh flag and offset are shared
 * state: refresh decides whether a page goes in front or is appended, and offset is the cursor
 * returned with the last valid page. Changes to the adapter and views from responses are posted to
 * the main looper.
 */
package com.ixtedex.master.ui.fragment.find;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.cloud.config.NetworkUtil;
import app.cloud.config.ResourceUtils;
import app.cloud.config.ToastUtils;
import app.config3.ProgressDialogHelper;
import app.config3.RefreshController;
import app.router.Navigator;
import app.router.request.PublishRequest;

import base.lib.network.RequestContext;
import base.core.network.ResponseCallback;
import base.util.StatsReporter;

import com.ixtedex.master.R;
import com.ixtedex.master.base.fragment.BaseFragment;
import com.ixtedex.master.ui.adapter.FindRecyclerAdapter;
import com.ixtedex.master.ui.bean.PublishItem;
import com.ixtedex.master.ui.bean.PublishRemoteData;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public FindRecyclerAdapter adapter;
    public SmartRefreshLayout refreshLayout;
    public RelativeLayout errorLayout;
    public ImageView errorIcon;
    public PublishRequest feedRequest;
    /**
     * Null until the first valid page arrives; sent with every request and replaced only by a
     * valid response.
     */
    public String offset;
    /**
     * Response handling is posted here because Android views and the adapter must be changed on
     * the main thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * true puts fetched items in front, false appends them. requestFeeds() reads it when the request
     * is sent.
     */
    public boolean refresh = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_find, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initAdapter();
        ProgressDialogHelper.getInstance().showDialogInChildThread(getActivity());
        requestFeeds();
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.find_recycler);
        refreshLayout = view.findViewById(R.id.smartRefreshLayout);
        errorLayout = view.findViewById(R.id.net_error_layout);
        errorIcon = view.findViewById(R.id.iv_error);
        // Retrying from the error screen keeps the current refresh flag and offset.
        errorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressDialogHelper.getInstance().showDialogInChildThread(getActivity());
                requestFeeds();
            }
        });
        RefreshController refreshController = new RefreshController(getContext(), refreshLayout);
        // Load-more sends type 0 with the saved offset and appends the page; refresh sends type 1
        // and puts the page in front.
        refreshLayout.setEnableLoadMore(true);
        refreshController.bindListener(new RefreshController.RefreshListener() {
            @Override
            public void onLoadMore() {
                refresh = false;
                requestFeeds();
            }

            @Override
            public void onRefresh() {
                refresh = true;
                requestFeeds();
            }
        });

    }

    private void initAdapter() {
        adapter = new FindRecyclerAdapter(getContext()).setListener(new FindRecyclerAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(int pos, PublishItem item) {
                if (adapter == null) {
                    return;
                }

                // With more than 10 items loaded, up to 10 items from pos are passed. Otherwise
                // pos to the end is passed.
                List<PublishItem> lefts = new ArrayList<>();
                // For 25 loaded items and pos 3, items 3 to 12 are passed; for 8 items and pos 5,
                // items 5 to 7.
                if (adapter.getItems().size() > 10) {
                    for (int i = pos; i < pos + 10 && i < adapter.getItems().size(); i++) {
                        lefts.add(adapter.getItems().get(i));
                    }
                } else {
                    for (int i = pos; i < adapter.getItems().size(); i++) {
                        lefts.add(adapter.getItems().get(i));
                    }
                }

                Navigator.startVideoDetails(lefts, getContext());
            }

            @Override
            public void onAvatarClick(int pos, PublishItem item) {

            }
        });
        // Two columns, so cards of different heights from the adapter's aspect-ratio sizing pack
        // into a staggered layout.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void requestFeeds() {
        // Offline, the error layout replaces the list, the dialog is hidden and no request is
        // sent.
        if (!NetworkUtil.isConnected(getContext())) {
            errorLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            ProgressDialogHelper.getInstance().hideInChildThread();
            return;
        }
        // One request object is created lazily and reused for every later call.
        if (feedRequest == null) {
            feedRequest = new PublishRequest();
        }
        // Captured when the request is sent, so the response is merged the way it was asked for
        // even if refresh changes before it arrives.
        final boolean isRefresh = refresh;
        feedRequest.fetchPublishesByType(refresh ? 1 : 0, offset, new ResponseCallback<PublishRemoteData>() {
            @Override
            public void onSuccess(PublishRemoteData data, RequestContext resp) {
                ProgressDialogHelper.getInstance().hideInChildThread();
                // An invalid or empty page returns before offset changes; the pull or load-more
                // still ends, so the next one can start.
                if (data == null || !data.dataIsValid()) {
                    finishLoading();
                    return;
                }
                Log.d("RemoteRequest", "Data.getData().getFeeds().size():" + data.data.feeds.size());

                // Stored before merging, so the next load-more continues from this page.
                offset = data.data.offset;
                if (!TextUtils.isEmpty(offset)) {
                    StatsReporter.report("offset", offset);
                }
                List<PublishItem> resultList = new ArrayList<>();
                if (data != null && data.data != null && data.data.feeds != null) {
                    resultList.addAll(data.data.feeds);
                }

                if (mainHandler != null) {
                    // The merge, the layout switch and the ending of both indicators all run
                    // together on the main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter!= null) {
                                adapter.addItems(resultList, isRefresh);
                            }
                            errorLayout.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.VISIBLE);
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                    });
                }
            }

            @Override
            public void onFailure(RequestContext resp, int code, String message) {
                // A failure leaves offset and the loaded items unchanged, so a retry asks for the
                // same page.
                ProgressDialogHelper.getInstance().hideInChildThread();
                ToastUtils.showShort(ResourceUtils.getString(R.string.maybe_net_disconnect));
                finishLoading();
            }
        });
    }

    /**
     * Ends the refresh and load-more indicators on the main thread without touching the list.
     */
    private void finishLoading() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }
}
