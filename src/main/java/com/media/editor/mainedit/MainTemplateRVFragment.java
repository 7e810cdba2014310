/*
 * Shows one template category as a two-column staggered grid and fills it one page at a time.
 * lazyLoad keeps loads from overlapping. getTempListList checks the network, then asks ApiRequests
 * for page pageIndex with pageSize entries. The callback is posted to the main thread, where it
 * appends the results to templateDataList and refreshes the adapter. For level 0, the first page
 * is saved to a cache file and read back when the request fails, so the grid can fill without a
 * connection. When offline, a full-size error view covers the root and its button reruns the load;
 * visible items are reported as shows, taps as clicks, and ad entries are dropped when a resume
 * event arrives on the event bus.
 */
package com.media.editor.mainedit;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.selratix.tracking.AnalyticsTracker;
import app.config3.DeviceLevelInfoManager;
import common.log.Logger2;
import app.editor.material.PathManager;
import app.editor.helper.StickerTagHelper;
import app.network2.ApiRequests;
import app.network2.TemplateCallback;
import app.cloud.config.DensityUtil;
import app.cloud.config.ImageUtils;
import app.cloud.config.JsonUtils;
import app.cloud.config.ResourceUtils;
import app.cloud.config.ToastUtils;

import com.media.editor.Course.Tools;
import com.media.editor.FragmentNewTemplate;
import com.media.editor.MainActivity;
import com.media.editor.R;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.homepage.TemplateResInfo;
import com.media.editor.util.FileUtil;
import com.media.editor.video.template.TemplateData;
import com.media.editor.video.template.TemplateVpFragment;

import base.event.EventBusHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the pager fragment callback, so each adapter refresh also reaches the
 * TemplateVpFragment handed in by setTemplateVpFragment.
 */
public class MainTemplateRVFragment extends BaseTemplateFragment implements TemplateVpFragment.ISetTemplateVpFragment{
    public Context context;
    public FragmentNewTemplate newTemplateFragment;

    public TMRecycleView recyclerView;

    /**
     * Backing list of the grid. The adapter reads it directly and MainActivity.startTemplate
     * receives it by reference. Pages are appended to it, and removeAds edits it in place.
     */
    public List<TemplateData> templateDataList = new ArrayList<>();

    public View emptyView;
    public View netErrorView;
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    public ViewGroup rootView;
    public String cacheDir = PathManager.TEMPLATE_CACHE_DIR;//模板缓存目录

    /**
     * Only the latest request is kept. Starting a new load abandons this one, and its callbacks
     * check isAbandon, so a late answer is dropped.
     */
    public TemplateCallback currentRequest;
    /**
     * Network callbacks post their work here, so the list and the adapter are changed only on the
     * main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set by lazyLoad and cleared when a response, a failure or the all-loaded check ends the
     * load, so scroll events don't start a second request in the meantime.
     */
    public boolean loading = false;

    /**
     * Next page to ask for. It advances only after a page of 30 or more entries; after a shorter
     * page, allDataLoaded stops further loads instead.
     */
    public int pageIndex = 1;//页数
    public final int pageSize = 30;//每页30条数据
    public int level ;//分类层级

    /**
     * Once true, getTempListList clears the loading flag and returns before any request is made.
     */
    public boolean allDataLoaded = false;//所有数据下载完成

    public TemplateResInfo resInfo;

    public RecyclerAdapter adapter;

    public TemplateVpFragment vpFragment;

    public Runnable retryAction;//默认点击重试按钮的行为

    public MainTemplateRVFragment() {
    }

    /**
     * Registered here and unregistered in onDestroy, so ResumeEvent is received for the whole
     * fragment lifetime, not only while the view exists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The root is tagged with this fragment, so code that holds only the view can reach it.
        rootView = (ViewGroup) view;
        rootView.setTag(this);
        context = view.getContext();
        recyclerView = view.findViewById(R.id.grid_view);
        emptyView = view.findViewById(R.id.homepage_empty);

        // Two columns. findFirstVisibleItemPositions below returns one entry per column, which is
        // why the analytics code reads indexes 0 and 1.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        adapter = new RecyclerAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.setScrollViewListener(new TMRecycleView.ScrollViewListener() {
            @Override
            public void onScrollXChanged(int state) {

                // Show events are sent only when the listener reports state 1. Every position from
                // the first to the last visible one is reported.
                if (state == 1) {

                    try {
                        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                        int[] start = layoutManager.findFirstVisibleItemPositions(null);
                        int[] end = layoutManager.findLastVisibleItemPositions(null);

                        // A column with no visible item yields -1, so the other column's value is
                        // used. For example, first positions {-1, 4} give 4, {3, 5} give 3, and
                        // last positions {7, 8} give 8.
                        int startIndex = start[0] < 0 ? start[1] : (start[1] < 0 ? start[0] : Math.min(start[0], start[1]));
                        int endIndex = Math.max(end[0], end[1]);
                        // An index outside the list makes get throw. The catch below then ends the
                        // loop, so later positions of that pass go unreported.
                        for (int i = startIndex; i <= endIndex; i++) {

                            AnalyticsTracker.getInstance().forwardToCallback("home_template", "show", "",
                                    "" + templateDataList.get(i).getId(),
                                    "" + templateDataList.get(i).getCategoryid(),
                                    "", "");

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        // The next page is asked for when the grid is scrolled to its end.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // The empty check means scrolling never requests the first page; that must come
                // from a direct lazyLoad call. canScrollVertically(1) turns false once the bottom
                // is reached.
                if (!templateDataList.isEmpty() && !view.canScrollVertically(1)) {
                    lazyLoad();
                }
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusEvents.ResumeEvent event) {
        if (event != null) {
            // Any non-null resume event strips ad entries from the grid.
            removeAds();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_rv, container, false);
    }


    /**
     * Returns the category level set by setTemplateSource.
     */
    public int getIndex() {
        return level;
    }

    public void update() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Unlike scrollToTop, this has no null check, so it needs onViewCreated to have run.
     */
    public void flingRecycler(int velocityX, int velocityY) {
        recyclerView.fling(velocityX, velocityY);
    }

    /**
     * Adapter over templateDataList. Each item is either an ad slot or a template card sized to
     * half the usable screen width.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MViewHolder>{
        public int itemWidth, spacingLarge, spacingMedium, spacingSmall, gridGap;

        public class MViewHolder extends RecyclerView.ViewHolder{
            public View layoutRoot;
            public View adContainer;

            public View itemRoot, coverView;
            public ImageView preview;

            public LinearLayout labelLayout;
            public TextView titleView, timeView, typeView;

            public TextView labelView;
            public View tagView;

            public int viewType;
            public int position;

            /**
             * The preview click handler reads the holder's position field at click time, so it
             * follows whatever position was last bound to this holder.
             */
            public MViewHolder(View itemView, int viewType) {
                super(itemView);
                this.viewType = viewType;
                itemRoot = itemView;
                layoutRoot = itemView.findViewById(R.id.layout_root);
                adContainer = itemView.findViewById(R.id.layout);

                preview = itemView.findViewById(R.id.preImage);
                titleView = itemView.findViewById(R.id.title);
                timeView = itemView.findViewById(R.id.time);
                typeView = itemView.findViewById(R.id.typeTextView);

                preview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The editor is reset before the template screen opens with the whole list
                        // and the tapped position.
                        newTemplateFragment.resetEditor();
                        MainActivity.startTemplate(context, position, templateDataList, MainTemplateRVFragment.this);
                        StickerTagHelper.clearPlayCourseTag();
                        AnalyticsTracker.getInstance().forwardToCallback("home_template", "click", "",
                                "" + templateDataList.get(position).getId(),
                                "" + templateDataList.get(position).getCategoryid(),
                                "", "");
                    }
                });
            }
        }

        public LayoutInflater inflater;

        public RecyclerAdapter() {
            inflater = LayoutInflater.from(context);
            // Screen width minus 16dp and 3dp, split between two columns. If dip2px turns those
            // into 48 and 9 pixels, a 1080-pixel screen gives (1080 - 48 - 9) / 2 = 511.
            itemWidth = (DensityUtil.getScreenWidth(context) - Tools.dip2px(context, 16) - Tools.dip2px(context, 3)) / 2;
            spacingLarge = Tools.dip2px(context, 18);
            spacingMedium = Tools.dip2px(context, 12);
            spacingSmall = Tools.dip2px(context, 6);
        }

        @Override
        public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.fragment_main_rv_item, parent, false);
            return new MViewHolder(itemView, viewType);
        }

        @Override
        public void onBindViewHolder(final MViewHolder holder, final int position) {
            // The position is stored before the range check, so the click handler sees the latest
            // bind even when no data is shown.
            holder.position = position;

            if(position >= templateDataList.size()){//防找不到数据崩
                return;
            }
            TemplateData templateData = templateDataList.get(position);

            if (templateData.isAd()) {
                // The ad container is handed to the data object; the holder itself puts nothing
                // into it.
                templateData.adView = holder.adContainer;
                holder.layoutRoot.setVisibility(View.VISIBLE);
                if (templateData.isAdLoaded) {
                    holder.adContainer.setVisibility(View.VISIBLE);
                } else {
                    holder.adContainer.setVisibility(View.VISIBLE);
                }
                holder.itemRoot.setTag(holder.position);
            } else {
                holder.layoutRoot.setVisibility(View.VISIBLE);
                holder.adContainer.setVisibility(View.GONE);
                // Template card: the ad container is hidden and the thumbnail is loaded, with
                // thumb_empty_bg passed for both drawable arguments.
                ImageUtils.loadThumbnailSized(context, templateData.getThumb(), holder.preview, R.drawable.thumb_empty_bg, R.drawable.thumb_empty_bg);
                holder.titleView.setText(templateData.getTitle());

                String appUse = templateData.getAppuse();
                // The use count plus its suffix is shown when present; otherwise listnote fills
                // the same view.
                if (appUse != null && !appUse.isEmpty()) {
                    holder.timeView.setText(templateData.getAppuse() + "人使用");
                } else {
                    holder.timeView.setText(templateData.getListnote());

                }
                holder.typeView.setText(String.valueOf(templateData.templatetype));
                holder.itemRoot.setTag(holder.position);

                // The card is square plus 28dp below. With itemWidth 511 and a 28dp conversion of
                // 84 pixels, the height is 595.
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemRoot.getLayoutParams();
                layoutParams.width = itemWidth;
                layoutParams.height = itemWidth + DensityUtil.dp2px(28);
                holder.itemRoot.setLayoutParams(layoutParams);
            }

        }

        /**
         * Returning the position gives every item its own view type, so RecyclerView reuses a
         * holder only for the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            if(templateDataList==null){
                return 0;
            }
            return templateDataList.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Refreshes this grid and, if one is attached, the TemplateVpFragment too. Every load path
         * calls this rather than notifyDataSetChanged alone.
         */
        public void update() {
            notifyDataSetChanged();
            if (vpFragment != null) {
                vpFragment.update();
            }
        }

    }

    /**
     * Removes the error view only if it is currently a child of the root, so calling this again
     * does nothing.
     */
    private void hideNetError() {
        if (netErrorView != null && rootView.indexOfChild(netErrorView) != -1) {
            rootView.removeView(netErrorView);
        }
    }

    /**
     * Inflates the error view once. The retry listener reads retryAction at click time, so later
     * showNetError calls can change what it runs.
     */
    private void initNetError() {
        if (netErrorView == null) {
            netErrorView = View.inflate(context, R.layout.net_error, null);
            netErrorView.setVisibility(View.VISIBLE);
            netErrorView.findViewById(R.id.iv_error).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(retryAction!=null){
                        retryAction.run();
                    }
                }
            });
        }
    }

    private void showNetError(Runnable runnable) {
        initNetError();
        // The view is first detached from any other parent, since addView below would reject a
        // view that still has one.
        if (netErrorView.getParent() instanceof ViewGroup && netErrorView.getParent() != rootView) {
            ((ViewGroup) netErrorView.getParent()).removeView(netErrorView);
        }
        // Adding a view that already has a parent throws, so it is added only when absent. It fills
        // the root.
        if (rootView.indexOfChild(netErrorView) == -1) {
            rootView.addView(netErrorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Each call replaces the retry action. In this class it is always a rerun of
        // getTempListList, which skips the loading check in lazyLoad.
        retryAction = runnable;
    }


    /**
     * Entry point for loading the next page; a call made while a load is in flight returns at
     * once.
     */
    public void lazyLoad() {
        if (loading) {
            return;//正在加载就不加载了
        }
        loading = true;
        getTempListList();
    }

    public void getTempListList() {
        // Read once per load and captured by the callbacks below. A level above 2 drops templates
        // of type 4 from each page.
        int deviceLevel = DeviceLevelInfoManager.getInstance().getDeviceLevel();

        Logger2.d("tpl02","MainTemplateRVFragment-getTempListList-01-allDataMark->"+allDataLoaded);
        // For the level 0 first page, the request is sent even when offline. The error view
        // appears only if there is no cached page either, since onFailure can fill the grid from
        // that file.
        if (pageIndex == 1 && level == 0 ) {
            String cacheContent = FileUtil.readFile(cacheDir, "file_template_page_1.txt");
            if(TextUtils.isEmpty(cacheContent)){
                if (!Tools.isNetworkAvailable(context)) {
                    showNetError(new Runnable() {
                        @Override
                        public void run() {
                            getTempListList();
                        }
                    });
                    ToastUtils.showShort(ResourceUtils.getString(R.string.maybe_net_disconnect));
                } else {
                    hideNetError();
                }
            }else{
                hideNetError();
            }
        }
        else{
            // Any other page stops here when offline; the retry button later reruns this method
            // directly.
            if (!Tools.isNetworkAvailable(context)) {
                showNetError(new Runnable() {
                    @Override
                    public void run() {
                        getTempListList();
                    }
                });
                ToastUtils.showShort(ResourceUtils.getString(R.string.maybe_net_disconnect));
                return;
            } else {
                hideNetError();
            }
        }

        if (allDataLoaded) {
            //所有数据都加载完毕了
            loading = false;
            showFootRefresh(false);
            return;
        }
        Logger2.d("tpl02","MainTemplateRVFragment-getTempListList-mPageIndex->"+pageIndex+"-level->"+level);
        // A previous request that is still pending is abandoned, and the isAbandon checks below
        // then discard its results.
        if (currentRequest != null) {
            currentRequest.abandon();
        }
        showFootRefresh(true);

        currentRequest = new TemplateCallback() {
            @Override
            public void onResponse(final String response) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger2.d("tpl02","MainTemplateRVFragment-getTempListList-onResponse->"+response+"-abandon->"+isAbandon());
                        // A discarded request changes nothing, not even the loading flag, which
                        // the newer request now owns.
                        if (isAbandon()) {
                            return;
                        }
                        loading = false;
                        try {
                            // An empty JSON object marks the end of the data.
                            if ("{}".equals(response)) {
                                allDataLoaded = true;
                            } else {
                                List<TemplateData> templateDatas = JsonUtils.parseList(response, TemplateData.class);
                                // Returning here still runs the finally block, which hides the
                                // footer.
                                if(templateDatas==null || templateDatas.size()==0){
                                    allDataLoaded = true;
                                    return;
                                }

                                // For example, if 30 entries arrive and 5 are of type 4 on a
                                // device above level 2, 25 are added but the page still counts as
                                // full and pageIndex moves on.
                                int fetchedCount = templateDatas.size();
                                if(deviceLevel>2)
                                {
                                    List<TemplateData>tempList=new ArrayList<>();
                                    for(TemplateData templateData:templateDatas){
                                        if(templateData.templatetype!=4) {
                                            tempList.add(templateData);
                                        }

                                    }
                                    templateDatas=tempList;
                                }


                                // The count is checked on the page as received, before filtering.
                                if (fetchedCount < 30) {
                                    allDataLoaded = true;//获取到的数据小于30条，后面没数据了
                                }
                                addAllTemplates(templateDatas);
                                adapter.update();
                                Logger2.d("tpl02","MainTemplateRVFragment-getTempListList-onResponse-update-listBean.size()->"+templateDatas.size());

                                // The page number is taken before the increment, so the cache
                                // check below still sees 1 for the first page. A full first page
                                // moves pageIndex to 2 and is still cached.
                                int loadedPage = pageIndex;
                                if (!allDataLoaded) {
                                    pageIndex++;//下载总数没到也还能下载
                                }
                                if (loadedPage == 1 && level == 0) {
                                    //缓存首页数据
                                    FileUtil.saveFile(response, cacheDir, PathManager.TEMPLATE_CACHE_DIR, "file_template_page_1.txt");
                                }
                            }
                            Logger2.d("tpl02","MainTemplateRVFragment-getTempListList-onResponse-last-templateDataList.size()->"+templateDataList.size());
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            showFootRefresh(false);
                        }

                    }
                });

            }

            @Override
            public void onFailure(int code, String errMsg) {
                Logger2.d("tpl02","TemplateListFragment-getTempListList-onFailure-code->"+code+"-errMsg->"+errMsg);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger2.d("tpl02","TemplateListFragment-getTempListList-onFailure-abandon->"+isAbandon());

                        // The return inside try does not skip finally, which is why the cache
                        // fallback checks isAbandon again.
                        try {
                            if (isAbandon()) {
                                return;
                            }
                            loading = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            //网络失败先读取缓存，请求已放弃时不执行
                            if (!isAbandon() && pageIndex == 1 && level == 0) {
                                // Only the level 0 first page has a cache. It is parsed, filtered
                                // and counted just like a network page, but not written back.
                                String cacheContent = FileUtil.readFile(cacheDir, "file_template_page_1.txt");
                                if(TextUtils.isEmpty(cacheContent)) {
                                    showFootRefresh(false);
                                    return;
                                }
                                List<TemplateData> templateDatas = JsonUtils.parseList(cacheContent, TemplateData.class);
                                // A cache that parses to nothing ends paging for this fragment.
                                if(templateDatas==null || templateDatas.size()==0){
                                    allDataLoaded = true;
                                    return;
                                }

                                int fetchedCount = templateDatas.size();
                                if(deviceLevel>2)
                                {
                                    List<TemplateData>tempList=new ArrayList<>();
                                    for(TemplateData templateData:templateDatas){
                                        if(templateData.templatetype!=4) {
                                            tempList.add(templateData);
                                        }

                                    }
                                    templateDatas=tempList;
                                }


                                if (fetchedCount < 30) {
                                    allDataLoaded = true;//获取到的数据小于30条，后面没数据了
                                }
                                addAllTemplates(templateDatas);
                                adapter.update();
                                Logger2.d("tpl02","MainTemplateRVFragment-getTempListList-onResponse-update-listBean.size()->"+templateDatas.size());

                                // A full cached page still advances pageIndex, so the next scroll
                                // asks the network for page 2.
                                if (!allDataLoaded) {
                                    pageIndex++;//下载总数没到也还能下载
                                }
                            }
                        }
                    }
                });

            }
        };
        //加载模板数据
        ApiRequests.loadMaterials(resInfo.id, pageIndex, pageSize, currentRequest);

        Logger2.d("tpl02","MainTemplateRVFragment-getTempListList-99-mPageIndex->"+pageIndex);

    }

    /**
     * Appends in arrival order; entries already in the list are not checked for duplicates.
     */
    private void addAllTemplates(List<TemplateData> templateDatas) {
        templateDataList.addAll(templateDatas);
    }

    private void showFootRefresh(boolean show) {
    }

    /**
     * Builds a list without ad entries and swaps it in only if something was removed. The same
     * list object is kept, so references passed out earlier see the change.
     */
    private void removeAds() {
        //去除广告
        if (templateDataList != null) {
            List<TemplateData> datas = new ArrayList<>();
            for (int x = 0; x < templateDataList.size(); x++) {
                TemplateData data = templateDataList.get(x);
                if (!data.isAd) {
                    datas.add(data);
                }
            }
            if (templateDataList.size() > datas.size()) {
                templateDataList.clear();
                templateDataList.addAll(datas);
                adapter.update();
            }
        }

    }

    /**
     * Must run before the first load, because getTempListList reads resInfo.id and the preview
     * click calls newTemplateFragment.
     */
    public void setTemplateSource(FragmentNewTemplate newTemplateFragment, TemplateResInfo resInfo, int level) {
        this.newTemplateFragment = newTemplateFragment;
        this.resInfo = resInfo;
        this.level = level;
    }

    @Override
    public void setTemplateVpFragment(TemplateVpFragment vpFragment) {
        this.vpFragment = vpFragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
