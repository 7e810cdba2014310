/*
 * Shows a horizontal list of film-title templates and keeps the user's choice in
 * TitleMediaController. onViewCreated registers this fragment as a configs callback, shows the
 * loading page and calls FilmTitleLoader.load(this). The loader then answers through onLoaded,
 * onUpdated or onError. Each data callback puts a "no film title" placeholder at index 0, sets
 * selectedIndex and the beans' selected flags, and clears the per-position HeadItemState payloads
 * used for partial row refreshes. A click selects a row, then either starts a download or stores
 * the template's zip URL. PlayStartTask and GenerateVideoTask pause the player and regenerate the
 * video, and onVideoUpdated resumes playback once.
 */
package com.media.editor.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.material.FilmTitleLoader;
import app.material.callback.FilmTitleCallback;
import app.config3.AnalyticsHelper;
import app.config3.AtomicFlag;
import app.cloud.config.DensityUtil;
import app.cloud.config.ImageUtils;
import app.cloud.config.ResourceUtils;

import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.commonui.BaseRecyclerViewAdapter;
import com.media.editor.commonui.PageStateLayout;
import com.media.editor.material.bean.BaseMaterialBean;
import com.media.editor.material.bean.DownloadStatus;
import com.media.editor.material.bean.FilmTitleBean;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.TitleMediaController;
import com.media.editor.view.DonutProgressView;
import com.qihoo.vue.internal.data.ConfigUpdateVideoType;
import com.qihoo.vue.internal.data.ConfigsCallback;

import base.DelayedExecutor;

import java.util.HashMap;
import java.util.List;

/**
 * Serves as both the loader callback and a configs callback on editor_context; it is registered in
 * onViewCreated and removed in onDestroy.
 */
public class Fragment_packaging_title extends Fragment implements FilmTitleCallback, ConfigsCallback {

    public String LOG = "Fragment_packaging_title";

    /**
     * Created in onViewCreated; onResume and the loader callbacks dereference it, so they rely on
     * the view having been created.
     */
    public VideoHeadAdapter headAdapter;

    public Context mContext;
    public LayoutInflater inflater;

    /**
     * Bound to the main looper in onCreate; onUpdated, onError and the empty branch of onLoaded
     * post their UI work through it.
     */
    public Handler handler;
    public PageStateLayout pageState;
    public RecyclerView recyclerView;
    public Fragment_Packaging packagingFragment;
    public HeadItemDecoration decoration;

    public String ratio = "1_1";
    public String ratioText;

    /**
     * Keyed by adapter position, so it is cleared whenever the list is replaced, because old
     * positions would then point at different beans.
     */
    public SparseArray<HeadItemState> itemStates; // diff 的差异数据

    /**
     * Index into the adapter list, where 0 is always the placeholder once a non-empty list has
     * been loaded.
     */
    public int selectedIndex = 0;

    /**
     * Set by GenerateVideoTask and consumed once by onVideoUpdated, so only a regeneration started
     * here triggers the delayed play.
     */
    public boolean pendingPlay = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;

        // Kept for VideoHeadAdapter.createItem, which inflates rows with this inflater.
        inflater = LayoutInflater.from(mContext);
    }

    // ------  callback 数据更新
    @Override
    public void onUpdated(final List<FilmTitleBean> data) {
        // Drops results that arrive after the fragment has detached; onDetach nulls mContext so
        // this check can fail.
        if (mContext == null || getActivity() == null || !isAdded()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                pageState.showContent();
                // The placeholder is inserted into the caller's list itself, which shifts every
                // loaded template by one position.
                FilmTitleBean filmTitleBean = new FilmTitleBean();
                filmTitleBean.setName(ResourceUtils.getString(R.string.no_film_title));
                data.add(0, filmTitleBean);
                headAdapter.setItems(data);

                // Resets the selection to the placeholder, then restoreSelection may post a
                // selectItem for the remembered template.
                itemStates.clear();
                selectedIndex = 0;
                restoreSelection(data);
            }
        });

    }

    // ------  callback 加载失败
    @Override
    public void onError(int wcode, String tips) {
        if (mContext == null || getActivity() == null || !isAdded()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                pageState.showError();
            }
        });
    }

    // ------  callback 加载配置
    @Override
    public void onLoaded(final List<FilmTitleBean> data) {
        if (mContext == null || getActivity() == null || !isAdded()) {
            return;
        }

        // Empty result: the adapter and states are cleared on the main thread, then the play-start
        // sequence is posted with index 0, an empty name and no delay.
        if (data == null || data.size() == 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    selectedIndex = 0;
                    headAdapter.clear2();
                    itemStates.clear();
                }
            });
            postStartTask(0L, "", 0L);
            return;
        }

        FilmTitleBean filmTitleBean = new FilmTitleBean();
        filmTitleBean.setName(ResourceUtils.getString(R.string.no_film_title));
        data.add(0, filmTitleBean);
        // The saved zip URL from TitleMediaController picks the initial selection. Beans before
        // the match are set unselected, and the loop stops at the match. For example, a match at
        // index 3 leaves selectedIndex 3; with no match every bean is unselected and the index
        // stays 0.
        String lastName = TitleMediaController.getInstance().getIndexName();
        boolean hasTrackRename = !TextUtils.isEmpty(lastName);
        int index = 0;
        for (int i = 0; i < data.size(); i ++) {
            FilmTitleBean tempBrator = data.get(i);

            if (hasTrackRename && lastName.equals(tempBrator.getVideoZipUrl())) {
                index = i;
                tempBrator.setSelected(true);
                break;
            }
            tempBrator.setSelected(false);
        }
        selectedIndex = index;

        headAdapter.setItems(data);
        pageState.showContent();
        itemStates.clear();

        BaseMaterialBean entity = data.get(selectedIndex);
        if (entity != null) {
            if (entity.getDownloadStatus() == DownloadStatus.LOADED) {
                // 已下载的片头，此处不做额外处理
            }
        }
    }

    // ------  callback 视频已更新
    @Override
    public void onVideoUpdated() {
        // Plays only after a regeneration started from this fragment, 400 ms after the update, and
        // clears the flag first so a later update does not replay.
        if (pendingPlay){
            pendingPlay = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PlayerLayoutControler.getInstance().dealStartPlay();
                }
            }, 400);
        }
    }

    // ------  callback 取消更新
    @Override
    public void onCancel() {
        // A cancelled load shows the empty page.
        pageState.showEmpty();
    }

    @Override
    public void onVideoStoped() {

    }

    @Override
    public void onVideoUpdateType(ConfigUpdateVideoType type) {

    }

    @Override
    public ConfigUpdateVideoType getConfigUpdateVideoType() {

        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both objects must exist before the loader callbacks run, since those callbacks post to
        // handler and clear itemStates.
        handler = new Handler(Looper.getMainLooper());
        itemStates = new SparseArray<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.packaging_movietitle, container, false);
    }

    @Override
    public void onDestroy() {
        // Pending runnables are dropped before destruction so none of them touch the adapter or
        // views afterwards; the configs callback is then unregistered.
        handler.removeCallbacksAndMessages(null);

        super.onDestroy();
        editor_context.getInstance().clearConfigsCallback(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Nulling the context makes the callback guards ignore late loader results.
        mContext = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-binds the rows when the fragment returns, which needs headAdapter from onViewCreated.
        headAdapter.refresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // The root of packaging_movietitle is expected to be a PageStateLayout; the cast fails
        // otherwise.
        pageState = (PageStateLayout) view;

        pageState.setOnStatePageClickListener(new PageStateLayout.StatePageClickListener() {

            @Override
            public void onRetryClick() {

            }

            @Override
            public void onErrorClick() {

            }

            @Override
            public void onLoadingClick() {

            }

            @Override
            public void onEmptyClick() {

            }
        });
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // The decoration object outlives the view, so it is removed before being added to keep a
        // recreated RecyclerView from spacing items twice.
        if (decoration == null) {
            decoration = new HeadItemDecoration();
        }

        recyclerView.removeItemDecoration(decoration);
        recyclerView.addItemDecoration(decoration);

        headAdapter = new VideoHeadAdapter(getActivity());
        recyclerView.setAdapter(headAdapter);

        headAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, final int position) {
                // Clicks on the current selection are ignored. The flag is reset, then clicks are
                // ignored while the player's loading view shows.
                FilmTitleBean item = headAdapter.getItem(position);
                if (item == null) return;
                if (item.isSelected()) return; // 已选中，不做任何处理
                AtomicFlag.getInstance().setFlag(false);
                if (PlayerLayoutControler.getInstance().loadingIsShowing()) {
                    // loading显示时不允许操作
                    return;
                }
                // The highlight moves before download or apply, so a template that is still
                // downloading already shows as selected.
                selectItem(position);

                try {
                    if (getContext() != null) {
                        // Analytics is sent only outside overseas builds, and any exception is
                        // swallowed so the selection still proceeds.
                        if (!MediaApplication.isOverseas()) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("title", item.getName());
                            AnalyticsHelper.logEventWithParams(getContext(), "qhme_packing_head_item_click", map);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Position 0 needs no download. NONE starts a download and returns without
                // applying; DOWNLOADING returns; LOADED falls through to applyTitle.
                switch (position) {
                    case 0:
                        // 无片头无需下载
                        break;
                    default: {
                        switch (item.getDownloadStatus()) {
                            case NONE:
                                // 需要下载
                                markDownloading(position, item);
                                return;
                            case DOWNLOADING:
                                // 正在下载，不做处理
                                return;
                            case LOADED:
                                // 可以直接应用
                                break;
                        }
                        break;
                    }
                }

                // 保存选中的片头
                applyTitle(item);
            }
        });


        // The callback is registered and the loading page shown before the load starts, so any
        // answer finds the fragment ready.
        editor_context.getInstance().setConfigsCallback(this);
        ratio = TitleMediaController.getInstance().calculateRatio();
        pageState.showLoading();
        FilmTitleLoader.load(this);
    }


    // ------  保存选中的片头
    private void applyTitle(FilmTitleBean temp) {
        if (temp == null) return;
        // The stored zip URL is the key that onLoaded and restoreSelection later match to find
        // this template again.
        TitleMediaController.getInstance().setIndexName(temp.getVideoZipUrl());
    }

    private void markDownloading(int position, FilmTitleBean temp) {
        // The bean is marked DOWNLOADING first so full binds also show the progress ring. The
        // payload starts at 0 progress and keeps the current selected flag.
        temp.setDownloadStatus(DownloadStatus.DOWNLOADING);
        HeadItemState state = getOrCreateItemState(position);
        state.selected = temp.isSelected();
        state.downloading = true;
        state.progress = 0;

        headAdapter.refreshPayload(position, state);
        FilmTitleLoader.download(temp, this);
    }

    /**
     * Clears the old row's bean flag and payload, then sets the new row's, sending one partial
     * refresh for each; selectedIndex must point at an existing item because it is dereferenced
     * without a null check.
     */
    private void selectItem(int newPosition) {
        FilmTitleBean current = headAdapter.getItem(newPosition);
        if (current == null) return;

        if (selectedIndex >= 0) {
            headAdapter.getItem(selectedIndex).setSelected(false);
            HeadItemState oldSelectedState = getOrCreateItemState(selectedIndex);
            oldSelectedState.selected = false;
            headAdapter.refreshPayload(selectedIndex, oldSelectedState);
        }

        selectedIndex = newPosition;
        current.setSelected(true);
        HeadItemState selectedState = getOrCreateItemState(selectedIndex);
        selectedState.selected = true;
        headAdapter.refreshPayload(selectedIndex, selectedState);
    }

    /**
     * Delegates to the parent packaging fragment's loading view, and does nothing if
     * setPackagingFragment was never called.
     */
    private void setLoadingVisible(boolean show){
        if (show) {
            if (packagingFragment != null) {
                packagingFragment.showLoading();
            }
        } else {
            if (packagingFragment != null) {
                packagingFragment.hideLoading();
            }
        }
    }

    /**
     * 记忆恢复选中位置
     */
    private void restoreSelection(List<FilmTitleBean> data) {
        // Does nothing without a saved zip URL. A result of 0 means either no match or the
        // placeholder matched, and both keep the reset selection.
        if (data == null || data.size() <= 0) return;

        String lastIndexName = TitleMediaController.getInstance().getIndexName(); // 是否已有片头
        if (TextUtils.isEmpty(lastIndexName)) return;
        int position = 0;
        for (int i = 0; i < data.size(); i ++) {
            FilmTitleBean temp = data.get(i);
            if (lastIndexName.equals(temp.getVideoZipUrl())) {
                position = i;
                break;
            }
        }
        if (position == 0) return;
        FilmTitleBean temp = data.get(position);
        // Only an already downloaded template is reselected. The post runs after the current
        // runnable has set the items, and selectItem(2) would clear row 0 and highlight row 2.
        if (temp != null && temp.getDownloadStatus() == DownloadStatus.LOADED){
            final int finalPosition = position;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    selectItem(finalPosition);
                }
            });
        }
    }

    // ---------   内部类

    private synchronized HeadItemState getOrCreateItemState(int position) {
        // Returns the same state object for a position on every call, so later changes mutate the
        // payload already sent for that row.
        HeadItemState result = itemStates.get(position);
        if (result == null) {
            result = new HeadItemState();
            itemStates.put(position, result);
        }

        return result;
    }

    /**
     * Looks up the child views once per row so binds do not search the layout again.
     */
    public class VideoHeadViewHolder extends RecyclerView.ViewHolder {

        public View coverContainer;
        public ImageView headImage;
        public View bottomRedBar;
        public ImageView downloadIcon;
        public DonutProgressView progressView;
        public TextView unzipText;

        public VideoHeadViewHolder(View itemView) {
            super(itemView);

            coverContainer = itemView.findViewById(R.id.coverContainer);
            headImage = itemView.findViewById(R.id.headImg);
            bottomRedBar = itemView.findViewById(R.id.bottomRed);
            downloadIcon = itemView.findViewById(R.id.ivDownload);
            progressView = itemView.findViewById(R.id.donutProgressView);
            unzipText = itemView.findViewById(R.id.tvUnZip);
        }
    }

    public class VideoHeadAdapter extends BaseRecyclerViewAdapter<FilmTitleBean, VideoHeadViewHolder> {

        public VideoHeadAdapter(Context context) {
            super(context);
        }

        @Override
        public VideoHeadViewHolder createItem(ViewGroup parent, int viewType) {
            View minimalItemView = inflater.inflate(R.layout.packaging_headitem, parent, false);
            return new VideoHeadViewHolder(minimalItemView);
        }

        @Override
        public void bindItem(final VideoHeadViewHolder holder, final int position) {
            FilmTitleBean temp = getItem(position);
            if (temp == null) return;

            // The full bind reads the bean flag for the red bar. The progress ring is shown only
            // while DOWNLOADING, and uses the stored progress only if a state exists.
            if (temp.isSelected()) {
                holder.bottomRedBar.setVisibility(View.VISIBLE);
            }else {
                holder.bottomRedBar.setVisibility(View.GONE);
            }

            boolean downloading = temp.getDownloadStatus() == DownloadStatus.DOWNLOADING;
            HeadItemState state = itemStates.get(position);
            holder.progressView.setVisibility(downloading ? View.VISIBLE : View.GONE);
            holder.progressView.setProgress(downloading && state != null ? state.progress : 0);
            holder.unzipText.setVisibility(downloading && state != null && state.unzipping ? View.VISIBLE : View.GONE);

            // The placeholder is recognized by comparing its name with the resource string. It
            // gets a fixed drawable and no download icon; other rows load their thumbnail.
            if (ResourceUtils.getString(R.string.no_film_title).equals(temp.getName())) {
                holder.headImage.setImageResource(R.drawable.videoedit_function_material_none);
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                ImageUtils.loadImage(Fragment_packaging_title.this.mContext, temp.getThumbUrl(), holder.headImage);
                if (temp.getDownloadStatus() == DownloadStatus.NONE) {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.downloadIcon.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void bindItemPayload(@NonNull VideoHeadViewHolder holder, int position, @NonNull List<Object> payloads) {
            // With no payloads this hands off to the base onBindViewHolder instead of applying
            // partial updates.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
                return;
            }

            FilmTitleBean item = getItem(position);
            if (item == null) return;
            // The download icon is recomputed from the bean on every partial bind, and row 0 never
            // shows it.
            holder.downloadIcon.setVisibility(position != 0 && item.getDownloadStatus() == DownloadStatus.NONE ? View.VISIBLE : View.GONE);

            // Each HeadItemState payload overwrites the same views, so when several are queued the
            // last one decides.
            for (int i = 0, size = payloads.size(); i < size; i++) {
                Object payload = payloads.get(i);
                if (payload instanceof HeadItemState) {
                    HeadItemState state = (HeadItemState) payload;

                    holder.bottomRedBar.setVisibility(state.selected ? View.VISIBLE : View.GONE);
                    holder.progressView.setVisibility(state.downloading ? View.VISIBLE : View.GONE);
                    holder.progressView.setProgress(state.progress);

                    holder.unzipText.setVisibility(state.unzipping ? View.VISIBLE : View.GONE);
                }
            }
        }

    }

    /**
     * Payload for partial row refreshes: selected drives the red bar, downloading and progress
     * drive the ring, and unzipping drives the unzip text.
     */
    public class HeadItemState {
        public boolean selected;
        public boolean downloading;
        public int progress;

        public boolean highlighted;
        public boolean unzipping;
        @Override
        public String toString() {
            return super.toString();
        }
    }

    public class HeadItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Base gap of 4 dp converted to pixels once, when the decoration is built.
         */
        public int spacing = DensityUtil.dp2px(MediaApplication.getAppContext(), 4.0F); // 4dp 间距

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Offsets: the first row gets 3× on the left and 2× on the right, the last row 3× on
            // the right, the others 1×. At a 4 dp base that is 12/8, 12 and 4 dp. A lone row takes
            // the first-row branch.
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) return;

            int count = parent.getAdapter().getItemCount();

            if (position == 0) {
                outRect.left = spacing * 3;
                outRect.right = spacing * 2;
            } else if (position == --count) {
                outRect.right = spacing * 3;
            } else {
                outRect.right = spacing;
            }

        }
    }

    // ---------   public 对外提供方法
    public int getSelectedPosition() {
        // Returns the bean index, including 0 for the placeholder, not a count of downloaded
        // templates.
        return selectedIndex;
    }

    /**
     * 是否选中“无片头”
     */
    public boolean isNoTitleSelected() {
        // Uses the same name test as bindItem, so it returns false before the adapter exists or
        // when the selected index has no item.
        if (headAdapter != null) {
            FilmTitleBean temp = (FilmTitleBean) headAdapter.getItem(selectedIndex);
            if (temp != null) {
                if (ResourceUtils.getString(R.string.no_film_title).equals(temp.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setPackagingFragment(Fragment_Packaging packagingFragment) {
        this.packagingFragment = packagingFragment;
    }

    /**
     * Always posts to the main handler, so the loading view and player calls in PlayStartTask run
     * on the main thread.
     */
    private void postStartTask(long selectIndex, String lastIndexName, long delayMillis) {
        PlayStartTask  task =  new PlayStartTask(selectIndex, lastIndexName, delayMillis);
        handler.post(task);
    }

    class PlayStartTask implements Runnable {
        private final long selectIndex;
        private final String lastIndexName;
        private final long delayMillis;

        PlayStartTask(long selectIndex, String lastIndexName, long delayMillis) {
            this.selectIndex = selectIndex;
            this.lastIndexName = lastIndexName;
            this.delayMillis = delayMillis;
        }

        @Override
        public void run() {
            // Shows the loading view and pauses playback, then hands GenerateVideoTask to
            // DelayedExecutor after delayMillis.
            setLoadingVisible(true);
            PlayerLayoutControler.getInstance().dealStartPause();
            DelayedExecutor.runDelayed(new GenerateVideoTask(selectIndex, lastIndexName), delayMillis);
        }
    }

    class GenerateVideoTask implements Runnable {
        private final long selectIndex;
        private final String lastIndexName;

        GenerateVideoTask(final long selectIndex, String lastIndexName) {
            super();
            this.selectIndex = selectIndex;
            this.lastIndexName = lastIndexName;
        }

        @Override
        public void run() {
            // The template is read from the field selectedIndex, while its own selectIndex and
            // lastIndexName are passed on to generateVideo.
            FilmTitleBean entity = headAdapter.getItem(selectedIndex);
            // With no item at the selected index, both loading views are hidden and nothing is
            // generated.
            if (entity == null) {
                PlayerLayoutControler.getInstance().hideLoading();
                setLoadingVisible(false);
                return;
            }

            // Set before generation so the onVideoUpdated that follows starts playback.
            pendingPlay = true;

            // 切换片头生成新视频
            TitleMediaController.getInstance().generateVideo(null, entity.getName(), selectIndex, lastIndexName);
            setLoadingVisible(false);
        }
    }


}
