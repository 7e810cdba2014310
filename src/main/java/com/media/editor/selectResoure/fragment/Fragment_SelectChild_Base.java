/*
 * Drives one tab of a media picker grid and turns taps into picks. refreshData reads the tab's
 * cached list from the shared AlbumQueryHelper through getItems; when that list is empty it shows
 * a loading page and calls the subclass's loadAlbum, whose result arrives through onLoadFinished
 * and showList. A tap runs onItemPicked, which checks duration and aspect ratio and then either
 * hands the bean straight to selectFragment (prepareMedia) or toggles it in the shared
 * SelectionHolder and posts a MediaInfoEvent. Every registered tab receives that event in onEvent
 * and updates the cells it tracks in selectedItems. EventBus registration in onCreate must be
 * paired with the unregister in onDestroy.
 */
package com.media.editor.selectResoure.fragment;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.album.item.MediaItem;
import app.media.album.query.AlbumQueryHelper;
import app.media.album.query.SelectionHolder;
import app.cloud.config.DensityUtil;
import app.cloud.config.ResourceUtils;
import app.cloud.config.ToastUtils;
import app.config3.RefreshController;

import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.commonui.BaseRecyclerViewAdapter;
import com.media.editor.commonui.PageStateLayout;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.fragment.Fragment_SelectItems;
import com.media.editor.scan.MediaBean;
import com.media.editor.selectResoure.entity.Album;
import com.media.editor.selectResoure.model.AlbumMediaCollection;
import com.media.editor.selectResoure.recyclerview.MediaItemDecoration;
import com.media.editor.selectResoure.recyclerview.SelectResBaseAdapter;
import com.media.editor.selectResoure.recyclerview.stickyHead.StickyRecyclerHeadersDecoration;
import com.qihoo.vue.QhMediaInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import base.event.EventBusHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses supply the tab's cached list (getItems), a way to fill it (loadAlbum) and a way to
 * empty it (clearCache). This class owns the grid, the page states, pull-to-refresh and the pick
 * rules.
 */
public abstract class Fragment_SelectChild_Base extends Fragment
        implements AlbumMediaCollection.LoadListener, PageStateLayout.StatePageClickListener {
    /**
     * These codes are matched against ProgressEvent.progress in onEvent and passed to
     * AlbumQueryHelper.syncSelection, SelectionHolder and AlbumMediaCollection.
     */
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_ALL = 3;
    public static final int TYPE_DRAFT = 4;
    /**
     * Number of grid columns, shared by the layout manager, the span lookup and the item
     * decoration.
     */
    public static final int SPAN_COUNT = 3;
    /**
     * Kept after the first inflation so a later onCreateView returns the same tree without wiring
     * it again.
     */
    public View rootView;
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public PageStateLayout pageStateLayout;
    public SelectResBaseAdapter adapter;
    public RefreshController refreshHelper;
    public MediaItemDecoration itemDecoration;
    public StickyRecyclerHeadersDecoration headersDecoration;

    public Fragment_Select selectFragment;
    /**
     * Held in milliseconds, since checkDuration divides it by 1000; 0 or less turns the duration
     * check off.
     */
    public long minDuration;//最小时长
    public Fragment_SelectItems.WhRatio whRatio;
    /**
     * Compared against the video's width divided by height; 0 or less turns the ratio check off.
     */
    public float ratio;//比例
    /**
     * Toast text for a rejected ratio; when it is null a string resource is shown instead.
     */
    public String ratioError;
    /**
     * When true, a tap sends the item straight to selectFragment and does not touch
     * SelectionHolder.
     */
    public boolean directPick = false;
    /**
     * Maps an adapter position to the bean this tab marked as picked, so onEvent can redraw only
     * those rows. It is created in onCreate.
     */
    public SparseArray<MediaBean> selectedItems;
    /**
     * True from the moment refreshData starts a load until showList runs.
     */
    public boolean loadPending;
    public Album album;

    /**
     * The id getters and the layout getter are hooks for subclasses whose layout differs.
     */
    public int getRefreshLayoutId() {
        return R.id.smartRefreshLayout;
    }

    public void setMinDuration(long minDuration) {
        this.minDuration = minDuration;
    }

    public void setWhRatio(Fragment_SelectItems.WhRatio whRatio) {
        this.whRatio = whRatio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setRatioError(String ratioError) {
        this.ratioError = ratioError;
    }

    public void setSelectFragment(Fragment_Select selectFragment) {
        this.selectFragment = selectFragment;
    }

    /**
     * Sets up pull-to-refresh only. Load-more is switched off and its callback is empty.
     */
    public void initRefresh(View rootView) {
        refreshLayout = rootView.findViewById(getRefreshLayoutId());
        refreshHelper = new RefreshController(getContext(), refreshLayout);
        refreshLayout.setEnableLoadMore(false);
        refreshHelper.bindListener(new RefreshController.RefreshListener() {
            @Override
            public void onRefresh() {
                // The cache is emptied first so that refreshData finds no items and starts a fresh
                // load instead of showing the old list again.
                clearCache();
                refreshData();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    public void setDirectPick(boolean directPick) {
        this.directPick = directPick;
    }

    /**
     * Called once per root view from onCreateView, so the page state, refresh header and grid
     * exist before any data call.
     */
    public void initView(View rootView) {
        initPageState(rootView);
        initRefresh(rootView);
        initRecyclerView(rootView);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The unregister call in onDestroy pairs with this. selectedItems must exist before
        // onEvent(MediaInfoEvent) reads it.
        EventBusHelper.register(this);
        selectedItems = new SparseArray<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initView(rootView);
        }
        return rootView;
    }

    public int getLayoutId() {
        return R.layout.layout_fragment_select_child_base;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the selection held by the AlbumQueryHelper singleton, which every tab reads.
        AlbumQueryHelper.getInstance().clearSelection();
        EventBusHelper.unregister(this);
    }

    /**
     * 刷新对应模块数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusEvents.ProgressEvent p) {
        // Returns when the fragment is not attached, since the page views and adapter may not be
        // usable then.
        if (p == null || !isAdded()) {
            return;
        }
        // A tab reloads only when the event's code matches its own type; for example, progress 2
        // reloads only the image tab. The draft tab and any other subclass ignore this event.
        if (this instanceof Fragment_SelectChild_All) {
            if (p.progress == TYPE_ALL) {
                refreshData();
            }
        } else if (this instanceof Fragment_SelectChild_Image) {
            if (p.progress == TYPE_IMAGE) {
                refreshData();
            }
        } else if (this instanceof Fragment_SelectChild_Video) {
            if (p.progress == TYPE_VIDEO) {
                refreshData();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs when the tab becomes visible again. It redraws from cache when there is one, or
        // loads when there is none. Any exception is only printed.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            try {
                if (adapter != null) {
                    // Empties the adapter before it is refilled below.
                    adapter.clear2();
                }
                // Groups are rebuilt before the cached lists are read.
                AlbumQueryHelper.getInstance().refreshGroups();
                if (this instanceof Fragment_SelectChild_All) {
                    if (AlbumQueryHelper.getInstance().getMixedItems() == null || AlbumQueryHelper.getInstance().getMixedItems().isEmpty()) {
                        refreshData();
                    } else {
                        // Copies the current picks into the cached items before they are shown, so
                        // cells reflect picks made on other tabs.
                        AlbumQueryHelper.getInstance().syncSelection(TYPE_ALL);
                        pageStateLayout.showContent();
                        adapter.setItems(AlbumQueryHelper.getInstance().getMixedItems());
                    }
                } else if (this instanceof Fragment_SelectChild_Image) {
                    if (AlbumQueryHelper.getInstance().getImageItems() == null || AlbumQueryHelper.getInstance().getImageItems().isEmpty()) {
                        refreshData();
                    } else {
                        AlbumQueryHelper.getInstance().syncSelection(TYPE_IMAGE);
                        pageStateLayout.showContent();
                        adapter.setItems(AlbumQueryHelper.getInstance().getImageItems());
                    }
                } else if (this instanceof Fragment_SelectChild_Video) {
                    if (AlbumQueryHelper.getInstance().getVideoItems() == null || AlbumQueryHelper.getInstance().getVideoItems().isEmpty()) {
                        refreshData();
                    } else {
                        pageStateLayout.showContent();
                        AlbumQueryHelper.getInstance().syncSelection(TYPE_VIDEO);
                        adapter.setItems(AlbumQueryHelper.getInstance().getVideoItems());
                    }
                } else if (this instanceof Fragment_SelectChild_Draft) {
                    // Drafts are never reused from cache: the list is emptied so that refreshData
                    // always runs DraftLoadTask.
                    clearCache();
                    refreshData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        // Performs the same cache-or-load refresh as onHiddenChanged each time the fragment
        // resumes.
        super.onResume();
        try {
            if (adapter != null) {
                adapter.clear2();
            }
            AlbumQueryHelper.getInstance().refreshGroups();
            if (this instanceof Fragment_SelectChild_All) {
                if (AlbumQueryHelper.getInstance().getMixedItems() == null || AlbumQueryHelper.getInstance().getMixedItems().isEmpty()) {
                    refreshData();
                } else {
                    AlbumQueryHelper.getInstance().syncSelection(TYPE_ALL);
                    pageStateLayout.showContent();
                    adapter.setItems(AlbumQueryHelper.getInstance().getMixedItems());
                }
            } else if (this instanceof Fragment_SelectChild_Image) {
                if (AlbumQueryHelper.getInstance().getImageItems() == null || AlbumQueryHelper.getInstance().getImageItems().isEmpty()) {
                    refreshData();
                } else {
                    AlbumQueryHelper.getInstance().syncSelection(TYPE_IMAGE);
                    pageStateLayout.showContent();
                    adapter.setItems(AlbumQueryHelper.getInstance().getImageItems());
                }
            } else if (this instanceof Fragment_SelectChild_Video) {
                if (AlbumQueryHelper.getInstance().getVideoItems() == null || AlbumQueryHelper.getInstance().getVideoItems().isEmpty()) {
                    refreshData();
                } else {
                    pageStateLayout.showContent();
                    AlbumQueryHelper.getInstance().syncSelection(TYPE_VIDEO);
                    adapter.setItems(AlbumQueryHelper.getInstance().getVideoItems());
                }
            } else if (this instanceof Fragment_SelectChild_Draft) {
                clearCache();
                refreshData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前Tab数据列表
     */
    public abstract List<MediaItem> getItems();

    /**
     * 加载相册资源
     */
    public abstract void loadAlbum(Album album);

    /**
     * Empties this tab's cached list in AlbumQueryHelper so the next refreshData reloads it.
     */
    public abstract void clearCache();


    /**
     * Shows the error page when no album is chosen, the cached list when one exists, and otherwise
     * the loading page while loadAlbum fills the cache.
     */
    public void refreshData() {
        Album currentAlbum = AlbumQueryHelper.getInstance().getCurrentAlbum();
        // This is null until initPageState runs, so a refresh that arrives before the view exists
        // does nothing.
        if (pageStateLayout == null) {
            return;
        }
        if (currentAlbum == null) {
            pageStateLayout.showError();
        } else {
            List<MediaItem> items = getItems();
            if (items == null || items.isEmpty()) {
                pageStateLayout.showLoading();
                album = currentAlbum;
                loadAlbum(currentAlbum);
                loadPending = true;
            } else {
                pageStateLayout.showContent();
                adapter.setItems(items);
            }
        }
    }

    /**
     * Builds the grid, a new adapter each call, and the adapter's tap handlers.
     */
    public void initRecyclerView(final View rootView) {
        recyclerView = rootView.findViewById(getRecyclerViewId());
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),
                SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Cells of view type 2 take one of the 3 columns. Any other type fills a whole
                // row.
                return adapter.getItemViewType(position) == 2 ? 1 : SPAN_COUNT;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        if (itemDecoration == null) {
            // Created once with 2dp spacing and reused across calls.
            itemDecoration = new MediaItemDecoration(SPAN_COUNT, DensityUtil.dp2px(MediaApplication.getAppContext(), 2f));
        }
        // Removing first keeps a second call from adding the same decoration twice.
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        this.adapter.setOnItemSeeDetailClickListener(new SelectResBaseAdapter.OnSeeDetailClickListener() {

            @Override
            public void onSeeDetailClick(View itemView, int position) {
                MediaItem item = adapter.getItem(position);
                // Does nothing without a bean or a selectFragment.
                if (item != null && item.getBean() != null) {
                    if (selectFragment != null) {
                        selectFragment.showMediaDetail(
                                Fragment_SelectChild_Base.this,
                                item.getBean());
                    }
                }
            }
        });
        this.adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                MediaItem item = adapter.getItem(position);
                if (item == null) {
                    return;
                }
                //选中相应的Bean
                MediaBean bean = item.getBean();
                // The bean may be null here; onItemPicked returns early in that case.
                onItemPicked(bean);
            }
        });
    }

    public int getRecyclerViewId() {
        return R.id.recyclerView;
    }

    public SelectResBaseAdapter createAdapter() {
        return new SelectResBaseAdapter(getActivity());
    }

    /**
     * Takes a bean out of the selection (the picker's tray deleted it) and redraws the grid.
     */
    public void unselectMedia(MediaBean bean) {
        SelectionHolder selectionHolder = SelectionHolder.getInstance();
        // Calling select on a held bean is the call this code uses to drop it, as onItemPicked's
        // unpick branch also does.
        if (selectionHolder.isSelected(bean)) {
            selectionHolder.select(bean, TYPE_VIDEO);
        }
        // The bean's own state is reset even when the holder did not have it. The change is then
        // copied into AlbumQueryHelper's cached lists before the grid redraws.
        bean.setSelected(false);
        bean.setSelectIndex(-1);
        AlbumQueryHelper.getInstance().syncSelectedBean(bean);
        if (adapter != null) {
            adapter.refresh();
        }
    }

    /**
     * Returns only one bean to selectFragment as a one-item list. It returns nothing when no
     * selectFragment is set.
     */
    public void returnSelection(MediaBean bean) {
        if (selectFragment == null) {
            return;
        }
        // the picked bean is held, as confirmSelection and returnSelectionToCaller check
        if (SelectionHolder.getInstance().canSelect(bean, TYPE_ALL)) {
            SelectionHolder.getInstance().select(bean, TYPE_ALL);
        }
        ArrayList<MediaBean> items = new ArrayList<>();
        items.add(bean);
        selectFragment.onMediaSelected(items);
    }

    /**
     * Returns true for images, for videos at least minDuration long, and for every item when
     * minDuration is 0 or less.
     */
    private boolean checkDuration(MediaBean bean) {
        if (minDuration <= 0) {
            return true;
        }
        boolean isCheck = true;
        if (bean.isVideo()) {
            if (bean.duration < minDuration) {
                // The limit is shown rounded up to whole seconds: a minDuration of 2500 gives 2
                // plus 1 for the 500 ms remainder, so the toast reads 3 seconds.
                ToastUtils.showShort("请选择不少于" + (int) (minDuration / 1000 + ((minDuration % 1000 > 0) ? 1 : 0)) + "秒的视频");
                isCheck = false;
            }
        }
        return isCheck;
    }

    /**
     * 检查视频的宽高比
     */
    private boolean checkVideoRatio(MediaBean bean) {
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            // Images pass, and so does every item when there is no ratio rule or a ratio of 0 or less.
            if (whRatio == null || ratio <= 0 || bean.isImage()) {
                return true;
            }
            int isSupport = 0;
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(bean.path);
            // A missing or non-numeric metadata value throws here, and the catch rejects the video
            // without a toast.
            int videoRotation = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            bean.width = Integer.parseInt(mediaMetadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            bean.height = Integer.parseInt(mediaMetadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            float w;
            // A rotation of 90 or 270 swaps the sides. For example, 1920x1080 stored with rotation
            // 90 gives 1080/1920 = 0.5625.
            if (videoRotation == 90 || videoRotation == 270) {
                w = (float) bean.height / (float) bean.width;
            } else {
                w = (float) bean.width / (float) bean.height;
            }
            // Each mode compares the measured ratio w with ratio. A whRatio outside these five
            // modes leaves isSupport at 0, so the video is rejected.
            if (whRatio == Fragment_SelectItems.WhRatio.Big) {
                if (w > ratio) {
                    isSupport = 1;
                } else {
                    isSupport = 0;
                }
            } else if (whRatio == Fragment_SelectItems.WhRatio.BigEqual) {
                if (w >= ratio) {
                    isSupport = 1;
                } else {
                    isSupport = 0;
                }
            } else if (whRatio == Fragment_SelectItems.WhRatio.Equal) {
                // Equal uses exact float comparison, so w must match ratio bit for bit.
                if (w == ratio) {
                    isSupport = 1;
                } else {
                    isSupport = 0;
                }
            } else if (whRatio == Fragment_SelectItems.WhRatio.Little) {
                if (w < ratio) {
                    isSupport = 1;
                } else {
                    isSupport = 0;
                }
            } else if (whRatio == Fragment_SelectItems.WhRatio.LittleEqual) {
                if (w <= ratio) {
                    isSupport = 1;
                } else {
                    isSupport = 0;
                }
            }
            if (isSupport == 0) {
                if (ratioError != null) {
                    ToastUtils.showShort(ratioError);
                } else {
                    ToastUtils.showShort(ResourceUtils
                            .getString(R.string.not_support_scale_video));
                }
                return false;
            }
        } catch (Exception e) {
            // Any failure while reading the file rejects the item silently.
            return false;
        } finally {
            // The retriever is released on every path, including the early return for images and
            // for no rule.
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        return true;
    }

    /**
     * These state-page callbacks do nothing here; the draft tab overrides onErrorClick.
     */
    @Override
    public void onContentClick() {

    }

    @Override
    public void onEmptyClick() {

    }

    @Override
    public void onErrorClick() {

    }

    @Override
    public void onRetryClick() {

    }

    @Override
    public void onLoadingClick() {

    }

    /**
     * The load result code is not used; showList decides between the empty and content pages from
     * getItems alone.
     */
    @Override
    public void onLoadFinished(int result) {
        showList();
    }

    public void showList() {
        // Clearing the flag marks the load started by refreshData as finished.
        loadPending = false;
        List<MediaItem> items = getItems();
        if (items == null || items.isEmpty()) {
            pageStateLayout.showEmpty();
        } else {
            pageStateLayout.showContent();
            if (adapter != null) {
                adapter.setItems(items);
            }
        }
    }

    public int getPageStateLayoutId() {
        return R.id.pageStateLayout;
    }

    public void initPageState(View rootView) {
        pageStateLayout = rootView.findViewById(getPageStateLayoutId());
        // Taps on the state pages come back to this fragment's callbacks.
        pageStateLayout.setOnStatePageClickListener(this);
    }

    /**
     * Tells the picker, the detail screen and the grids that a bean was picked (action 1) or
     * unpicked (2); width carries the grids' mode, 1 to track the item and 2 to reconcile. A
     * refused pick has flag false and the limit message.
     */
    private void postPick(MediaBean bean, int action, boolean flag) {
        EventbusEvents.MediaInfoEvent event = new EventbusEvents.MediaInfoEvent();
        event.media = bean;
        event.path = bean.path;
        event.action = action;
        event.width = action;
        event.flag = flag;
        // The limit message is set only for a refused pick.
        event.message = flag ? null : getString(R.string.select_limit_reached);
        EventBusHelper.post(event);
    }

    /**
     * Runs the duration check, then the ratio check, so a too-short video never opens a
     * MediaMetadataRetriever.
     */
    public void onItemPicked(MediaBean bean) {
        if (bean == null) {
            return;
        }
        //检查视频的时长
        if (!checkDuration(bean)) {
            return;
        }
        //检查视频的宽高比
        if (!checkVideoRatio(bean)) {
            return;
        }
        // A direct pick skips SelectionHolder and the MediaInfoEvent.
        if (directPick) {
            prepareMedia(bean);
        } else {
            //选中相应的Bean
            SelectionHolder selectionHolder = SelectionHolder.getInstance();
            // A picker that holds one bean at most swaps it: tapping a different bean first calls
            // select on the held one. Tapping the held one again changes nothing.
            if (selectionHolder.getSelectedCount() == 1 && selectionHolder.getMaxCount() == 1) {
                List<MediaBean> selectedBeans = selectionHolder.getSelectedBeans();
                if (selectedBeans != null && !selectedBeans.isEmpty()) {
                    MediaBean exists = selectedBeans.get(0);
                    if (!bean.equals(exists)) {
                        // The old bean is dropped and announced as an unpick (action 2, flag true)
                        // before the new bean is handled below.
                        selectionHolder.select(exists, TYPE_VIDEO);
                        postPick(exists, 2, true);
                    } else {
                        //已经选中的点击，忽略
                        return;
                    }
                }
            }
            // A second tap on a picked bean unpicks it.
            if (bean.isSelected()) {
                selectionHolder.select(bean, TYPE_VIDEO);
                postPick(bean, 2, true);
            } else {
                // Because of the && short-circuit, select runs only when canSelect allows it. The
                // result becomes the event's flag, so a refused pick posts action 1 with flag
                // false.
                postPick(bean, 1, selectionHolder.canSelect(bean, TYPE_VIDEO) && selectionHolder.select(bean, TYPE_VIDEO));
            }
            //select影响到了部分的selected值
            if (selectionHolder.getSelectedBeans() != null) {
                // Every held bean, not only the tapped one, is copied back into AlbumQueryHelper's
                // lists.
                for (MediaBean selectedBean : selectionHolder.getSelectedBeans()) {
                    AlbumQueryHelper.getInstance().syncSelectedBean(selectedBean);
                }
            }
            if (adapter != null) {
                adapter.refresh();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusEvents.MediaInfoEvent event) {
        // Refused picks, events without a bean and events reaching a detached tab are dropped.
        if (event == null || !event.flag || event.media == null || !isAdded()) {
            return;
        }
        // Mode 2 reconciles: each tracked cell is matched against the current holder contents.
        if (event.width == 2) {
            int selectedCount = selectedItems.size();
            // When nothing is tracked the method returns before the syncSelectedBean call at the
            // end.
            if (selectedCount <= 0) {
                return;
            }
            // Keys of tracked items that are no longer in the selection.
            List<Integer> removePositions = new ArrayList<>();
            List<MediaBean> selectedBeans = SelectionHolder.getInstance().getSelectedBeans();//当前的结果
            boolean hasSelected = selectedBeans != null && !selectedBeans.isEmpty();
            if (hasSelected) {
                for (int i = 0; i < selectedCount; i++) {
                    int key = selectedItems.keyAt(i);
                    MediaBean mediaBean = selectedItems.get(key);
                    // indexOf matches by equals, so a tracked bean and a held one count as the
                    // same item when they are equal and need not be the same object.
                    int selectPos = selectedBeans.indexOf(mediaBean);
                    if (selectPos >= 0) {// 走到这个分支，说明已有修改的选中路径，更新选中
                        mediaBean.synSelect(selectedBeans.get(selectPos));
                        adapter.refreshAt(key);
                    } else {// 走到这个分支，说明该项已经被取消
                        mediaBean.setSelected(false);
                        mediaBean.setSelectIndex(-1);
                        adapter.refreshAt(key);
                        removePositions.add(key);
                    }
                }
                // Keys are removed only after the loop, because removing inside it would shift the
                // keyAt indexes being walked.
                for (int removePos : removePositions) {
                    selectedItems.remove(removePos);
                }
            } else {
                // With nothing held, every tracked cell is reset and the map is emptied.
                for (int i = 0; i < selectedCount; i++) {
                    int key = selectedItems.keyAt(i);
                    MediaBean mediaBean = selectedItems.get(key);
                    mediaBean.setSelected(false);
                    mediaBean.setSelectIndex(-1);
                    adapter.refreshAt(key);
                }
                selectedItems.clear();
            }
            AlbumQueryHelper.getInstance().syncSelectedBean(event.media);
        } else if (event.width == 1) {
            // Mode 1 tracks: the first cell of type 2 whose bean equals the event's bean copies
            // its state, is stored under its adapter position and is redrawn. For example, a match
            // at position 7 stores key 7.
            List<MediaItem> currentItems = adapter.getItems();
            for (int i = 0; i < currentItems.size(); i++) {
                MediaItem mediaItem = currentItems.get(i);
                if (mediaItem.getPosition() != 2) {
                    continue;
                }
                MediaBean mediaBean = mediaItem.getBean();
                if (!event.media.equals(mediaBean)) {
                    continue;
                }
                mediaBean.synSelect(event.media);
                selectedItems.put(i, mediaBean);
                adapter.refreshAt(i);
                return;
            }
        }
    }

    /**
     * Beans already measured are returned at once. Others are first measured by MediaInfoTask off
     * the main thread.
     */
    public void prepareMedia(MediaBean bean) {
        if (bean.hasSizeConfirmByQh()) {//已经通过裸码确认过了，直接返回
            returnSelection(bean);
        } else {//通过裸码先获取一些信息
            new MediaInfoTask(this).execute(bean);
        }
    }

    public static class MediaInfoTask extends AsyncTask<MediaBean, Void, MediaBean> {
        /**
         * A weak reference, so a task still running does not keep a destroyed fragment alive.
         */
        public WeakReference<Fragment_SelectChild_Base> fragmentRef;

        public MediaInfoTask(Fragment_SelectChild_Base fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public MediaBean doInBackground(MediaBean... params) {
            // Only the first bean passed in is measured.
            MediaBean mediaBean = params[0];
            QhMediaInfo qhMediaInfo = new QhMediaInfo(mediaBean.path);
            mediaBean.width = qhMediaInfo.getWidth();
            mediaBean.height = qhMediaInfo.getHeight();
            // Marking the bean lets a later pick of the same bean skip measuring in prepareMedia.
            mediaBean.setHasSizeConfirmByQh(true);
            return mediaBean;
        }

        @Override
        public void onPostExecute(MediaBean mediaBean) {
            Fragment_SelectChild_Base fragment = fragmentRef.get();
            // The result is dropped when the fragment was collected or is no longer attached.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            //返回所选内容
            fragment.returnSelection(mediaBean);
        }
    }

}
