package com.media.editor.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import app.audio.playback2.AudioTimelineUtil;
import app.audio.track.AudioTrackManager;
import app.cloud.config.CloudConfig;
import app.editor.material.AudioStickerManager;
import app.fragment.FragmentBridge;
import app.fragment.KeyEventHandler;
import app.fragment.OnAddResListener;
import app.fragment.SelectGridHelper;
import app.vip.VipChecker;

import base.event.EventBusHelper;

import com.media.editor.R;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.material.audio.record.RecordView;
import com.media.editor.material.BaseAudioBean;
import com.media.editor.scan.MediaBean;
import com.media.editor.selectResoure.fragment.Fragment_Select;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.util.FileUtil;
import com.media.editor.video.EditorController;
import com.media.editor.video.OnPreviewListener;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.data.PIPVideoSticker;
import com.media.editor.view.SubtitleView;
import com.media.editor.view.WaterMarkShowFLaout;
import com.media.editor.widget.SlowScrollView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The main editor screen: the shared preview player (PlayerLayoutControler) above the timeline
 * panel (Fragment_FrameSlide). Back closes the editor; the export button opens Fragment_Packaging.
 * Screens shown over the editor register as key listeners, the newest one gets keys first.
 */
public class Fragment_Edit extends BaseFragment implements KeyEventHandler, SlowScrollView.ScrollChangeListener {
    public static final String TAG = "Fragment_Edit";
    /** Last preview position reported by the player or set from the timeline, in ms. */
    public static long sPlayTime;
    public static Fragment_Edit instance;
    public static final ArrayList<KeyEventHandler> keyListeners = new ArrayList<>();

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Handler workHandler;
    public ProgressDialog progressDialog;
    public RelativeLayout previewLayout;
    public View topBar;
    public View bottomBar;
    public SubtitleView subtitleView;
    public Fragment_FrameSlide frameSlide;
    public boolean animHideNeeded;
    public float translateAnimOffset;
    public boolean ready;
    public final List<Runnable> readyTasks = new ArrayList<>();
    public int splitIndex;
    public String source;
    public ArrayList<SelectGridHelper.SelectResultItem> resList;
    public Fragment_SelectItems selectItems;
    public Fragment_SelectRes selectRes;
    public boolean musicMode;
    public boolean editShowing;
    public boolean splitLocked;
    public boolean emptyState;
    public int previewBottomMargin;
    public RecordView recordView;
    /** The last recording put on the timeline from the record panel. */
    public String lastRecordPath;

    public Fragment_Edit() {
        instance = this;
    }

    public static Fragment_Edit getInstance() {
        return instance;
    }

    public static ArrayList<KeyEventHandler> getKeyListeners() {
        return keyListeners;
    }

    public static void addOnKeyDownListener(KeyEventHandler listener) {
        if (listener != null && !keyListeners.contains(listener)) {
            keyListeners.add(listener);
        }
    }

    public static void removeOnKeyDownListener(KeyEventHandler listener) {
        keyListeners.remove(listener);
    }

    public static long getPlayTime() {
        return sPlayTime;
    }

    /** Shows or hides the editor's top and bottom bars (dialogs over the preview hide them). */
    public static void setBarsVisible(boolean visible) {
        Fragment_Edit edit = instance;
        if (edit == null) {
            return;
        }
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (edit.topBar != null) {
            edit.topBar.setVisibility(visibility);
        }
        if (edit.bottomBar != null) {
            edit.bottomBar.setVisibility(visibility);
        }
    }

    /** Enables or disables the editor's own controls while an edit panel is open. */
    public static void setEditControlsEnabled(boolean enabled) {
        Fragment_Edit edit = instance;
        if (edit == null) {
            return;
        }
        edit.editShowing = !enabled;
        edit.setEditBarEnabled(enabled);
    }

    public static Handler getMainHandler(Fragment_Edit fragment) {
        return fragment.mainHandler;
    }

    public static Handler getWorkHandler(Fragment_Edit fragment) {
        return fragment.workHandler;
    }

    public static void setWorkHandler(Fragment_Edit fragment, Handler handler) {
        fragment.workHandler = handler;
    }

    public static ProgressDialog getProgressDialog(Fragment_Edit fragment) {
        return fragment.progressDialog;
    }

    /** Keeps the wait dialog shown while added resources load. */
    public static void handleAddRes(Fragment_Edit fragment, ProgressDialog dialog) {
        fragment.progressDialog = dialog;
    }

    public static RelativeLayout.LayoutParams getPreviewParams(Fragment_Edit fragment) {
        return (RelativeLayout.LayoutParams) fragment.previewLayout.getLayoutParams();
    }

    public static View getPreviewLayout(Fragment_Edit fragment) {
        return fragment.previewLayout;
    }

    /** Clip list built by the picker; the clips themselves are already in EditorController. */
    public void loadMediaItems(ArrayList<SelectGridHelper.SelectResultItem> items, Context context) {
        resList = items;
        if (hostContext == null) {
            setContext(context);
        }
    }

    public void setEditList(ArrayList<SelectGridHelper.SelectResultItem> items, Context context) {
        loadMediaItems(items, context);
    }

    public void setSelectItems(Fragment_SelectItems fragment) {
        selectItems = fragment;
    }

    public void setSelectRes(Fragment_SelectRes fragment) {
        selectRes = fragment;
    }

    /** Back from the camera or a draft: starts again at the beginning of the project. */
    public void onCameraFinished() {
        sPlayTime = 0;
        if (ready) {
            preparePreview();
        }
    }

    public void setSplitIndex(int splitIndex) {
        this.splitIndex = splitIndex;
    }

    public void loadSource(String source) {
        this.source = source;
    }

    /** Runs the task now when the editor is shown and its preview prepared, else once it is. */
    public void runWhenReady(Runnable task) {
        if (ready) {
            task.run();
        } else {
            readyTasks.add(task);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        instance = this;
        topBar = view.findViewById(R.id.edit_top_bar);
        bottomBar = view.findViewById(R.id.edit_bottom_bar);
        previewLayout = (RelativeLayout) view.findViewById(R.id.rl_pre_layout);
        previewBottomMargin = getPreviewParams(this).bottomMargin;
        ((WaterMarkShowFLaout) view.findViewById(R.id.watermark_show_layout)).set_Fragment_Edit(this);
        view.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnKeyUp(KeyEvent.KEYCODE_BACK, null);
            }
        });
        view.findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPackaging();
            }
        });
        recordView = (RecordView) view.findViewById(R.id.record_view);
        recordView.closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(recordView.outputPath) && !recordView.outputPath.equals(lastRecordPath)) {
                    lastRecordPath = recordView.outputPath;
                    addRecord(lastRecordPath, sPlayTime);
                }
            }
        };
        view.findViewById(R.id.record_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRecordView();
            }
        });
        EventBusHelper.register(this);
        attachPreview();
        if (getChildFragmentManager().findFragmentById(R.id.frameslide_container) == null) {
            frameSlide = new Fragment_FrameSlide();
            frameSlide.setContext(getContext());
            frameSlide.setEditFragment(this);
            // music and recordings added to the project show on the timeline's tracks
            AudioStickerManager.getInstance().setListener(frameSlide);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.frameslide_container, frameSlide, "Fragment_FrameSlide")
                    .commitNowAllowingStateLoss();
        }
        setEmptyState(EditorController.getInstance().getClipList() == null
                || EditorController.getInstance().getClipList().size() == 0);
        // a newly opened project starts its undo record with the state it opens in
        EditorController.getInstance().monitorUndoRedo(false, false);
        EditorController.getInstance().monitorUndoRedo(true, false);
        preparePreview();
    }

    /** Puts the shared preview into this screen and listens to its progress. */
    public void attachPreview() {
        PlayerLayoutControler plController = PlayerLayoutControler.getInstance();
        previewLayout.addView(plController.getView(), new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        plController.setSubtitleViewEditable(true);
        subtitleView = plController.getSubtitleView();
        if (subtitleView != null) {
            subtitleView.setFragment_Edit(this);
        }
        plController.setOnPreviewListener(previewListener);
    }

    public void preparePreview() {
        PlayerLayoutControler plController = PlayerLayoutControler.getInstance();
        plController.setRightTime((int) plController.getDuration());
        plController.setCurrentPlayIndex(-1);
        plController.dealStartPause();
        plController.previewPrepare(-1);
        plController.needSeek(sPlayTime);
        setReady();
    }

    public void setReady() {
        ready = true;
        // the preview is ready: taps on the timeline's clips select them
        if (frameSlide != null) {
            frameSlide.setSeekEnabled(true);
        }
        List<Runnable> tasks = new ArrayList<>(readyTasks);
        readyTasks.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    public final OnPreviewListener previewListener = new OnPreviewListener() {
        @Override
        public void onPreviewUpdateProgress(int index, long time) {
            sPlayTime = time;
            if (frameSlide != null && frameSlide.getView() != null) {
                frameSlide.scrollToTime(time);
            }
        }

        @Override
        public void onPreviewStarted() {
        }

        @Override
        public void onPreviewStoped() {
        }

        @Override
        public void onPreviewPaused() {
        }

        @Override
        public void onPreviewPrepared() {
        }

        @Override
        public void onPreviewError(int errorCode) {
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && previewLayout != null) {
            // Back from a screen that borrowed the preview (packaging, export).
            attachPreview();
            preparePreview();
            if (frameSlide != null && frameSlide.getView() != null) {
                frameSlide.refreshAll();
            }
        } else if (hidden) {
            PlayerLayoutControler.getInstance().pause();
        }
    }

    /** Opens the packaging (title / cover / watermark) screen before export. */
    public void openPackaging() {
        if (EditorController.getInstance().getClipList() == null
                || EditorController.getInstance().getClipList().size() == 0) {
            return;
        }
        PlayerLayoutControler.getInstance().pause();
        Fragment_Packaging packaging = new Fragment_Packaging();
        packaging.setContext(getContext());
        FragmentBridge.hideFragment(packaging, 0, 0, 0, 0);
    }

    /**
     * From the timeline's music button or a tap on the music track: stops at the time; when asked
     * to add (visible), brings the music track up and opens the picker in its audio-extract mode,
     * whose extracted audio goes on the track from that time.
     */
    public void openAddMusic(final long time, boolean visible) {
        PlayerLayoutControler.getInstance().pause();
        setSeekTarget(time);
        if (!visible) {
            return;
        }
        if (frameSlide != null && frameSlide.getView() != null) {
            frameSlide.setMode(Fragment_FrameSlide.musicMode);
        }
        // with its panel the grid's picks gather for the extract button instead of returning at once
        Fragment_Select select = Fragment_Select.newInstance(true, 1, 1, 1, false);
        select.setExtractMode(true);
        select.setAddResListener(new OnAddResListener() {
            @Override
            public void OnAddResList(List<MediaBean> mediaList, ArrayList<SelectGridHelper.SelectResultItem> resultList) {
                addMusic(mediaList.get(0).path, time);
            }
        });
        FragmentBridge.hideFragment(select, 0, 0, 0, 0);
    }

    /** The audio file at path goes on the music track from time, as a piece of music named after it. */
    public void addMusic(String path, long time) {
        setCurrentAudio(path);
        AudioTimelineUtil.addToTimeline(getContext(), AudioTrackManager.getInstance().createMusicBean(getContext(), time, null));
    }

    /** The recording at path goes on the timeline from time. */
    public void addRecord(String path, long time) {
        setCurrentAudio(path);
        AudioTimelineUtil.addToTimeline(getContext(), AudioTrackManager.getInstance().createRecordBean(getContext(), time));
    }

    /** The audio file at path, named after it, is the one the next music or record bean is made of. */
    private static void setCurrentAudio(String path) {
        BaseAudioBean.AudioBean audio = new BaseAudioBean.AudioBean();
        audio.title = FileUtil.removeExtension(FileUtil.getFileName(path));
        audio.qme_path = path;
        AudioTrackManager.getInstance().setCurrentAudio(audio);
    }

    /** The voice record panel: Record counts down and records, Close puts the recording on the timeline. */
    public void showRecordView() {
        PlayerLayoutControler.getInstance().pause();
        recordView.setVisibility(View.VISIBLE);
    }

    /** A recording selected on the timeline opens the record panel, unless it was just recorded there. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusEvents.RecordEvent event) {
        if (recordView != null && event.record != null && !TextUtils.equals(event.record.getFilePath(), lastRecordPath)) {
            showRecordView();
        }
    }

    /** Removes the watermark from the project; behind the VIP check when the cloud flag asks. */
    public void removeWatermark() {
        if (CloudConfig.isWatermarkVip() && !VipChecker.getInstance().isVipFor("watermark")) {
            VipChecker.getInstance().startPurchase("watermark");
            return;
        }
        editor_context.getInstance().clearWatermark();
    }

    /** Timeline scrolled by the user: the preview follows. */
    public void setSeekTarget(long time) {
        sPlayTime = time;
        PlayerLayoutControler.getInstance().seekTo(time);
    }

    public void setMusicMode(boolean musicMode) {
        this.musicMode = musicMode;
    }

    public void setEmptyState(boolean empty) {
        emptyState = empty;
        View next = getView() == null ? null : getView().findViewById(R.id.next_btn);
        if (next != null) {
            next.setEnabled(!empty);
            next.setAlpha(empty ? 0.3f : 1f);
        }
    }

    /** After undo/redo the preview shows the new clip list. */
    public void refreshEditState() {
        PlayerLayoutControler plController = PlayerLayoutControler.getInstance();
        plController.setRightTime((int) plController.getDuration());
        if (sPlayTime > plController.getDuration()) {
            setSeekTarget(plController.getDuration());
        }
    }

    public boolean isSplitLocked() {
        return splitLocked;
    }

    public boolean isEditShowing() {
        return editShowing;
    }

    public void setEditBarEnabled(boolean enabled) {
        if (bottomBar != null) {
            View next = getView() == null ? null : getView().findViewById(R.id.next_btn);
            if (next != null && !emptyState) {
                next.setEnabled(enabled);
            }
        }
    }

    public void onEditBarApply() {
        editor_context.getInstance().refresh2();
    }

    public void updatePipSticker(PIPVideoSticker sticker) {
        if (subtitleView != null) {
            subtitleView.invalidate();
        }
        editor_context.getInstance().refresh2();
    }

    /**
     * An edit panel of the given height opens over the timeline (show == false, heights[0]) or
     * closes (show == true, no height): the bottom bar slides away or back and the preview's
     * bottom margin follows once the slide ends.
     */
    public void setEditPanelState(boolean show, int[] heights) {
        if (previewLayout == null || bottomBar == null) {
            return;
        }
        int margin = show || heights.length == 0 ? previewBottomMargin : heights[0];
        animHideNeeded = false;
        translateAnimOffset = show ? 0f : bottomBar.getHeight();
        TranslateAnimation animation = show
                ? new TranslateAnimation(0, 0, bottomBar.getHeight(), 0)
                : new TranslateAnimation(0, 0, 0, bottomBar.getHeight());
        animation.setDuration(200);
        animation.setFillAfter(!show);
        animation.setAnimationListener(new AnimationEndListener(this, margin));
        editShowing = !show;
        bottomBar.startAnimation(animation);
    }

    @Override
    public void onScrollChanged(SlowScrollView.ScrollType type) {
        if (type == SlowScrollView.ScrollType.DONW || type == SlowScrollView.ScrollType.TOUCH_SCROLL) {
            if (PlayerLayoutControler.getInstance().isPlaying()) {
                PlayerLayoutControler.getInstance().pause();
            }
        }
    }

    @Override
    public boolean OnKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    /** Back leaves the editor (the project stays saved in the draft files). */
    @Override
    public boolean OnKeyUp(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return true;
        }
        PlayerLayoutControler.getInstance().pause();
        ready = false;
        FragmentBridge.addFragment(this);
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        if (instance == this) {
            instance = null;
        }
        readyTasks.clear();
        mainHandler.removeCallbacksAndMessages(null);
    }
}
