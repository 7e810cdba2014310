/*
 * Shows the device's media grouped into folder rows, each a collapsible horizontal strip of
 * thumbnails, and keeps one selection list that the bottom grid displays. onViewCreated starts the
 * media scan, wires the bottom grid adapter and calls initFolderLoaders; each loader builds a
 * FolderInfo around a scanner and addFolderView turns it into a row, which is rebuilt with all
 * others once an unfinished scan reports its end. Tapping a thumbnail adds or removes it in
 * selectedItems, which is the grid adapter's own list, and refreshFolderAdapters then publishes
 * that list to SelectListHelper and redraws every strip. setContext, configure, setPendingItems
 * and setConfirmedItems take effect only if called before the view is created, because
 * onViewCreated and its first layout pass read them.
 */
package com.media.editor.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cloud.config.DeviceInfo;
import app.cloud.config.ResourceUtils;
import app.cloud.config.ToastUtils;
import app.config3.BackgroundExecutor;
import app.config3.CoverPathProvider;
import app.config3.ToastHelper;
import app.fragment.OnAddResListener;
import app.fragment.SelectGridHelper;
import app.media.scan.MediaFolder;
import app.media.scan.MediaQueries;
import app.media.scan.MediaScanner;
import app.media.scan.ScanCallback;
import app.media.scan.SelectListHelper;
import app.media.scan.ScanMediaManager;

import com.media.editor.R;
import com.media.editor.scan.MediaBean;
import com.media.editor.scan.ScanFolderAdapter;
import com.media.editor.util.utils;

import common.log.Logger2;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Fragment_videos extends Fragment {

    public static final String TAG = "Fragment_videos";

    /**
     * Searched only by getSystemImages, which returns null while this static list is still null.
     */
    public static List<MediaSource> mediaSources;

    /**
     * Used to inflate folder rows and passed by every loader to MediaScanner.getInstance, so
     * setContext has to run before onViewCreated calls initFolderLoaders.
     */
    public Context context;

    public View selectedPanel;

    /**
     * Assigned in onViewCreated from adapter.getItems(), so it is the same list the bottom grid
     * draws and stays null before the view exists.
     */
    public ArrayList<SelectGridHelper.SelectResultItem> selectedItems;
    public GridView selectsGridview;
    public SelectGridHelper selectedAdapter;

    public Fragment_SelectItems selectItemsListener;
    public Fragment_SelectRes selectListener;
    public OnAddResListener addResListener;

    /**
     * Set by configure; when multiSelect, allowVideo and skipShortVideos are all true, a tapped
     * thumbnail is added and the flow jumps straight to the next step.
     */
    public boolean multiSelect;
    public boolean allowVideo;
    /**
     * With showAllDurations false, this hides videos whose duration is 3000 or less, both in the
     * strips and in filterMedia.
     */
    public boolean skipShortVideos;
    /**
     * Drops every video and every image path ending in "gif"; selectMode 2 likewise drops videos
     * and lets images through.
     */
    public boolean imageOnly;
    public int selectMode;
    /**
     * Lets images into the lists even when imageOnly is false and selectMode is not 2.
     */
    public boolean includeImages;
    public boolean allowUnknownType;
    public boolean allowDamaged;
    public boolean showAllDurations;

    public String albumName;

    public RelativeLayout bottomArea;
    /**
     * Applied by the first global layout pass, once selectedPanel has a measured height.
     */
    public ArrayList<SelectGridHelper.SelectResultItem> confirmedItems = new ArrayList<SelectGridHelper.SelectResultItem>();
    /**
     * When true, onViewCreated replays pendingItems into the selection.
     */
    public boolean hasPendingItems = false;
    public ArrayList<SelectGridHelper.SelectResultItem> pendingItems = new ArrayList<SelectGridHelper.SelectResultItem>();

    /**
     * When set, a thumbnail not already selected is refused while anything else is selected.
     */
    public boolean oneAddAtATime;
    /**
     * Each addFolderView appends its strip adapter; refreshFolderAdapters and setSelectedItems
     * notify every adapter held here.
     */
    public List<ScanFolderAdapter> folderAdapters;
    public LinearLayout folderContainer;
    /**
     * The strip that is currently expanded and its divider; opening another row collapses this
     * one, so at most one strip stays open through row clicks.
     */
    public RecyclerView albumRecycler;
    public View albumDivider;
    /**
     * Direction of the most recent horizontal scroll event (dx > 0), shared by all strips and read
     * when scrolling stops.
     */
    public boolean scrolledForward;

    /**
     * Grid cells carry a GridItemTag; tapping a cell's delete control removes its media from the
     * selection.
     */
    public View.OnClickListener delClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SelectGridHelper.GridItemTag tag = (SelectGridHelper.GridItemTag) v.getTag();
            if (tag != null && tag.media != null) {
                deleteItem(tag.media);
            }
        }
    };

    public Fragment_videos() {
        super();
        // Created here so the list exists before any strip adapter is added.
        folderAdapters = new ArrayList<>();
    }

    /**
     * Registered in onViewCreated and removed in onDestroy; its callbacks do nothing, so rows
     * refresh through each scanner's own listener instead.
     */
    public ScanCallback scanListener = new ScanCallback() {
        @Override
        public void onScanDone(int totalScanned) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onTotalFound(int totalFound) {
        }

        @Override
        public void onProgress(int current, int total, String dir) {
        }

        @Override
        public void onFolderScanned(int index, int totalFolders, String dir, final List<MediaBean> videos,
                                    final List<MediaBean> images) {
        }
    };

    /**
     * Call order fixes the order of rows, since each loader appends one view to folderContainer;
     * callers clear the container first to avoid duplicate rows.
     */
    private void initFolderLoaders() {
        new PhotoAlbumLoader().load();
        new WeixinLoader().load();
        new QqLoader().load();
        new MiaopaiLoader().load();
        new UcBrowserLoader().load();
        new QqBrowserLoader().load();
    }

    public void SetAddResListener(OnAddResListener l) {
        this.addResListener = l;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is only inflated here; all wiring happens in onViewCreated.
        View view = inflater.inflate(R.layout.fragment_videos, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        // Drops the registration made in onViewCreated.
        MediaQueries.removeListener(scanListener);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // On becoming visible again, an empty selection restarts the bottom slide animation and
        // the grid is re-laid for the current count; this needs onViewCreated to have run, as
        // selectedItems is null before.
        if (!hidden) {
            if (selectedItems.size() == 0) {
                bottomArea.startAnimation(new Fragment_SelectItems.SlideAnimation(
                        bottomArea, 1, 1));
            }
            SelectGridHelper.layoutGrid(selectsGridview, selectedItems.size());
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The scan is started before the loaders run so their scanners are already working when
        // addFolderView checks isDone.
        ScanMediaManager.getInstance().startScan(getContext());
        MediaQueries.addListener(scanListener);
        selectedPanel = view.findViewById(R.id.selectedpanel);
        selectsGridview = view.findViewById(R.id.selectsGridview);
        bottomArea = view.findViewById(R.id.bottom_area);
        // The grid adapter must exist before any setSelectedItems call, as that method reads
        // selectedAdapter and selectedPanel.
        SelectGridHelper adapter = new SelectGridHelper(getActivity(), view, this);
        adapter.SetDelClickListener(delClickListener);
        selectsGridview.setAdapter(adapter);
        selectedAdapter = adapter;
        selectedItems = adapter.getItems();
        // setSelectedItems hides the panel using its height, which is only known after layout, so
        // confirmed items are applied here; the listener removes itself so this runs once per
        // view.
        selectedPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (confirmedItems.size() > 0) {
                    setSelectedItems(confirmedItems);
                } else {
                    SelectGridHelper.layoutGrid(selectsGridview, selectedAdapter.getCount());
                }
                selectedPanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                refreshFolderAdapters();
                Logger2.log(TAG, "onGlobalLayout");
            }
        });
        folderContainer = view.findViewById(R.id.folder_container);
        initFolderLoaders();
        // Loads the cover path off the UI thread and stores it in a static field of
        // SelectListHelper.
        BackgroundExecutor.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                SelectListHelper.coverPath = CoverPathProvider.loadCoverPath();
            }
        });
        // Restores items handed over through setPendingItems with restore set to true.
        if (hasPendingItems) {
            setSelectedItems(pendingItems);
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public ArrayList<SelectGridHelper.SelectResultItem> getSelectedItemList() {
        return selectedItems;
    }

    /**
     * Publishes selectedItems to the static SelectListHelper.selectedItems, which the
     * one-add-at-a-time check reads, then redraws each strip so its selection marks match; null
     * adapters are skipped.
     */
    public void refreshFolderAdapters() {
        SelectListHelper.selectedItems = selectedItems;
        if (folderAdapters == null) {
            return;
        }
        Iterator<ScanFolderAdapter> iterator = folderAdapters.iterator();
        while (iterator.hasNext()) {
            ScanFolderAdapter adapter = iterator.next();
            if (adapter == null) {
                continue;
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void setSelectedItems(ArrayList<SelectGridHelper.SelectResultItem> items) {
        if (items != null) {
            // Copying first matters when items is selectedItems itself: clearing and then adding
            // from the same list would leave it empty.
            ArrayList<SelectGridHelper.SelectResultItem> itemsCopy = new ArrayList<>();
            itemsCopy.addAll(items);
            if (selectedItems == null) {
                selectedItems = new ArrayList<>();
            }
            selectedItems.clear();
            selectedItems.addAll(itemsCopy);
        }
        // An empty selection hides the panel by pushing it down by its own height; a non-empty one
        // re-lays the grid and slides the bottom area in.
        if (selectedItems != null && selectedItems.size() == 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectedPanel.getLayoutParams();
            // For a panel 120 px high the bottom margin becomes -120; before the first layout the
            // height is 0 and nothing moves.
            params.bottomMargin = -selectedPanel.getHeight();
            params.setMargins(params.leftMargin, 0, params.rightMargin, params.bottomMargin);
            selectedPanel.requestLayout();
        } else if (selectedItems != null && selectedItems.size() > 0) {
            SelectGridHelper.layoutGrid(selectsGridview, selectedAdapter.getCount());
            bottomArea.startAnimation(new Fragment_SelectItems.SlideAnimation(
                    bottomArea, 300, 0));
        }
        // Unlike refreshFolderAdapters, this does not reassign SelectListHelper.selectedItems; it
        // only redraws the strips.
        Iterator<ScanFolderAdapter> iterator = folderAdapters.iterator();
        while (iterator.hasNext()) {
            ScanFolderAdapter adapter = iterator.next();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        Logger2.log(TAG, "SetSelectedItems");
    }

    public void configure(Fragment_SelectItems listener, boolean multiSelect, boolean allowVideo, boolean skipShortVideos, boolean imageOnly, int selectMode, boolean includeImages, boolean allowUnknownType, boolean allowDamaged, boolean showAllDurations) {
        // Only stores the flags; they are read later by filterMedia, addFolderView and the
        // thumbnail click handler.
        this.selectItemsListener = listener;
        this.multiSelect = multiSelect;
        this.allowVideo = allowVideo;
        this.skipShortVideos = skipShortVideos;
        this.imageOnly = imageOnly;
        this.selectMode = selectMode;
        this.includeImages = includeImages;
        this.allowUnknownType = allowUnknownType;
        this.allowDamaged = allowDamaged;
        this.showAllDurations = showAllDurations;
    }

    public void setOneAddAtATime(boolean oneAdd) {
        this.oneAddAtATime = oneAdd;
    }

    public void setPendingItems(ArrayList<SelectGridHelper.SelectResultItem> items, boolean restore) {
        // The items are copied, so later changes to the caller's list do not reach pendingItems;
        // restore decides whether onViewCreated applies them.
        pendingItems.clear();
        pendingItems.addAll(items);
        hasPendingItems = restore;
    }

    public void deleteItem(MediaBean media) {
        if (media == null) {
            return;
        }
        // Removes by path and lets the helper update the bottom area and grid, then redraws the
        // strips to clear the item's mark.
        SelectListHelper.removeItem(selectedItems, media.path, bottomArea, selectsGridview);
        refreshFolderAdapters();
        Logger2.log(TAG, "delete item");
    }

    /**
     * Hands the filtered lists, folder title and a FolderViewBean to the item screen; info must be
     * non-null because its scanResult is read directly.
     */
    private void filterAndOpen(List<MediaBean> videos, List<MediaBean> images,
                               String packageName, String folderTitle, final FolderInfo info) {
        if (selectItemsListener == null) {
            return;
        }
        selectItemsListener.setMediaLists(filterMedia(videos, 0), filterMedia(images, 1), packageName);
        selectItemsListener.setAlbumName(folderTitle);
        selectItemsListener.hideSelectRes();
        FolderViewBean viewBean = new FolderViewBean();
        viewBean.scanner = info.scanResult;
        viewBean.folderInfo = info;
        selectItemsListener.setFolderViewBean(viewBean);
        selectItemsListener.setSavedSelectedList(getSelectedItemList());
        // Returning from the item screen rebuilds every folder row, so counts and selection marks
        // come back up to date.
        selectItemsListener.setBackCallback(new Fragment_SelectItems.OnBackCallback() {
            @Override
            public void onBack() {
                folderContainer.removeAllViews();
                try {
                    initFolderLoaders();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // filterType 0 filters videos, 1 filters images
    private List<MediaBean> filterMedia(List<MediaBean> source, int filterType) {
        // A null or empty source, or a filterType other than 0 or 1, yields an empty list; the
        // result is always a new list and the source is never changed.
        List<MediaBean> filtered = new ArrayList<>();
        if (source == null || source.size() == 0) {
            return filtered;
        }
        if (filterType == 0) {
            if (selectMode == 2 || imageOnly) {
                return filtered;
            }
            for (MediaBean item : source) {
                if (item != null && item.path != null) {
                    // Example with skipShortVideos true and showAllDurations false: durations
                    // 2500, 3000 and 3001 leave only the 3001 item.
                    if (skipShortVideos && !showAllDurations && item.duration <= 3000L) {
                        continue;
                    }
                    filtered.add(item);
                }
            }
        } else if (filterType == 1) {
            // Images pass only when includeImages, imageOnly or selectMode 2 allows them;
            // otherwise the image list comes back empty.
            if (!includeImages && !imageOnly && selectMode != 2) {
                return filtered;
            }
            for (MediaBean item : source) {
                if (item != null && item.path != null) {
                    // The test is a case-sensitive suffix match on the whole path, so "a.GIF" is
                    // kept while any path ending in "gif" is dropped.
                    if (imageOnly && item.path.endsWith("gif")) {
                        continue;
                    }
                    filtered.add(item);
                }
            }
        }
        return filtered;
    }

    private void addFolderView(final FolderInfo info) {
        // A row with a package name is built only when that app is installed; an empty or null
        // package name always yields a row.
        if (info == null) {
            return;
        }
        if (!TextUtils.isEmpty(info.packageName) && !utils.isAppInstalled(getActivity(), info.packageName)) {
            return;
        }
        View folderView = LayoutInflater.from(context).inflate(R.layout.item_scan_folder, (ViewGroup) null);
        final FolderViewHolder holder = new FolderViewHolder(folderView);
        // The loading icon turns from 359 to 0 degrees every 1000 ms, repeating without end (-1)
        // at a steady speed until it is cancelled.
        final ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(holder.loadingIcon, "rotation", 359f, 0.0f);
        rotateAnim.setDuration(1000L);
        rotateAnim.setRepeatCount(-1);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.start();
        // the folders are shown again (removed and added anew) when a scan ends: the spinner of a
        // removed folder view stops with it
        folderView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                rotateAnim.cancel();
            }
        });
        // The header toggles its strip; the divider shows while the strip is closed, or while it
        // is open but the scanner found nothing.
        holder.folderTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.albumList.getVisibility() == View.VISIBLE) {
                    holder.albumList.setVisibility(View.GONE);
                    holder.folderDivider.setVisibility(View.VISIBLE);
                } else {
                    holder.albumList.setVisibility(View.VISIBLE);
                    if (info.scanResult.videoList.size() == 0 && info.scanResult.imageList.size() == 0) {
                        holder.folderDivider.setVisibility(View.VISIBLE);
                    } else {
                        holder.folderDivider.setVisibility(View.GONE);
                    }
                }
                // Collapses the strip that was open before so only the tapped one stays expanded,
                // then records the tapped strip as the open one.
                if (albumRecycler != null && albumRecycler != holder.albumList) {
                    albumRecycler.setVisibility(View.GONE);
                    albumDivider.setVisibility(View.VISIBLE);
                }
                albumRecycler = holder.albumList;
                albumDivider = holder.folderDivider;
            }
        });
        holder.folderName.setText(info.title);
        holder.folderIcon.setImageResource(info.iconRes);
        LinearLayoutManager linearLm = new LinearLayoutManager(getContext());
        linearLm.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLm.setAutoMeasureEnabled(true);
        holder.albumList.setLayoutManager(linearLm);
        holder.albumList.setNestedScrollingEnabled(false);
        // The row whose title equals the photo album string opens expanded and becomes the current
        // open strip; every other row starts collapsed.
        if (ResourceUtils.getString(R.string.phone_photo_album).equals(info.title)) {
            holder.albumList.setVisibility(View.VISIBLE);
            holder.folderDivider.setVisibility(View.GONE);
            albumRecycler = holder.albumList;
            albumDivider = holder.folderDivider;
        } else {
            holder.albumList.setVisibility(View.GONE);
            holder.folderDivider.setVisibility(View.VISIBLE);
        }
        // Applies the same rules as filterMedia, inline; while the scan is unfinished the strip
        // starts empty and the rebuild fills it later.
        List<MediaBean> combined = new ArrayList<>();
        if (info.scanResult.isDone()) {
            if (!imageOnly && selectMode != 2) {
                for (MediaBean item : info.scanResult.videoList) {
                    if (item != null && item.path != null) {
                        if (skipShortVideos && !showAllDurations && item.duration <= 3000L) {
                            continue;
                        }
                        combined.add(item);
                    }
                }
            }
            if (includeImages || imageOnly || selectMode == 2) {
                for (MediaBean item : info.scanResult.imageList) {
                    if (item != null && item.path != null) {
                        if (imageOnly && item.path.endsWith("gif")) {
                            continue;
                        }
                        combined.add(item);
                    }
                }
            }

            // A finished scan stops the spinner and fills the header with its count and click
            // handling.
            holder.loadingIcon.setVisibility(View.GONE);
            rotateAnim.cancel();
            bindFolderHeader(holder, info);
        } else {
            // the folder's scan is still running: the folders are shown again when it finishes
            info.scanResult.setListener(new MediaScanner.BaseScanner.ScanListener() {
                @Override
                public void onProgress() {
                }

                @Override
                public void onFinish() {
                    // View.post runs the rebuild on the UI thread, whichever thread calls
                    // onFinish; all rows are removed and created again from the scanners' final
                    // lists.
                    folderContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            folderContainer.removeAllViews();
                            initFolderLoaders();
                        }
                    });
                }
            });
        }
        final ScanFolderAdapter adapter = new ScanFolderAdapter(Glide.with(this), combined);
        // Registering the adapter lets refreshFolderAdapters redraw this strip after any selection
        // change.
        folderAdapters.add(adapter);
        holder.albumList.setAdapter(adapter);
        adapter.setOnItemClickListener(new ScanFolderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MediaBean item, int position) {
                if (item == null) {
                    return;
                }
                // One-add-at-a-time: block selection of different item
                if (oneAddAtATime) {
                    // Reads the static list published by refreshFolderAdapters; only new items are
                    // blocked, so a selected item can still be tapped to deselect it.
                    ArrayList<SelectGridHelper.SelectResultItem> existingSelected = SelectListHelper.selectedItems;
                    if (existingSelected != null && existingSelected.size() > 0) {
                        if (!SelectListHelper.containsPathIn(item.path, item.type, selectedItems)) {
                            ToastUtils.showShort(ResourceUtils.getString(R.string.one_add_at_a_time));
                            return;
                        }
                    }
                }
                Logger2.log(TAG, "media path " + item.path);
                // Damaged items are ignored without any message.
                if (item.damage) {
                    return;
                }
                // Unsupported items are always refused; 4K items are refused only while debug mode
                // is on.
                if (item.nonsupport || (DeviceInfo.isDebugEnabled() && item.is4K())) {
                    ToastHelper.showVideoNotSupported(context);
                    return;
                }
                // A selected item is deselected on tap, and the item screen is told with the flag
                // set to true.
                if (SelectListHelper.containsPathIn(item.path, item.type, selectedItems)) {
                    Logger2.logFormat(TAG, "", new Object[0]);
                    SelectListHelper.removeItem(selectedItems, item.path, bottomArea, selectsGridview);
                    if (selectItemsListener != null) {
                        selectItemsListener.updateSelected(item, position, true);
                    }
                } else {
                    // Adding is blocked when the selection already holds more than one 4K item, as
                    // SelectListHelper judges it.
                    if (SelectListHelper.hasMultiple4K(selectedItems)) {
                        ToastHelper.showMaxed4KFail(context);
                        return;
                    }
                    Logger2.logFormat(TAG, "", new Object[0]);
                    // In this mode the item is appended straight to the list, skipping
                    // SelectListHelper.addItem, and the flow moves to the next step; the return
                    // skips the strip refresh and count update below.
                    if (multiSelect && allowVideo && skipShortVideos) {
                        SelectGridHelper.SelectResultItem selectItem = new SelectGridHelper.SelectResultItem();
                        selectItem.mediaBean = item;
                        selectedItems.add(selectItem);
                        if (selectItemsListener != null) {
                            selectItemsListener.setSelectedList(selectedItems);
                            selectItemsListener.hideSelectRes();
                            selectItemsListener.onNextClick();
                        }
                        return;
                    }
                    SelectListHelper.addItem(context, selectedItems, item, bottomArea, selectsGridview, position);
                    if (selectItemsListener != null) {
                        selectItemsListener.updateSelected(item, position, false);
                    }
                }
                // Every path that changed the selection, except the direct jump above, ends by
                // redrawing the strips and updating the count.
                refreshFolderAdapters();
                if (selectItemsListener != null) {
                    selectItemsListener.updateSelectCount();
                }
            }
        });
        holder.albumList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                super.onScrollStateChanged(recyclerView, state);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Example: with 5 items, index 4 fully visible and the last scroll moving right,
                // the "no more" toast appears when scrolling stops.
                if (state == RecyclerView.SCROLL_STATE_IDLE &&
                        layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1 &&
                        scrolledForward) {
                    ToastHelper.showToastOnUi(Fragment_videos.this.getActivity(), ResourceUtils.getString(R.string.no_more));
                }
            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrolledForward = dx > 0;
            }
        });
        folderContainer.addView(folderView);
    }

    /**
     * The count uses filterMedia on both lists, so the header number matches what the strip shows;
     * a count of zero leaves the row unclickable with no open-all action.
     */
    private void bindFolderHeader(FolderViewHolder holder, FolderInfo info) {
        List<MediaBean> filteredVideos = filterMedia(info.scanResult.videoList, 0);
        List<MediaBean> filteredImages = filterMedia(info.scanResult.imageList, 1);
        int count = filteredVideos.size() + filteredImages.size();
        if (count == 0) {
            holder.folderStatus.setText(ResourceUtils.getString(R.string.no_find_media_file));
            holder.statusView.setOnClickListener(null);
            holder.folderTop.setClickable(false);
        } else {
            holder.folderTop.setClickable(true);
            holder.folderStatus.setText(ResourceUtils.getString(R.string.search_all));
            holder.folderStatus.setTextColor(Color.parseColor("#FF2FB4FF"));
            holder.statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The unfiltered lists are passed on and filterAndOpen filters them; null
                    // package name or title become empty strings.
                    filterAndOpen(
                            info.scanResult.videoList,
                            info.scanResult.imageList,
                            info.packageName != null ? info.packageName : "",
                            info.title != null ? info.title : "",
                            info
                    );
                }
            });
            holder.arrowIcon.setVisibility(View.VISIBLE);
        }
        // Example: title "Album" with 3 visible videos and 2 visible images is shown as
        // "Album(5)".
        String title = info.title + "(" + count + ")";
        holder.folderName.setText(title);
    }

    /** The folder the album browser opened in the picker, with its scanner. */
    public static class FolderViewBean {
        public MediaScanner.BaseScanner scanner;
        public FolderInfo folderInfo;
    }

    /**
     * Describes one row: an empty or null packageName means the row is always shown, and
     * scanResult supplies the media lists and scan status.
     */
    public static class FolderInfo {
        public String packageName;
        public int iconRes;
        public MediaScanner.BaseScanner scanResult;
        public String title;
    }

    /**
     * Each implementation builds one FolderInfo and hands it to addFolderView.
     */
    public interface FolderLoader {
        void load();
    }

    /**
     * Looks up the row's child views once so the row's handlers can reach them.
     */
    public static class FolderViewHolder {
        public RecyclerView albumList;
        public ImageView arrowIcon;
        public View folderDivider;
        public TextView folderName;
        public ImageView folderIcon;
        public ImageView loadingIcon;
        public View folderTop;
        public TextView folderStatus;
        public View statusView;

        public FolderViewHolder(@NonNull View view) {
            this.albumList = view.findViewById(R.id.item_rv);
            this.folderName = view.findViewById(R.id.item_folder_name);
            this.folderStatus = view.findViewById(R.id.item_folder_status);
            this.folderTop = view.findViewById(R.id.item_folder_top);
            this.loadingIcon = view.findViewById(R.id.iv_item_folder_loading);
            this.folderIcon = view.findViewById(R.id.iv_item_folder_icon);
            this.folderDivider = view.findViewById(R.id.item_folder_divider);
            this.arrowIcon = view.findViewById(R.id.iv_item_folder_right_arrow);
            this.statusView = view.findViewById(R.id.v_item_folder_status);
        }
    }

    public void setSelectListener(Fragment_SelectRes selectListener) {
        this.selectListener = selectListener;
    }

    public void setConfirmedItems(ArrayList<SelectGridHelper.SelectResultItem> items) {
        // The list is cleared first, so passing null empties the confirmed items.
        confirmedItems.clear();
        if (items != null) {
            confirmedItems.addAll(items);
        }
    }

    /**
     * Returns the getVideos() list of the first source whose mediaKey is "system_image", or null
     * when there is no list or no match.
     */
    public static List<MediaBean> getSystemImages() {
        if (mediaSources == null) {
            return null;
        }
        for (int i = 0; i < mediaSources.size(); i++) {
            if ("system_image".equals(mediaSources.get(i).mediaKey)) {
                return mediaSources.get(i).mediaData.getVideos();
            }
        }
        return null;
    }

    /**
     * The photo album row reads the scanner's filteredMediaScanner and is expanded by default in
     * addFolderView.
     */
    public class PhotoAlbumLoader implements FolderLoader {
        public void load() {
            FolderInfo info = new FolderInfo();
            info.title = ResourceUtils.getString(R.string.phone_photo_album);
            info.scanResult = MediaScanner.getInstance(context).filteredMediaScanner;
            addFolderView(info);
        }
    }

    /**
     * Has a package name, so this row appears only when that app is installed.
     */
    public class WeixinLoader implements FolderLoader {
        public void load() {
            FolderInfo info = new FolderInfo();
            info.title = ResourceUtils.getString(R.string.weixin);
            info.scanResult = MediaScanner.getInstance(context).getWeChatScanner();
            info.packageName = "com.tencent.mm";
            addFolderView(info);
        }
    }

    /**
     * Reads gifScanner and is gated on its package name like the other app rows.
     */
    public class KuaishouLoader implements FolderLoader {
        public void load() {
            FolderInfo info = new FolderInfo();
            info.title = ResourceUtils.getString(R.string.kuaishou);
            info.scanResult = MediaScanner.getInstance(context).gifScanner;
            info.packageName = "com.smile.gifmaker";
            addFolderView(info);
        }
    }

    /**
     * Gated on its package name; its title is an empty string.
     */
    public class QqLoader implements FolderLoader {
        public void load() {
            FolderInfo info = new FolderInfo();
            info.title = "";
            info.scanResult = MediaScanner.getInstance(context).qqScanner;
            info.packageName = "com.tencent.mobileqq";
            addFolderView(info);
        }
    }

    /**
     * An empty package name means this row is always added.
     */
    public class MiaopaiLoader implements FolderLoader {
        public void load() {
            FolderInfo info = new FolderInfo();
            info.title = ResourceUtils.getString(R.string.miaopai);
            info.scanResult = MediaScanner.getInstance(context).videoEditorScanner;
            info.packageName = "";
            addFolderView(info);
        }
    }

    /**
     * Always added, as its package name is empty.
     */
    public class UcBrowserLoader implements FolderLoader {
        public void load() {
            FolderInfo info = new FolderInfo();
            info.title = ResourceUtils.getString(R.string.uc_browser);
            info.scanResult = MediaScanner.getInstance(context).ucScanner;
            info.packageName = "";
            addFolderView(info);
        }
    }

    /**
     * Always added, as its package name is empty.
     */
    public class QqBrowserLoader implements FolderLoader {
        public void load() {
            FolderInfo info = new FolderInfo();
            info.title = ResourceUtils.getString(R.string.qq_browser);
            info.scanResult = MediaScanner.getInstance(context).qqBrowserScanner;
            info.packageName = "";
            addFolderView(info);
        }
    }

    /**
     * An entry of mediaSources; getSystemImages matches entries on mediaKey and reads mediaData.
     */
    public static class MediaSource {
        public MediaFolder mediaData;
        public String mediaKey;
        public String name;
        public int count;
        public int type;
    }
}
