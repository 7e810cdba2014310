/*
 * Hosts a media picker in which child tab fragments report picks and unpicks as MediaInfoEvent on
 * the event bus. The fragment mirrors those picks in a bottom panel, or in selectedMedia while
 * extractMode is on. The action button sends the beans held by the shared SelectionHolder down one
 * of several confirm paths. Unmeasured videos are first sized on an AsyncTask; dispatchSelection
 * then chooses a path from singleEditMode, importMode and tabTypeOverridden, most of which
 * optimise through BravoZoHelper before handing the beans to addResListener or building the editor
 * clip list. setExtractMode, setSingleEditMode and setTemplateTitle must be called before
 * onCreateView, because initView reads them once. onDestroy clears the process-wide
 * SelectionHolder, MediaCache and AlbumQueryHelper state the tabs share.
 */
package com.media.editor.selectResoure.fragment;

import android.animation.Animator;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.selratix.tracking.AnalyticsTracker;
import app.media.album.query.AlbumQueryHelper;
import app.media.album.query.SelectionHolder;
import app.media.cache.MediaCache;
import app.clip.FlowLogToFile;
import app.cloud.config.ResourceUtils;
import app.cloud.config.PrefUtil;
import app.cloud.config.DensityUtil;
import app.cloud.config.CloudConfig;
import app.cloud.config.AlertDialogBuilder;
import app.cloud.config.ThumbLoader;
import app.cloud.config.ToastUtils;
import app.fragment.OnAddResListener;
import app.fragment.FragmentBridge;
import app.fragment.SelectGridHelper;
import app.config3.MediaCallbacks;
import app.config3.ProgressDialogHelper;
import app.config3.SelectResHelper;
import app.config3.AnalyticsHelper;
import app.config3.ToastHelper;
import app.bravozo.BravoZoHelper;
import app.recommend.OnBackPressedListener;
import app.vip.VipChecker;
import event.bus.BusHelper;

import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.commonui.BaseRecyclerViewAdapter;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.fragment.Fragment_Edit;
import com.media.editor.fragment.Fragment_SelectItems;
import com.media.editor.fragment.Fragment_Sort;
import com.media.editor.scan.MediaBean;
import com.media.editor.selectResoure.entity.Album;
import com.media.editor.selectResoure.model.AlbumCollection;
import com.media.editor.selectResoure.recyclerview.AlbumAdapter;
import com.media.editor.selectResoure.recyclerview.AlbumListItemDecoration;
import com.media.editor.selectResoure.recyclerview.BottomPanelAdapter;
import com.media.editor.selectResoure.recyclerview.HelperDragChildRecyclerView;
import com.media.editor.selectResoure.recyclerview.SelectBottomPanelItemDecoration;
import com.media.editor.selectResoure.view.AlbumListPageStateLayout;
import com.media.editor.selectResoure.view.RectRippleLayout;
import com.media.editor.selectResoure.view.SelectResPageStateLayout;
import com.media.editor.simpleEdit.Fragment_SimpleEdit;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.util.FileUtil;
import com.media.editor.video.EditorController;
import com.media.editor.video.TitleMediaController;
import com.media.editor.video.VideoSettingController;
import com.media.editor.video.data.PIPVideoSticker;
import com.media.editor.video.data.StickerObject;
import com.qihoo.vue.QhMediaInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Fragment_Select extends Fragment implements AlbumCollection.AlbumCallbacks, HelperDragChildRecyclerView.HelperDragChildCallBack, OnBackPressedListener {
    public static final String TAG = "Fragment_Select";
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static String KEY_HAS_BOTTOM_PANEL = "hasBottomPanel";
    public static String KEY_SHOW_TAB_TYPE = "showTabType";
    public static String KEY_MIN_SELECT_NUM = "minSelectNum";
    public static String KEY_MAX_SELECT_NUM = "maxSelectNum";
    public static String KEY_NEED_OPTIMIZE = "needOptimize";
    /**
     * Values for sourceType. onBackPressed logs a different back event for each one.
     * isMultiSelectMode treats SOURCE_FACE, SOURCE_SPLIT and SOURCE_FRAME as multi-select.
     */
    public static final int SOURCE_ADD_VIDEO = 1;
    public static final int SOURCE_FACE = 2;
    public static final int SOURCE_WIDE = 3;
    public static final int SOURCE_SPLIT = 4;
    public static final int SOURCE_FRAME = 5;
    /**
     * Preference key holding 0 until either button of the 720p hint dialog has been pressed, then
     * 1.
     */
    private static final String KEY_SUPPORT720P_DIALOG_SHOW = "KEY_SUPPORT720P_DIALOG_SHOW";

    public ImageView albumOpenImage;
    public TextView templateTitleText;
    public RelativeLayout highQualityLayout;
    public String templateTitle;
    public BottomPanelAdapter bottomPanelAdapter;
    /**
     * Only forwarded as a string in the home_import analytics call of returnSelectionToCaller.
     */
    public int sourceCode;
    public SelectBottomPanelItemDecoration bottomItemDecoration;
    public TextView bottomPanelNumText;
    /**
     * Picks gathered while extractMode is on. It stays null until the first pick event arrives, is
     * read by ExtractAudioClickListener and ExtractSuccessRunnable, and is reset to null by
     * setExtractMode and after a successful extraction.
     */
    public List<MediaBean> selectedMedia;
    public TextView bottomPanelActionButton;
    public RelativeLayout deleteRegionContainer;
    public LayoutInflater layoutInflater;
    /**
     * Floating thumbnail created by showDragView and removed by removeDragView; at most one
     * exists, since a new one replaces the old.
     */
    public View dragView;
    public ViewGroup containerView;
    public MediaBean dragBean;
    public ViewGroup bottomPanel;
    /**
     * Added to the touch point when moveDragView positions the drag view.
     */
    public int dragOffsetX;
    public LinearLayout extractLayout;
    public int dragOffsetY;
    public TextView extractButton;
    /**
     * Set by updateDeleteRegion: true while the dragged thumbnail's vertical span overlaps the
     * delete region.
     */
    public boolean deleteHovered;
    /**
     * When set, confirmed selections go to this listener instead of building the editor clip list
     * in openEditorWithMedia.
     */
    public OnAddResListener addResListener;
    public SelectResPageStateLayout pageStateLayout;
    public View contentLayout;
    public TextView bottomPanelHintText;
    public ImageView deleteIcon;
    public TextView deleteText;
    public ViewGroup topBarAlbumContainer;
    public AlertDialogBuilder layerLimitDialog;
    public View topBarCloseView;
    public TextView highQualityText;
    public ImageView highQualityIcon;
    public AlertDialogBuilder quality720Dialog;
    public AlbumListItemDecoration albumListDecoration;
    /**
     * True only when the cloud config supports 720p and singleEditMode is on. It gates the 720p
     * layout in setHighQualityVisible.
     */
    public boolean highQualityOption;
    public TextView subtitleText;
    public boolean hasBottomPanel;
    public int showTabType;
    /**
     * Stays 0 unless setSourceType is called; 0 logs no source-specific back event and is not
     * multi-select.
     */
    public int sourceType;
    /**
     * Passed to every tab as its minimum duration by attachChild.
     */
    public long startTime;
    /**
     * Copied into each tab by attachChild, so setWhRatio has to run before the tabs are attached.
     */
    public Fragment_SelectItems.WhRatio whRatio;
    public float whRatioValue;
    public String whRatioName;
    public RadioGroup radioGroup;
    public HelperDragChildRecyclerView bottomRecyclerView;
    public FragmentManager childFragmentManager;
    /**
     * Each tab is created lazily by showChildTab, or found again by tag in onCreate after a
     * restore.
     */
    public Fragment_SelectChild_Base allChildFragment;
    public Fragment_SelectChild_Base videoChildFragment;
    public Fragment_SelectChild_Base imageChildFragment;
    public Fragment_SelectChild_Base draftChildFragment;
    /**
     * Loads albums and keeps the selected album index; its lifecycle is driven from onCreate,
     * onSaveInstanceState and onDestroy.
     */
    public AlbumCollection albumCollection;
    public AlbumListPageStateLayout albumListPageStateLayout;
    public RectRippleLayout rippleLayout;
    public RecyclerView albumListRecyclerView;
    public RadioButton allTabRadio;
    public View topBar;
    public RadioButton videoTabRadio;
    public AlbumAdapter albumAdapter;
    public RadioButton imageTabRadio;
    public TextView albumNameText;
    public RadioButton draftTabRadio;
    /**
     * These defaults hold only when there is no arguments bundle. With arguments, onCreate
     * overwrites them, and a missing key reads as 0 or false.
     */
    public int minSelectNum = 1;
    public int maxSelectNum = 8;
    public boolean needOptimize = false;
    /**
     * Set only by setSourceType; it routes onMediaSelected to returnSelectionToCaller instead of
     * confirmBottomSelection.
     */
    public boolean tabTypeOverridden = false;
    public boolean forceMultiSelect = false;
    public boolean initialized = false;
    /**
     * Main-looper handler that the extraction runnables and the BackEvent refresh are posted to.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One-way latch set by markBottomPanelShown; nothing in this class sets it back to false.
     */
    public boolean bottomPanelShown = false;
    /**
     * True from showMediaDetail until onBackPressed pops the detail page.
     */
    public boolean detailShown = false;
    public int dragViewWidth = 0;
    public int dragViewHeight = 0;
    /**
     * Checked by dispatchSelection in order: singleEditMode takes precedence over importMode, and
     * with neither set onMediaSelected runs.
     */
    public boolean singleEditMode = false;
    public boolean importMode = false;
    public boolean reservedMode = false;
    /**
     * When on, picks go to selectedMedia and the bottom panel is never bound; the extract button
     * replaces it.
     */
    public boolean extractMode = false;
    /**
     * After a listener receives a selection, true passes this fragment to
     * FragmentBridge.addFragment and false hides it instead; nothing here changes it from true.
     */
    public boolean returnToEditor = true;

    /**
     * The constructor and newInstance both reset the shared gif-abandon flag to false, so
     * abandonGif only has effect when called after construction.
     */
    public Fragment_Select() {
        AlbumQueryHelper.getInstance().setGifAbandon(false);
    }

    /**
     * Options go into the arguments bundle so they are restored with the fragment; onCreate reads
     * them back.
     */
    public static Fragment_Select newInstance(boolean hasBottomPanel, int showTabType, int minSelectNum, int maxSelectNum, boolean needOptimize) {
        Fragment_Select fragment = new Fragment_Select();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_HAS_BOTTOM_PANEL, hasBottomPanel);
        bundle.putInt(KEY_SHOW_TAB_TYPE, showTabType);
        bundle.putInt(KEY_MIN_SELECT_NUM, minSelectNum);
        bundle.putInt(KEY_MAX_SELECT_NUM, maxSelectNum);
        bundle.putBoolean(KEY_NEED_OPTIMIZE, needOptimize);
        fragment.setArguments(bundle);
        AlbumQueryHelper.getInstance().setGifAbandon(false);
        return fragment;
    }

    /**
     * Shows the 720p hint only while the stored preference is 0, and returns whether it showed, so
     * the caller skips its own toggle. Either button stores 1, after which taps toggle directly.
     * Only the positive button turns 720p preview on. The dialog is built once and reused on later
     * calls.
     */
    private boolean showQuality720Dialog() {
        Context context = getContext();
        boolean shouldShow = ((Integer) PrefUtil.get(context, KEY_SUPPORT720P_DIALOG_SHOW, 0)) == 0;
        if (shouldShow) {
            if (null == quality720Dialog) {
                String message = ResourceUtils.getString(R.string.high_quality_preview_hint_content);
                quality720Dialog = new AlertDialogBuilder(getContext()).setContent(message)
                        .setPositiveButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PrefUtil.put(getContext(), KEY_SUPPORT720P_DIALOG_SHOW, 1);
                                quality720Dialog.dismissDialog();
                                editor_context.getInstance().setPreview720p(true);
                                setHighQualityIcon(true);
                            }
                        }, ResourceUtils.getString(R.string.continue_btn), "#0079FF")
                        .setNegativeButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PrefUtil.put(getContext(), KEY_SUPPORT720P_DIALOG_SHOW, 1);
                                quality720Dialog.dismissDialog();
                            }
                        }, ResourceUtils.getString(R.string.cancel), "");
            }
            quality720Dialog.showDialog();
        }
        return shouldShow;
    }

    /**
     * Called by the bottom action button. It enforces the minimum count, then either dispatches at
     * once or first measures unmeasured videos. Example: with minSelectNum 2 and one pick, the
     * toast names 2 and nothing is dispatched.
     */
    private void loadVideoInfo() {
        List<MediaBean> list = SelectionHolder.getInstance().getSelectedBeans();
        if (list == null || list.size() < minSelectNum) {
            ToastUtils.showShort(ResourceUtils.getString(R.string.select_minimum_res_0) + minSelectNum + ResourceUtils.getString(R.string.select_minimum_res_1));
            return;
        }
        List<MediaBean> kqhVideoList = new ArrayList<MediaBean>();
        for (int i = 0, size = list.size(); i < size; i++) {
            final MediaBean media = list.get(i);
            media.isImage();
            // Only videos whose size is not yet confirmed need measuring; images and already
            // measured videos are left alone.
            if (media.isVideo() && !media.hasSizeConfirmByQh()) {
                kqhVideoList.add(media);
            }
        }
        if (kqhVideoList.isEmpty()) {
            dispatchSelection();
        } else {
            // video sizes still have to be read before the selection can be handled
            MediaInfoLoadTask task = new MediaInfoLoadTask(this);
            // onPostExecute calls dispatchSelection after every listed video has its width, height
            // and confirmed flag set.
            task.execute(kqhVideoList);
        }
    }

    /**
     * Compares the drag view's vertical span, from translationY to translationY plus height, with
     * the delete region's top and bottom. Example: with the region at 1000..1200, a 150 px view at
     * translationY 900 spans 900..1050 and overlaps. Neither out-of-range test holds, so the
     * region switches to the finger-up look and deleteHovered becomes true.
     */
    private void updateDeleteRegion() {
        float itemTop = dragView.getTranslationY();
        float itemBottom = itemTop + dragView.getHeight();
        final boolean outOfTop = itemBottom <= deleteRegionContainer.getTop();
        final boolean outOfBottom = itemTop >= deleteRegionContainer.getBottom();
        if (outOfTop || outOfBottom) {
            deleteRegionContainer.setBackgroundColor(-419810756);
            deleteText.setText(ResourceUtils.getString(R.string.drag_delete));
            deleteIcon.setImageResource(R.drawable.icon_resource_select_delete_close);
            deleteHovered = false;
        } else {
            deleteRegionContainer.setBackgroundColor(-380356);
            deleteText.setText(ResourceUtils.getString(R.string.finger_up_delete));
            deleteIcon.setImageResource(R.drawable.icon_resource_select_delete_open);
            deleteHovered = true;
        }
    }

    /**
     * Wires the 720p toggle only when both conditions hold; otherwise highQualityOption stays
     * false and the layout stays gone.
     */
    private void initHighQualityOption() {
        boolean support720p = CloudConfig.isSupport720p() && singleEditMode;

        highQualityOption = support720p;
        if (support720p) {
            setHighQualityIcon(editor_context.getInstance().isPreview720p());
            highQualityIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean enabled = editor_context.getInstance().isPreview720p();
                    // On the first tap the hint dialog opens and any change is left to its
                    // positive button. Later taps flip the global preview flag and the icon
                    // together.
                    boolean showDialog = showQuality720Dialog();
                    if (showDialog) {
                        return;
                    }
                    setHighQualityIcon(!enabled);
                    editor_context.getInstance().setPreview720p(!enabled);
                }
            });
        }
    }

    /**
     * The delete region is hidden even when there is no drag view; the view is then detached and
     * the dragged bean forgotten.
     */
    private void removeDragView() {
        deleteRegionContainer.setVisibility(View.GONE);
        if (dragView == null) {
            return;
        }
        containerView.removeView(dragView);
        dragView = null;
        dragBean = null;
    }

    /**
     * bindPageState must run first, because every later step searches contentLayout, which it
     * sets. bindBottomPanel and bindExtractButton both read extractMode at this point.
     */
    private void initView(View rootView) {
        bindPageState(rootView);

        bindTopBar(contentLayout);

        bindAlbumList(contentLayout);

        bindTabs(contentLayout);

        bindBottomPanel(contentLayout);

        bindDeleteRegion(contentLayout);

        onViewReady(contentLayout);

        bindExtractButton(contentLayout);
    }

    /**
     * Counts come from SelectionHolder, not from the panel adapter. Example: with minSelectNum 1,
     * 3 picks and a maximum of 8, the counter reads 3/8. With minSelectNum above 1 the min/max
     * wording is shown and the hint cleared. The views used here are bound only when
     * hasBottomPanel is on and extractMode is off.
     */
    private void refreshBottomPanel() {
        int maxCount = SelectionHolder.getInstance().getMaxCount();
        if (this.minSelectNum == 1) {
            bottomPanelNumText.setText(SelectionHolder.getInstance().getSelectedCount() + "/" + maxCount);
            bottomPanelHintText.setText(ResourceUtils.getString(R.string.select_add_maximum_0) + " " + maxCount + " " + ResourceUtils.getString(R.string.select_add_maximum_1));
        } else {
            bottomPanelNumText.setText(ResourceUtils.getString(R.string.select_add_minimum_0) + this.minSelectNum + ResourceUtils.getString(R.string.select_add_minimum_1) + maxCount + ResourceUtils.getString(R.string.select_add_minimum_2));
            bottomPanelHintText.setText("");
        }
        // The action button is enabled and fully opaque only while at least one item is selected.
        bottomPanelActionButton.setEnabled(SelectionHolder.getInstance().getSelectedCount() > 0);
        bottomPanelActionButton.setAlpha(SelectionHolder.getInstance().getSelectedCount() > 0 ? 1f : 0.3f);
    }

    /**
     * An open detail page is closed first by popping the child back stack. Otherwise the
     * source-specific back event is logged when MediaApplication.isOverseas() is false, the
     * general back event is logged, and this fragment is passed to FragmentBridge.addFragment. It
     * returns true in every case.
     */
    @Override
    public boolean onBackPressed() {
        // getHost() is checked first because getChildFragmentManager throws when the fragment is
        // not attached.
        if (this.childFragmentManager == null && this.getHost() != null) {
            this.childFragmentManager = this.getChildFragmentManager();
        }
        FragmentManager fm = this.childFragmentManager;
        if (fm != null) {
            Fragment topFragment = fm.findFragmentByTag(Fragment_Media_Detail.class.getSimpleName());
            if (topFragment != null) {
                try {
                    fm.popBackStack();
                    detailShown = false;
                    // Re-checks the shown latch now that the detail page no longer blocks it.
                    markBottomPanelShown();
                } catch (Exception pe) {
                    pe.printStackTrace();
                }
            } else {
                if (this.getContext() != null) {
                    if (!MediaApplication.isOverseas() && sourceType > 0) {
                        if (sourceType == SOURCE_ADD_VIDEO) {
                            AnalyticsHelper.logEvent(getContext(), "qhme_vlog_add_video_back");
                        } else if (sourceType == SOURCE_FACE) {
                            AnalyticsHelper.logEvent(getContext(), "qhme_vlog_face_select_photo_back");
                        } else if (sourceType == SOURCE_WIDE) {
                            AnalyticsHelper.logEvent(getContext(), "qhme_vlog_wide_select_photo_back");
                        } else if (sourceType == SOURCE_SPLIT) {
                            AnalyticsHelper.logEvent(getContext(), "qhme_vlog_split_select_photo_back");
                        } else if (sourceType == SOURCE_FRAME) {
                            AnalyticsHelper.logEvent(getContext(), "qhme_vlog_frame_select_photo_back");
                        }
                    }
                    AnalyticsHelper.logEvent(getContext(), "qhme_single_edit_back");
                }
                FragmentBridge.addFragment(this);
            }
            return true;
        } else {
            if (this.getContext() != null) {
                if (!MediaApplication.isOverseas() && sourceType > 0) {
                    if (sourceType == SOURCE_ADD_VIDEO) {
                        AnalyticsHelper.logEvent(getContext(), "qhme_vlog_add_video_back");
                    } else if (sourceType == SOURCE_FACE) {
                        AnalyticsHelper.logEvent(getContext(), "qhme_vlog_face_select_photo_back");
                    } else if (sourceType == SOURCE_WIDE) {
                        AnalyticsHelper.logEvent(getContext(), "qhme_vlog_wide_select_photo_back");
                    } else if (sourceType == SOURCE_SPLIT) {
                        AnalyticsHelper.logEvent(getContext(), "qhme_vlog_split_select_photo_back");
                    } else if (sourceType == SOURCE_FRAME) {
                        AnalyticsHelper.logEvent(getContext(), "qhme_vlog_frame_select_photo_back");
                    }
                }
                AnalyticsHelper.logEvent(getContext(), "qhme_single_edit_back");
            }
            FragmentBridge.addFragment(this);
        }
        return true;
    }

    /**
     * Arguments are read before SelectionHolder.init, so the shared holder gets this picker's
     * limits. After a restore, tabs recreated by the framework are found by the class-name tags
     * that showChildTab uses and are re-wired through attachChild.
     */
    @Override
    public void onCreate(final @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.childFragmentManager = this.getChildFragmentManager();
        layoutInflater = LayoutInflater.from(this.getActivity());

        Bundle args = getArguments();
        if (args != null) {
            this.hasBottomPanel = args.getBoolean(KEY_HAS_BOTTOM_PANEL);
            this.showTabType = args.getInt(KEY_SHOW_TAB_TYPE);
            this.minSelectNum = args.getInt(KEY_MIN_SELECT_NUM);
            this.maxSelectNum = args.getInt(KEY_MAX_SELECT_NUM);
            this.needOptimize = args.getBoolean(KEY_NEED_OPTIMIZE);
        }

        if (savedInstanceState != null) {
            allChildFragment = (Fragment_SelectChild_Base) childFragmentManager.findFragmentByTag(Fragment_SelectChild_All.class.getSimpleName());
            videoChildFragment = (Fragment_SelectChild_Base) childFragmentManager.findFragmentByTag(Fragment_SelectChild_Video.class.getSimpleName());
            imageChildFragment = (Fragment_SelectChild_Base) childFragmentManager.findFragmentByTag(Fragment_SelectChild_Image.class.getSimpleName());
            draftChildFragment = (Fragment_SelectChild_Base) childFragmentManager.findFragmentByTag(Fragment_SelectChild_Draft.class.getSimpleName());
            attachChild(allChildFragment);
            attachChild(videoChildFragment);
            attachChild(imageChildFragment);
            attachChild(draftChildFragment);
        }

        // Bus registration lasts from onCreate to onDestroy, not just the view's lifetime.
        BusHelper.register(this);

        SelectionHolder.getInstance().init(minSelectNum, maxSelectNum);

        // Album loading starts here; AlbumCollection reports back through the onAlbumReset and
        // onAlbumLoad callbacks passed in attach.
        albumCollection = new AlbumCollection();
        albumCollection.attach(this.getActivity(), this);
        albumCollection.onCreate(savedInstanceState);
        albumCollection.loadAlbums();
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, final @Nullable ViewGroup container, final @Nullable Bundle savedInstanceState) {
        // The layout root must be a SelectResPageStateLayout, because bindPageState casts it.
        this.containerView = (ViewGroup) inflater.inflate(R.layout.layout_fragment_select, container, false);
        initView(containerView);
        return this.containerView;
    }

    /**
     * Unregisters from the bus before clearing MediaCache, the album loader, AlbumQueryHelper and
     * SelectionHolder, all of which are shared beyond this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BusHelper.unregister(this);
        MediaCache.getCache().clear();
        albumCollection.onDestroy();
        AlbumQueryHelper.getInstance().release();
        SelectionHolder.getInstance().clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Handles a pick (action 1) or an unpick (action 2) from a tab; a false flag only shows the
     * event's message. In extractMode, only selectedMedia and the extract button's alpha change.
     * Otherwise, with a bottom panel, the adapter is updated, the list is shown or hidden at the
     * empty boundary, and the counters are refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusEvents.MediaInfoEvent event) {

        if (event == null || !isAdded()) {
            return;
        }

        if (!event.flag) {
            ToastUtils.showShort(event.message);
        } else {
            MediaBean mediaBean = event.media;
            if (mediaBean == null) {
                return;
            }

            if (extractMode) {

                if (selectedMedia == null) {
                    selectedMedia = new ArrayList<MediaBean>();
                }
                if (event.action == 1) {
                    selectedMedia.add(event.media);
                } else if (event.action == 2) {
                    if (selectedMedia.contains(event.media)) {
                        selectedMedia.remove(event.media);
                    }
                }

                if (extractButton != null) {
                    // The extract button is dimmed to 0.3 while nothing is picked; clicking it
                    // then does nothing, since the listener returns on an empty list.
                    if (selectedMedia.size() != 0) {

                        extractButton.setAlpha(1f);

                    } else {
                        extractButton.setAlpha(0.3f);

                    }
                }
                return;
            }

            if (hasBottomPanel) {
                if (event.action == 1) {
                    // Only the first pick into an empty panel changes visibility. The scroll then
                    // goes to the last index, for example index 2 after the third pick.
                    if (bottomPanelAdapter.getData().isEmpty()) {
                        bottomRecyclerView.setVisibility(View.VISIBLE);
                    }
                    bottomPanelAdapter.addItem(event.media);
                    setHighQualityVisible(true);
                    markBottomPanelShown();
                    bottomRecyclerView.smoothScrollToPosition(bottomPanelAdapter.getItemCount() - 1);
                } else if (event.action == 2) {
                    bottomPanelAdapter.removeItem(mediaBean);

                    // The list and the 720p option are hidden only when the last item is removed.
                    if (bottomPanelAdapter.getData().isEmpty()) {
                        bottomRecyclerView.setVisibility(View.GONE);
                        setHighQualityVisible(false);
                    }
                }
                refreshBottomPanel();
            }

        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // AlbumCollection saves its own state here, which onCreate passes back to it after
        // recreation.
        albumCollection.onSaveInstanceState(outState);
    }

    public void setAddResListener(OnAddResListener addResListener) {
        this.addResListener = addResListener;
    }

    /**
     * Stays false while a detail page is open or the panel is hidden or empty; once true, later
     * calls change nothing.
     */
    public void markBottomPanelShown() {
        if (!bottomPanelShown && !detailShown && bottomRecyclerView != null && bottomRecyclerView.getVisibility() == View.VISIBLE && !bottomPanelAdapter.getData().isEmpty()) {
            bottomPanelShown = true;
        }
    }

    public void abandonGif() {
        AlbumQueryHelper.getInstance().setGifAbandon(true);
    }

    /**
     * Reads the picks from SelectionHolder rather than from a parameter, so MediaInfoLoadTask can
     * call it after measuring.
     */
    public void dispatchSelection() {
        List<MediaBean> selectedBeans = SelectionHolder.getInstance().getSelectedBeans();
        if (singleEditMode) {
            handleSingleSelection(selectedBeans);
        } else if (importMode) {
            handleVideoSelection(selectedBeans);
        } else {
            onMediaSelected(selectedBeans);
        }
    }

    /**
     * forceMultiSelect overrides the source type. Otherwise types 2, 4 and 5 are multi-select, and
     * 1, 3 and the default 0 are not.
     */
    public boolean isMultiSelectMode() {
        if (forceMultiSelect) return forceMultiSelect;
        switch (sourceType) {
            case 2:
            case 4:
            case 5:
                return true;
            default:
                return false;
        }
    }

    /**
     * Bound only in extractMode. The listener reads selectedMedia at click time, so picks made
     * after binding are seen.
     */
    private void bindExtractButton(View rootView) {
        if (extractMode) {
            extractLayout = rootView.findViewById(R.id.extract_layout);
            extractButton = rootView.findViewById(R.id.extract_btn);
            extractLayout.setVisibility(View.VISIBLE);
            extractButton.setOnClickListener(new ExtractAudioClickListener(this));
        }
    }

    /**
     * Requires highQualityLayout to have been bound by bindBottomPanel.
     */
    private void setHighQualityVisible(boolean visible) {
        highQualityLayout.setVisibility(highQualityOption && visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Also discards earlier extract picks; selectedMedia stays null until the next pick event.
     */
    public void setExtractMode(boolean extractMode) {
        this.extractMode = extractMode;
        if (selectedMedia != null) {
            selectedMedia = null;
        }
    }

    public void setSingleEditMode(boolean singleEditMode) {
        this.singleEditMode = singleEditMode;
    }

    public void setImportMode(boolean importMode) {
        this.importMode = importMode;
    }

    public void setForceMultiSelect(boolean forceMultiSelect) {
        this.forceMultiSelect = forceMultiSelect;
    }

    /**
     * Maps 1 to the all tab, 2 to video, 3 to image and 4 to draft, and returns without change for
     * other values. Each tab is created once and tagged with its class's simple name. Every child
     * fragment is hidden, then the target is added or shown.
     */
    public void showChildTab(int tabType) {
        Fragment target;
        if (tabType == 1) {
            if (allChildFragment == null) {
                allChildFragment = (Fragment_SelectChild_Base) Fragment.instantiate(getActivity(), Fragment_SelectChild_All.class.getName(), null);
                attachChild(allChildFragment);
            }
            target = allChildFragment;
        } else if (tabType == 2) {
            if (videoChildFragment == null) {
                videoChildFragment = (Fragment_SelectChild_Base) Fragment.instantiate(getActivity(), Fragment_SelectChild_Video.class.getName(), null);
                attachChild(videoChildFragment);
            }
            target = videoChildFragment;
        } else if (tabType == 3) {
            if (imageChildFragment == null) {
                imageChildFragment = (Fragment_SelectChild_Base) Fragment.instantiate(getActivity(), Fragment_SelectChild_Image.class.getName(), null);
                attachChild(imageChildFragment);
            }
            target = imageChildFragment;
        } else if (tabType == 4) {
            if (draftChildFragment == null) {
                draftChildFragment = (Fragment_SelectChild_Base) Fragment.instantiate(getActivity(), Fragment_SelectChild_Draft.class.getName(), null);
                attachChild(draftChildFragment);
            }
            target = draftChildFragment;
        } else {
            return;
        }
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // getFragments includes the detail page if one is open, so it is hidden as well.
        for (Fragment fragment : childFragmentManager.getFragments()) {
            transaction.hide(fragment);
        }
        if (!target.isAdded()) {
            transaction.add(R.id.fragment_container_select_child, target, target.getClass().getSimpleName());
        } else {
            transaction.show(target);
        }
        // The synchronous commit makes isAdded accurate for the next call; allowing state loss
        // keeps a switch after onSaveInstanceState from throwing.
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * Fills the album list and applies the album at AlbumCollection's current index. A null or
     * empty list shows the empty state and applies nothing.
     */
    @Override
    public void onAlbumLoad() {
        List<Album> list = AlbumQueryHelper.getInstance().getAlbums();
        if (list != null && !list.isEmpty()) {
            albumAdapter.setItems(list);
            albumListPageStateLayout.showContent();
            applyAlbum(list.get(albumCollection.getCurrentSelection()));
        } else {
            albumListPageStateLayout.showEmpty();
        }
    }

    /**
     * The panel is set up only when the caller asked for it and extractMode is off. Otherwise it
     * is hidden and its view fields stay null.
     */
    private void bindBottomPanel(View rootView) {
        bottomPanel = rootView.findViewById(R.id.bottomPanel);
        if (hasBottomPanel && !extractMode) {
            bottomPanelNumText = bottomPanel.findViewById(R.id.bottom_panel_bar_num);
            bottomPanelHintText = bottomPanel.findViewById(R.id.bottom_panel_bar_num_hint);
            bottomPanelActionButton = bottomPanel.findViewById(R.id.bottom_panel_bar_action);
            bottomRecyclerView = bottomPanel.findViewById(R.id.bottom_panel_recyclerView);
            highQualityLayout = bottomPanel.findViewById(R.id.bottom_panel_high_quality);
            highQualityText = highQualityLayout.findViewById(R.id.bottom_panel_high_quality_TextView);
            highQualityIcon = highQualityLayout.findViewById(R.id.bottom_panel_high_quality_ImageView);
            initHighQualityOption();

            // The decoration is created once and removed before being added, so rebinding does not
            // stack spacing. It gets 12 dp and 8 dp, converted to pixels, as its outer and inner
            // space.
            if (bottomItemDecoration == null) {
                int outerSpace = DensityUtil.dip2px(MediaApplication.getAppContext(), 12.0F);
                int innerSpace = DensityUtil.dip2px(MediaApplication.getAppContext(), 8.0F);
                bottomItemDecoration = new SelectBottomPanelItemDecoration(outerSpace, innerSpace);
            }
            bottomRecyclerView.removeItemDecoration(bottomItemDecoration);
            bottomRecyclerView.addItemDecoration(bottomItemDecoration);
            bottomRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

            // A delete from the panel is routed to the tab behind the checked radio button; only
            // the all, video and image tabs are asked to unselect the bean.
            bottomPanelAdapter = new BottomPanelAdapter(getActivity()).setOnItemDeleteListener(new BottomPanelAdapter.OnItemDeleteListener() {
                @Override
                public void onItemDelete(MediaBean bean) {
                    int checkedId = radioGroup.getCheckedRadioButtonId();
                    if (checkedId == R.id.radioButton_tab_all) {
                        if (allChildFragment != null) {
                            allChildFragment.unselectMedia(bean);
                        }
                    } else if (checkedId == R.id.radioButton_tab_video) {
                        if (videoChildFragment != null) {
                            videoChildFragment.unselectMedia(bean);
                        }
                    } else if (checkedId == R.id.radioButton_tab_image && imageChildFragment != null) {
                        imageChildFragment.unselectMedia(bean);
                    }
                }
            });
            bottomRecyclerView.setAdapter(bottomPanelAdapter);
            bottomRecyclerView.setHelperDragChildCallBack(this);

            bottomPanelActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled before loading, so repeated taps do not dispatch again;
                    // refreshBottomPanel enables it again when the selection changes.
                    bottomPanelActionButton.setEnabled(false);
                    bottomPanelActionButton.setAlpha(0.3f);
                    Log.d("xxxxxx", "onClick: sss");
                    loadVideoInfo();
                }
            });
            refreshBottomPanel();
        } else {
            bottomPanel.setVisibility(View.GONE);
        }
    }

    private void bindDeleteRegion(View rootView) {
        deleteRegionContainer = rootView.findViewById(R.id.deleteRegionContainer);
        deleteIcon = rootView.findViewById(R.id.deleteRegionImageView);
        deleteText = rootView.findViewById(R.id.deleteRegionTextView);
    }

    /**
     * Wires tab switching, then picks the first tab from showTabType. 1 and 5 check all; 2 checks
     * video and hides the all and image buttons; 3 and 4 set image or video and call showChildTab
     * directly. A showTabType of 0, which a missing argument gives, selects no tab.
     */
    private void bindTabs(View rootView) {
        radioGroup = rootView.findViewById(R.id.radioGroup);
        allTabRadio = radioGroup.findViewById(R.id.radioButton_tab_all);
        videoTabRadio = radioGroup.findViewById(R.id.radioButton_tab_video);
        imageTabRadio = radioGroup.findViewById(R.id.radioButton_tab_image);
        draftTabRadio = radioGroup.findViewById(R.id.radioButton_tab_draft);
        // The draft tab is hidden when MediaApplication.isOverseas() is true.
        draftTabRadio.setVisibility(MediaApplication.isOverseas() ? View.GONE : View.VISIBLE);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioButton_tab_all) {
                    showChildTab(1);
                } else if (checkedId == R.id.radioButton_tab_video) {
                    showChildTab(2);
                } else if (checkedId == R.id.radioButton_tab_image) {
                    showChildTab(3);
                } else if (checkedId == R.id.radioButton_tab_draft) {
                    showChildTab(4);
                }
            }
        });
        int tabType = showTabType;
        if (tabType == 1) {
            radioGroup.check(R.id.radioButton_tab_all);
        } else if (tabType == 2) {
            allTabRadio.setVisibility(View.GONE);
            imageTabRadio.setVisibility(View.GONE);
            radioGroup.check(R.id.radioButton_tab_video);
        } else if (tabType == 3) {
            radioGroup.setVisibility(View.GONE);
            imageTabRadio.setChecked(true);
            showChildTab(3);
        } else if (tabType == 4) {
            radioGroup.setVisibility(View.GONE);
            videoTabRadio.setChecked(true);
            showChildTab(2);
        } else if (tabType == 5) {
            radioGroup.check(R.id.radioButton_tab_all);
        }
        // Whichever branch ran, the group ends up hidden, so the tab chosen above is the one that
        // stays.
        if (radioGroup != null) {
            radioGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Tapping the album container opens or closes the album list with a 300 ms arrow rotation, and
     * the close view is hidden while the list is open. The container itself is hidden at the end
     * of binding.
     */
    private void bindTopBar(View rootView) {
        topBar = rootView.findViewById(R.id.topBar);
        topBarCloseView = topBar.findViewById(R.id.topBarCloseView);
        topBarAlbumContainer = topBar.findViewById(R.id.topBarAlbumContainer);

        albumNameText = topBarAlbumContainer.findViewById(R.id.album_name_tv);
        albumOpenImage = topBarAlbumContainer.findViewById(R.id.album_open_img);

        topBarAlbumContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rippleLayout == null) return;
                if (rippleLayout.getVisibility() == View.VISIBLE) {
                    albumOpenImage.animate().rotation(0).setDuration(300).start();
                    rippleLayout.hide();
                    topBarCloseView.setVisibility(View.VISIBLE);
                } else {
                    albumOpenImage.animate().rotation(-180).setDuration(300).start();
                    rippleLayout.show();
                    topBarCloseView.setVisibility(View.GONE);
                }

            }
        });

        topBarAlbumContainer.setVisibility(View.GONE);
        templateTitleText = rootView.findViewById(R.id.template_title);

        // Close goes through onBackPressed, so an open detail page is popped before the picker is
        // left.
        topBarCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // templateTitle is read only here, so setTemplateTitle has to come before the view is
        // created.
        if (templateTitle != null && templateTitleText != null) {
            templateTitleText.setText(templateTitle);
        }

    }

    /**
     * Also marks the source as overridden, which sends later selections through
     * returnSelectionToCaller even when the type set is 0.
     */
    public void setSourceType(int sourceType) {
        this.tabTypeOverridden = true;
        this.sourceType = sourceType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Row 0 turns external scanning on in the shared query helper and every other row turns it
     * off. The chosen album is then applied and the list closed.
     */
    private void bindAlbumList(View rootView) {

        rippleLayout = rootView.findViewById(R.id.rippleLayout);
        // Visibility follows the ripple animation: set visible when showing starts, and gone only
        // when hiding ends, so the hide animation stays on screen while it runs.
        rippleLayout.setRippleAnimListener(new RectRippleLayout.RippleAnimAdapter() {
            @Override
            public void onHideAnimationEnd(Animator animator) {
                rippleLayout.setVisibility(View.GONE);
            }

            @Override
            public void onShowAnimationStart(Animator animator) {
                rippleLayout.setVisibility(View.VISIBLE);
            }
        });

        albumListPageStateLayout = rootView.findViewById(R.id.albumListPageStateLayout);

        albumListRecyclerView = albumListPageStateLayout.findViewById(R.id.albumListRecyclerView);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        albumListRecyclerView.setLayoutManager(manager);
        if (this.albumListDecoration == null) {
            albumListDecoration = new AlbumListItemDecoration();

        }
        albumListRecyclerView.removeItemDecoration(this.albumListDecoration);
        albumListRecyclerView.addItemDecoration(albumListDecoration);

        albumAdapter = new AlbumAdapter(getActivity());
        albumListRecyclerView.setAdapter(albumAdapter);
        albumAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                if (position == 0) {
                    AlbumQueryHelper.getInstance().setScanExternal(true);
                } else {
                    AlbumQueryHelper.getInstance().setScanExternal(false);
                }

                Album item = albumAdapter.getItem(position);

                applyAlbum(item);
                rippleLayout.hide();
                topBarCloseView.setVisibility(View.VISIBLE);
            }
        });

    }

    private void bindPageState(View rootView) {
        pageStateLayout = (SelectResPageStateLayout) rootView;
        contentLayout = pageStateLayout.findViewById(R.id.contentLayout);
    }

    /**
     * Used when no addResListener is set. Each bean becomes a MediaData on EditorController's clip
     * list; then the title and video settings are reset, a new Fragment_Edit goes to
     * FragmentBridge.hideFragment, and this fragment goes to addFragment. The progress dialog is
     * shown before the loop.
     */
    private void openEditorWithMedia(List<MediaBean> mediaBeans) {
        ProgressDialogHelper.getInstance().showDialogInChildThread(getActivity());
        for (int ix = 0; ix < mediaBeans.size(); ++ix) {
            final MediaBean mediaBean = mediaBeans.get(ix);
            // A bean that already has MediaData reuses it but re-reads its size, swapping width
            // and height for a rotation of 90 or 270. Example: a 1920x1080 clip with direct 90 is
            // stored as 1080 wide and 1920 high.
            if (mediaBean.mediaData != null) {
                QhMediaInfo info = new QhMediaInfo(mediaBean.mediaData.path);
                if (info.getDirect() == 90 || info.getDirect() == 270) {
                    mediaBean.mediaData.video_width = info.getHeight();
                    mediaBean.mediaData.video_height = info.getWidth();
                } else {
                    mediaBean.mediaData.video_width = info.getWidth();
                    mediaBean.mediaData.video_height = info.getHeight();
                }
                if (!TextUtils.isEmpty(mediaBean.mediaData.path))
                    EditorController.getSimpleInstance().getClipList().add(mediaBean.mediaData);
                continue;
            }

            final MediaData mediaData = new MediaData();
            // Types 0 and 2 are filled by fillDataFromBean and type 1 by fillImageData. Any other
            // type leaves the MediaData unfilled, and an empty path keeps it off the clip list.
            switch (mediaBean.type) {
                case 0:
                case 2:
                    Fragment_Sort.fillDataFromBean(mediaData, mediaBean);
                    break;
                case 1:
                    Fragment_Sort.fillImageData(mediaData, mediaBean);
                    break;
            }
            // endTimeOld follows endTime, except for type-1 data whose endTimeOld is already
            // 10000000L, which keeps that value.
            if (!(mediaData.type == 1 && mediaData.endTimeOld == 10000000L)) {
                mediaData.endTimeOld = mediaData.endTime;
            }

            if (!TextUtils.isEmpty(mediaData.path))
                EditorController.getSimpleInstance().getClipList().add(mediaData);

            // The bean keeps its MediaData, so a later pass over it takes the reuse branch above.
            mediaBean.mediaData = mediaData;
        }

        // The static resolution fields are captured before VideoSettingController.reset runs
        // below, so they hold the resolution in force at confirmation.
        Fragment_SimpleEdit.resolutionWidth = VideoSettingController.getInstance().getResolutionWidth();
        Fragment_SimpleEdit.resolutionHeight = VideoSettingController.getInstance().getResolutionHeight();
        Fragment_SimpleEdit.aspectRatio = Fragment_SimpleEdit.resolutionWidth / Fragment_SimpleEdit.resolutionHeight;
        FlowLogToFile.getInstance().createNewFileLog(new String[0]);
        // listToFile is called before reset, so it sees the settings as they were.
        VideoSettingController.getInstance().listToFile();
        TitleMediaController.getInstance().setIndexName("");
        VideoSettingController.getInstance().reset();
        editor_context.getInstance().notifyClipChanged();
        Fragment_Edit editPlayer = new Fragment_Edit();
        editPlayer.setContext(getActivity());
        FragmentBridge.hideFragment(editPlayer, 0, 0, 0, 0);
        FragmentBridge.addFragment(this);
    }

    /**
     * Checks the list against SelectionHolder before use. An empty list, a null holder list, a
     * picked file missing on disk, or a count mismatch each show a toast and stop. Example: 3
     * picks but 2 beans returned gives the error toast. With a listener, the beans are optimised
     * with skip and wrapped with their select index; without one, the editor is opened directly.
     */
    private void confirmSelection(final List<MediaBean> backList) {
        if (backList == null || backList.size() == 0) {
            ToastUtils.showShort(ResourceUtils.getString(R.string.select_minimum_1));
            return;
        } else {
            List<MediaBean> selectedBeans = SelectionHolder.getInstance().getSelectedBeans();
            if (selectedBeans == null) {
                ToastUtils.showShort(ResourceUtils.getString(R.string.select_res_error));
                return;

            } else {
                for (MediaBean item : selectedBeans) {
                    // Items with an empty path are not checked for existence.
                    if (item != null && !TextUtils.isEmpty(item.path) && FileUtil.isNotExist(new File(item.path))) {
                        ToastUtils.showShort(ResourceUtils.getString(R.string.select_res_error));
                        return;
                    }
                }

                // Only the counts are compared, not which beans they are.
                if (selectedBeans.size() != backList.size()) {
                    ToastUtils.showShort(ResourceUtils.getString(R.string.select_res_error));
                    return;
                }
            }
            if (addResListener != null) {
                boolean isMultiSelect = isMultiSelectMode();
                BravoZoHelper.getHelper().startOptimizeWithSkip(true, getActivity(), backList, isMultiSelect, new MediaCallbacks.MediaListener() {
                    @Override
                    public void onMediaLoaded(List<MediaBean> mediaBeans) {
                        ArrayList<SelectGridHelper.SelectResultItem> resultItems = new ArrayList<>();
                        for (int i = 0; i < mediaBeans.size(); i++) {
                            SelectGridHelper.SelectResultItem selectResultItem = new SelectGridHelper.SelectResultItem();
                            MediaBean mediaBean = mediaBeans.get(i);
                            selectResultItem.isVideo = mediaBean.isVideo();
                            selectResultItem.selectIndex = mediaBean.getSelectIndex();
                            selectResultItem.mediaBean = mediaBean;
                            resultItems.add(selectResultItem);
                        }
                        addResListener.OnAddResList(mediaBeans, resultItems);
                        // The listener runs before this fragment is passed to FragmentBridge, so
                        // it receives the beans while the picker still exists.
                        if (returnToEditor) {
                            FragmentBridge.addFragment(Fragment_Select.this);
                        } else {
                            FragmentBridge.setFragmentHidden(Fragment_Select.this, true);
                        }
                    }

                    @Override
                    public void onError() {
                    }
                });
            } else {
                openEditorWithMedia(backList);
            }
        }
    }

    private void confirmBottomSelection(final List<MediaBean> backList) {
        // Passes the list unchanged to confirmSelection.
        confirmSelection(backList);
    }

    /**
     * Runs the same checks as confirmSelection, then logs home_import with sourceCode and the
     * count, and gives the beans to addResListener with no further optimisation. addResListener
     * has to be set before this path is reached.
     */
    private void returnSelectionToCaller(final List<MediaBean> backList) {
        if (backList == null || backList.size() == 0) {
            ToastUtils.showShort(ResourceUtils.getString(R.string.select_minimum_1));
            return;
        } else {
            List<MediaBean> selectedBeans = SelectionHolder.getInstance().getSelectedBeans();
            if (selectedBeans == null) {
                ToastUtils.showShort(ResourceUtils.getString(R.string.select_res_error));
                return;

            } else {
                for (MediaBean item : selectedBeans) {
                    if (item != null && !TextUtils.isEmpty(item.path) && FileUtil.isNotExist(new File(item.path))) {
                        ToastUtils.showShort(ResourceUtils.getString(R.string.select_res_error));
                        return;
                    }
                }

                if (selectedBeans.size() != backList.size()) {
                    ToastUtils.showShort(ResourceUtils.getString(R.string.select_res_error));
                    return;
                }
            }
            AnalyticsTracker.getInstance().forwardToCallback("home_import", "click", "", "" + sourceCode, "" + backList.size(), "", "");
            ArrayList<SelectGridHelper.SelectResultItem> resultItems = new ArrayList<>();
            for (int i = 0; i < backList.size(); i++) {
                SelectGridHelper.SelectResultItem selectResultItem = new SelectGridHelper.SelectResultItem();
                MediaBean mediaBean = backList.get(i);
                selectResultItem.isVideo = mediaBean.isVideo();
                selectResultItem.selectIndex = mediaBean.getSelectIndex();
                selectResultItem.mediaBean = mediaBean;
                resultItems.add(selectResultItem);
            }
            addResListener.OnAddResList(backList, resultItems);
            if (returnToEditor) {
                FragmentBridge.addFragment(Fragment_Select.this);
            } else {
                FragmentBridge.setFragmentHidden(Fragment_Select.this, true);
            }
        }
    }

    /**
     * Import mode uses only the first pick, so the list must not be empty. 4K media are refused
     * unless MediaBean allows 4K. A VIP goes straight to selectMediaAndEdit; otherwise the pick is
     * counted with the existing stickers as a candidate sticker. A count above 2, such as 3, leads
     * to handleLayerLimit, while 2 proceeds.
     */
    private void handleVideoSelection(List<MediaBean> selectedMedia) {
        final MediaBean media = selectedMedia.get(0);
        if (media.is4K() && !MediaBean.isDeal4K()) {
            ToastHelper.showVideoNotSupported(getActivity());
            return;
        }
        if (VipChecker.getInstance().isVip()) {
            selectMediaAndEdit(media);
        } else {
            PIPVideoSticker tmpStick = VipChecker.getInstance().createMediaSticker(media);
            List<StickerObject> list = VipChecker.getInstance().collectStickers();
            if (VipChecker.getInstance().countVipItemsWith(list, tmpStick) > 2) {
                handleLayerLimit(media);
            } else {
                selectMediaAndEdit(media);
            }
        }

    }

    /**
     * Affects only tabs attached afterwards, because attachChild copies these values.
     */
    public void setWhRatio(Fragment_SelectItems.WhRatio whRatio, float whRatioValue, String whRatioName) {
        this.whRatio = whRatio;
        this.whRatioValue = whRatioValue;
        this.whRatioName = whRatioName;
    }

    @Override
    public void onAlbumReset() {
        // Does nothing before onCreateView, when the album adapter has not been created; otherwise
        // it empties the list and shows loading.
        BaseRecyclerViewAdapter adapter = this.albumAdapter;
        if (adapter != null) {
            adapter.clear2();
            albumListPageStateLayout.showLoading();
        }
    }

    /**
     * Forgets the album chosen in an earlier picker, so this one opens on its first album.
     */
    public void resetAlbumSelection() {
        AlbumQueryHelper.getInstance().setCurrentAlbum(null);
    }

    /**
     * bindTopBar reads the title once, so this has to be called before the view is created;
     * sourceCode is used only in analytics.
     */
    public void setTemplateTitle(String title, int sourceCode) {
        this.templateTitle = title;
        this.sourceCode = sourceCode;
    }

    /**
     * Pushes this picker's settings into a tab; direct pick is on exactly when there is no bottom
     * panel.
     */
    private void attachChild(Fragment_SelectChild_Base child) {
        if (child == null) return;
        child.setDirectPick(!this.hasBottomPanel);
        child.setSelectFragment(this);
        child.setMinDuration(startTime);
        child.setWhRatio(whRatio);
        child.setRatio(whRatioValue);
        child.setRatioError(whRatioName);
    }

    /**
     * Centres the drag view on the touch point plus the stored offsets. Example: a touch at (200,
     * 500) with offsets (0, 40) and a 100x150 view gives a translation of (150, 465). The delete
     * region is then re-evaluated.
     */
    private void moveDragView(MotionEvent event) {
        if (dragView != null && event != null) {
            float touchX = event.getX();
            float touchY = event.getY();
            float translationX = touchX + dragOffsetX - dragViewWidth / 2.0F;
            float translationY = touchY + dragOffsetY - dragViewHeight / 2.0F;
            dragView.setTranslationX(translationX);
            dragView.setTranslationY(translationY);
            updateDeleteRegion();
        }
    }

    /**
     * When SelectResHelper's mode is on, the first pick is checked for 4K and optimised; its path
     * is posted as a TagEvent and Fragment_Edit is removed. Otherwise, without a listener,
     * resolution is applied and the beans optimised before confirmSelection. With a listener, the
     * optimised beans go to it directly.
     */
    private void handleSingleSelection(List<MediaBean> mediaList) {
        if (SelectResHelper.getInstance().isModeOn()) {
            if (mediaList.get(0).is4K() && !MediaBean.isDeal4K()) {
                ToastHelper.showVideoNotSupported(getActivity());
                return;
            }
            BravoZoHelper.getHelper().startOptimize(true, getActivity(), mediaList, new MediaCallbacks.MediaListener() {
                @Override
                public void onMediaLoaded(List<MediaBean> mediaBeanList) {
                    try {
                        EventbusEvents.TagEvent tagEvent = new EventbusEvents.TagEvent();
                        tagEvent.tag = mediaBeanList.get(0).path;
                        BusHelper.post(tagEvent);

                        // Any exception from posting or removal is only printed.
                        FragmentBridge.removeFragment(Fragment_Edit.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError() {
                }
            });

        }
        else {
            if (addResListener == null) {
                SelectResHelper.applyResolutionFromMedia(getActivity(), mediaList, new MediaCallbacks.MediaListener() {
                    @Override
                    public void onMediaLoaded(List<MediaBean> mediaBeans) {
                        BravoZoHelper.getHelper().startOptimize(true, getActivity(), mediaBeans, new MediaCallbacks.MediaListener() {
                            @Override
                            public void onMediaLoaded(List<MediaBean> mediaBeans) {
                                confirmSelection(mediaBeans);
                            }

                            @Override
                            public void onError() {

                            }
                        });
                    }

                    @Override
                    public void onError() {

                    }
                }, true);
            } else if (addResListener != null) {
                BravoZoHelper.getHelper().startOptimize(true, getActivity(), mediaList, new MediaCallbacks.MediaListener() {
                    @Override
                    public void onMediaLoaded(List<MediaBean> mediaBeans) {
                        ArrayList<SelectGridHelper.SelectResultItem> resultItems = new ArrayList<>();
                        for (int i = 0; i < mediaBeans.size(); i++) {
                            SelectGridHelper.SelectResultItem selectResultItem = new SelectGridHelper.SelectResultItem();
                            MediaBean mediaBean = mediaBeans.get(i);
                            selectResultItem.isVideo = mediaBean.isVideo();
                            selectResultItem.selectIndex = mediaBean.getSelectIndex();
                            selectResultItem.mediaBean = mediaBean;
                            resultItems.add(selectResultItem);
                        }
                        addResListener.OnAddResList(mediaBeans, resultItems);
                        if (returnToEditor) {
                            FragmentBridge.addFragment(Fragment_Select.this);
                        } else {
                            FragmentBridge.setFragmentHidden(Fragment_Select.this, true);
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });
            } else {
                BravoZoHelper.getHelper().startOptimize(true, getActivity(), mediaList, new MediaCallbacks.MediaListener() {
                    @Override
                    public void onMediaLoaded(List<MediaBean> mediaBeans) {
                        confirmSelection(mediaBeans);
                    }

                    @Override
                    public void onError() {

                    }
                });
            }

        }
    }

    /**
     * Two flags give four paths. With tabTypeOverridden, the beans are optimised with skip, after
     * resolution is applied when needOptimize is set, and returned to the caller. Without it,
     * resolution is applied only when needOptimize is set and the result goes to
     * confirmBottomSelection, which optimises inside confirmSelection when a listener exists.
     */
    public void onMediaSelected(List<MediaBean> backList) {
        if (tabTypeOverridden) {
            if (needOptimize) {
                SelectResHelper.applyResolutionFromMedia(getActivity(), backList, new MediaCallbacks.MediaListener() {
                    @Override
                    public void onMediaLoaded(List<MediaBean> mediaBeans) {
                        // isMultiSelectMode is read when this callback fires, not when the
                        // selection was made.
                        BravoZoHelper.getHelper().startOptimizeWithSkip(true, getActivity(), mediaBeans, isMultiSelectMode(), new MediaCallbacks.MediaListener() {
                            @Override
                            public void onMediaLoaded(List<MediaBean> mediaBeans) {
                                returnSelectionToCaller(mediaBeans);
                            }

                            @Override
                            public void onError() {
                            }
                        });
                    }

                    @Override
                    public void onError() {
                    }
                });
            } else {
                BravoZoHelper.getHelper().startOptimizeWithSkip(true, getActivity(), backList, isMultiSelectMode(), new MediaCallbacks.MediaListener() {
                    @Override
                    public void onMediaLoaded(List<MediaBean> mediaBeans) {
                        returnSelectionToCaller(mediaBeans);
                    }

                    @Override
                    public void onError() {
                    }
                });
            }
        } else {
            if (needOptimize) {
                SelectResHelper.applyResolutionFromMedia(getActivity(), backList, new MediaCallbacks.MediaListener() {
                    @Override
                    public void onMediaLoaded(List<MediaBean> mediaBeans) {
                        confirmBottomSelection(mediaBeans);
                    }

                    @Override
                    public void onError() {
                    }
                });
            } else {
                confirmBottomSelection(backList);
            }
        }
    }

    /**
     * Ignored when the activity is gone or finishing, when the fragment is detached, or when the
     * album equals the current one, so re-applying the same album posts nothing.
     */
    private void applyAlbum(Album album) {
        if (album == null || getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }
        Album current = AlbumQueryHelper.getInstance().getCurrentAlbum();
        if (album.equals(current)) {
            return;
        }
        AlbumQueryHelper.getInstance().setCurrentAlbum(album);
        albumNameText.setText("" + album.getDisplayName());

        int currentPosition = 0;
        // Tabs are tested in the order all, video, image, draft, and the first checked one wins;
        // with none checked, 0 is posted.
        if (allTabRadio != null && allTabRadio.isChecked()) {
            currentPosition = 3;
        } else if (videoTabRadio != null && videoTabRadio.isChecked()) {
            currentPosition = 1;
        } else if (imageTabRadio != null && imageTabRadio.isChecked()) {
            currentPosition = 2;
        } else if (draftTabRadio != null && draftTabRadio.isChecked()) {
            currentPosition = 4;
        }

        // The tabs reload the new album on ProgressEvent, whose progress carries these codes.
        EventbusEvents.ProgressEvent albumChangeEvent = new EventbusEvents.ProgressEvent();
        albumChangeEvent.progress = currentPosition;
        BusHelper.post(albumChangeEvent);
    }

    /**
     * Optimises one bean, posts its resulting path as a TagEvent, and passes this fragment to
     * FragmentBridge.addFragment. The error callback is empty, so a failure leaves the picker as
     * it was.
     */
    private void selectMediaAndEdit(final MediaBean media) {

        List<MediaBean> list = new ArrayList<>();
        list.add(media);

        BravoZoHelper.getHelper().startOptimize(true, getActivity(), list, new MediaCallbacks.MediaListener() {
            @Override
            public void onMediaLoaded(List<MediaBean> mediaBeans) {
                EventbusEvents.TagEvent tagEvent = new EventbusEvents.TagEvent();
                tagEvent.tag = mediaBeans.get(0).path;
                BusHelper.post(tagEvent);
                FragmentBridge.addFragment(Fragment_Select.this);
            }

            @Override
            public void onError() {
            }
        });

    }

    /**
     * Any MediaEvent with a bean enters the edit path. handleLayerLimit posts one when a track
     * other than 0 is selected, and this handler then continues with selectMediaAndEdit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusEvents.MediaEvent event) {
        if (event == null) {
            return;
        }
        MediaBean mediaBean = event.media;
        if (mediaBean == null) {
            return;
        }
        selectMediaAndEdit(mediaBean);
    }

    /**
     * onViewReady has an empty body, so this event has no visible effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusEvents.ZoomEvent zoomEvent) {
        if (zoomEvent == null) return;
        if (contentLayout != null) {
            onViewReady(contentLayout);
        }
    }

    /**
     * On track 0 a dialog offers VIP, which passes a MediaEvent for this media to requestVip, or
     * cancel, which continues editing anyway. On any other track a MediaEvent is posted at once.
     * Select mode 1 is set in both cases, before any dialog button is pressed.
     */
    private void handleLayerLimit(final MediaBean media) {
        if (editor_context.getInstance().getSelectedTrack() == 0) {
            layerLimitDialog = new AlertDialogBuilder(getContext()).setTitle(ResourceUtils.getString(R.string.layer_limit_reached), true).setMessage(ResourceUtils.getString(R.string.get_easycut_vip_to_unlock_unlimited_layers_and_more)).setPositiveButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layerLimitDialog.dismissDialog();
                    layerLimitDialog = null;
                    EventbusEvents.MediaEvent mediaEvent = new EventbusEvents.MediaEvent();
                    mediaEvent.media = media;
                    VipChecker.getInstance().requestVip(mediaEvent);
                }
            }, ResourceUtils.getString(R.string.become_vip), "#0079ff").setNegativeButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layerLimitDialog.dismissDialog();
                    layerLimitDialog = null;
                    selectMediaAndEdit(media);
                }
            }, ResourceUtils.getString(R.string.cancel), "");
            layerLimitDialog.showDialog();
        } else {
            EventbusEvents.MediaEvent mediaEvent = new EventbusEvents.MediaEvent();
            mediaEvent.media = media;
            BusHelper.post(mediaEvent);
        }
        editor_context.getInstance().setSelectMode(1);
    }

    /**
     * Refreshes the counters on a BackEvent. The refresh is posted to the handler and wrapped in
     * try/catch, so when the panel was never bound (extract mode or no bottom panel) the exception
     * is only printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusEvents.BackEvent backEvent) {
        if (backEvent == null) {
            return;
        }
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        refreshBottomPanel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void setHighQualityIcon(boolean enabled) {
        int iconRes = R.drawable.videoedit_select_720_off;
        if (enabled) {
            iconRes = R.drawable.videoedit_select_720_on;
        }
        highQualityIcon.setImageResource(iconRes);
    }

    /**
     * Replaces any previous drag view with a new thumbnail sized by the item layout's params,
     * falling back to the media path when there is no thumb path. The size is recorded for
     * centring in moveDragView. Videos show their duration in seconds, for example 65000 ms as
     * 01:05. The delete region is then revealed.
     */
    private void showDragView(MediaBean bean) {
        if (bean == null) {
            return;
        }
        if (dragView != null) {
            containerView.removeView(dragView);
        }
        dragBean = bean;
        dragView = layoutInflater.inflate(R.layout.item_frgament_select_bottom_panel, containerView, false);
        ImageView coverImageView = dragView.findViewById(R.id.coverImageView);
        TextView timeTextView = dragView.findViewById(R.id.timeTextView);
        ViewGroup.LayoutParams layoutParams = dragView.getLayoutParams();
        String thumbPath = TextUtils.isEmpty(bean.thumbPath) ? bean.path : bean.thumbPath;
        ThumbLoader.load(getActivity(), layoutParams.width, layoutParams.height, thumbPath, coverImageView);
        dragViewWidth = layoutParams.width;
        dragViewHeight = layoutParams.height;
        if (bean.isVideo()) {
            timeTextView.setVisibility(View.VISIBLE);
            timeTextView.setText(DateUtils.formatElapsedTime(bean.duration / 1000L));
        } else {
            timeTextView.setVisibility(View.GONE);
        }
        containerView.addView(dragView);
        deleteRegionContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Adds the detail page on the child back stack under its simple-name tag, which onBackPressed
     * looks up to pop it. detailShown holds markBottomPanelShown back until that pop.
     */
    public void showMediaDetail(Fragment_SelectChild_Base child, MediaBean bean) {
        Fragment_Media_Detail detail = Fragment_Media_Detail.newInstance(bean);
        detail.setSelectChild(child);
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.add(R.id.fragment_container_select_detail, detail, Fragment_Media_Detail.class.getSimpleName());
        transaction.addToBackStack(Fragment_Media_Detail.class.getSimpleName());
        transaction.commitAllowingStateLoss();
        detailShown = true;
    }

    private void onViewReady(View rootView) {
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
    }

    @Override
    public void onDragEvent(View dragView, int action, MotionEvent event) {
    }

    /**
     * Measures each listed video with QhMediaInfo on a background thread, storing its width and
     * height and marking the size confirmed, then dispatches the selection on the main thread. The
     * weak reference lets the fragment be collected while measuring; if it is gone or no longer
     * added, the result is dropped.
     */
    public static class MediaInfoLoadTask extends AsyncTask<List<MediaBean>, Void, Void> {
        public WeakReference<Fragment_Select> selectRef;

        public MediaInfoLoadTask(Fragment_Select fragmentselect) {
            selectRef = new WeakReference<>(fragmentselect);
        }

        @Override
        public Void doInBackground(List<MediaBean>... lists) {
            List<MediaBean> list = lists[0];
            for (int i = 0, size = list.size(); i < size; i++) {
                MediaBean media = list.get(i);
                QhMediaInfo info = new QhMediaInfo(media.path);
                // Raw width and height are stored without the rotation swap that
                // openEditorWithMedia applies.
                media.width = info.getWidth();
                media.height = info.getHeight();
                media.setHasSizeConfirmByQh(true);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            Fragment_Select selectfrg = selectRef.get();
            if (null == selectfrg
                    || !selectfrg.isAdded()) {
                return;
            }

            selectfrg.dispatchSelection();
        }
    }

}
