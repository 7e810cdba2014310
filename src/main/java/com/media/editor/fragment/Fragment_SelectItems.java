package com.media.editor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.media.editor.Course.Tools;
import com.media.editor.MainActivity;
import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.dialog.LoadingDialog;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.material.bean.CommonData;
import com.media.editor.scan.MediaBean;
import com.media.editor.simpleEdit.Fragment_SimpleEdit;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.util.FileUtil;
import com.media.editor.video.EditorController;
import com.media.editor.video.TitleMediaController;
import com.media.editor.video.VideoSettingController;
import com.media.editor.video.constants.VideoConfig;
import com.media.editor.video.manager.ImageToVideoController;
import com.qihoo.videocloud.IQHVCPlayer;
import com.qihoo.videocloud.QHVCPlayer;
import com.qihoo.videocloud.view.QHVCTextureView;
import com.qihoo.vue.QhMediaInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import common.compat.file.FileUriHelper;
import common.log.DebugLog;
import app.project.ProjectChangeListener;
import app.project.ProjectStore;
import app.editor.helper.StickerTagHelper;
import app.config3.AnalyticsHelper;
import common.media.base.helper.DialogHelper;
import app.config3.MediaCallbacks;
import app.config3.ProgressDialogHelper;
import app.config3.RefreshController;
import app.config3.SelectResHelper;
import app.bravozo.BravoZoHelper;
import common.media.base.player.PlayerUtil;
import app.clip.FlowLogToFile;
import app.media.scan.MediaQueries;
import app.media.scan.MediaScanner;
import app.media.scan.MediaThumbLoader;
import app.media.scan.ScanMediaManager;
import app.media.scan.SelectListHelper;
import app.fragment.FragmentBridge;
import app.fragment.OnAddResListener;
import app.fragment.SelectGridHelper;
import app.recommend.OnBackPressedListener;
import app.cloud.config.AlertDialogBuilder;
import app.cloud.config.CloudConfig;
import app.cloud.config.DeviceInfo;
import app.cloud.config.DurationFormatter;
import app.cloud.config.ImageUtils;
import app.cloud.config.MediaIndexWriter;
import app.cloud.config.PrefUtil;
import app.cloud.config.ResourceUtils;
import app.cloud.config.ToastUtils;
import common.widget.text.style.TextStyler;
import base.DelayedExecutor;
import base.event.EventPoster;
import common.log.Logger2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnBackPressedListener so the host routes the system back key here; onBackPressed
 * always consumes it and decides whether to close the album dropdown or leave the picker.
 */
public class Fragment_SelectItems extends BaseFragment implements OnBackPressedListener {
    public static final String TAG = "Fragment_SelectItems";
    /**
     * Request code for a picked video; onActivityResult queries the returned URI as a video and
     * inserts it at the front of the video list.
     */
    public static final int REQUEST_PICK = 1000;
    /**
     * Request code for startCapture; the photo lands in cameraFile, and onActivityResult adds it
     * as an image at the front of the image list.
     */
    public static final int REQUEST_CAPTURE = 1001;
    /**
     * Static and shared by every instance; the scan listener sets it to false once any scan
     * finishes, and onViewCreated only finishes the video refresh spinner when it is still true
     * and no source package is set.
     */
    public static boolean keepCache = true;
    /**
     * Static caches written by openCamera and confirmList when the picker closes; they hold
     * references to this instance's lists, not copies.
     */
    public static List<MediaBean> cachedMediaList;
    public static List<MediaBean> cachedVideoList;
    public static List<MediaBean> cachedImageList;
    /**
     * Set to true by setMediaLists (so by every set...Mode call) and back to false on either back
     * path.
     */
    public static boolean isSelectShowing;
    public ListView draftList;
    public QHVCPlayer player;
    public MediaItemsAdapter allAdapter;
    /**
     * Holds the gap in milliseconds between this tap and the previous one, not a timestamp; a gap
     * of 1000 ms or less makes taps defer their preview.
     */
    public long lastClickTime;
    public MediaItemsAdapter videoAdapter;
    /**
     * Timestamp of the previous tap; clickHandler resets it to 0 after a deferred preview so the
     * next tap measures a very large gap and previews at once.
     */
    public long lastTouchTime;
    public MediaItemsAdapter imageAdapter;
    public MediaItemsAdapter draftAdapter;
    public ImageView previewImage;
    public ImageView coverImage;
    public TextView emptyText;
    public String hintMessage;
    public LoadingDialog loadingDialog;
    public File cameraFile;
    public ImageToVideoController imageToVideoController;
    public RadioButton allTab;
    public RadioButton videoTab;
    public RadioButton imageTab;
    public RadioButton draftTab;
    /**
     * Threshold compared against each picked item's width/height ratio in onItemClick, using the
     * comparison chosen by whRatio.
     */
    public float ratioValue;
    public LinearLayout refreshVideoLayout;
    public String ratioMessage;
    public LinearLayout refreshImageLayout;
    public RelativeLayout.LayoutParams albumLayoutParams;
    public AlertDialogBuilder selectHintDialog;
    /**
     * isSplicingMode, isSingleFunction2 and isTemplateOnly are only set by their matching
     * set...Mode method and are read in onViewCreated to decide whether the scanner's lists are
     * loaded straight away.
     */
    public boolean isSplicingMode;
    public ImageView albumOpenImage;
    public RadioGroup selectTabGroup;
    public boolean isSingleFunction2;
    public LinearLayout albumLayout;
    public RelativeLayout bottomArea;
    public RefreshLayout refreshVideo;
    public RefreshLayout refreshImage;
    public boolean isTemplateOnly;
    /**
     * Carries the active scanner (and for album folders a folderInfo); replaced by
     * setFolderViewBean when the user picks another album, which also moves scanListener to the
     * new scanner.
     */
    public Fragment_videos.FolderViewBean folderViewBean;
    public LinearLayout refreshAllLayout;
    public MediaScanner.BaseScanner.ScanListener scanListener;
    public SmartRefreshLayout refreshAll;
    public ListView allList;
    public TextView hintText;
    public TextView hintText2;
    /**
     * Upper bound on picks in res mode, and the base for the "remaining" number passed to
     * updateHint; outside res mode the hard cap in onItemClick is 8 instead.
     */
    public int maxCount;
    public Context context;
    public int limitCount;
    /**
     * The adapter of whichever grid is visible; every show... method and refreshLists reassigns
     * it, and many paths call notifyDataSetChanged on it without a null check, so it must be set
     * before the view is shown.
     */
    public MediaItemsAdapter currentAdapter;
    public View selectedPanel;
    public Runnable onFinishRunnable;
    public GridView selectsGrid;
    public Runnable onCancelRunnable;
    public SelectGridHelper selectAdapter;
    /**
     * After onViewCreated this is the same list object returned by
     * SelectGridHelper.getSelectedList(), so adding or removing here changes what the bottom grid
     * draws; each entry records the bean, isVideo, position and source package.
     */
    public ArrayList<SelectGridHelper.SelectResultItem> selectedList;
    /**
     * The item most recently added in res mode; with isSingleSelect a new pick first deselects
     * this one, so at most one item stays selected.
     */
    public SelectGridHelper.SelectResultItem pendingItem;
    public List<MediaBean> allMediaList;
    public List<MediaBean> imageMediaList;
    public List<MediaBean> videoMediaList;
    public List<MediaBean> draftMediaList;
    public boolean isHidden;
    public LinearLayout support720Layout;
    public Fragment_videos videosFragment;
    public ImageView support720Check;
    /**
     * Selection handed in before the view exists; onViewCreated appends its entries to the grid
     * helper's list.
     */
    public ArrayList<SelectGridHelper.SelectResultItem> savedSelectedList;
    public TextView albumNameText;
    /**
     * Package name of the app whose media is shown; an empty string means the general album, which
     * is the only case where the draft tab is shown. onViewCreated replaces null with the empty
     * string so later equals calls and the switch can run.
     */
    public String sourcePackage;
    public TextView nextButton;
    public OnAddResListener addResListener;
    public long lastActionTime;
    public int screenWidth;
    /**
     * Holder of the item currently previewed; previewItem uses it to skip restarting the same
     * playing video and to move the highlight from the old cell to the new one.
     */
    public ItemHolder lastTag;
    public Fragment_SelectRes resSelectFragment;
    public RelativeLayout rootLayout;
    public OnBackCallback backCallback;
    public ListView videoList;
    public ListView imageList;
    public QHVCTextureView playView;
    /**
     * Set in onDestroyView so a preview still queued on clickHandler does nothing after the views
     * are gone.
     */
    public boolean isDestroyed = false;
    /**
     * Main-thread handler for scan and draft callbacks; onDestroy clears and nulls it, which is
     * why every use checks for null first.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public ProjectChangeListener draftListener;
    /**
     * While true, refreshLists takes its first-load branch; the scan listener sets it to false
     * after the first completed scan.
     */
    public boolean isFirstLoad = true;
    /**
     * The flags from here to removeOnConfirm are written by the set...Mode methods before the view
     * exists and read by onViewCreated, refreshLists, onItemClick and the adapters, so changing
     * them after the view is built leaves the tabs as they were.
     */
    public boolean customTabs = false;
    public boolean autoNext = true;
    public boolean showAllTab = false;
    public boolean showVideoTab = false;
    public boolean showImageTab = false;
    public boolean showDraftTab = false;
    public boolean showPreview = true;
    public boolean quickSelect = false;
    public boolean showHint = false;
    public boolean showBottomPanel = true;
    public boolean selectWH = false;
    public boolean showTabBar = true;
    /**
     * Shortest allowed video duration; -1 or 0 switches the check off, otherwise onItemClick
     * rejects shorter videos and shows hintMessage as the toast.
     */
    public long minDuration = -1L;
    public String titleText = null;
    public String backText = null;
    public String subtitleText = null;
    public WhRatio whRatio = null;
    public boolean isCrossMode = false;
    /**
     * 1 after setEditAddMode, setSplicingMode or setAlbumMode; the first confirmation logs the
     * merge variant of the ratio event when it is 1 and then sets it to 2, so later confirmations
     * log the plain event.
     */
    public int pickRound = 0;
    public boolean isEditAddMode = false;
    public boolean isAlbumMode = false;
    public boolean isTabHidden = false;
    public boolean isGifExcluded = false;
    public String emptyString = "";
    public boolean isResMode = false;
    public boolean imagesOnly = false;
    /**
     * Minimum number of picks; -1 (or any value up to 0) means no minimum, and updateHint then
     * shows the "count/8" text instead of least/most wording.
     */
    public int minCount = -1;
    public boolean isSingleSelect = false;
    /**
     * Chosen by the res-mode setters; 2 hides the all/video tabs in favour of images and parks the
     * bottom area off screen, and values 1 to 5 select which analytics event is logged on back and
     * on confirm.
     */
    public int selectType = 0;
    public boolean onlyTemplateType = false;
    public boolean singleFunction = false;
    /**
     * When autoNext is on, true closes the picker through FragmentBridge.addFragment after
     * confirmation, false only hides it so it can be shown again with its state.
     */
    public boolean removeOnConfirm = true;
    /**
     * Tracks whether the album dropdown (Fragment_SelectRes child) is open; flipped by the album
     * header click and by selectPreview, and checked by onBackPressed.
     */
    public boolean isAlbumOpen = false;
    /**
     * Listener that removes every returned bean from the selection by path; the selected list
     * argument is ignored.
     */
    public OnAddResListener addResCallback = new OnAddResListener() {
        @Override
        public void OnAddResList(List<MediaBean> list, ArrayList<SelectGridHelper.SelectResultItem> selected) {
            removeFromSelected(list);
        }
    };
    /**
     * Click handler for every grid cell; it resolves the tapped ItemHolder, lazily probes unknown
     * sizes, applies the 4K and album-mode rules, then previews and toggles selection. Example:
     * taps at 5000 ms and 5600 ms give lastClickTime 600, so the second preview is postponed by
     * 1000 ms and any earlier pending one is cancelled.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The gap must be computed before lastTouchTime is overwritten; a first tap with
            // lastTouchTime 0 yields a huge gap and previews immediately.
            lastClickTime = System.currentTimeMillis() - lastTouchTime;
            lastTouchTime = System.currentTimeMillis();
            ItemHolder tag = (ItemHolder) view.getTag();
            if (tag == null) {
                return;
            }
            MediaBean mediaBean = tag.media;
            if (mediaBean.damage) {
                return;
            }
            // A width of 0 marks a bean whose size was never read; non-GIF files are probed with
            // QhMediaInfo, and GIF paths are instead forced to type 1 so they are handled as
            // images.
            if (mediaBean.width == 0) {
                if (!mediaBean.path.endsWith("gif")) {
                    QhMediaInfo mediaInfo = new QhMediaInfo(tag.media.path);
                    tag.media.width = mediaInfo.getWidth();
                    tag.media.height = mediaInfo.getHeight();
                    MediaBean media = tag.media;
                    // Both the current and the original orientation get the probed rotation, so
                    // later swaps of width and height start from the file's own value.
                    media.direct_ori = media.direct = mediaInfo.getDirect();
                } else {
                    tag.media.type = 1;
                }
            }
            Message message = new Message();
            message.what = 1;
            message.obj = tag;
            // The item goes through when it is supported and either the debug flag is off, the
            // item is not 4K, or 4K handling is enabled; every other case falls to the
            // not-supported dialog below.
            if (!tag.media.nonsupport && (!DeviceInfo.isDebugEnabled() || !tag.media.is4K() || MediaBean.isDeal4K())) {
                // In album mode only one item may be picked: with one already selected, tapping
                // that same item proceeds (and so deselects it) while tapping another shows a
                // toast; with more than one selected the tap does nothing.
                if (isAlbumMode) {
                    if (selectedList != null && selectedList.size() != 0) {
                        if (selectedList.size() == 1) {
                            if (!isSelected(tag.media)) {
                                ToastUtils.showShort(ResourceUtils.getString(R.string.one_add_at_a_time));
                            } else {
                                if (lastClickTime <= 1000L) {
                                    clickHandler.removeMessages(1);
                                    clickHandler.sendMessageDelayed(message, 1000L);
                                } else {
                                    previewItem(tag);
                                }
                                onItemClick(view);
                            }
                        }
                    } else {
                        if (lastClickTime <= 1000L) {
                            clickHandler.removeMessages(1);
                            clickHandler.sendMessageDelayed(message, 1000L);
                        } else {
                            previewItem(tag);
                        }
                        onItemClick(view);
                    }
                } else {
                    if (lastClickTime <= 1000L) {
                        clickHandler.removeMessages(1);
                        clickHandler.sendMessageDelayed(message, 1000L);
                    } else {
                        previewItem(tag);
                    }
                    onItemClick(view);
                }
                // Returning here keeps the not-supported dialog for the rejected cases only.
                return;
            }
            DialogHelper.showNotSupportDialog(context);
        }
    };
    // Shows the preview of a tapped item after quick repeated taps have settled
    public Handler clickHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                ItemHolder obj = (ItemHolder) message.obj;
                previewItem(obj);
                // Zeroing the previous-tap time makes the next tap count as a slow one, so it
                // previews at once instead of being deferred again.
                lastTouchTime = 0L;
            }
            // Returning false lets the Handler continue to its own handleMessage, which does
            // nothing extra here.
            return false;
        }
    });
    /**
     * A click listener that ignores clicks.
     */
    public View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {}
    };
    /**
     * Delete handler for the bottom grid's remove buttons; each GridHolder carries the bean, its
     * isVideo flag and its position in the list it came from.
     */
    public View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // While the fragment is hidden, deletes are ignored so the selection cannot change
            // behind another screen.
            if (isHidden) {
                return;
            }
            SelectGridHelper.GridHolder tag = (SelectGridHelper.GridHolder) view.getTag();
            if (tag == null) {
                return;
            }
            // The position is checked against the list it indexes: allMediaList in res mode,
            // otherwise the video or image list depending on isVideo; an index past the end means
            // the lists were reloaded and the tap is dropped.
            if (isResMode) {
                if (tag.position >= allMediaList.size()) {
                    return;
                }
            } else {
                if (tag.isVideo && tag.position >= videoMediaList.size()) {
                    return;
                }
                if (!tag.isVideo && tag.position >= imageMediaList.size()) {
                    return;
                }
            }
            // The local removal runs first and the adapter refresh next, so the cell loses its
            // index badge before the bottom grid is updated.
            deselectItem(tag.mediaBean, tag.isVideo, tag.position);
            currentAdapter.notifyDataSetChanged();
            // SelectListHelper.removeItem receives the same list, the path and the bottom views
            // after the local removal.
            SelectListHelper.removeItem(selectedList, tag.mediaBean.path, bottomArea, selectsGrid);
            selectedFolder();
            // Example: maxCount 9, minCount 2 and 3 items left after the delete give
            // updateHint(-1, 6), which shows only the "at most 6" wording.
            int remain = maxCount - selectedList.size();
            updateHint(minCount - selectedList.size(), remain);
            // The videos fragment is told about the new selection so its own view of the picks
            // matches.
            if (videosFragment != null) {
                videosFragment.setSelectedItems(selectedList);
            }
        }
    };
    /**
     * Position of the previewed item in its list, per kind, with -1 for none; previewItem sets one
     * and clears the other two, and the adapters use the matching value to highlight that cell.
     */
    public int lastVideoPos = -1;
    public int lastImagePos = -1;
    public int lastDraftPos = -1;
    /**
     * True while showResList has replaced the grid with an album's items; back then restores the
     * full list through animateBackToTop instead of leaving.
     */
    public boolean isResSelecting = false;
    /**
     * Snapshot of allMediaList taken by showResList and copied back by animateBackToTop;
     * backupImageList is the image-list counterpart copied back in the image-only case.
     */
    public List<MediaBean> backupList = new ArrayList<>();
    public List<MediaBean> backupImageList = new ArrayList<>();

    /**
     * Back handling in priority order: an open album subset is undone first, then res mode exits
     * through openCamera, then a hidden picker is left alone, and otherwise the picker syncs its
     * selection to videosFragment, is handed to FragmentBridge and calls backCallback.
     */
    private void dealBack() {
        if (isResSelecting) {
            animateBackToTop();
            return;
        }
        // Clears the course tag and upload flag on every real exit, before the mode-specific
        // branches run.
        StickerTagHelper.clearPlayCourseTag();
        CommonData.isUploadCourse = false;
        if (isResMode) {
            openCamera();
            return;
        }
        isSelectShowing = false;
        if (isHidden) {
            return;
        }
        if (videosFragment != null) {
            videosFragment.setSelectedItems(selectedList);
        }
        // The same FragmentBridge.addFragment call is used on every exit path of this class.
        FragmentBridge.addFragment(this);
        if (backCallback == null) {
            return;
        }
        backCallback.onBack();
    }

    /**
     * When set, confirmSelection and jumpToEditList pass the optimized media to this listener
     * instead of opening the editor.
     */
    public void SetAddResListener(OnAddResListener addResListener) {
        this.addResListener = addResListener;
    }

    /**
     * Handles the two requests this fragment starts; other request codes only reach the
     * superclass. A REQUEST_PICK result with no data or an unreadable URI leaves the lists
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK) {
            if (data != null) {
                // MediaQueries.queryVideo turns the returned content URI into a MediaBean; the new
                // bean goes to index 0 and the video tab is checked so it is visible.
                MediaBean mediaBean = MediaQueries.queryVideo(getContext(), data.getData());
                if (mediaBean != null) {
                    videoMediaList.add(0, mediaBean);
                    videoAdapter.notifyDataSetChanged();
                    videoTab.setChecked(true);
                }
            }
        } else if (requestCode == REQUEST_CAPTURE) {
            if (cameraFile != null && cameraFile.exists()) {
                // startCapture creates the file before the camera runs, so an empty file means
                // nothing was written and it is deleted instead of listed.
                if (cameraFile.length() == 0L) {
                    cameraFile.delete();
                } else {
                    // The captured photo becomes a type 1 bean with size and dimensions read from
                    // the file; MediaIndexWriter is told about the new path and the image tab is
                    // checked so the photo shows first.
                    QhMediaInfo mediaInfo = new QhMediaInfo(cameraFile.getPath());
                    MediaBean mediaBean = new MediaBean();
                    mediaBean.type = 1;
                    mediaBean.path = cameraFile.getPath();
                    mediaBean.size = cameraFile.length();
                    mediaBean.width = mediaInfo.getWidth();
                    mediaBean.height = mediaInfo.getHeight();
                    imageMediaList.add(0, mediaBean);
                    imageAdapter.notifyDataSetChanged();
                    MediaIndexWriter.notifyMediaAdded(getContext(), cameraFile.getPath());
                    imageTab.setChecked(true);
                }
            }
        }
        // The superclass is called after local handling so both request codes are processed here
        // first.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Always returns true. With the album dropdown open it only resets the arrow and album name
     * through selectPreview and removes the child list; otherwise it runs dealBack.
     */
    @Override
    public boolean onBackPressed() {
        if (isAlbumOpen) {
            if (albumOpenImage != null) {
                selectPreview("");
                hideSelectRes();
            }
            return true;
        }
        dealBack();
        return true;
    }

    /**
     * Inflates the root RelativeLayout; all view lookups happen later in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_selectitems, container, false);
    }

    /**
     * Teardown order: dismiss the loading dialog, hand the fragment to FragmentBridge, call super,
     * then drop queued handler work and null the handler so late callbacks see null and skip.
     */
    @Override
    public void onDestroy() {
        Logger2.info("Fragment_SelectItems", "onDestroy");
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        FragmentBridge.addFragment(this);
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Detaching the scanner listener keeps a scan that finishes later from calling back into
        // this destroyed fragment.
        if (folderViewBean != null) {
            MediaScanner.BaseScanner scanner = folderViewBean.scanner;
            if (scanner != null) {
                scanner.setListener(null);
            }
        }
    }

    /**
     * isDestroyed is set first so a deferred preview that is already running exits early; then
     * pending taps are dropped, the player is released and the draft listener is unregistered
     * before the views go away.
     */
    @Override
    public void onDestroyView() {
        isDestroyed = true;
        clickHandler.removeCallbacksAndMessages(null);
        PlayerUtil.release(player, playView);
        ProjectStore.getInstance().removeListener(draftListener);
        FragmentBridge.addFragment(this);
        super.onDestroyView();
    }

    /**
     * isHidden gates deletes and item taps. When shown again the visible grid and the bottom
     * grid's columns are refreshed from the current selection size; when hidden the preview player
     * is released.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        isHidden = hidden;
        if (!hidden) {
            currentAdapter.notifyDataSetChanged();
            SelectGridHelper.updateColumns(selectsGrid, selectedList.size());
        }
        super.onHiddenChanged(hidden);
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
        if (hidden) {
            stopPlayer();
        }
    }

    /**
     * Stopping always releases the preview player, so playback never continues in the background.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
        stopPlayer();
    }

    /**
     * Builds the whole screen from the mode flags: finds views, creates the four adapters and the
     * bottom grid, picks the first tab, chooses a scanner, registers the scan and draft listeners,
     * and wires the refresh, 720p and album controls. The set...Mode call must come before this
     * runs.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // screenWidth sizes the grid cells in MediaItemsAdapter.getView; if the window manager is
        // unavailable it stays 0 and cells keep their layout sizes.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
        }
        rootLayout = (RelativeLayout) view;
        playView = view.findViewById(R.id.playView);
        previewImage = view.findViewById(R.id.iv_preview);
        coverImage = view.findViewById(R.id.iv_cover);
        allTab = view.findViewById(R.id.v_tab_all);
        videoTab = view.findViewById(R.id.v_tab_video);
        imageTab = view.findViewById(R.id.v_tab_image);
        draftTab = view.findViewById(R.id.v_tab_draft);
        selectTabGroup = view.findViewById(R.id.v_selectitems_tab);
        emptyText = view.findViewById(R.id.tv_items_list_empty);
        // isTabHidden comes from setUpdateHidden or setGifExcludedMode and must be set before the
        // view is created.
        if (isTabHidden) {
            selectTabGroup.setVisibility(View.GONE);
        } else {
            selectTabGroup.setVisibility(View.VISIBLE);
        }
        refreshVideoLayout = view.findViewById(R.id.refresh_l_layout);
        refreshImageLayout = view.findViewById(R.id.refresh_l_layout_image);
        // rootLayout is assigned above because initHintLayout and initAllPanel look up their views
        // through it.
        initHintLayout();
        initAllPanel();
        RelativeLayout toolbarLayout = view.findViewById(R.id.toolbar_item_select);
        videoList = view.findViewById(R.id.items_list);
        imageList = view.findViewById(R.id.items_list_image);
        draftList = view.findViewById(R.id.items_list_draft);
        // The three adapters share this fragment's list fields; only their type constant decides
        // which list each one reads.
        videoAdapter = new MediaItemsAdapter(MediaItemsAdapter.TYPE_VIDEO, getActivity(), view, this);
        videoList.setAdapter(videoAdapter);
        imageAdapter = new MediaItemsAdapter(MediaItemsAdapter.TYPE_IMAGE, getActivity(), view, this);
        imageList.setAdapter(imageAdapter);
        draftAdapter = new MediaItemsAdapter(MediaItemsAdapter.TYPE_DRAFT, getActivity(), view, this);
        draftList.setAdapter(draftAdapter);
        selectedPanel = view.findViewById(R.id.selectedpanel);
        selectsGrid = view.findViewById(R.id.selectsGridview);
        // The grid helper owns selectedList, so after this assignment the fragment and the bottom
        // grid work on the same list object; any list passed earlier to setSelectedList is
        // replaced here.
        SelectGridHelper gridHelper = new SelectGridHelper(getActivity(), view, this);
        gridHelper.SetDelClickListener(deleteClickListener);
        selectsGrid.setAdapter(gridHelper);
        selectAdapter = gridHelper;
        selectedList = gridHelper.getSelectedList();
        // A selection saved before the view existed is appended, so returning to the picker keeps
        // earlier picks.
        if (savedSelectedList != null && savedSelectedList.size() > 0) {
            selectedList.addAll(savedSelectedList);
        }
        bottomArea = view.findViewById(R.id.bottom_area);
        selectedPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 底部布局显示后，再更新gridview的列数
                selectedPanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Direction 0 slides the bottom area in; it only runs when the selection is
                // already non-empty, for example after restoring savedSelectedList.
                SelectGridHelper.updateColumns(selectsGrid, selectAdapter.getCount());
                if (selectedList.size() > 0) {
                    bottomArea.startAnimation(new SlideAnimation(bottomArea, 300, 0));
                }
            }
        });
        // Cancelling the loading dialog cancels image-to-video generation started by
        // handleSelectedList.
        loadingDialog = LoadingDialog.create();
        loadingDialog.setOnDialogCancelListener(new LoadingDialog.DialogCancelListener() {
            @Override
            public void onCancel() {
                if (imageToVideoController != null) {
                    imageToVideoController.cancelGen();
                }
            }
        });
        // The draft tab only shows for the general album (empty sourcePackage); a null source
        // hides it here, before it is replaced with the empty string below.
        if (sourcePackage != null && sourcePackage.isEmpty()) {
            draftTab.setVisibility(View.VISIBLE);
        } else {
            draftTab.setVisibility(View.GONE);
        }
        // First tab: res mode with custom tabs opens all or video depending on the flags, res mode
        // without custom tabs opens all, and other modes hide the all tab and open videos. The
        // true argument shows the loading text until data arrives.
        if (isResMode) {
            if (!showTabBar) {
                rootLayout.findViewById(R.id.v_selectitems_tab).setVisibility(View.GONE);
            }
            if (customTabs) {
                if (showAllTab) {
                    showAllList(true);
                } else if (showVideoTab) {
                    allTab.setVisibility(View.GONE);
                    videoTab.setChecked(true);
                    showVideoList(true);
                }
            } else {
                showAllList(true);
            }
        } else {
            allTab.setVisibility(View.GONE);
            videoTab.setChecked(true);
            showVideoPanel();
        }
        // Tab switches swap which list and refresh layout are visible and which adapter is
        // current; the camera tab id hides every panel.
        selectTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.v_tab_all) {
                    showAllList(false);
                } else if (checkedId == R.id.v_tab_camera) {
                    hidePanels();
                } else if (checkedId == R.id.v_tab_video) {
                    showVideoPanel();
                } else if (checkedId == R.id.v_tab_image) {
                    showImageList(false);
                } else if (checkedId == R.id.v_tab_draft) {
                    showDraftPanel();
                }
            }
        });
        FragmentBridge.attachFragmentView(this, view, 0, 0, 0, 0);
        refreshVideo = view.findViewById(R.id.refreshLayout);
        refreshImage = view.findViewById(R.id.refreshLayout_image);
        // Only pull-to-refresh is used; loading more is switched off on both layouts.
        refreshVideo.setEnableLoadMore(false);
        refreshImage.setEnableLoadMore(false);
        RefreshController refreshVideoController = new RefreshController(getContext(), refreshVideo, true);
        RefreshController refreshImageController = new RefreshController(getContext(), refreshImage, true);
        // Without a ScanMediaManager instance the method stops here, so no scanner, scan listener,
        // draft listener or header controls are set up.
        if (ScanMediaManager.getInstance() == null) {
            return;
        }
        // From here on sourcePackage is never null, which the switch below and the equals calls in
        // isItemChecked and deselectItemWith need.
        if (sourcePackage == null) {
            sourcePackage = "";
        }
        // In res mode an empty or unusable cache only stops the refresh spinners; the lists arrive
        // later through the scan listener.
        if (isResMode) {
            if (cachedMediaList != null && cachedMediaList.size() > 0 && !isGifExcluded && selectType != 2) {
                if (!isSplicingMode && !isSingleFunction2 && !isTemplateOnly && !isCrossMode && !isResMode) {
                    refreshLists(null, cachedMediaList, cachedVideoList, cachedImageList);
                }
            } else {
                refreshVideoController.finishRefreshing();
                refreshImageController.finishRefreshing();
            }
        } else if (keepCache && sourcePackage.isEmpty()) {
            refreshVideoController.finishRefreshing();
        }
        // Res mode always uses the system media scanner; other modes map the source package string
        // to one of MediaScanner's per-app scanners, with filteredMediaScanner for any other value
        // including the empty string.
        folderViewBean = new Fragment_videos.FolderViewBean();
        if (isResMode) {
            folderViewBean.scanner = MediaScanner.getInstance(getContext()).getSystemMediaScanner();
        } else {
            switch (sourcePackage) {
                case "com.yixia.videoeditor": //秒拍
                    folderViewBean.scanner = MediaScanner.getInstance(getContext()).videoEditorScanner;
                    break;
                case "com.tencent.mm": //微信
                    folderViewBean.scanner = MediaScanner.getInstance(getContext()).weChatScanner;
                    break;
                case "com.tencent.mtt": //QQ浏览器
                    folderViewBean.scanner = MediaScanner.getInstance(getContext()).qqBrowserScanner;
                    break;
                case "com.UCMobile": //UC
                    folderViewBean.scanner = MediaScanner.getInstance(getContext()).ucScanner;
                    break;
                case "com.tencent.mobileqq": //QQ
                    folderViewBean.scanner = MediaScanner.getInstance(getContext()).qqScanner;
                    break;
                case "com.smile.gifmaker": //快手
                    folderViewBean.scanner = MediaScanner.getInstance(getContext()).gifScanner;
                    break;
                default:
                    folderViewBean.scanner = MediaScanner.getInstance(getContext()).filteredMediaScanner;
                    break;
            }
            // Whatever the chosen scanner already holds is shown at once, before any new scan
            // completes.
            MediaScanner.BaseScanner scanner = folderViewBean.scanner;
            setMediaLists(scanner.videoList, scanner.imageList, sourcePackage);
            currentAdapter.notifyDataSetChanged();
        }
        try {
            // With the cache switched off, the special modes reload the scanner's current lists;
            // the GIF-excluded mode is left out. Failures here are logged and ignored.
            if (!keepCache && (isSplicingMode || isSingleFunction2 || isTemplateOnly || isCrossMode || isResMode)
                    && !isGifExcluded) {
                setMediaLists(folderViewBean.scanner.videoList, folderViewBean.scanner.imageList, sourcePackage);
                currentAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs when a scan completes: it hops through DelayedExecutor, then onto the main handler,
        // checking context and handler at each step so a closed picker is skipped. Res mode
        // rebuilds everything via refreshLists; otherwise only the visible video or image list is
        // replaced by the scanner's list, sorted by date.
        scanListener = new MediaScanner.BaseScanner.ScanListener() {
            @Override
            public void onFinish() {
                if (context == null) {
                    return;
                }
                DelayedExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (context != null && handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Any completed scan turns the shared cache flag off for later
                                    // instances as well.
                                    keepCache = false;
                                    if (isResMode) {
                                        refreshLists(folderViewBean, null, null, null);
                                    } else if (videoList.getVisibility() == View.VISIBLE) {
                                        videoMediaList = folderViewBean.scanner.videoList;
                                        MediaQueries.sortByDate(videoMediaList);
                                        videoAdapter.notifyDataSetChanged();
                                        currentAdapter = videoAdapter;
                                        if (handler != null) {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The empty-state text is cleared in a later post,
                                                    // only when the new list has items.
                                                    if (videoMediaList.size() > 0) {
                                                        emptyText.setText("");
                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        imageMediaList = folderViewBean.scanner.imageList;
                                        MediaQueries.sortByDate(imageMediaList);
                                        imageAdapter.notifyDataSetChanged();
                                        currentAdapter = imageAdapter;
                                        if (handler != null) {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (imageMediaList.size() > 0) {
                                                        emptyText.setText("");
                                                    }
                                                }
                                            });
                                        }
                                    }
                                    // All three refresh layouts are finished whichever one started
                                    // the scan, and isFirstLoad is cleared so the next
                                    // refreshLists call takes its rescan branch.
                                    currentAdapter.notifyDataSetChanged();
                                    if (refreshVideo != null) {
                                        refreshVideo.finishRefresh();
                                    }
                                    if (refreshImage != null) {
                                        refreshImage.finishRefresh();
                                    }
                                    if (refreshAll != null) {
                                        refreshAll.finishRefresh();
                                    }
                                    isFirstLoad = false;
                                    ToastUtils.show(ResourceUtils.getString(R.string.media_update_over), 1000);
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onProgress() {}
        };
        // Short-video filtering in the scanner is switched on only in res mode.
        MediaScanner.BaseScanner scanner = folderViewBean.scanner;
        scanner.filterShortVideos = isResMode;
        scanner.setListener(scanListener);
        // Pull-to-refresh asks the system media scanner to index the external storage root and
        // restarts this scanner; the system scan's completion is only logged, and the list update
        // comes from scanListener when the scanner finishes.
        refreshVideoController.bindListenerSilent(new RefreshController.RefreshListener() {
            @Override
            public void onRefresh() {
                MediaScannerConnection.scanFile(getContext(),
                        new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.d(TAG, "\u626b\u63cf\u5b8c\u6210");
                    }
                });
                folderViewBean.scanner.start();
            }

            @Override
            public void onLoadMore() {}
        }, true);
        refreshImageController.bindListenerSilent(new RefreshController.RefreshListener() {
            @Override
            public void onRefresh() {
                MediaScannerConnection.scanFile(getContext(),
                        new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.d(TAG, "\u626b\u63cf\u5b8c\u6210");
                    }
                });
                folderViewBean.scanner.start();
            }

            @Override
            public void onLoadMore() {}
        }, true);
        // Res mode adds pull-to-refresh on the all list, always hides the draft tab, then, with
        // custom tabs, enables and shows each tab from its show flag. If images are wanted but the
        // mode excludes GIFs or selectType is 2, the image tab is left as it was.
        if (isResMode) {
            new RefreshController(getContext(), refreshAll, true).bindListenerSilent(new RefreshController.RefreshListener() {
                @Override
                public void onRefresh() {
                    MediaScannerConnection.scanFile(getContext(),
                            new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.d(TAG, "\u626b\u63cf\u5b8c\u6210");
                        }
                    });
                    folderViewBean.scanner.start();
                }

                @Override
                public void onLoadMore() {}
            }, true);
            draftTab.setVisibility(View.GONE);
            if (customTabs) {
                if (showAllTab) {
                    allTab.setEnabled(true);
                    allTab.setVisibility(View.VISIBLE);
                } else {
                    allTab.setEnabled(false);
                    allTab.setVisibility(View.GONE);
                }
                if (showVideoTab) {
                    videoTab.setEnabled(true);
                    videoTab.setVisibility(View.VISIBLE);
                } else {
                    videoTab.setEnabled(false);
                    videoTab.setVisibility(View.GONE);
                }
                if (showImageTab) {
                    if (!isGifExcluded && selectType != 2) {
                        imageTab.setEnabled(true);
                        imageTab.setVisibility(View.VISIBLE);
                    }
                } else {
                    imageTab.setEnabled(false);
                    imageTab.setVisibility(View.GONE);
                }
                if (showDraftTab) {
                    draftTab.setEnabled(true);
                    draftTab.setVisibility(View.VISIBLE);
                } else {
                    draftTab.setEnabled(false);
                    draftTab.setVisibility(View.GONE);
                }
                // Without preview the preview area is removed from the layout and the tab bar gets
                // an opaque dark background in its place.
                if (!showPreview) {
                    rootLayout.findViewById(R.id.v_preview).setVisibility(View.GONE);
                    rootLayout.findViewById(R.id.v_selectitems_tab).setBackgroundColor(0xFF141416);
                }
            }
            // Without a bottom panel the selected panel is detached from its parent and the hint
            // layout is anchored to the bottom of the screen instead.
            if (showBottomPanel) {
                selectedPanel.setVisibility(View.VISIBLE);
            } else {
                try {
                    ((ViewGroup) selectedPanel.getParent()).removeView(selectedPanel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                selectedPanel.setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams) rootLayout.findViewById(R.id.hintLayout).getLayoutParams())
                        .addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            }
        } else {
            // Outside res mode the draft list is reloaded whenever ProjectStore reports a change;
            // the UI update is posted to the main handler and makes the draft grid current.
            // onDestroyView unregisters this listener.
            draftListener = new ProjectChangeListener() {
                @Override
                public void onProjectsChanged() {
                    draftMediaList = ProjectStore.getInstance().getMediaBeans();
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshDraftSelection(draftMediaList);
                                draftAdapter.notifyDataSetChanged();
                                currentAdapter = draftAdapter;
                            }
                        });
                    }
                }
            };
            ProjectStore.getInstance().addListener(draftListener);
        }
        // The 720p toggle flips the current state: enable is the opposite of isAppReady. Turning
        // it on the first time (preference 0) asks for confirmation and stores 1 once accepted;
        // with the preference at 1 it applies directly; turning it off always applies directly.
        albumNameText = view.findViewById(R.id.album_name_tv);
        LinearLayout layout720 = view.findViewById(R.id.support_720p_layout);
        support720Layout = layout720;
        if (layout720 != null) {
            layout720.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() == null) {
                        return;
                    }
                    final boolean enable = !editor_context.getInstance().isAppReady();
                    if (enable) {
                        int shown = (Integer) PrefUtil.get(getContext(), "KEY_SUPPORT720P_DIALOG_SHOW",
                                Integer.valueOf(0));
                        if (shown == 0) {
                            if (selectHintDialog == null) {
                                selectHintDialog = new AlertDialogBuilder(getContext())
                                        .setContent(ResourceUtils.getString(R.string.high_quality_preview_hint_content))
                                        .setPositiveButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View button) {
                                        selectHintDialog.dismiss();
                                        editor_context.getInstance().applyPreview720p(enable);
                                        support720Check.setImageResource(enable ? R.drawable.videoedit_select_720_on
                                                : R.drawable.videoedit_select_720_off);
                                        PrefUtil.put(getContext(), "KEY_SUPPORT720P_DIALOG_SHOW", Integer.valueOf(1));
                                    }
                                }, ResourceUtils.getString(R.string.continue_btn), "#0079FF").setNegativeButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View button) {
                                        selectHintDialog.dismiss();
                                    }
                                }, ResourceUtils.getString(R.string.cancel), "");
                            }
                            selectHintDialog.show();
                        } else if (shown == 1) {
                            editor_context.getInstance().applyPreview720p(enable);
                            support720Check.setImageResource(enable ? R.drawable.videoedit_select_720_on
                                    : R.drawable.videoedit_select_720_off);
                        }
                    } else {
                        editor_context.getInstance().applyPreview720p(enable);
                        support720Check.setImageResource(enable ? R.drawable.videoedit_select_720_on
                                : R.drawable.videoedit_select_720_off);
                    }
                }
            });
            // The toggle is only visible in edit-add mode when the cloud config allows 720p
            // preview.
            if (CloudConfig.isSupport720p() && isEditAddMode) {
                support720Layout.setVisibility(View.VISIBLE);
            } else {
                support720Layout.setVisibility(View.GONE);
            }
        }
        ImageView checkView = view.findViewById(R.id.support_720p_check);
        support720Check = checkView;
        if (checkView != null) {
            // The check icon starts from the current isAppReady state.
            checkView.setImageResource(editor_context.getInstance().isAppReady() ? R.drawable.videoedit_select_720_on
                    : R.drawable.videoedit_select_720_off);
        }
        // The album header rotates its arrow (0 to 180 degrees when opening, 180 to 360 when
        // closing, 300 ms, held at the end) and opens or closes the Fragment_SelectRes child list.
        albumOpenImage = view.findViewById(R.id.album_open_img);
        LinearLayout albumView = view.findViewById(R.id.album_layout);
        albumLayout = albumView;
        if (albumView != null) {
            albumView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (albumOpenImage != null) {
                        RotateAnimation rotateAnimation;
                        if (isAlbumOpen) {
                            rotateAnimation = new RotateAnimation(180.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F,
                                    Animation.RELATIVE_TO_SELF, 0.5F);
                        } else {
                            rotateAnimation = new RotateAnimation(0.0F, 180.0F, Animation.RELATIVE_TO_SELF, 0.5F,
                                    Animation.RELATIVE_TO_SELF, 0.5F);
                        }
                        rotateAnimation.setDuration(300L);
                        rotateAnimation.setInterpolator(new LinearInterpolator());
                        rotateAnimation.setFillAfter(true);
                        albumOpenImage.startAnimation(rotateAnimation);
                        // The flag flips as soon as the animation starts, so showSelectRes and
                        // hideSelectRes run immediately rather than after the rotation.
                        isAlbumOpen = !isAlbumOpen;
                        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {}

                            @Override
                            public void onAnimationRepeat(Animation animation) {}

                            @Override
                            public void onAnimationStart(Animation animation) {}
                        });
                        if (isAlbumOpen) {
                            showSelectRes();
                        } else {
                            hideSelectRes();
                        }
                    }
                }
            });
        }
        // If the dropdown was already marked open when the view is rebuilt, the child list is
        // added again.
        if (isAlbumOpen) {
            showSelectRes();
        }
        // In quick-select res mode, or selectType 2, the bottom area gets a bottom margin of -116
        // dp, pushing it off screen; at density 3 that is -348 px.
        if (customTabs && quickSelect && isResMode || selectType == 2) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomArea.getLayoutParams();
            layoutParams.bottomMargin = (int) (getContext().getResources().getDisplayMetrics().density * -116.0F);
            bottomArea.setLayoutParams(layoutParams);
        }
    }

    /**
     * Overridden setter that keeps context usable for dialogs: any non-Activity context is
     * replaced by MainActivity.instance.
     */
    @Override
    public void setContext(Context context) {
        this.context = context;
        if (!(context instanceof Activity)) {
            this.context = MainActivity.instance;
        }
    }

    /**
     * Creates the album child fragment once and reuses it, passing the mode flags and the shared
     * selectedList so picks made there land in the same selection. The commit allows state loss so
     * it works after state is saved, and the preview player is released because the child list
     * covers it.
     */
    private void showSelectRes() {
        if (resSelectFragment == null) {
            resSelectFragment = new Fragment_SelectRes();
        }
        resSelectFragment.setupArguments(this, selectedList, isAlbumMode, customTabs, quickSelect, isResMode, isGifExcluded,
                selectType, showImageTab, showVideoTab, showAllTab, singleFunction);
        resSelectFragment.setContext(getActivity());
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_top_in, 0);
        transaction.add(R.id.album_framelayout, resSelectFragment);
        transaction.commitAllowingStateLoss();
        PlayerUtil.release(player, playView);
    }

    /**
     * Album-mode confirmation: only the first selected item is used. A 4K video is refused with a
     * dialog; otherwise the item goes through BravoZoHelper optimization, then the listener gets a
     * null list with the selection, a TagEvent carries the optimized path, and the picker is
     * handed to FragmentBridge.
     */
    private void openSingleEdit() {
        MediaBean mediaBean = selectedList.get(0).mediaBean;
        QhMediaInfo info = new QhMediaInfo(mediaBean.path);
        if (info.hasVideoTrack() && MediaBean.is4K(info.getWidth(), info.getHeight())) {
            DialogHelper.showNotSupportDialog(getActivity());
            return;
        }
        List<MediaBean> mediaBeans = new ArrayList<>();
        mediaBeans.add(mediaBean);
        // The callback runs after optimization finishes, so the event and the exit happen only on
        // success; onError does nothing and the picker stays open.
        BravoZoHelper.getHelper().startOptimize(true, getActivity(), mediaBeans, new MediaCallbacks.MediaListener() {
            @Override
            public void onMediaLoaded(List<MediaBean> mediaList) {
                if (addResListener != null) {
                    addResListener.OnAddResList(null, selectedList);
                }
                EventbusEvents.TagEvent tagEvent = new EventbusEvents.TagEvent();
                tagEvent.tag = mediaList.get(0).path;
                EventPoster.post(tagEvent);
                FragmentBridge.addFragment(Fragment_SelectItems.this);
            }

            @Override
            public void onError() {}
        });
        // Analytics are logged right after optimization starts, whatever its result.
        if (!MediaApplication.isOverseas()) {
            AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_video_edit_add_decoration");
        }
    }

    /**
     * Res-mode exit on back: logs a per-selectType back event (1 to 5, others log nothing), hands
     * the picker to FragmentBridge, runs onCancelRunnable, then stores the current lists in the
     * static caches.
     */
    private void openCamera() {
        if (getContext() != null && !MediaApplication.isOverseas()) {
            if (selectType == 1) {
                AnalyticsHelper.logEvent(getContext(), "qhme_vlog_add_video_back");
            } else if (selectType == 2) {
                AnalyticsHelper.logEvent(getContext(), "qhme_vlog_face_select_photo_back");
            } else if (selectType == 3) {
                AnalyticsHelper.logEvent(getContext(), "qhme_vlog_wide_select_photo_back");
            } else if (selectType == 4) {
                AnalyticsHelper.logEvent(getContext(), "qhme_vlog_split_select_photo_back");
            } else if (selectType == 5) {
                AnalyticsHelper.logEvent(getContext(), "qhme_vlog_frame_select_photo_back");
            }
        }
        FragmentBridge.addFragment(this);
        if (onCancelRunnable != null) {
            onCancelRunnable.run();
        }
        // When allMediaList was never built it is made from videos then images; a null list throws
        // here, which is caught and logged, and the caches are still set below.
        try {
            if (allMediaList == null) {
                allMediaList = new ArrayList<>();
                allMediaList.clear();
                allMediaList.addAll(videoMediaList);
                allMediaList.addAll(imageMediaList);
                cachedMediaList = allMediaList;
            } else {
                cachedMediaList = allMediaList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cachedVideoList = videoMediaList;
        cachedImageList = imageMediaList;
    }

    /**
     * The hint row with the Next button is only used when showHint is on and quickSelect is off;
     * otherwise the row is hidden, fully transparent and collapsed to zero height so it takes no
     * space.
     */
    private void initHintLayout() {
        if (showHint && !quickSelect) {
            hintText = rootLayout.findViewById(R.id.templateHint);
            hintText2 = rootLayout.findViewById(R.id.templateHint_);
            nextButton = rootLayout.findViewById(R.id.templateNext);
            nextButton.setVisibility(View.VISIBLE);
            // The Next button starts in the active blue colour with 4 dp rounded corners;
            // updateSelectCount later switches between this and a dim colour.
            nextButton.setBackground(Tools.getRoundDrawable(0xFF0087FF, Tools.dp2px(context, 4.0F)));
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment_SelectItems.this.onNextClick();
                }
            });
            // A caller-supplied hintMessage is shown as fixed text; without one the counted hint
            // is drawn from nothing selected, so most equals maxCount and the default layout reads
            // "0/8".
            if (hintMessage != null) {
                hintText.setText(hintMessage);
                hintText.setVisibility(View.VISIBLE);
            } else {
                updateHint(minCount, maxCount);
            }
            return;
        }
        View hintLayout = rootLayout.findViewById(R.id.hintLayout);
        hintLayout.setAlpha(0.0F);
        hintLayout.setVisibility(View.GONE);
        hintLayout.setMinimumHeight(0);
    }

    /**
     * Undoes showResList after a 500 ms delay: resets the top margin, stops spinners, restores
     * allMediaList from backupList, shows the tabs (unless GIF-excluded or selectType 2) and the
     * album header, then makes the all, video or image grid current again.
     */
    private void animateBackToTop() {
        try {
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (albumLayoutParams == null) {
                            albumLayoutParams = (RelativeLayout.LayoutParams) refreshAllLayout.getLayoutParams();
                        }
                        albumLayoutParams.topMargin = 0;
                        refreshAllLayout.setLayoutParams(albumLayoutParams);
                        refreshAll.finishRefresh();
                        refreshImage.finishRefresh();
                        refreshVideo.finishRefresh();
                        if (!MediaApplication.isOverseas()) {
                            AnalyticsHelper.logEvent(getContext(), "qhme_aialbum_select_back_click");
                        }
                        isResSelecting = false;
                        allMediaList.clear();
                        allMediaList.addAll(backupList);
                        if (!isGifExcluded && selectType != 2) {
                            selectTabGroup.setVisibility(View.VISIBLE);
                        }
                        albumLayout.setVisibility(View.VISIBLE);
                        // Grid choice on return: all when showAllTab is set; otherwise video,
                        // except that GIF-excluded and selectType 2 modes restore backupImageList
                        // into the image list and show that grid.
                        if (showAllTab) {
                            refreshAllLayout.setVisibility(View.VISIBLE);
                            refreshVideoLayout.setVisibility(View.GONE);
                            currentAdapter = allAdapter;
                        } else {
                            refreshAllLayout.setVisibility(View.GONE);
                            if (!isGifExcluded && selectType != 2) {
                                refreshVideoLayout.setVisibility(View.VISIBLE);
                                currentAdapter = videoAdapter;
                            } else {
                                if (imageMediaList != null) {
                                    imageMediaList.clear();
                                    imageMediaList.addAll(backupImageList);
                                }
                                refreshImageLayout.setVisibility(View.VISIBLE);
                                currentAdapter = imageAdapter;
                            }
                        }
                        currentAdapter.notifyDataSetChanged();
                    }
                }, 500L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Edit-add confirmation, reached from onNextClick. It ignores calls while hidden or within 500
     * ms of the last accepted call; for example a second tap 300 ms after the first is dropped.
     * lastActionTime is only updated once both checks pass.
     */
    private void confirmSelection() {
        if (isHidden) {
            return;
        }
        if (System.currentTimeMillis() - lastActionTime < 500L) {
            return;
        }
        PlayerUtil.release(player, playView);
        lastActionTime = System.currentTimeMillis();
        // In SelectResHelper mode the item is the previewed one (lastTag), not selectedList; a 4K
        // video is refused unless 4K handling is enabled, and with nothing previewed a tip dialog
        // asks for at least one item.
        if (SelectResHelper.getInstance().isModeOn()) {
            if (lastTag != null) {
                MediaBean media = lastTag.media;
                if (media != null && !TextUtils.isEmpty(media.path)) {
                    QhMediaInfo info = new QhMediaInfo(lastTag.media.path);
                    if (info.hasVideoTrack() && MediaBean.is4K(info.getWidth(), info.getHeight())
                            && !MediaBean.isDeal4K()) {
                        DialogHelper.showNotSupportDialog(getActivity());
                        return;
                    }
                    List<MediaBean> mediaBeans = new ArrayList<>();
                    mediaBeans.add(lastTag.media);
                    BravoZoHelper.getHelper().startOptimize(true, getActivity(), mediaBeans, new MediaCallbacks.MediaListener() {
                        @Override
                        public void onMediaLoaded(List<MediaBean> mediaList) {
                            try {
                                EventbusEvents.TagEvent tagEvent = new EventbusEvents.TagEvent();
                                tagEvent.tag = mediaList.get(0).path;
                                EventPoster.post(tagEvent);
                                // After optimization a TagEvent with the new path is posted and an
                                // open Fragment_Edit, if found, is passed to
                                // FragmentBridge.addFragment; errors in this step are logged only.
                                Fragment openEditor = FragmentBridge.findFragment(Fragment_Edit.class);
                                if (openEditor != null) {
                                    FragmentBridge.addFragment(openEditor);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError() {}
                    });
                    return;
                }
            }
            DialogHelper.showTipDialog(getActivity(), ResourceUtils.getString(R.string.select_minimum_1));
            return;
        }
        // Normal path: with an empty selection a toast is shown. Otherwise no listener means
        // resolution, then optimization, then handleSelectedList; a listener outside res mode gets
        // the optimized list directly; a listener in res mode goes through handleSelectedList.
        List<MediaBean> list = getSelectedMedia();
        if (list.size() == 0) {
            ToastUtils.showShort(ResourceUtils.getString(R.string.select_minimum_1));
            return;
        }
        OnAddResListener listener = addResListener;
        if (listener == null) {
            if (needsGeneration(list)) {
                return;
            }
            try {
                if (!MediaApplication.isOverseas()) {
                    if (pickRound == 1) {
                        AnalyticsHelper.logEvent(getContext(), "qhme_video_merge_photo_picker_ratio_show");
                    } else {
                        AnalyticsHelper.logEvent(getContext(), "qhme_video_photo_picker_ratio_show");
                    }
                }
                // Setting pickRound to 2 makes every later confirmation log the non-merge ratio
                // event.
                pickRound = 2;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Resolution is applied from the chosen media first, so optimization and generation
            // below see the resolved beans.
            SelectResHelper.applyResolutionFromMedia(getActivity(), list, new MediaCallbacks.MediaListener() {
                @Override
                public void onMediaLoaded(List<MediaBean> resolvedList) {
                    BravoZoHelper.getHelper().startOptimize(true, getActivity(), resolvedList, new MediaCallbacks.MediaListener() {
                        @Override
                        public void onMediaLoaded(List<MediaBean> optimizedList) {
                            handleSelectedList(optimizedList);
                        }

                        @Override
                        public void onError() {}
                    });
                }

                @Override
                public void onError() {}
            });
        } else if (listener != null && !isResMode) {
            // Each new result item copies its fields from the first selected item and then takes
            // one optimized bean, so the listener gets one entry per optimized bean.
            BravoZoHelper.getHelper().startOptimize(true, getActivity(), list, new MediaCallbacks.MediaListener() {
                @Override
                public void onMediaLoaded(List<MediaBean> optimizedList) {
                    if (!MediaApplication.isOverseas()) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("count", "" + selectedList.size());
                        AnalyticsHelper.logEventWithParams(getContext(), "QME_build_video_edit", map);
                    }
                    ArrayList<SelectGridHelper.SelectResultItem> newList = new ArrayList<>();
                    for (int i = 0; i < optimizedList.size(); i++) {
                        SelectGridHelper.SelectResultItem info = new SelectGridHelper.SelectResultItem();
                        selectedList.get(0).copyTo(info);
                        info.mediaBean = optimizedList.get(i);
                        newList.add(info);
                    }
                    addResListener.OnAddResList(optimizedList, newList);
                    // With autoNext, the picker is closed or hidden according to removeOnConfirm,
                    // and the videos fragment's selectListener is also handed to FragmentBridge
                    // when present.
                    if (autoNext) {
                        if (removeOnConfirm) {
                            FragmentBridge.addFragment(Fragment_SelectItems.this);
                        } else {
                            FragmentBridge.setFragmentHidden(Fragment_SelectItems.this, true);
                        }
                        if (videosFragment != null && videosFragment.selectListener != null) {
                            FragmentBridge.addFragment(videosFragment.selectListener);
                        }
                    }
                }

                @Override
                public void onError() {}
            });
        } else {
            BravoZoHelper.getHelper().startOptimize(true, getActivity(), list, new MediaCallbacks.MediaListener() {
                @Override
                public void onMediaLoaded(List<MediaBean> optimizedList) {
                    handleSelectedList(optimizedList);
                }

                @Override
                public void onError() {}
            });
        }
    }

    /**
     * Finds the mixed-media panel and gives it a TYPE_ALL adapter bound to the scroll panel; the
     * panel starts visible and onViewCreated then picks the first tab.
     */
    private void initAllPanel() {
        refreshAllLayout = rootLayout.findViewById(R.id.refresh_layout_out_all);
        refreshAll = rootLayout.findViewById(R.id.refreshLayout_all);
        refreshAll.setEnableLoadMore(false);
        allList = rootLayout.findViewById(R.id.items_list_all);
        refreshAllLayout.setVisibility(View.VISIBLE);
        View scrollPanel = rootLayout.findViewById(R.id.select_scroll_panel);
        allAdapter = new MediaItemsAdapter(MediaItemsAdapter.TYPE_ALL, getActivity(), scrollPanel, this);
        allList.setAdapter(allAdapter);
    }

    /**
     * Used for the camera tab: empties the hint text and hides every grid, refresh layout and the
     * selected panel.
     */
    private void hidePanels() {
        emptyText.setText("");
        refreshAllLayout.setVisibility(View.GONE);
        videoList.setVisibility(View.GONE);
        refreshVideoLayout.setVisibility(View.GONE);
        imageList.setVisibility(View.GONE);
        refreshImageLayout.setVisibility(View.GONE);
        selectedPanel.setVisibility(View.GONE);
    }

    /**
     * Shows only the draft grid with its empty-state text, and makes the draft adapter current.
     */
    private void showDraftPanel() {
        if (draftMediaList != null && draftMediaList.size() != 0) {
            emptyText.setText("");
        } else {
            emptyText.setText(ResourceUtils.getString(R.string.no_draft_select));
        }
        refreshAllLayout.setVisibility(View.GONE);
        videoList.setVisibility(View.GONE);
        refreshVideoLayout.setVisibility(View.GONE);
        imageList.setVisibility(View.GONE);
        refreshImageLayout.setVisibility(View.GONE);
        draftList.setVisibility(View.VISIBLE);
        selectedPanel.setVisibility(View.VISIBLE);
        draftAdapter.notifyDataSetChanged();
        currentAdapter = draftAdapter;
    }

    /**
     * Tab switches open the video list without the loading text.
     */
    private void showVideoPanel() {
        showVideoList(false);
    }

    /**
     * With toShowTips the loading text is shown whatever the list holds; otherwise the text
     * reflects whether there are images. The image grid becomes current.
     */
    private void showImageList(boolean toShowTips) {
        if (toShowTips) {
            emptyText.setText(ResourceUtils.getString(R.string.loading_res));
        } else {
            if (imageMediaList != null && imageMediaList.size() != 0) {
                emptyText.setText("");
            } else {
                emptyText.setText(ResourceUtils.getString(R.string.no_pic_select));
            }
        }
        refreshAllLayout.setVisibility(View.GONE);
        videoList.setVisibility(View.GONE);
        refreshVideoLayout.setVisibility(View.GONE);
        imageList.setVisibility(View.VISIBLE);
        refreshImageLayout.setVisibility(View.VISIBLE);
        draftList.setVisibility(View.GONE);
        selectedPanel.setVisibility(View.VISIBLE);
        imageAdapter.notifyDataSetChanged();
        currentAdapter = imageAdapter;
    }

    /**
     * Same pattern as showImageList for videos; the video grid becomes current.
     */
    private void showVideoList(boolean toShowTips) {
        if (toShowTips) {
            emptyText.setText(ResourceUtils.getString(R.string.loading_res));
        } else {
            if (videoMediaList != null && videoMediaList.size() != 0) {
                emptyText.setText("");
            } else {
                emptyText.setText(ResourceUtils.getString(R.string.no_video_select));
            }
        }
        refreshAllLayout.setVisibility(View.GONE);
        videoList.setVisibility(View.VISIBLE);
        refreshVideoLayout.setVisibility(View.VISIBLE);
        imageList.setVisibility(View.GONE);
        refreshImageLayout.setVisibility(View.GONE);
        draftList.setVisibility(View.GONE);
        selectedPanel.setVisibility(View.VISIBLE);
        videoAdapter.notifyDataSetChanged();
        currentAdapter = videoAdapter;
        selectedFolder();
    }

    /**
     * Shows the mixed grid; in imagesOnly mode it then hides the preview, tab bar and mixed grid
     * and delegates to showImageList, so the image grid ends up current.
     */
    private void showAllList(boolean toShowTips) {
        if (toShowTips) {
            emptyText.setText(ResourceUtils.getString(R.string.loading_res));
        } else {
            if (allMediaList != null && allMediaList.size() != 0) {
                emptyText.setText("");
            } else {
                emptyText.setText(ResourceUtils.getString(R.string.no_select_video_pic));
            }
        }
        refreshAllLayout.setVisibility(View.VISIBLE);
        allList.setVisibility(View.VISIBLE);
        videoList.setVisibility(View.GONE);
        refreshVideoLayout.setVisibility(View.GONE);
        imageList.setVisibility(View.GONE);
        refreshImageLayout.setVisibility(View.GONE);
        draftList.setVisibility(View.GONE);
        selectedPanel.setVisibility(View.VISIBLE);
        allAdapter.notifyDataSetChanged();
        currentAdapter = allAdapter;
        selectedFolder();
        if (imagesOnly) {
            rootLayout.findViewById(R.id.v_preview).setVisibility(View.GONE);
            rootLayout.findViewById(R.id.v_selectitems_tab).setVisibility(View.GONE);
            refreshAllLayout.setVisibility(View.GONE);
            allList.setVisibility(View.GONE);
            refreshImageLayout.setVisibility(View.VISIBLE);
            draftList.setVisibility(View.GONE);
            selectedPanel.setVisibility(View.VISIBLE);
            showImageList(toShowTips);
        }
    }

    /**
     * True only for position 0 when there is at least one video.
     */
    private boolean isFirstVideoPage(int position) {
        return videoMediaList != null && videoMediaList.size() > 0 && position == 0;
    }

    /**
     * Returns the cover image view, which previewItem hides once a preview starts.
     */
    public ImageView getPreviewImage() {
        return coverImage;
    }

    /**
     * Refreshes the hint from the current selection size and updates the bottom area. Empty
     * selection slides the panel out (except in quick-select res mode and selectType 2, where it
     * is already parked off screen) and dims the Next button; any selection makes it blue with
     * white text.
     */
    public void updateSelectCount() {
        int remain = maxCount - selectedList.size();
        updateHint(minCount - selectedList.size(), remain);
        if (selectedList.size() == 0) {
            if (customTabs && quickSelect && isResMode || selectType == 2) {
                return;
            }
            bottomArea.startAnimation(new SlideAnimation(bottomArea, 300, 1));
            if (nextButton != null) {
                nextButton.setBackground(Tools.getRoundDrawable(0xFF11253A, Tools.dp2px(context, 4.0F)));
                nextButton.setTextColor(Color.parseColor("#33FFFFFF"));
            }
        } else {
            if (nextButton != null) {
                nextButton.setBackground(Tools.getRoundDrawable(0xFF0087FF, Tools.dp2px(context, 4.0F)));
                nextButton.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
    }

    /**
     * Always returns false; videosFragment must already be set, because it is used without a null
     * check.
     */
    public boolean onBackSelect() {
        isSelectShowing = false;
        videosFragment.setSelectedItems(selectedList);
        if (backCallback == null) {
            return false;
        }
        backCallback.onBack();
        return false;
    }

    /**
     * Next button entry point: edit-add mode confirms, album mode opens the single-item editor
     * when something is selected, and all other modes go to jumpToEdit.
     */
    public void onNextClick() {
        if (isEditAddMode) {
            confirmSelection();
        } else if (isAlbumMode) {
            if (selectedList == null || selectedList.size() == 0) {
                return;
            }
            openSingleEdit();
        } else {
            jumpToEdit();
        }
    }

    /**
     * Removes the album child list with a slide-out but keeps the instance, so showSelectRes
     * reuses it; the visible grid is refreshed because picks may have changed while it was open.
     */
    public void hideSelectRes() {
        if (resSelectFragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setCustomAnimations(0, R.anim.slide_top_out);
            transaction.remove(resSelectFragment);
            transaction.commitAllowingStateLoss();
            if (currentAdapter != null) {
                currentAdapter.notifyDataSetChanged();
            }
        }
    }

    public void stopPlayer() {
        PlayerUtil.release(player, playView);
    }

    /**
     * Must be called before the view exists; onViewCreated reads the flag once.
     */
    public void setUpdateHidden(boolean hidden) {
        isTabHidden = hidden;
    }

    /**
     * Builds a new list of the selected beans in selection order; a null selection gives an empty
     * list rather than null.
     */
    public List<MediaBean> getSelectedMedia() {
        List<MediaBean> list = new ArrayList<>();
        if (selectedList != null) {
            for (int i = 0; i < selectedList.size(); i++) {
                list.add(selectedList.get(i).mediaBean);
            }
        }
        return list;
    }

    /**
     * Confirmation for the non-edit-add, non-album modes. It requires at least one item and at
     * least minCount items; for example minCount 3 with 2 picked shows the "at least 3" toast and
     * stops.
     */
    public void jumpToEdit() {
        if (isResSelecting) {
            try {
                if (!MediaApplication.isOverseas()) {
                    AnalyticsHelper.logEvent(getContext(), "qhme_aialbum_select_center_click");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        List<MediaBean> list = getSelectedMedia();
        if (list.size() == 0) {
            ToastUtils.showShort(ResourceUtils.getString(R.string.select_minimum_1_res));
            return;
        }
        if (list.size() < minCount) {
            ToastUtils.showShort(ResourceUtils.getString(R.string.select_minimum_res_0) + minCount
                    + ResourceUtils.getString(R.string.select_minimum_res_1));
            return;
        }
        DebugLog.d("dev02",
                "Fragment_SelectItems-dealTemplateNext-01-onlyTemplateType->" + onlyTemplateType + "-singlefunction->"
                + singleFunction + "-selectWH->" + selectWH + "-resList.size()->" + list.size());
        PlayerUtil.release(player, playView);
        // Four routes: normal mode with selectWH resolves then confirms; normal mode without it
        // confirms directly; template-only or single-function mode optimizes (with the skip
        // variant, passing false) before confirming, resolving first when selectWH is set.
        if (!onlyTemplateType && !singleFunction) {
            if (selectWH) {
                if (needsGeneration(list)) {
                    return;
                }
                try {
                    if (!MediaApplication.isOverseas()) {
                        if (pickRound == 1) {
                            AnalyticsHelper.logEvent(getContext(), "qhme_video_merge_photo_picker_ratio_show");
                        } else {
                            AnalyticsHelper.logEvent(getContext(), "qhme_video_photo_picker_ratio_show");
                        }
                    }
                    pickRound = 2;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SelectResHelper.applyResolutionFromMedia(getActivity(), list, new MediaCallbacks.MediaListener() {
                    @Override
                    public void onMediaLoaded(List<MediaBean> resolvedList) {
                        confirmList(resolvedList);
                    }

                    @Override
                    public void onError() {}
                });
            } else {
                confirmList(list);
            }
        } else {
            DebugLog.d("dev02", "Fragment_SelectItems-dealTemplateNext-02");
            if (selectWH) {
                DebugLog.d("dev02", "Fragment_SelectItems-dealTemplateNext-03a");
                if (needsGeneration(list)) {
                    return;
                }
                try {
                    if (!MediaApplication.isOverseas()) {
                        if (pickRound == 1) {
                            AnalyticsHelper.logEvent(getContext(), "qhme_video_merge_photo_picker_ratio_show");
                        } else {
                            AnalyticsHelper.logEvent(getContext(), "qhme_video_photo_picker_ratio_show");
                        }
                    }
                    pickRound = 2;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SelectResHelper.applyResolutionFromMedia(getActivity(), list, new MediaCallbacks.MediaListener() {
                    @Override
                    public void onMediaLoaded(List<MediaBean> resolvedList) {
                        BravoZoHelper.getHelper()
                                .startOptimizeWithSkip(true, getActivity(), resolvedList, false, new MediaCallbacks.MediaListener() {
                            @Override
                            public void onMediaLoaded(List<MediaBean> optimizedList) {
                                confirmList(optimizedList);
                            }

                            @Override
                            public void onError() {}
                        });
                    }

                    @Override
                    public void onError() {}
                });
            } else {
                DebugLog.d("dev02", "Fragment_SelectItems-dealTemplateNext-03b");
                BravoZoHelper.getHelper().startOptimizeWithSkip(true, getActivity(), list, false, new MediaCallbacks.MediaListener() {
                    @Override
                    public void onMediaLoaded(List<MediaBean> optimizedList) {
                        confirmList(optimizedList);
                    }

                    @Override
                    public void onError() {}
                });
            }
        }
        // The res-mode confirm event for selectType 1 to 5 is logged as soon as the async work
        // starts, before any of it finishes.
        if (!MediaApplication.isOverseas() && isResMode && getContext() != null) {
            if (selectType == 1) {
                AnalyticsHelper.logEvent(getContext(), "qhme_vlog_preview_add_video_count");
            } else if (selectType == 2) {
                AnalyticsHelper.logEvent(getContext(), "qhme_vlog_face_select_photo_confirm");
            } else if (selectType == 3) {
                AnalyticsHelper.logEvent(getContext(), "qhme_vlog_wide_select_photo_confirm");
            } else if (selectType == 4) {
                AnalyticsHelper.logEvent(getContext(), "qhme_vlog_split_select_photo_confirm");
            } else if (selectType == 5) {
                AnalyticsHelper.logEvent(getContext(), "qhme_vlog_frame_select_photo_confirm");
            }
        }
    }

    /**
     * Runs onFinishRunnable first, then hands the list on, then closes or hides the picker when
     * autoNext is set, and finally stores the lists in the static caches.
     */
    private void confirmList(List<MediaBean> list) {
        if (onFinishRunnable != null) {
            onFinishRunnable.run();
        }
        handleSelectedList(list);
        if (autoNext) {
            if (removeOnConfirm) {
                FragmentBridge.addFragment(this);
            } else {
                FragmentBridge.setFragmentHidden(this, true);
            }
        }
        try {
            if (allMediaList == null) {
                allMediaList = new ArrayList<>();
                allMediaList.clear();
                allMediaList.addAll(videoMediaList);
                allMediaList.addAll(imageMediaList);
                cachedMediaList = allMediaList;
            } else {
                cachedMediaList = allMediaList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cachedVideoList = videoMediaList;
        cachedImageList = imageMediaList;
    }

    /** The dialog shown while pictures are turned into clips (see handleSelectedList). */
    public static LoadingDialog getSelectHintDialog(Fragment_SelectItems fragment) {
        return fragment.loadingDialog;
    }

    /**
     * Static entry into jumpToEditList for code that only holds a fragment reference.
     */
    public static void jumpToNext(Fragment_SelectItems fragment, List<MediaBean> list) {
        fragment.jumpToEditList(list);
    }

    /**
     * Final hand-off: every selected file must still be valid on disk and the incoming list must
     * be as long as the selection, otherwise a toast stops it. With a listener the list is
     * optimized and passed on; otherwise the editor is opened with the videos fragment's select
     * listener when available.
     */
    private void jumpToEditList(List<MediaBean> list) {
        DebugLog.d("dev02", "Fragment_SelectItems--jump--01->");
        if (selectedList != null) {
            for (SelectGridHelper.SelectResultItem info : selectedList) {
                if (info != null) {
                    MediaBean mediaBean = info.mediaBean;
                    if (mediaBean != null && !TextUtils.isEmpty(mediaBean.path)) {
                        try {
                            DebugLog.d("dev02", "Fragment_SelectItems-jump-itemInfo.mediaBean.path->" + info.mediaBean.path);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // One missing or invalid file stops the whole hand-off; none of the items
                        // are passed on.
                        if (FileUtil.isFileInvalid(new File(info.mediaBean.path))) {
                            ToastUtils.showShort(ResourceUtils.getString(R.string.select_res_error));
                            return;
                        }
                    }
                }
            }
        }
        if (selectedList.size() != list.size()) {
            ToastUtils.showShort(ResourceUtils.getString(R.string.select_res_error));
            return;
        }
        DebugLog.d("dev02", "Fragment_SelectItems--jump--mAddresListener->" + addResListener);
        DebugLog.d("dev02", "Fragment_SelectItems--jump--mSelectedList.size()->" + selectedList.size());
        final ArrayList<SelectGridHelper.SelectResultItem> newList = new ArrayList<>();
        for (int i = 0; i < selectedList.size(); i++) {
            SelectGridHelper.SelectResultItem info = new SelectGridHelper.SelectResultItem();
            selectedList.get(0).copyTo(info);
            info.mediaBean = list.get(i);
            newList.add(info);
        }
        if (addResListener != null) {
            BravoZoHelper.getHelper().startOptimizeWithSkip(true, getActivity(), list, false, new MediaCallbacks.MediaListener() {
                @Override
                public void onMediaLoaded(List<MediaBean> optimizedList) {
                    if (!MediaApplication.isOverseas()) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("count", "" + selectedList.size());
                        AnalyticsHelper.logEventWithParams(getContext(), "QME_build_video_edit", map);
                    }
                    // The list built before optimization is discarded and rebuilt from the
                    // optimized beans, since optimization can return different beans.
                    newList.clear();
                    for (int i = 0; i < optimizedList.size(); i++) {
                        SelectGridHelper.SelectResultItem info = new SelectGridHelper.SelectResultItem();
                        selectedList.get(0).copyTo(info);
                        info.mediaBean = optimizedList.get(i);
                        newList.add(info);
                    }
                    addResListener.OnAddResList(optimizedList, newList);
                    if (autoNext) {
                        if (removeOnConfirm) {
                            FragmentBridge.addFragment(Fragment_SelectItems.this);
                        } else {
                            FragmentBridge.setFragmentHidden(Fragment_SelectItems.this, true);
                        }
                        if (videosFragment != null && videosFragment.selectListener != null) {
                            FragmentBridge.addFragment(videosFragment.selectListener);
                        }
                    }
                }

                @Override
                public void onError() {}
            });
        } else if (selectedList.size() >= 1) {
            Fragment_SelectRes selectRes = null;
            if (videosFragment != null) {
                Fragment_SelectRes fragment = videosFragment.selectListener;
                if (fragment != null) {
                    selectRes = fragment;
                }
            }
            openEditor(list, this, selectRes);
        } else {
            Fragment_Sort sort = new Fragment_Sort();
            sort.setContext(context);
            sort.importMedia(getSelectedMedia(), selectedList);
            sort.setSelectItems(this);
            FragmentBridge.showFragment(sort, 0, 0, 0, 0);
        }
        // The handler message is sent on every path that reaches here, including the editor path.
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
        Logger2.info("Fragment_SelectItems", "jump end");
    }

    /**
     * Maps a row of a layout with three items per row and a header row before each section to the
     * index of the row's first item. Example: 7 videos give 3 video rows, so positions 1 to 3
     * return 0, 3 and 6; with images, position 5 returns (5 - 4 - 1) * 3 = 0. Returns -1 when
     * there are no images and the position is past the videos.
     */
    private int getHintPosition(int position) {
        int rows;
        if (videoMediaList != null && videoMediaList.size() > 0) {
            rows = (videoMediaList.size() + 2) / 3;
            if (position > 0 && position <= rows) {
                return (position - 1) * 3;
            }
            rows++;
        } else {
            rows = 0;
        }
        if (imageMediaList == null || imageMediaList.size() <= 0) {
            return -1;
        }
        return (position - rows - 1) * 3;
    }

    /**
     * Creates a fresh player for each preview, unmuted, starting as soon as it is prepared and
     * looping by seeking to 0 on completion. The caller releases any previous player first.
     */
    private void playVideo(final MediaBean media) {
        playView.setVisibility(View.VISIBLE);
        player = new QHVCPlayer(getContext());
        playView.onPlay();
        playView.setPlayer(player);
        player.setDisplay(playView);
        try {
            Map<String, Object> options = new HashMap<>();
            options.put("mute", false);
            player.setDataSource(1, media.path, "YOUR_CHANNEL_ID", options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        player.setOnPreparedListener(new IQHVCPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                player.start();
            }
        });
        player.setOnErrorListener(new IQHVCPlayer.OnErrorListener() {
            @Override
            public boolean onError(int handle, int what, int extra) {
                return false;
            }
        });
        // Info code 2010 renders a frame only while the player is not paused, and 2014 pauses the
        // surface.
        player.setOnInfoListener(new IQHVCPlayer.OnInfoListener() {
            @Override
            public void onInfo(int handle, int what, int extra) {
                if (what == 2010) {
                    if (playView != null && player != null && !player.isPaused()) {
                        playView.render_proc(1L, 0L);
                    }
                } else if (what == 2014 && playView != null) {
                    playView.pauseSurface();
                }
            }
        });
        player.setOnVideoSizeChangedListener(new IQHVCPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int handle, int videoWidth, int videoHeight) {
                if (playView != null) {
                    if (TextUtils.isEmpty(media.path)) {
                        return;
                    }
                    QhMediaInfo info = new QhMediaInfo(media.path);
                    int direct = info.getDirect();
                    int width = info.getWidth();
                    int height = info.getHeight();
                    // The view ratio comes from the file's own size and rotation: a 1920x1080 file
                    // rotated 90 degrees gives 1080 / 1920 = 0.5625.
                    if (direct != 90 && direct != 270) {
                        playView.setVideoRatio((float) width / height);
                    } else {
                        playView.setVideoRatio((float) height / width);
                    }
                }
            }
        });
        player.setOnCompletionListener(new IQHVCPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(int handle) {
                DebugLog.d("dev02",
                        "VideoPlayBack-onCompletion-startResSelect-currentThread->" + Thread.currentThread().getName());
                player.seekTo(0);
                player.start();
            }
        });
        player.prepareAsync();
    }

    /**
     * Drops every selected entry whose path matches any bean in the list; the inner loop runs from
     * the end so removals do not shift indexes not yet visited. An empty selection afterwards
     * slides the bottom panel out.
     */
    private void removeFromSelected(List<MediaBean> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                for (int j = selectedList.size() - 1; j >= 0; j--) {
                    if (TextUtils.equals(selectedList.get(j).mediaBean.path, list.get(i).path)) {
                        selectedList.remove(j);
                    }
                }
            }
            if (selectedList.size() == 0) {
                bottomArea.startAnimation(new SlideAnimation(bottomArea, 300, 1));
            }
            currentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Configures the edit-add flow: single-function, custom tabs with video, image and draft, hint
     * and bottom panel on, not res mode. Like every set...Mode method it resets the lists to empty
     * through setMediaLists, which also marks the picker as showing.
     */
    public void setEditAddMode(boolean autoNext, boolean selectWH, int maxCount, int limitCount, boolean isSingleSelect,
            Runnable onFinishRunnable, Runnable onCancelRunnable) {
        singleFunction = true;
        this.selectWH = selectWH;
        showPreview = true;
        showBottomPanel = true;
        showAllTab = false;
        customTabs = true;
        showVideoTab = true;
        showHint = true;
        showDraftTab = true;
        this.autoNext = autoNext;
        titleText = ResourceUtils.getString(R.string.photo_album);
        backText = ResourceUtils.getString(R.string.back);
        subtitleText = "";
        this.limitCount = limitCount;
        this.isSingleSelect = isSingleSelect;
        isEditAddMode = true;
        showImageTab = true;
        imagesOnly = false;
        this.onFinishRunnable = onFinishRunnable;
        this.onCancelRunnable = onCancelRunnable;
        this.maxCount = maxCount;
        isResMode = false;
        setMediaLists(new ArrayList<MediaBean>(), new ArrayList<MediaBean>(), "");
        pickRound = 1;
    }

    /**
     * True for positions inside the image section when rows are counted with three items per row
     * plus two extra rows before images. Example: 4 videos give (4 + 2) / 3 + 2 = 4, so with 5
     * images positions 5 to 9 are image rows.
     */
    private boolean isImageRow(int position) {
        int videoRows;
        if (videoMediaList != null && videoMediaList.size() > 0) {
            videoRows = (videoMediaList.size() + 2) / 3 + 2;
        } else {
            videoRows = 0;
        }
        return imageMediaList != null && imageMediaList.size() > 0 && position > videoRows
                && position <= videoRows + imageMediaList.size();
    }

    /**
     * Ratio rule without a custom message, so a rejected pick shows the default
     * not-supported-scale toast.
     */
    public void setRatio(WhRatio ratio, float ratioValue) {
        setRatioMessage(ratio, ratioValue, null);
    }

    /**
     * True only for the row that heads the image section. Example: 7 videos give (7 + 2) / 3 + 1 =
     * 4, so position 4 is that row when there are images.
     */
    private boolean isVideoRow(int position) {
        int videoRows = videoMediaList != null && videoMediaList.size() > 0 ? (videoMediaList.size() + 2) / 3 + 1 : 0;
        return imageMediaList != null && imageMediaList.size() > 0 && position == videoRows;
    }

    /**
     * Stores the comparison, its threshold and an optional toast text; onItemClick applies them to
     * every new pick while whRatio is not null.
     */
    public void setRatioMessage(WhRatio ratio, float ratioValue, String ratioMessage) {
        whRatio = ratio;
        this.ratioValue = ratioValue;
        this.ratioMessage = ratioMessage;
    }

    /**
     * Cross mode: res mode with a minimum count and a caller-supplied hint, video, image and draft
     * tabs, and no resolution step.
     */
    public void setCrossMode(int maxCount, int minCount, int limitCount, String hintMessage, boolean checkRatio,
            boolean isSingleSelect, List<MediaBean> list, Runnable onFinishRunnable, Runnable onCancelRunnable) {
        singleFunction = true;
        isCrossMode = true;
        titleText = ResourceUtils.getString(R.string.select_res);
        backText = ResourceUtils.getString(R.string.back);
        subtitleText = "";
        selectWH = false;
        this.hintMessage = hintMessage;
        showHint = true;
        showVideoTab = true;
        showImageTab = true;
        showDraftTab = true;
        customTabs = true;
        this.limitCount = limitCount;
        this.minCount = minCount;
        this.isSingleSelect = isSingleSelect;
        this.onFinishRunnable = onFinishRunnable;
        this.onCancelRunnable = onCancelRunnable;
        this.maxCount = maxCount;
        isResMode = true;
        setMediaLists(new ArrayList<MediaBean>(), new ArrayList<MediaBean>(), "");
    }

    /**
     * Converts any images in the list to video through GenCompletedController before continuing;
     * the loading dialog shows while that runs and cancelling it cancels generation. A list
     * without images goes straight to jumpToEditList.
     */
    public void handleSelectedList(List<MediaBean> list) {
        if (list.size() == 0) {
            ToastUtils.showShort(ResourceUtils.getString(R.string.select_minimum_1));
            return;
        }
        imageToVideoController = new GenCompletedController(this, list, list);
        if (imageToVideoController.checkHasImage()) {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show(getChildFragmentManager(), "loadingDialog");
            }
            imageToVideoController.genVideos();
        } else {
            jumpToEditList(list);
        }
    }

    /**
     * True for positions after the header and before the end of the video rows, with three items
     * per row.
     */
    private boolean isVideoTabRow(int position) {
        if (videoMediaList != null && videoMediaList.size() > 0) {
            int videoRows = (videoMediaList.size() + 2) / 3 + 1;
            if (position > 0 && position < videoRows) {
                return true;
            }
        }
        return false;
    }

    /**
     * Template-only mode: quick select without preview or bottom panel, video and draft tabs only,
     * and the picker is hidden rather than closed on confirmation.
     */
    public void setTemplateOnlyMode(boolean autoNext, int maxCount, int limitCount, boolean isSingleSelect,
            List<MediaBean> list, Runnable onFinishRunnable, Runnable onCancelRunnable) {
        isTemplateOnly = true;
        removeOnConfirm = false;
        singleFunction = true;
        showPreview = false;
        quickSelect = true;
        customTabs = true;
        showAllTab = false;
        showVideoTab = true;
        showImageTab = false;
        showDraftTab = true;
        showBottomPanel = false;
        this.autoNext = autoNext;
        titleText = ResourceUtils.getString(R.string.select_res);
        backText = ResourceUtils.getString(R.string.back);
        subtitleText = "";
        this.limitCount = limitCount;
        this.isSingleSelect = isSingleSelect;
        imagesOnly = false;
        this.onFinishRunnable = onFinishRunnable;
        this.onCancelRunnable = onCancelRunnable;
        this.maxCount = maxCount;
        isResMode = true;
        setMediaLists(new ArrayList<MediaBean>(), new ArrayList<MediaBean>(), "");
    }

    /**
     * Splicing mode: like edit-add but in res mode with pickRound 1; it also logs a show event
     * unless the build is overseas, ignoring any error from that.
     */
    public void setSplicingMode(boolean autoNext, boolean selectWH, int maxCount, int limitCount, boolean isSingleSelect,
            List<MediaBean> list, Runnable onFinishRunnable, Runnable onCancelRunnable) {
        isSplicingMode = true;
        singleFunction = true;
        this.selectWH = selectWH;
        showPreview = true;
        showAllTab = false;
        customTabs = true;
        showVideoTab = true;
        showHint = true;
        showDraftTab = true;
        this.autoNext = autoNext;
        titleText = ResourceUtils.getString(R.string.select_res);
        backText = ResourceUtils.getString(R.string.back);
        subtitleText = "";
        this.limitCount = limitCount;
        this.isSingleSelect = isSingleSelect;
        this.imagesOnly = false;
        this.onFinishRunnable = onFinishRunnable;
        this.onCancelRunnable = onCancelRunnable;
        this.maxCount = maxCount;
        isResMode = true;
        setMediaLists(new ArrayList<MediaBean>(), new ArrayList<MediaBean>(), "");
        pickRound = 1;
        try {
            if (!MediaApplication.isOverseas()) {
                AnalyticsHelper.logEvent(getContext(), "qhme_cplicing_import_show");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * least is minCount minus the selection size and most is the remaining capacity. Only the
     * counted hint is drawn, and only while hintMessage is null; album mode blanks it, and a
     * missing hint view makes it do nothing.
     */
    private void updateHint(int least, int most) {
        try {
            if (hintText == null) {
                return;
            }
            if (isAlbumMode) {
                hintText.setText("");
                return;
            }
            if (hintMessage == null) {
                if (minCount <= 0) {
                    // maxCount - most recovers the count the caller meant: onItemClick passes
                    // remain - 1 before adding, so with maxCount 8 and 2 already picked it shows
                    // "3/8".
                    String message = (selectedList == null ? 0 : maxCount - most) + "/8";
                    hintText.setText(message);
                    hintText.setVisibility(View.VISIBLE);
                    hintText2.setVisibility(View.VISIBLE);
                } else {
                    // Once no capacity is left the line goes invisible; otherwise it shows either
                    // "at most N" or "at least M ... at most N". Example: minCount 2, maxCount 5,
                    // 1 picked gives least 1 and most 4.
                    if (most <= 0) {
                        hintText.setVisibility(View.INVISIBLE);
                    } else {
                        String message = least <= 0 ? ResourceUtils.getString(R.string.select_add_most) + most
                                + ResourceUtils.getString(R.string.select_add_minimum_2)
                                : ResourceUtils.getString(R.string.select_add_least_0) + least
                                + ResourceUtils.getString(R.string.select_add_minimum_3)
                                + ResourceUtils.getString(R.string.select_add_most) + most
                                + ResourceUtils.getString(R.string.select_add_minimum_2);
                        hintText.setText(message);
                        hintText.setVisibility(View.VISIBLE);
                    }
                    hintText2.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like template-only mode but with the image tab shown as well.
     */
    public void setSingleFunctionMode(boolean autoNext, int maxCount, int limitCount, boolean isSingleSelect,
            List<MediaBean> list, Runnable onFinishRunnable, Runnable onCancelRunnable) {
        isSingleFunction2 = true;
        removeOnConfirm = false;
        singleFunction = true;
        showPreview = false;
        quickSelect = true;
        customTabs = true;
        showAllTab = false;
        showVideoTab = true;
        showImageTab = true;
        showDraftTab = true;
        showBottomPanel = false;
        this.autoNext = autoNext;
        titleText = ResourceUtils.getString(R.string.select_res);
        backText = ResourceUtils.getString(R.string.back);
        subtitleText = "";
        this.limitCount = limitCount;
        this.isSingleSelect = isSingleSelect;
        imagesOnly = false;
        this.onFinishRunnable = onFinishRunnable;
        this.onCancelRunnable = onCancelRunnable;
        this.maxCount = maxCount;
        isResMode = true;
        setMediaLists(new ArrayList<MediaBean>(), new ArrayList<MediaBean>(), "");
    }

    /**
     * Matches by path and type through SelectListHelper; null bean or null selection means not
     * selected.
     */
    private boolean isSelected(MediaBean mediaBean) {
        return selectedList != null && mediaBean != null
                && SelectListHelper.containsPathIn(mediaBean.path, mediaBean.type, selectedList);
    }

    /**
     * onViewCreated later replaces this with the grid helper's own list, so a list set here only
     * lasts until the view is created.
     */
    public void setSelectedList(ArrayList<SelectGridHelper.SelectResultItem> selectedList) {
        this.selectedList = selectedList;
    }

    /**
     * Album mode: itemClickListener then allows one pick at a time, and onNextClick routes to
     * openSingleEdit.
     */
    public void setAlbumMode(boolean autoNext, boolean selectWH, int maxCount, int limitCount, boolean isSingleSelect,
            Runnable onFinishRunnable, Runnable onCancelRunnable) {
        isAlbumMode = true;
        singleFunction = true;
        this.selectWH = selectWH;
        showPreview = true;
        showBottomPanel = true;
        showAllTab = false;
        customTabs = true;
        showVideoTab = true;
        showHint = true;
        showDraftTab = true;
        this.autoNext = autoNext;
        titleText = ResourceUtils.getString(R.string.photo_album);
        backText = ResourceUtils.getString(R.string.back);
        subtitleText = "";
        this.limitCount = limitCount;
        this.isSingleSelect = isSingleSelect;
        showImageTab = true;
        imagesOnly = false;
        this.onFinishRunnable = onFinishRunnable;
        this.onCancelRunnable = onCancelRunnable;
        this.maxCount = maxCount;
        isResMode = false;
        setMediaLists(new ArrayList<MediaBean>(), new ArrayList<MediaBean>(), "");
        pickRound = 1;
    }

    /**
     * GIF-excluded mode: image tab only, with optional hidden tab bar; GIF paths are later removed
     * from the image list and skipped by the image grid.
     */
    public void setGifExcludedMode(boolean autoNext, int maxCount, int limitCount, boolean isSingleSelect,
            Runnable onFinishRunnable, boolean tabHidden, Runnable onCancelRunnable) {
        isGifExcluded = true;
        singleFunction = true;
        showPreview = false;
        quickSelect = true;
        customTabs = true;
        showAllTab = false;
        showVideoTab = false;
        showImageTab = true;
        showDraftTab = false;
        showBottomPanel = true;
        this.autoNext = autoNext;
        isTabHidden = tabHidden;
        titleText = ResourceUtils.getString(R.string.select_res);
        backText = ResourceUtils.getString(R.string.back);
        subtitleText = "";
        this.limitCount = limitCount;
        this.isSingleSelect = isSingleSelect;
        imagesOnly = false;
        this.onFinishRunnable = onFinishRunnable;
        this.onCancelRunnable = onCancelRunnable;
        this.maxCount = maxCount;
        isResMode = true;
        setMediaLists(new ArrayList<MediaBean>(), new ArrayList<MediaBean>(), "");
    }

    /**
     * Course mode sets selectType 2 without custom tabs, so onViewCreated opens the mixed list,
     * the bottom area is parked off screen and the all/video tabs are not reshown by back
     * navigation.
     */
    public void setCourseMode(int maxCount, int limitCount, boolean isSingleSelect, boolean imagesOnly,
            List<MediaBean> list, Runnable onFinishRunnable, Runnable onCancelRunnable) {
        selectType = 2;
        showAllTab = true;
        onlyTemplateType = true;
        this.limitCount = limitCount;
        this.isSingleSelect = isSingleSelect;
        this.imagesOnly = imagesOnly;
        this.onFinishRunnable = onFinishRunnable;
        this.onCancelRunnable = onCancelRunnable;
        this.maxCount = maxCount;
        isResMode = true;
        showImageTab = true;
        setMediaLists(new ArrayList<MediaBean>(), new ArrayList<MediaBean>(), "");
    }

    /**
     * Res mode with a minimum video duration and a fixed hint; the tab bar is hidden and draft is
     * off.
     */
    public void setCountedResMode(long minDuration, String hintMessage, int maxCount, int limitCount,
            boolean isSingleSelect, List<MediaBean> list, Runnable onFinishRunnable, Runnable onCancelRunnable) {
        selectType = 3;
        onlyTemplateType = true;
        this.minDuration = minDuration;
        this.hintMessage = hintMessage;
        showHint = true;
        showTabBar = false;
        selectWH = false;
        showPreview = true;
        showAllTab = false;
        customTabs = true;
        showBottomPanel = true;
        showTabBar = false;
        showVideoTab = true;
        showDraftTab = false;
        titleText = ResourceUtils.getString(R.string.select_res);
        backText = ResourceUtils.getString(R.string.back);
        subtitleText = "";
        imagesOnly = false;
        this.onFinishRunnable = onFinishRunnable;
        this.onCancelRunnable = onCancelRunnable;
        this.limitCount = limitCount;
        this.isSingleSelect = isSingleSelect;
        this.maxCount = maxCount;
        isResMode = true;
        setMediaLists(new ArrayList<MediaBean>(), new ArrayList<MediaBean>(), "");
    }

    /**
     * The tab bar is kept only when at least two tabs remain: video and image give 2 and a bar,
     * video alone gives 1 and no bar.
     */
    public void setFaceSelectMode(boolean showVideoTab, boolean showImageTab, boolean showDraftTab, int selectType,
            long minDuration, String hintMessage, int maxCount, int limitCount, boolean isSingleSelect,
            List<MediaBean> list, Runnable onFinishRunnable, Runnable onCancelRunnable) {
        this.selectType = selectType;
        onlyTemplateType = true;
        this.minDuration = minDuration;
        this.hintMessage = hintMessage;
        showHint = true;
        showTabBar = false;
        selectWH = false;
        showPreview = true;
        showAllTab = false;
        customTabs = true;
        showBottomPanel = true;
        showTabBar = false;
        this.showVideoTab = true;
        this.showDraftTab = false;
        titleText = ResourceUtils.getString(R.string.select_res);
        backText = ResourceUtils.getString(R.string.back);
        subtitleText = "";
        this.showVideoTab = showVideoTab;
        this.showImageTab = showImageTab;
        this.showDraftTab = showDraftTab;
        // the tab bar is only shown when at least two tabs are available
        int tabCount = showVideoTab ? 1 : 0;
        if (this.showImageTab) {
            tabCount++;
        }
        if (this.showDraftTab) {
            tabCount++;
        }
        // showTabBar overrides the earlier false assignments; the other fields set above are then
        // replaced by the caller's values.
        showTabBar = tabCount >= 2;
        imagesOnly = false;
        this.onFinishRunnable = onFinishRunnable;
        this.onCancelRunnable = onCancelRunnable;
        this.limitCount = limitCount;
        this.isSingleSelect = isSingleSelect;
        this.maxCount = maxCount;
        isResMode = true;
        setMediaLists(new ArrayList<MediaBean>(), new ArrayList<MediaBean>(), "");
    }

    /**
     * Template res mode shows the mixed tab and, for selectType 1, the image tab; minCount and
     * hintMessage come from the caller.
     */
    public void setTemplateResMode(int selectType, int maxCount, int minCount, int limitCount, String hintMessage,
            boolean isSingleSelect, List<MediaBean> list, Runnable onFinishRunnable, Runnable onCancelRunnable) {
        this.selectType = selectType;
        onlyTemplateType = true;
        titleText = ResourceUtils.getString(R.string.select_res);
        backText = ResourceUtils.getString(R.string.back);
        subtitleText = "";
        this.hintMessage = hintMessage;
        showHint = true;
        showAllTab = true;
        this.limitCount = limitCount;
        this.minCount = minCount;
        this.isSingleSelect = isSingleSelect;
        this.onFinishRunnable = onFinishRunnable;
        this.onCancelRunnable = onCancelRunnable;
        this.maxCount = maxCount;
        isResMode = true;
        if (selectType == 1) {
            showImageTab = true;
        }
        setMediaLists(new ArrayList<MediaBean>(), new ArrayList<MediaBean>(), "");
    }

    /**
     * Rebuilds the four lists and picks the visible tab, from either a scanner (viewBean) or the
     * given caches. The draft tab shows only when no folder is chosen, meaning the general album.
     * Tab precedence when customTabs is set: all, then video, then image, then draft.
     */
    private void refreshLists(Fragment_videos.FolderViewBean viewBean, List<MediaBean> allCache,
            List<MediaBean> videoCache, List<MediaBean> imageCache) {
        if (customTabs) {
            if (showAllTab) {
                allTab.setEnabled(true);
                allTab.setVisibility(View.VISIBLE);
            } else {
                allTab.setEnabled(false);
                allTab.setVisibility(View.GONE);
            }
            if (showVideoTab) {
                videoTab.setEnabled(true);
                videoTab.setVisibility(View.VISIBLE);
            } else {
                videoTab.setEnabled(false);
                videoTab.setVisibility(View.GONE);
            }
            if (showImageTab) {
                imageTab.setEnabled(true);
                imageTab.setVisibility(View.VISIBLE);
            } else {
                imageTab.setEnabled(false);
                imageTab.setVisibility(View.GONE);
            }
            if (showDraftTab && viewBean == null || showDraftTab && viewBean != null && viewBean.folderInfo == null) {
                draftTab.setEnabled(true);
                draftTab.setVisibility(View.VISIBLE);
            } else {
                draftTab.setEnabled(false);
                draftTab.setVisibility(View.GONE);
            }
        }
        DebugLog.d("dev02",
                "Fragment_SelectItems-onFinish-folderViewBean->" + viewBean + "-mVideoImageList_cache_->" + allCache
                + "-mVideoList_cache_->" + videoCache + "-mImageList_cache_->" + imageCache);
        // Rescan branch: in res mode outside single-function mode only videos longer than 3000
        // duration units are kept; the lists are re-sorted by date and the mixed list is rebuilt
        // unless the scanner already provides a combined list.
        if (!isFirstLoad) {
            try {
                if (isResMode && !singleFunction) {
                    if (videoMediaList == null) {
                        videoMediaList = new ArrayList<>();
                    }
                    videoMediaList.clear();
                    for (MediaBean mediaBean : viewBean.scanner.videoList) {
                        if (mediaBean.duration <= 3000L) {
                            continue;
                        }
                        videoMediaList.add(mediaBean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            DebugLog.d("dev02", "Fragment_SelectItems-onFinish-time-2->" + System.currentTimeMillis());
            MediaQueries.sortByDate(videoMediaList);
            imageMediaList = viewBean.scanner.imageList;
            DebugLog.d("dev02", "Fragment_SelectItems-onFinish-time-3->" + System.currentTimeMillis());
            MediaQueries.sortByDate(imageMediaList);
            DebugLog.d("dev02", "Fragment_SelectItems-onFinish-time-4->" + System.currentTimeMillis());
            if (viewBean != null) {
                try {
                    if (viewBean.scanner.combinedList == null) {
                        if (allMediaList == null) {
                            allMediaList = new ArrayList<>();
                        }
                        allMediaList.clear();
                        allMediaList.addAll(videoMediaList);
                        allMediaList.addAll(imageMediaList);
                    } else {
                        allMediaList = viewBean.scanner.combinedList;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            DebugLog.d("dev02", "Fragment_SelectItems-onFinish-time-1->" + System.currentTimeMillis());
            MediaQueries.sortByDate(allMediaList);
            // imagesOnly picks the image grid first, and custom tabs can then replace that choice.
            if (imagesOnly) {
                currentAdapter = imageAdapter;
            }
            if (customTabs) {
                if (showAllTab) {
                    currentAdapter = allAdapter;
                    allTab.setChecked(true);
                } else if (showVideoTab) {
                    currentAdapter = videoAdapter;
                    videoTab.setChecked(true);
                } else if (showImageTab) {
                    currentAdapter = imageAdapter;
                    imageTab.setChecked(true);
                } else if (showDraftTab) {
                    currentAdapter = draftAdapter;
                    draftTab.setChecked(true);
                }
            }
            if (currentAdapter != null) {
                currentAdapter.notifyDataSetChanged();
            }
        } else {
            // First-load branch: either the passed caches are taken as they are or the scanner's
            // lists are used, and in GIF-excluded mode GIF paths are removed from the image list.
            if (viewBean == null && cachedMediaList != null) {
                allMediaList = allCache;
                videoMediaList = videoCache;
                imageMediaList = imageCache;
            } else if (viewBean != null) {
                List<MediaBean> scannedAll = viewBean.scanner.combinedList;
                if (scannedAll == null) {
                    if (allMediaList == null) {
                        allMediaList = new ArrayList<>();
                    }
                    allMediaList.clear();
                    allMediaList.addAll(viewBean.scanner.videoList);
                    allMediaList.addAll(viewBean.scanner.imageList);
                } else {
                    allMediaList = scannedAll;
                }
                MediaScanner.BaseScanner scanner = viewBean.scanner;
                videoMediaList = scanner.videoList;
                imageMediaList = scanner.imageList;
                try {
                    if (isGifExcluded) {
                        for (int i = 0; i < imageMediaList.size(); i++) {
                            if (imageMediaList.get(i).path.endsWith("gif")) {
                                imageMediaList.remove(imageMediaList.get(i));
                                // The index steps back after each removal so the item that moved
                                // into this slot is checked too.
                                i--;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            DebugLog.d("dev02", "Fragment_SelectItems-onFinish-time-b-1->" + System.currentTimeMillis());
            MediaQueries.sortByDate(videoMediaList);
            currentAdapter = videoAdapter;
            DebugLog.d("dev02", "Fragment_SelectItems-onFinish-time-b-2->" + System.currentTimeMillis());
            MediaQueries.sortByDate(imageMediaList);
            DebugLog.d("dev02",
                    "Fragment_SelectItems-onFinish-mVideoPicMediaList.size()->" + allMediaList.size()
                    + "-mVideoMediaList.size()->" + videoMediaList.size() + "-mPicMediaList.size()->"
                    + imageMediaList.size());
            DebugLog.d("dev02", "Fragment_SelectItems-onFinish-time-b-3->" + System.currentTimeMillis());
            MediaQueries.sortByDate(allMediaList);
            DebugLog.d("dev02", "Fragment_SelectItems-onFinish-time-b-4->" + System.currentTimeMillis());
            // The empty-state text follows the mixed list, not the tab finally chosen.
            if (allMediaList.size() > 0) {
                emptyText.setText("");
            } else {
                emptyText.setText(ResourceUtils.getString(R.string.no_select_video_pic));
            }
            // The mixed grid is the default, then imagesOnly and custom tabs may override it in
            // that order.
            currentAdapter = allAdapter;
            if (allTab.getVisibility() == View.VISIBLE) {
                allTab.setChecked(true);
            }
            if (imagesOnly) {
                currentAdapter = imageAdapter;
            }
            if (customTabs) {
                if (showAllTab) {
                    currentAdapter = allAdapter;
                    allTab.setChecked(true);
                } else if (showVideoTab) {
                    currentAdapter = videoAdapter;
                    videoTab.setChecked(true);
                } else if (showImageTab) {
                    currentAdapter = imageAdapter;
                    imageTab.setChecked(true);
                } else if (showDraftTab) {
                    currentAdapter = draftAdapter;
                    draftTab.setChecked(true);
                }
            }
            currentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Always rotates the arrow from 180 to 360 degrees and flips isAlbumOpen, so it is meant for
     * closing the dropdown after an album is chosen. An empty name falls back to the default album
     * label.
     */
    public void selectPreview(String name) {
        RotateAnimation rotateAnimation = new RotateAnimation(180.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setDuration(300L);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setFillAfter(true);
        albumOpenImage.startAnimation(rotateAnimation);
        isAlbumOpen = !isAlbumOpen;
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });
        if (albumNameText != null) {
            if (!name.isEmpty()) {
                albumNameText.setText(name);
            } else {
                albumNameText.setText(ResourceUtils.getString(R.string.phone_photo_album));
            }
        }
    }

    /**
     * External entry for adding or removing a bean at a given position; after the hint update all
     * four adapters are refreshed, with errors logged.
     */
    public void updateSelected(MediaBean mediaBean, int position, boolean remove) {
        if (remove) {
            SelectListHelper.removeItem(selectedList, mediaBean.path, bottomArea, selectsGrid);
        } else {
            SelectListHelper.addItem(context, selectedList, mediaBean, bottomArea, selectsGrid, position);
        }
        int remain = maxCount - selectedList.size();
        updateHint(minCount - selectedList.size(), remain);
        try {
            videoAdapter.notifyDataSetChanged();
            imageAdapter.notifyDataSetChanged();
            currentAdapter.notifyDataSetChanged();
            draftAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates an empty file named QH_ followed by the current milliseconds and .jpg in the image
     * output directory, wraps it in a URI through FileUriHelper and passes it as the camera's
     * output. The result comes back through onActivityResult with REQUEST_CAPTURE.
     */
    private void startCapture(Context context) {
        File file = cameraFile = new File(VideoConfig.getImageOutputDir(), "QH_" + System.currentTimeMillis() + ".jpg");
        try {
            if (file.exists()) {
                cameraFile.delete();
            }
            cameraFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Uri uri = FileUriHelper.getUriForFile(context, cameraFile);
        Intent intent = new Intent();
        intent.setAction("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("output", uri);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    /**
     * Called by dealBack and onBackSelect after the selection is saved; without one those paths
     * just return.
     */
    public void setBackCallback(OnBackCallback backCallback) {
        this.backCallback = backCallback;
    }

    /**
     * True when an entry matches kind, position and source package and its bean is also present in
     * Fragment_SelectRes.resMap; such cells get the common select icon instead of an index badge.
     */
    private boolean isItemChecked(boolean isVideo, int position) {
        for (int i = 0; i < selectedList.size(); i++) {
            SelectGridHelper.SelectResultItem info = selectedList.get(i);
            if (info.isVideo == isVideo && info.position == position && sourcePackage.equals(info.source)
                    && Fragment_SelectRes.resMap.containsKey(info.mediaBean)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns SelectListHelper's position of the bean in the selection, shown as the cell's index
     * badge; a null bean returns 1.
     */
    private int indexOfMedia(MediaBean mediaBean) {
        if (mediaBean == null) {
            return 1;
        }
        Logger2.debug("Fragment_SelectItems", "index " + SelectListHelper.findPosition(selectedList, mediaBean.path),
                new Object[0]);
        return SelectListHelper.findPosition(selectedList, mediaBean.path);
    }

    /**
     * Stamps the current source package on the entry before adding it. The panel slides in when
     * the entry is the first one and needAnim is true.
     */
    private void addSelected(SelectGridHelper.SelectResultItem info, boolean needAnim) {
        info.source = sourcePackage;
        DebugLog.d("dev02", "Fragment_SelectItems-SelectItem-info.mediaBean.path->" + info.mediaBean.path);
        selectedList.add(info);
        if (selectedList.size() == 1 && needAnim) {
            bottomArea.startAnimation(new SlideAnimation(bottomArea, 300, 0));
        } else if (selectedList.size() < 1) {
            bottomArea.startAnimation(new SlideAnimation(bottomArea, 300, 1));
        }
    }

    private void deselectItem(MediaBean mediaBean, boolean isVideo, int position) {
        deselectItemWith(mediaBean, isVideo, position, true);
    }

    /**
     * Removes the first entry with the same path whose bean is not in resMap, matching the source
     * package too unless the package is empty. Without needAnim, emptying the selection leaves the
     * bottom panel where it is.
     */
    private void deselectItemWith(MediaBean mediaBean, boolean isVideo, int position, boolean needAnim) {
        for (int i = 0; i < selectedList.size(); i++) {
            SelectGridHelper.SelectResultItem info = selectedList.get(i);
            if (!Fragment_SelectRes.resMap.containsKey(info.mediaBean) && mediaBean != null
                    && info.mediaBean.path.equals(mediaBean.path)
                    && (TextUtils.isEmpty(sourcePackage) || sourcePackage.equals(info.source))) {
                selectedList.remove(i);
                break;
            }
        }
        if (selectedList.size() == 0 && needAnim) {
            bottomArea.startAnimation(new SlideAnimation(bottomArea, 300, 1));
        }
    }

    /**
     * Shows a bean in the preview area: types 0 and 2 play in the texture view, type 1 loads into
     * the image view. Re-tapping the cell that is already playing is ignored; otherwise the old
     * player is released first.
     */
    private void previewItem(ItemHolder holder) {
        if (isDestroyed) {
            return;
        }
        if (lastTag == holder) {
            if (player != null && player.isPlaying()) {
                return;
            }
        }
        PlayerUtil.release(player, playView);
        MediaBean media = holder.media;
        if (media == null) {
            return;
        }
        int type = media.type;
        if (type == 0) {
            playView.setVisibility(View.VISIBLE);
            previewImage.setVisibility(View.GONE);
            playVideo(holder.media);
            lastVideoPos = holder.position;
            lastImagePos = -1;
            lastDraftPos = -1;
        } else if (type == 2) {
            playView.setVisibility(View.VISIBLE);
            previewImage.setVisibility(View.GONE);
            playVideo(holder.media);
            lastDraftPos = holder.position;
            lastImagePos = -1;
            lastVideoPos = -1;
        } else if (type == 1) {
            playView.setVisibility(View.GONE);
            previewImage.setVisibility(View.VISIBLE);
            ImageUtils.loadImage(getContext(), holder.media.path, previewImage);
            lastImagePos = holder.position;
            lastVideoPos = -1;
            lastDraftPos = -1;
        }
        // The highlight moves from the old holder to the new one, and the cover image is hidden
        // for good once anything has been previewed.
        if (lastTag != null) {
            lastTag.setSelectState(false);
        }
        lastTag = holder;
        holder.setSelectState(true);
        coverImage.setVisibility(View.GONE);
    }

    /**
     * Toggles the tapped bean's selection. Positions beyond the list they index are ignored, since
     * the lists may have been replaced since the cell was drawn. Deselecting lowers
     * SelectListHelper.selectedCount, never below 0.
     */
    private void onItemClick(View view) {
        if (isHidden) {
            return;
        }
        ItemHolder tag = (ItemHolder) view.getTag();
        if (tag == null) {
            return;
        }
        MediaBean mediaBean = tag.media;
        if (mediaBean.damage) {
            return;
        }
        if (tag.type == MediaItemsAdapter.TYPE_ALL) {
            if (tag.position >= allMediaList.size()) {
                return;
            }
        } else {
            if (mediaBean.type == 0 && tag.position >= videoMediaList.size()) {
                return;
            }
            if (tag.media.type == 2 && tag.position >= draftMediaList.size()) {
                return;
            }
            if (!tag.isVideo && tag.position >= imageMediaList.size()) {
                return;
            }
        }
        boolean selected = isSelected(tag.media);
        if (selected) {
            deselectItem(tag.media, tag.isVideo, tag.position);
            if (--SelectListHelper.selectedCount < 0) {
                SelectListHelper.selectedCount = 0;
            }
            int remain = maxCount - selectedList.size();
            updateHint(minCount - selectedList.size(), remain);
        } else {
            // The new entry keeps the bean itself; a draft first has its mediaData filled from the
            // bean through Fragment_Sort.
            SelectGridHelper.SelectResultItem info = new SelectGridHelper.SelectResultItem();
            info.isVideo = tag.isVideo;
            info.position = tag.position;
            MediaBean media = tag.media;
            int type = media.type;
            if (type == 0) {
                info.mediaBean = media;
            } else if (type == 2) {
                info.mediaBean = media;
                Fragment_Sort.fillDataFromBean(media.mediaData, media);
            } else if (type == 1) {
                info.mediaBean = media;
            }
            // videos shorter than the required duration are rejected
            if (info.isVideo) {
                long duration = minDuration;
                if (duration > 0L && info.mediaBean.duration < duration) {
                    ToastUtils.showShort(hintMessage);
                    return;
                }
            }
            // The ratio uses width over height after swapping for 90 or 270 degree rotation.
            // Example: rule BigEqual with ratioValue 1.0 rejects a 1080x1920 file at rotation 0
            // (0.5625) but accepts it at rotation 90 (1.78).
            if (whRatio != null) {
                int direct = new QhMediaInfo(info.mediaBean.path).getDirect();
                float width;
                int height;
                if (direct != 90 && direct != 270) {
                    width = info.mediaBean.width;
                    height = info.mediaBean.height;
                } else {
                    width = info.mediaBean.height;
                    height = info.mediaBean.width;
                }
                float mediaRatio = width / height;
                boolean isOk;
                if (whRatio == WhRatio.Big) {
                    isOk = mediaRatio > ratioValue;
                } else if (whRatio == WhRatio.BigEqual) {
                    isOk = mediaRatio >= ratioValue;
                } else if (whRatio == WhRatio.Equal) {
                    isOk = mediaRatio == ratioValue;
                } else if (whRatio == WhRatio.Little) {
                    isOk = mediaRatio < ratioValue;
                } else {
                    isOk = whRatio == WhRatio.LittleEqual && mediaRatio <= ratioValue;
                }
                if (!isOk) {
                    if (ratioMessage != null) {
                        ToastUtils.showShort(ratioMessage);
                    } else {
                        ToastUtils.showShort(ResourceUtils.getString(R.string.not_support_scale_video));
                    }
                    return;
                }
            }
            int oldSize = selectedList.size();
            // In res mode, single select replaces the previous pick (pendingItem) without
            // animation, and otherwise maxCount caps the picks. Outside res mode the cap is a
            // fixed 8, matching the "n/8" hint, plus SelectListHelper.tryIncrementCount(). The hint is
            // updated with remain - 1 before the add.
            if (isResMode) {
                if (isSingleSelect) {
                    SelectGridHelper.SelectResultItem last = pendingItem;
                    if (last != null) {
                        deselectItemWith(last.mediaBean, last.isVideo, last.position, false);
                        if (--SelectListHelper.selectedCount < 0) {
                            SelectListHelper.selectedCount = 0;
                        }
                    }
                } else {
                    if (selectedList.size() >= maxCount) {
                        ToastUtils.showShort(ResourceUtils.getString(R.string.maximum_add) + maxCount
                                + ResourceUtils.getString(R.string.select_minimum_res_1));
                        return;
                    }
                    int remain = maxCount - selectedList.size();
                    updateHint(minCount - selectedList.size(), remain - 1);
                }
            } else {
                if (selectedList.size() >= 8) {
                    DialogHelper.showLimitDialog(context);
                    return;
                }
                int remain = maxCount - selectedList.size();
                updateHint(minCount - selectedList.size(), remain - 1);
            }
            // Outside res mode SelectListHelper.tryIncrementCount() returning true means the limit
            // is reached and the limit dialog is shown.
            if (!isResMode && SelectListHelper.tryIncrementCount()) {
                DialogHelper.showLimitDialog(context);
                return;
            }
            // In single-select res mode, replacing the one pending item takes the size from 1 to
            // 0, so needAnim is false and the panel, never slid out, does not slide in again.
            addSelected(info, selectedList.size() != 0 || oldSize != 1);
            // The preview is queued 1000 ms later unless this is a quick-select res screen without
            // preview; after a rapid tap the earlier queued preview is cancelled first.
            if (!customTabs || showPreview || !isResMode) {
                if (lastClickTime <= 1000L) {
                    clickHandler.removeMessages(1);
                }
                Message message = new Message();
                message.what = 1;
                message.obj = tag;
                clickHandler.sendMessageDelayed(message, 1000L);
            }
            // Only res mode remembers the pick, for single-select replacement.
            if (isResMode) {
                pendingItem = info;
            }
        }
        // The bottom grid's columns follow the new size; imagesOnly and quick-select res mode
        // confirm straight away through jumpToEdit, skipping the grid refresh.
        SelectGridHelper.updateColumns(selectsGrid, selectedList.size());
        selectedFolder();
        if (imagesOnly) {
            jumpToEdit();
            return;
        }
        if (customTabs && quickSelect && isResMode) {
            jumpToEdit();
            return;
        }
        currentAdapter.notifyDataSetChanged();
    }

    /**
     * Turns the chosen beans into editor clips and opens Fragment_Edit. The progress dialog is
     * shown first, from a child thread.
     */
    private void openEditor(List<MediaBean> list, Fragment_SelectItems fragment, Fragment_SelectRes selectRes) {
        Logger2.debug("WriteToFile\t", Fragment_SelectRes.class.getName() + "\tskipToFragment_Edit start",
                new Object[0]);
        ProgressDialogHelper.getInstance().showDialogInChildThread(getActivity());
        // A bean with mediaData reuses it; otherwise a new clip is filled from the bean (videos
        // and drafts through fillDataFromBean, images through fillImageData). Only clips with a
        // path are added to the clip list.
        for (int i = 0; i < list.size(); i++) {
            MediaBean mediaBean = list.get(i);
            MediaData mediaData = mediaBean.mediaData;
            if (mediaData != null) {
                if (mediaData != null && !TextUtils.isEmpty(mediaData.path)) {
                    EditorController.getSimpleInstance().getClipList().add(mediaData);
                }
            } else {
                MediaData data = new MediaData();
                int type = mediaBean.type;
                if (type != 0 && type != 2) {
                    if (type == 1) {
                        Fragment_Sort.fillImageData(data, mediaBean);
                    }
                } else {
                    Fragment_Sort.fillDataFromBean(data, mediaBean);
                }
                // endTimeOld takes endTime except for an image clip whose endTimeOld is already
                // 10000000.
                if (data.type != 1 || data.endTimeOld != 10000000L) {
                    data.endTimeOld = data.endTime;
                }
                if (!TextUtils.isEmpty(data.path)) {
                    EditorController.getSimpleInstance().getClipList().add(data);
                }
                // The built clip is stored back on the bean so later steps reuse it.
                mediaBean.mediaData = data;
            }
        }
        // Resolution statics are set before VideoSettingController.reset() runs, then the
        // clip-change notice is sent, the editor is shown and this picker is handed to
        // FragmentBridge.
        Fragment_SimpleEdit.resolutionWidth = VideoSettingController.getInstance().getResolutionWidth();
        Fragment_SimpleEdit.resolutionHeight = VideoSettingController.getInstance().getResolutionHeight();
        Fragment_SimpleEdit.aspectRatio = Fragment_SimpleEdit.resolutionWidth / Fragment_SimpleEdit.resolutionHeight;
        FlowLogToFile.getInstance().createNewFileLog(new String[0]);
        VideoSettingController.getInstance().listToFile();
        TitleMediaController.getInstance().setIndexName("");
        VideoSettingController.getInstance().reset();
        editor_context.getInstance().notifyClipChanged();
        Fragment_Edit edit = new Fragment_Edit();
        edit.setContext(context);
        FragmentBridge.showFragment(edit, 0, 0, 0, 0);
        FragmentBridge.addFragment(this);
    }

    /**
     * Reads the first row of a content URI into an image bean from its _data, _size,
     * date_modified, width and height columns; a null URI or null cursor gives null. The cursor is
     * closed in finally, and a missing column throws.
     */
    public static MediaBean toMediaBean(Context context, Uri contentUri) {
        if (contentUri == null) {
            return null;
        }
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            cursor.moveToFirst();
            MediaBean mediaBean = new MediaBean();
            mediaBean.type = 1;
            mediaBean.path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            mediaBean.size = cursor.getLong(cursor.getColumnIndexOrThrow("_size"));
            mediaBean.lastModified = cursor.getLong(cursor.getColumnIndexOrThrow("date_modified"));
            mediaBean.width = cursor.getInt(cursor.getColumnIndexOrThrow("width"));
            mediaBean.height = cursor.getInt(cursor.getColumnIndexOrThrow("height"));
            return mediaBean;
        } finally {
            cursor.close();
        }
    }

    /**
     * Sorts both lists by date and keeps them by reference as the video and image lists, reloads
     * drafts from ProjectStore, and rebuilds allMediaList in place. Empty-state text follows the
     * video list, or the image list in GIF-excluded and selectType 2 modes. View updates are
     * skipped when called before the view exists.
     */
    public void setMediaLists(List<MediaBean> videos, List<MediaBean> images, String sourcePackage) {
        isSelectShowing = true;
        MediaQueries.sortByDate(videos);
        MediaQueries.sortByDate(images);
        MediaQueries.sortByDate(draftMediaList = ProjectStore.getInstance().getMediaBeans());
        videoMediaList = videos;
        imageMediaList = images;
        this.sourcePackage = sourcePackage;
        if (draftTab != null) {
            if (sourcePackage != null && sourcePackage.isEmpty()) {
                draftTab.setVisibility(View.VISIBLE);
            } else {
                draftTab.setVisibility(View.GONE);
            }
        }
        if (!isGifExcluded && selectType != 2) {
            if (emptyText != null) {
                if (videos.size() == 0) {
                    emptyText.setText(ResourceUtils.getString(R.string.no_select_video_pic));
                } else {
                    emptyText.setText("");
                }
            }
        } else if (emptyText != null) {
            if (images.size() == 0) {
                emptyText.setText(ResourceUtils.getString(R.string.no_select_video_pic));
            } else {
                emptyText.setText("");
            }
        }
        // The mixed list is cleared and refilled rather than replaced, so adapters and the static
        // cache holding it keep seeing the same object.
        if (allMediaList == null) {
            allMediaList = new ArrayList<>();
        }
        allMediaList.clear();
        allMediaList.addAll(videoMediaList);
        allMediaList.addAll(imageMediaList);
        MediaQueries.sortByDate(allMediaList);
    }

    public void setVideosFragment(Fragment_videos fragment) {
        videosFragment = fragment;
    }

    /**
     * The saved selection is applied to videosFragment now and to selectedList later in
     * onViewCreated.
     */
    public void setSavedSelectedList(ArrayList<SelectGridHelper.SelectResultItem> savedSelectedList) {
        this.savedSelectedList = savedSelectedList;
        if (videosFragment != null) {
            videosFragment.setSelectedItems(savedSelectedList);
        }
    }

    /**
     * Replaces the grid with one album's items while backing up the full list. GIF-excluded mode
     * drops videos, drafts and GIFs; template modes drop videos and drafts shorter than 3000
     * duration units. Tabs and the album header are hidden until back runs animateBackToTop.
     */
    public void showResList(List<MediaBean> list, String albumName) {
        try {
            if (albumLayoutParams == null) {
                albumLayoutParams = (RelativeLayout.LayoutParams) refreshAllLayout.getLayoutParams();
            }
            albumLayoutParams.topMargin = (int) (getContext().getResources().getDisplayMetrics().density * 2.0F);
            refreshAllLayout.setLayoutParams(albumLayoutParams);
            refreshAll.finishRefresh();
            refreshImage.finishRefresh();
            refreshVideo.finishRefresh();
            // This flag makes the next back press go through animateBackToTop.
            isResSelecting = true;
            if (allMediaList == null) {
                allMediaList = new ArrayList<>();
            }
            backupList.clear();
            backupList.addAll(allMediaList);
            allMediaList.clear();
            if (list != null && list.size() >= 0) {
                for (MediaBean mediaBean : list) {
                    if (isGifExcluded ? mediaBean.type == 0 || mediaBean.type == 2 || mediaBean.path.endsWith("gif")
                            : onlyTemplateType && (mediaBean.type == 0 || mediaBean.type == 2)
                            && mediaBean.duration < 3000L) {
                        continue;
                    }
                    allMediaList.add(mediaBean);
                }
            } else {
                allMediaList.addAll(list);
            }
            // GIF-excluded and selectType 2 screens copy the album's items into the image list and
            // show the image grid; the others use the mixed grid.
            if (!isGifExcluded && selectType != 2) {
                refreshAllLayout.setVisibility(View.VISIBLE);
                refreshImageLayout.setVisibility(View.GONE);
            } else {
                refreshAllLayout.setVisibility(View.GONE);
                refreshImageLayout.setVisibility(View.VISIBLE);
            }
            refreshVideoLayout.setVisibility(View.GONE);
            draftList.setVisibility(View.GONE);
            selectTabGroup.setVisibility(View.GONE);
            albumLayout.setVisibility(View.GONE);
            if (!isGifExcluded && selectType != 2) {
                currentAdapter = allAdapter;
            } else {
                if (imageMediaList == null) {
                    imageMediaList = new ArrayList<>();
                }
                imageMediaList.clear();
                imageMediaList.addAll(allMediaList);
                currentAdapter = imageAdapter;
            }
            currentAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Safe to call before the view exists; the label is only set when the view was found.
     */
    public void setAlbumName(String name) {
        if (albumNameText != null) {
            albumNameText.setText(name);
        }
    }

    /**
     * Switches to another album's scanner and moves scanListener onto it, so its next finished
     * scan updates this picker; edit-add mode also forces the video tab visible. Errors are logged
     * only.
     */
    public void setFolderViewBean(Fragment_videos.FolderViewBean viewBean) {
        try {
            folderViewBean = viewBean;
            viewBean.scanner.setListener(scanListener);
            if (isEditAddMode) {
                selectTabGroup.check(R.id.v_tab_video);
                videoList.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selectedFolder() {}

    private boolean needsGeneration(List<MediaBean> list) {
        return false;
    }

    private void refreshDraftSelection(List<MediaBean> list) {}

    /**
     * Shared cell binding for the grids; getView returns null here, so only subclasses that
     * override it can back a list.
     */
    public class BaseMediaAdapter extends BaseAdapter {
        public View rootView;
        public FragmentActivity activity;
        public Fragment fragment;
        public LayoutInflater inflater;

        public BaseMediaAdapter(FragmentActivity activity, View rootView, Fragment fragment) {
            this.rootView = rootView;
            this.activity = activity;
            this.fragment = fragment;
            inflater = LayoutInflater.from(activity);
        }

        /**
         * Binds one cell from the video or image list: hides cells past the end, loads the
         * thumbnail (a damaged video shows a fixed image), then sets the selection marks.
         * Precedence of marks: SelectResHelper mode hides all, then resMap entries, then selected
         * with index badge, then the unselected icon.
         */
        public void updateItemView(boolean isVideo, int position, ItemHolder item, View view) {
            Logger2.info("UpdateItem", "UpdateItem pos " + position);
            if (isVideo && position >= videoMediaList.size()) {
                view.setVisibility(View.INVISIBLE);
                return;
            }
            if (!isVideo && position >= imageMediaList.size()) {
                view.setVisibility(View.INVISIBLE);
                return;
            }
            view.setVisibility(View.VISIBLE);
            if (isVideo) {
                item.media = videoMediaList.get(position);
                Logger2.info("UpdateItem", "UpdateItem path " + item.media.path);
                if (item.media.damage) {
                    item.thumb.setImageResource(R.drawable.thumb_damage);
                } else {
                    ImageUtils.loadImageSafely(Fragment_SelectItems.this.context, item.media.path, item.thumb);
                }
                long duration = item.media.duration;
                if (duration != 0L) {
                    item.duration.setText(DurationFormatter.format(Long.valueOf(duration)));
                }
            } else {
                item.media = imageMediaList.get(position);
                ImageUtils.loadImageSafely(Fragment_SelectItems.this.context, item.media.path, item.thumb);
                MediaThumbLoader.getInstance().loadMediaInfo(item.media);
            }
            if (SelectResHelper.getInstance().isModeOn()) {
                item.indexPanel.setVisibility(View.GONE);
                item.selectedBg.setVisibility(View.GONE);
                item.selectIcon.setVisibility(View.GONE);
                item.indexText.setVisibility(View.GONE);
            } else if (isItemChecked(isVideo, position)) {
                item.indexPanel.setVisibility(View.INVISIBLE);
                item.selectedBg.setVisibility(View.INVISIBLE);
                item.selectIcon.setVisibility(View.VISIBLE);
                item.selectIcon.setImageResource(R.drawable.videoedit_common_select);
            } else if (isSelected(item.media)) {
                item.indexPanel.setVisibility(View.VISIBLE);
                item.selectedBg.setVisibility(View.VISIBLE);
                item.selectIcon.setVisibility(View.INVISIBLE);
                item.indexText.setVisibility(View.VISIBLE);
                item.indexText.setText(String.format("%d", Integer.valueOf(indexOfMedia(item.media))));
            } else {
                item.indexPanel.setVisibility(View.INVISIBLE);
                item.selectedBg.setVisibility(View.INVISIBLE);
                item.selectIcon.setVisibility(View.VISIBLE);
                item.selectIcon.setImageResource(R.drawable.videoedit_select_unselected);
            }
            // The preview highlight is drawn on the cell whose position equals the last previewed
            // position for this bean type, and only when something was previewed.
            item.isVideo = isVideo;
            int lastPos = -1;
            int type = item.media.type;
            if (type == 0) {
                item.imageDesc.setVisibility(View.INVISIBLE);
                item.videoDesc.setVisibility(View.VISIBLE);
                lastPos = lastVideoPos;
            } else if (type == 2) {
                item.imageDesc.setVisibility(View.INVISIBLE);
                item.videoDesc.setVisibility(View.VISIBLE);
                lastPos = lastDraftPos;
            } else if (type == 1) {
                item.imageDesc.setVisibility(View.VISIBLE);
                item.videoDesc.setVisibility(View.INVISIBLE);
                lastPos = lastImagePos;
            }
            if (lastTag != null && lastPos == position) {
                item.setSelectState(true);
            } else {
                item.setSelectState(false);
            }
            item.position = position;
            // The select view gets the click handler only in SelectResHelper mode; the whole cell
            // always gets it.
            item.selectView.setTag(item);
            if (SelectResHelper.getInstance().isModeOn()) {
                item.selectView.setOnClickListener(itemClickListener);
            }
            item.itemView.setTag(item);
            item.itemView.setOnClickListener(itemClickListener);
        }

        /**
         * Counts rows for a sectioned layout with three per row and a header row per non-empty
         * section. Example: 7 videos and 5 images give (3 + 1) + (2 + 1) = 7; MediaItemsAdapter
         * replaces this with its own count.
         */
        @Override
        public int getCount() {
            int count;
            if (videoMediaList != null && videoMediaList.size() > 0) {
                count = (videoMediaList.size() + 2) / 3 + 1;
            } else {
                count = 0;
            }
            return imageMediaList != null && imageMediaList.size() > 0
                    ? count + ((imageMediaList.size() + 2) / 3 + 1) : count;
        }

        /**
         * Binds one cell for the given adapter type. Bounds are checked against that type's list,
         * then the bean's own type decides whether it is drawn as video or image, since the mixed
         * list holds both.
         */
        public void updateGridItem(boolean isVideo, int position, ItemHolder item, View view, int type) {
            Logger2.info("UpdateItem", "UpdateItem pos " + position);
            if (type == MediaItemsAdapter.TYPE_ALL) {
                if (position >= allMediaList.size()) {
                    view.setVisibility(View.INVISIBLE);
                    return;
                }
            } else {
                if (isVideo) {
                    if (type == MediaItemsAdapter.TYPE_VIDEO) {
                        if (position >= videoMediaList.size()) {
                            view.setVisibility(View.INVISIBLE);
                            return;
                        }
                    } else if (type == MediaItemsAdapter.TYPE_DRAFT && position >= draftMediaList.size()) {
                        view.setVisibility(View.INVISIBLE);
                        return;
                    }
                }
                if (!isVideo && position >= imageMediaList.size()) {
                    view.setVisibility(View.INVISIBLE);
                    return;
                }
            }
            view.setVisibility(View.VISIBLE);
            List<MediaBean> mediaBeans;
            if (type == MediaItemsAdapter.TYPE_ALL) {
                mediaBeans = allMediaList;
            } else if (isVideo) {
                if (type == MediaItemsAdapter.TYPE_VIDEO) {
                    mediaBeans = videoMediaList;
                } else {
                    mediaBeans = draftMediaList;
                }
            } else if (imageMediaList != null && imageMediaList.size() >= 1) {
                // In GIF-excluded mode a GIF-free copy is built on every call, so positions index
                // the filtered list, which can be shorter than imageMediaList.
                mediaBeans = new ArrayList<>();
                for (MediaBean mediaBean : imageMediaList) {
                    if (isGifExcluded && mediaBean.path.endsWith("gif")) {
                        continue;
                    }
                    mediaBeans.add(mediaBean);
                }
            } else {
                mediaBeans = imageMediaList;
            }
            if (position >= mediaBeans.size()) {
                return;
            }
            MediaBean mediaBean = item.media = mediaBeans.get(position);
            // isVideo is recomputed from the bean: type 1 is an image and every other type is
            // treated as video.
            try {
                if (mediaBean.type == 1) {
                    isVideo = false;
                } else {
                    isVideo = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            MediaBean media = item.media;
            if (media == null) {
                return;
            }
            if (isVideo) {
                if (media.damage) {
                    item.thumb.setImageResource(R.drawable.thumb_damage);
                } else {
                    String path = media.path;
                    if (path != null && !path.isEmpty()) {
                        ImageUtils.loadImageSafely(Fragment_SelectItems.this.context, item.media.path, item.thumb);
                    }
                }
                long duration = item.media.duration;
                if (duration != 0L) {
                    item.duration.setText(DurationFormatter.format(Long.valueOf(duration)));
                }
            } else {
                String path = media.path;
                if (path != null && !path.isEmpty()) {
                    ImageUtils.loadImageSafely(Fragment_SelectItems.this.context, item.media.path, item.thumb);
                }
            }
            if (SelectResHelper.getInstance().isModeOn()) {
                item.indexPanel.setVisibility(View.GONE);
                item.selectedBg.setVisibility(View.GONE);
                item.selectIcon.setVisibility(View.GONE);
                item.indexText.setVisibility(View.GONE);
            } else if (isItemChecked(isVideo, position)) {
                item.indexPanel.setVisibility(View.INVISIBLE);
                item.selectedBg.setVisibility(View.INVISIBLE);
                item.selectIcon.setVisibility(View.VISIBLE);
                item.selectIcon.setImageResource(R.drawable.videoedit_common_select);
            } else if (isSelected(item.media)) {
                item.indexPanel.setVisibility(View.VISIBLE);
                item.selectedBg.setVisibility(View.VISIBLE);
                item.selectIcon.setVisibility(View.INVISIBLE);
                item.indexText.setVisibility(View.VISIBLE);
                item.indexText.setText(String.format("%d", Integer.valueOf(indexOfMedia(item.media))));
            } else {
                item.indexPanel.setVisibility(View.INVISIBLE);
                item.selectedBg.setVisibility(View.INVISIBLE);
                item.selectIcon.setVisibility(View.VISIBLE);
                item.selectIcon.setImageResource(R.drawable.videoedit_select_unselected);
            }
            item.isVideo = isVideo;
            int lastPos = -1;
            // Video and draft grids use their own last previewed positions; the mixed grid picks
            // the video or image one from the bean.
            if (type == MediaItemsAdapter.TYPE_VIDEO) {
                item.imageDesc.setVisibility(View.INVISIBLE);
                item.videoDesc.setVisibility(View.VISIBLE);
                lastPos = lastVideoPos;
            } else if (type == MediaItemsAdapter.TYPE_DRAFT) {
                item.imageDesc.setVisibility(View.INVISIBLE);
                item.videoDesc.setVisibility(View.VISIBLE);
                lastPos = lastDraftPos;
            } else if (type == MediaItemsAdapter.TYPE_IMAGE) {
                item.imageDesc.setVisibility(View.VISIBLE);
                item.videoDesc.setVisibility(View.INVISIBLE);
                lastPos = lastImagePos;
            } else if (type == MediaItemsAdapter.TYPE_ALL) {
                DebugLog.d("dev02", "Fragment_SelectItems-UpdateItem-TYPE_Media-bVideo->" + isVideo);
                if (isVideo) {
                    item.imageDesc.setVisibility(View.INVISIBLE);
                    item.videoDesc.setVisibility(View.VISIBLE);
                    lastPos = lastVideoPos;
                } else {
                    item.imageDesc.setVisibility(View.VISIBLE);
                    item.videoDesc.setVisibility(View.INVISIBLE);
                    lastPos = lastImagePos;
                }
            }
            if (lastTag != null && lastPos == position) {
                item.setSelectState(true);
            } else {
                item.setSelectState(false);
            }
            item.position = position;
            item.selectView.setTag(item);
            if (SelectResHelper.getInstance().isModeOn()) {
                item.selectView.setOnClickListener(itemClickListener);
            }
            item.itemView.setTag(item);
            item.itemView.setOnClickListener(itemClickListener);
            // The duration label is styled on every bind.
            TextStyler.applyStyle(item.duration);
        }

        /**
         * Sums each non-empty section's size times the column count plus the offset. Example: 2
         * videos, 3 images, 4 columns, offset 1 give 9 + 13 = 22.
         */
        public int countForRow(int offset, int columnCount) {
            int count;
            if (videoMediaList != null && videoMediaList.size() > 0) {
                count = videoMediaList.size() * columnCount + offset;
            } else {
                count = 0;
            }
            return imageMediaList != null && imageMediaList.size() > 0
                    ? count + (imageMediaList.size() * columnCount + offset) : count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        /**
         * Base getView returns null.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    }

    /**
     * Four-per-row grid over one list chosen by type: 0 video, 1 image, 2 draft, 3 the mixed list.
     * Each row is one list row holding four cells, so cell n sits in row n / 4.
     */
    public class MediaItemsAdapter extends BaseMediaAdapter {
        public static final int TYPE_VIDEO = 0;
        public static final int TYPE_IMAGE = 1;
        public static final int TYPE_DRAFT = 2;
        public static final int TYPE_ALL = 3;
        public boolean dirty = false;
        public int type;

        public MediaItemsAdapter(int type, FragmentActivity activity, View rootView, Fragment fragment) {
            super(activity, rootView, fragment);
            this.type = type;
        }

        /**
         * Removes beans whose path ends in .mov, in any letter case.
         */
        private void filterMovFiles(List<MediaBean> mediaBeans) {
            if (mediaBeans != null && mediaBeans.size() > 0) {
                for (MediaBean mediaBean : mediaBeans) {
                    String path = mediaBean.path;
                    if (path != null && path.toLowerCase().endsWith(".mov")) {
                        mediaBeans.remove(mediaBean);
                    }
                }
            }
        }

        /**
         * Row count after dropping .mov files from the video and mixed lists: size divided by 4,
         * rounded up. Example: 10 items give 2 full rows plus 1 partial, so 3.
         */
        public int countItems() {
            List<MediaBean> mediaBeans;
            if (type == TYPE_IMAGE) {
                mediaBeans = imageMediaList;
            } else if (type == TYPE_VIDEO) {
                if (videoMediaList != null && videoMediaList.size() > 0) {
                    filterMovFiles(videoMediaList);
                }
                mediaBeans = videoMediaList;
            } else if (type == TYPE_DRAFT) {
                mediaBeans = draftMediaList;
            } else if (type == TYPE_ALL) {
                if (allMediaList != null && allMediaList.size() > 0) {
                    filterMovFiles(allMediaList);
                }
                mediaBeans = allMediaList;
            } else {
                mediaBeans = null;
            }
            int count;
            if (mediaBeans != null) {
                int size = mediaBeans.size();
                count = size / 4;
                if (size % 4 > 0) {
                    return count + 1;
                }
            } else {
                count = 0;
            }
            return count;
        }

        /**
         * The list size comes from countRows, which does not drop .mov files.
         */
        @Override
        public int getCount() {
            return countRows();
        }

        /**
         * Inflates a four-cell row once and reuses it through RowHolder. In single-select res mode
         * new rows hide the index text and select icon by zero width and zero alpha. Each call
         * resets visibility and type on all four cells before binding them.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView;
            RowHolder holder;
            if (convertView == null) {
                rowView = inflater.inflate(R.layout.select_resline_4, null);
                holder = new RowHolder();
                rowView.setTag(holder);
                holder.view1 = rowView.findViewById(R.id.resitem_1);
                holder.item1 = new ItemHolder(holder.view1);
                holder.view2 = rowView.findViewById(R.id.resitem_2);
                holder.item2 = new ItemHolder(holder.view2);
                holder.view3 = rowView.findViewById(R.id.resitem_3);
                holder.item3 = new ItemHolder(holder.view3);
                holder.view4 = rowView.findViewById(R.id.resitem_4);
                holder.item4 = new ItemHolder(holder.view4);
                if (isResMode && isSingleSelect) {
                    holder.view1.findViewById(R.id.resinfo_bg).setBackgroundResource(R.drawable.videoedit_common_select);
                    holder.view2.findViewById(R.id.resinfo_bg).setBackgroundResource(R.drawable.videoedit_common_select);
                    holder.view3.findViewById(R.id.resinfo_bg).setBackgroundResource(R.drawable.videoedit_common_select);
                    holder.view4.findViewById(R.id.resinfo_bg).setBackgroundResource(R.drawable.videoedit_common_select);
                    holder.item1.indexText.setMaxWidth(0);
                    holder.item2.indexText.setMaxWidth(0);
                    holder.item3.indexText.setMaxWidth(0);
                    holder.item4.indexText.setMaxWidth(0);
                    holder.item1.indexText.setAlpha(0.0F);
                    holder.item2.indexText.setAlpha(0.0F);
                    holder.item3.indexText.setAlpha(0.0F);
                    holder.item4.indexText.setAlpha(0.0F);
                    holder.item1.selectIcon.setMaxWidth(0);
                    holder.item2.selectIcon.setMaxWidth(0);
                    holder.item3.selectIcon.setMaxWidth(0);
                    holder.item4.selectIcon.setMaxWidth(0);
                    holder.item1.selectIcon.setAlpha(0);
                    holder.item2.selectIcon.setAlpha(0);
                    holder.item3.selectIcon.setAlpha(0);
                    holder.item4.selectIcon.setAlpha(0);
                }
            } else {
                holder = (RowHolder) convertView.getTag();
                rowView = convertView;
            }
            holder.view1.setVisibility(View.VISIBLE);
            holder.view2.setVisibility(View.VISIBLE);
            holder.view3.setVisibility(View.VISIBLE);
            holder.view4.setVisibility(View.VISIBLE);
            holder.item1.type = type;
            holder.item2.type = type;
            holder.item3.type = type;
            holder.item4.type = type;
            holder.rowIndex = position;
            if (screenWidth != 0) {
                // Cells are square; each takes a quarter of the screen width after 56 px of
                // padding, for example (1080 - 24 - 32) / 4 = 256 px, with 8 px gaps set on the
                // middle cells.
                int width = (screenWidth - 24 - 32) / 4;
                LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) holder.view1.getLayoutParams();
                lp1.width = width;
                lp1.height = width;
                holder.view1.setLayoutParams(lp1);
                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) holder.view2.getLayoutParams();
                lp2.width = width;
                lp2.height = width;
                lp2.setMargins(8, 0, 8, 0);
                holder.view2.setLayoutParams(lp2);
                LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) holder.view3.getLayoutParams();
                lp3.width = width;
                lp3.height = width;
                lp3.setMargins(0, 0, 8, 0);
                holder.view3.setLayoutParams(lp3);
                LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) holder.view4.getLayoutParams();
                lp4.width = width;
                lp4.height = width;
                holder.view4.setLayoutParams(lp4);
            }
            int first = firstPositionOfRow(position);
            Logger2.info("getFirstPositionPerLine", "item " + first);
            boolean isVideo;
            // Video and draft grids start as video and the image grid as image; updateGridItem
            // recomputes the flag from each bean's type, so this is only the starting value.
            if (type != TYPE_VIDEO && type != TYPE_DRAFT && (type == TYPE_IMAGE || type != TYPE_ALL
                    || position >= allMediaList.size() || allMediaList.get(position).type == 1)) {
                isVideo = false;
            } else {
                isVideo = true;
            }
            DebugLog.d("dev02", "Fragment_SelectItems-MediaItemsAdapter-getView-isVideo->" + isVideo + "-type->" + type);
            // The row binds items first to first + 3; cells past the end of the list are hidden by
            // updateGridItem.
            updateGridItem(isVideo, first, holder.item1, holder.view1, type);
            updateGridItem(isVideo, first + 1, holder.item2, holder.view2, type);
            updateGridItem(isVideo, first + 2, holder.item3, holder.view3, type);
            updateGridItem(isVideo, first + 3, holder.item4, holder.view4, type);
            return rowView;
        }

        /**
         * Clears the dirty flag before the superclass notifies the list view.
         */
        @Override
        public void notifyDataSetChanged() {
            dirty = false;
            super.notifyDataSetChanged();
        }

        /**
         * Ceiling of the list size over 4, or 0 when the list is null; for example 8 items give 2
         * rows and 9 give 3.
         */
        public int countRows() {
            List<MediaBean> mediaBeans;
            if (type == TYPE_IMAGE) {
                mediaBeans = imageMediaList;
            } else if (type == TYPE_VIDEO) {
                mediaBeans = videoMediaList;
            } else if (type == TYPE_DRAFT) {
                mediaBeans = draftMediaList;
            } else if (type == TYPE_ALL) {
                mediaBeans = allMediaList;
            } else {
                mediaBeans = null;
            }
            int count;
            if (mediaBeans != null) {
                int size = mediaBeans.size();
                count = size / 4;
                if (size % 4 > 0) {
                    return count + 1;
                }
            } else {
                count = 0;
            }
            return count;
        }

        /**
         * First item of a row; row 2 starts at item 8.
         */
        private int firstPositionOfRow(int row) {
            return row * 4;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }
    }

    /**
     * Tag of a recycled row view holding its four cells and their ItemHolders; rowIndex records
     * the last row bound.
     */
    public class RowHolder {
        public View view1;
        public View view2;
        public View view3;
        public View view4;
        public ItemHolder item1;
        public ItemHolder item2;
        public ItemHolder item3;
        public ItemHolder item4;
        public TextView label;
        public int rowIndex = -1;

        public RowHolder() {}
    }

    public class HeaderHolder {
        public TextView titleView;
    }

    /**
     * Per-cell state: position in the list it was bound from, the adapter type, whether it is
     * drawn as video, and its bean, plus the views the binders toggle.
     */
    public class ItemHolder {
        public int position;
        public boolean isVideo;
        public MediaBean media;
        public int type;
        public View itemView;
        public ImageView thumb;
        public TextView duration;
        public View imageDesc;
        public View videoDesc;
        public ImageView selectIcon;
        public RelativeLayout indexPanel;
        public View selectedBg;
        public TextView indexText;
        public View shadow;
        public View selectedView;
        public View selectView;

        public ItemHolder() {}

        /**
         * Shows the preview highlight and hides the shadow, or the reverse. It does nothing in
         * imagesOnly mode and in quick-select res mode with custom tabs.
         */
        public void setSelectState(boolean isSelected) {
            if (imagesOnly) {
                return;
            }
            if (customTabs) {
                if (quickSelect && isResMode) {
                    return;
                }
            }
            if (isSelected) {
                selectedView.setVisibility(View.VISIBLE);
                shadow.setVisibility(View.GONE);
            } else {
                selectedView.setVisibility(View.GONE);
                shadow.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Looks up every cell view by id from the inflated cell; itemView is the thumbnail area
         * that receives clicks.
         */
        public ItemHolder(View view) {
            itemView = view.findViewById(R.id.v_thumb);
            thumb = view.findViewById(R.id.resImage);
            duration = view.findViewById(R.id.video_time);
            imageDesc = view.findViewById(R.id.image_desc);
            videoDesc = view.findViewById(R.id.video_desc);
            selectIcon = view.findViewById(R.id.select);
            indexPanel = view.findViewById(R.id.index_panel);
            selectedBg = view.findViewById(R.id.v_selected_bg);
            indexText = view.findViewById(R.id.resinfo);
            shadow = view.findViewById(R.id.res_shadow);
            selectedView = view.findViewById(R.id.v_res_selected);
            selectView = view.findViewById(R.id.v_select);
        }
    }

    // Slides the bottom panel in or out by animating its bottom margin
    public static class SlideAnimation extends Animation {
        public int endMargin = 0;
        public int startMargin = 0;
        public View animView = null;
        public RelativeLayout.LayoutParams layoutParams = null;

        /**
         * direction above 0 slides out and anything else slides in. The duration is in
         * milliseconds.
         */
        public SlideAnimation(View view, int durationMillis, int direction) {
            initAnimation(view, durationMillis, direction);
        }

        private void initAnimation(View view, int durationMillis, int direction) {
            setDuration(durationMillis);
            animView = view;
            layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            // Sliding out moves the bottom margin from 0 to -(height - 50 dp), leaving 50 dp
            // showing; for example a 300 px view at density 3 ends at -150. Sliding in runs the
            // same range in reverse.
            if (direction > 0) {
                startMargin = 0;
                endMargin = (int) (0.0F
                        - (view.getHeight() - MediaApplication.getAppContext().getResources().getDisplayMetrics().density * 50.0F));
            } else {
                startMargin = (int) -(view.getHeight()
                        - MediaApplication.getAppContext().getResources().getDisplayMetrics().density * 50.0F);
                endMargin = 0;
            }
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation transformation) {
            super.applyTransformation(interpolatedTime, transformation);
            // Frames before the end interpolate linearly: halfway from 0 to -150 gives -75. The
            // last frame sets the exact end margin; the top margin is forced to 0 in both cases.
            if (interpolatedTime < 1.0F) {
                RelativeLayout.LayoutParams params = layoutParams;
                int leftMargin = params.leftMargin;
                int rightMargin = params.rightMargin;
                int start = startMargin;
                params.setMargins(leftMargin, 0, rightMargin, start + (int) ((endMargin - start) * interpolatedTime));
                animView.requestLayout();
            } else {
                RelativeLayout.LayoutParams params = layoutParams;
                params.setMargins(params.leftMargin, 0, params.rightMargin, endMargin);
                animView.requestLayout();
            }
        }
    }

    /**
     * Called after a normal back to let the host react to the picker closing.
     */
    public interface OnBackCallback {
        void onBack();
    }

    /**
     * Comparison used by onItemClick between a pick's width/height ratio and ratioValue: greater,
     * greater or equal, equal, less, less or equal.
     */
    public enum WhRatio {
        Big,
        BigEqual,
        Equal,
        Little,
        LittleEqual;

        WhRatio() {}
    }
}
