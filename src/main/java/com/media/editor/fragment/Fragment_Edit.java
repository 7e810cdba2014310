package com.media.editor.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.audio.playback2.AudioTimelineUtil;
import app.audio.track.AudioTrackManager;
import app.cloud.config.BitmapSaver;
import app.cloud.config.CloudConfig;
import app.editor.material.AudioStickerManager;
import app.config3.MediaCallbacks;
import app.config3.SelectResHelper;
import app.editor.helper.PipControllerHelper;
import app.editor.helper.SubtitleEditor;
import app.effect.plugin.PluginContext;
import app.effect.plugin.PluginRegistry;
import app.fragment.OnAddResListener;
import app.lut.LutManager;
import app.media.scan.SelectListHelper;
import app.material.callback.StickerOperationListener;
import app.music.frameslide.StickerEditListener;
import app.fragment.FragmentBridge;
import app.fragment.KeyEventHandler;
import app.fragment.SelectGridHelper;
import app.vip.VipChecker;

import base.event.EventBusHelper;

import app.clip.FlowLogToFile;
import app.export.SelectVideoQuality;
import com.media.editor.MainActivity;
import com.media.editor.R;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.material.audio.record.RecordView;
import com.media.editor.material.BaseAudioBean;
import com.media.editor.scan.MediaBean;
import com.media.editor.selectResoure.fragment.Fragment_Select;
import com.media.editor.base.BaseEditFragment;
import com.media.editor.helper.RatioFragment;
import com.media.editor.helper.SelectResScaleFragment;
import com.media.editor.material.bean.MaterialCompoundStatus;
import com.media.editor.material.bean.MaterialTypeEnum;
import com.media.editor.material.bean.StickerBean;
import com.media.editor.material.lut.LutItem;
import com.media.editor.simpleEdit.Fragment_SimpleEdit;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.uiInterface.MediaStyle;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.util.FileUtil;
import com.media.editor.video.EditorController;
import com.media.editor.video.OnPreviewListener;
import com.media.editor.video.GestureDetector;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.StickerController;
import com.media.editor.video.VideoSettingController;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.PIPVideoSticker;
import com.media.editor.video.data.StickerObject;
import com.media.editor.view.SubtitleView;
import com.media.editor.view.WaterMarkShowFLaout;
import com.media.editor.widget.SlowScrollView;
import com.qihoo.vue.configs.QhLut;
import com.qihoo.vue.configs.QhTransition;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The main editor screen: the shared preview player (PlayerLayoutControler) above the timeline
 * panel (Fragment_FrameSlide). Back closes the editor; the export button opens Fragment_Packaging.
 * Screens shown over the editor register as key listeners, the newest one gets keys first.
 */
public class Fragment_Edit extends BaseFragment implements KeyEventHandler, SlowScrollView.ScrollChangeListener,
        StickerOperationListener, StickerEditListener, SubtitleView.SubtitleActionListener, SubtitleView.StickerDeleteListener,
        SubtitleView.ActionListener {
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
    /** Speeds of the speed panel, as EditorController.updateSpeed takes them. */
    public static final double[] SPEEDS = {0.5, 1.0, 2.0};
    /** Volumes of the volume panel, in percent as MediaData.volume keeps them. */
    public static final int[] VOLUMES = {0, 50, 100, 150, 200};
    /** Length of a transition chosen in the transition panel, in frames. */
    public static final int TRANSITION_FRAMES = 15;
    public View editBar;
    public SubtitleEditor subtitleEditor;
    public final PipControllerHelper pipHelper = new PipControllerHelper();
    /** The overlay selected on the preview or the timeline, -1 for none. */
    public int selectedSticker = -1;
    /** The caption whose text the pencil sets, while the one built from the new text takes its place. */
    public BaseSticker replacedCaption;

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

    /** Shows the wait dialog while added resources load and keeps it for the dismiss. */
    public static void handleAddRes(Fragment_Edit fragment, ProgressDialog dialog) {
        fragment.progressDialog = dialog;
        dialog.show();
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
        previewLayout = view.findViewById(R.id.rl_pre_layout);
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
        recordView = view.findViewById(R.id.record_view);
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
        initEditBar(view);
        showEditBarEntries();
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
            // overlays on the editor's preview can be selected, dragged, turned and deleted
            subtitleView.editable = true;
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
            // the overlays of this time show on the preview, the selected one in its frame
            if (subtitleView != null) {
                subtitleView.updateProgress(time);
            }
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
            if (subtitleView != null) {
                subtitleView.editable = false;
            }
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
        editor_context.getInstance().recordUndoStep();
    }

    public void updatePipSticker(PIPVideoSticker sticker) {
        if (subtitleView != null) {
            subtitleView.invalidate();
        }
        editor_context.getInstance().recordUndoStep();
    }

    /**
     * An edit panel of the given height opens over the timeline (show == false, heights[0]) or
     * closes (show == true, no height): the bottom bar slides away or back and the preview's
     * bottom margin follows once the slide ends. The preview lies above the bar, so with a panel
     * open it reaches down over the bar's room to the panel's top.
     */
    public void setEditPanelState(boolean show, int[] heights) {
        if (previewLayout == null || bottomBar == null) {
            return;
        }
        int margin = show || heights.length == 0 ? previewBottomMargin : heights[0] - bottomBar.getHeight();
        animHideNeeded = false;
        translateAnimOffset = show ? 0f : bottomBar.getHeight();
        TranslateAnimation animation = show
                ? new TranslateAnimation(0, 0, bottomBar.getHeight(), 0)
                : new TranslateAnimation(0, 0, 0, bottomBar.getHeight());
        animation.setDuration(200);
        animation.setFillAfter(!show);
        animation.setAnimationListener(new AnimationEndListener(this, margin));
        editShowing = !show;
        // while an edit panel is open the timeline's split stays off
        splitLocked = !show;
        bottomBar.startAnimation(animation);
    }

    /**
     * The edit bar above the timeline: one entry per panel. Each entry opens the panel's own
     * class; the bar follows the selection on the preview and the timeline.
     */
    public void initEditBar(View view) {
        if (PluginRegistry.getInstance().size() == 0) {
            PluginRegistry.getInstance().init(PluginContext.getInstance());
        }
        editBar = view.findViewById(R.id.edit_bar);
        bindEditBar(view, R.id.edit_bar_text, new Runnable() { public void run() { addText(); } });
        bindEditBar(view, R.id.edit_bar_sticker, new Runnable() { public void run() { addSticker(); } });
        bindEditBar(view, R.id.edit_bar_pip, new Runnable() { public void run() { addPip(); } });
        bindEditBar(view, R.id.edit_bar_keyframe, new Runnable() { public void run() { openKeyframes(); } });
        bindEditBar(view, R.id.edit_bar_ratio, new Runnable() { public void run() { openRatio(); } });
        bindEditBar(view, R.id.edit_bar_scale, new Runnable() { public void run() { openScale(); } });
        bindEditBar(view, R.id.edit_bar_simple, new Runnable() { public void run() { openSimpleEdit(); } });
        bindEditBar(view, R.id.edit_bar_speed, new Runnable() { public void run() { openSpeed(); } });
        bindEditBar(view, R.id.edit_bar_filter, new Runnable() { public void run() { openFilter(); } });
        bindEditBar(view, R.id.edit_bar_volume, new Runnable() { public void run() { openVolume(); } });
        bindEditBar(view, R.id.edit_bar_transition, new Runnable() { public void run() { openTransition(Math.max(1, currentClipIndex())); } });
        if (subtitleView != null) {
            subtitleView.setOnPIPTouchListener(this);
            subtitleView.setControlActioViewListener(this);
            subtitleView.setSubtitleviewInterFace(this);
        }
        if (frameSlide != null) {
            frameSlide.SetMoveiFrameListener(this);
        }
    }

    public void bindEditBar(View view, int id, final Runnable open) {
        view.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerLayoutControler.getInstance().pause();
                open.run();
            }
        });
    }

    /** The clip the timeline has selected, else the one under the playhead. */
    public int currentClipIndex() {
        int index = frameSlide == null || frameSlide.getView() == null ? 0 : frameSlide.getCurrentClipIndex();
        return Math.max(0, Math.min(index, EditorController.getInstance().getClipList().size() - 1));
    }

    public MediaData currentClip() {
        return EditorController.getInstance().getClipList().get(currentClipIndex());
    }

    public void addText() {
        addText(getString(R.string.edit_bar_text_default));
    }

    public void addText(String text) {
        if (subtitleEditor == null) {
            subtitleEditor = new SubtitleEditor(this);
        }
        subtitleEditor.openEditor(getContext(), text, this);
    }

    /** A chartlet sticker from the bar's sticker art, committed at the start of the project. */
    public void addSticker() {
        pipHelper.setStickerListener(this);
        // the sticker as committed is one undo step
        EditorController.getInstance().monitorUndoRedo(false, true);
        pipHelper.addChartletBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.edit_sticker_star));
        // its picture file, which a project loaded again (undo, redo, draft) takes it from (a delete removes its own file)
        pipHelper.path = new File(getContext().getCacheDir(), "edit_sticker_star.png").getAbsolutePath();
        BitmapSaver.save(pipHelper.bitmap, pipHelper.path);
        pipHelper.commitSticker();
        EditorController.getInstance().monitorUndoRedo(true, false);
    }

    /** A picture picked from the album shown over the preview at the playhead. */
    public void addPip() {
        Fragment_SelectRes.resMap.clear();
        Fragment_SelectRes.setSelectedRes(null);
        SelectListHelper.clearSelection();
        Fragment_Select picker = Fragment_Select.newInstance(false, 3, 1, 1, false);
        picker.resetAlbumSelection();
        picker.setAddResListener(new OnAddResListener() {
            @Override
            public void OnAddResList(List<MediaBean> mediaList, ArrayList<SelectGridHelper.SelectResultItem> resultList) {
                if (mediaList == null || mediaList.isEmpty()) {
                    return;
                }
                pipHelper.setStickerListener(Fragment_Edit.this);
                pipHelper.path = mediaList.get(0).path;
                // the PiP as committed is one undo step
                EditorController.getInstance().monitorUndoRedo(false, true);
                pipHelper.addPicSticker(true, BitmapFactory.decodeFile(pipHelper.path), sPlayTime, MediaStyle.normal, false);
                EditorController.getInstance().monitorUndoRedo(true, false);
            }
        });
        FragmentBridge.hideFragment(picker, 0, 0, 0, 0);
    }

    public void openRatio() {
        RatioFragment ratio = RatioFragment.getInstance();
        ratio.editFragment = this;
        ratio.mediaData = currentClip();
        addOnKeyDownListener(ratio);
        getChildFragmentManager().beginTransaction().add(R.id.edit_panel_container, ratio).commitNowAllowingStateLoss();
        // its picture area shows the frame at the playhead
        ratio.imageView.setImageBitmap(frameSlide.getCurrentFrameBitmap());
    }

    /** The output scale of the whole project, chosen over the project's clips. */
    public void openScale() {
        SelectResHelper.showScaleDialog(getActivity(), clipBeans(clipItems()), new MediaCallbacks.MediaListener() {
            @Override
            public void onMediaLoaded(List<MediaBean> list) {
                // the preview's box takes the new output's shape
                Fragment_SimpleEdit.resolutionWidth = VideoSettingController.getInstance().getResolutionWidth();
                Fragment_SimpleEdit.resolutionHeight = VideoSettingController.getInstance().getResolutionHeight();
                Fragment_SimpleEdit.aspectRatio = Fragment_SimpleEdit.resolutionWidth / Fragment_SimpleEdit.resolutionHeight;
                PlayerLayoutControler.getInstance().setSurfaceView(VideoSettingController.getInstance().getResolutionWidth(),
                        VideoSettingController.getInstance().getResolutionHeight());
                editor_context.getInstance().resetEngine(true, null, false);
                // back in the editor, which shows the project at its new size
                SelectResScaleFragment.instance.dismissImmediately();
            }

            @Override
            public void onError() {
            }
        }, true);
    }

    public void openSpeed() {
        final int clip = currentClipIndex();
        double speed = EditorController.getInstance().getSpeed(clip);
        int selected = 0;
        String[] labels = new String[SPEEDS.length];
        for (int i = 0; i < SPEEDS.length; i++) {
            labels[i] = SPEEDS[i] + "x";
            if (SPEEDS[i] == speed) {
                selected = i;
            }
        }
        showChoice(R.string.edit_bar_speed, labels, selected, new EditChoicePanel.ChoiceListener() {
            @Override
            public void onChosen(int index) {
                EditorController.getInstance().updateSpeed(clip, SPEEDS[index]);
                refreshEditState();
                frameSlide.loadClips();
            }
        });
    }

    /** The transition at the seam before clip transitionIndex, from the engine's own kinds. */
    public void openTransition(final int transitionIndex) {
        if (transitionIndex < 1 || transitionIndex >= EditorController.getInstance().getClipList().size()) {
            return;
        }
        final QhTransition[] kinds = new QhTransition[QhTransition.values().length];
        kinds[0] = QhTransition.qh_transtion_end;
        System.arraycopy(QhTransition.values(), 0, kinds, 1, kinds.length - 1);
        String[] labels = new String[kinds.length];
        int selected = 0;
        QhTransition current = EditorController.getInstance().getClipList().get(transitionIndex).mStartTransition;
        for (int i = 0; i < kinds.length; i++) {
            labels[i] = kinds[i] == QhTransition.qh_transtion_end ? getString(R.string.edit_bar_none) : kinds[i].name();
            if (kinds[i] == current) {
                selected = i;
            }
        }
        showChoice(R.string.edit_bar_transition, labels, selected, new EditChoicePanel.ChoiceListener() {
            @Override
            public void onChosen(int index) {
                editor_context.getInstance().applyTransition(transitionIndex, kinds[index],
                        kinds[index] == QhTransition.qh_transtion_end ? 0 : TRANSITION_FRAMES, true, true, true);
                EditorController.getInstance().updateTransitionNotifyAll();
            }
        });
    }

    /** Opens the plain chooser panel over the timeline. */
    public EditChoicePanel showChoice(int title, String[] labels, int selected, EditChoicePanel.ChoiceListener listener) {
        EditChoicePanel panel = new EditChoicePanel();
        panel.title = getString(title);
        panel.labels = labels;
        panel.selected = selected;
        panel.listener = listener;
        panel.show(getChildFragmentManager(), EditChoicePanel.TAG);
        return panel;
    }

    // A text, sticker or picture-in-picture added by the bar reaches the preview here.
    @Override
    public void stickerAdd(MaterialTypeEnum type, MaterialCompoundStatus status, StickerBean materialBean) {
    }

    @Override
    public void stickerEditTextContent(String content) {
    }

    @Override
    public void stickerModify(MaterialTypeEnum type, BaseSticker sticker, MaterialCompoundStatus status, boolean isSingleDo) {
        stickerModify(type, sticker, status);
    }

    @Override
    public void stickerModify(MaterialTypeEnum type, BaseSticker sticker, MaterialCompoundStatus status) {
        if (sticker == null || subtitleView == null) {
            return;
        }
        if (sticker.getEndTime() - sticker.getStartTime() < PlayerLayoutControler.getInstance().getDuration() - sticker.getStartTime()) {
            sticker.setEndTime(PlayerLayoutControler.getInstance().getDuration());
        }
        if (replacedCaption != null) {
            sticker.setRange(replacedCaption.getStartTime(), replacedCaption.getEndTime());
            sticker.setTranslateX(replacedCaption.getTranslateX());
            sticker.setTranslateY(replacedCaption.getTranslateY());
            sticker.setScaleFactor(replacedCaption.getScaleFactor());
            sticker.setRotateDeg(replacedCaption.getRotateDeg());
        }
        StickerController.getInstance().updateSticker(sticker, true);
        subtitleView.addSticker(sticker);
        if (frameSlide != null && frameSlide.getView() != null) {
            frameSlide.refreshStickerView();
        }
        // the new overlay is the selected one
        onStickerSelected(true, Fragment_FrameSlide.stickerMode, sticker);
    }

    @Override
    public void stickerPreviewDelete(MaterialTypeEnum type, int material, MaterialCompoundStatus status, boolean selectTag) {
    }

    @Override
    public void stickerCurDelete(MaterialTypeEnum type, MaterialCompoundStatus status) {
    }

    @Override
    public void stickerOperate(MaterialTypeEnum type, MaterialCompoundStatus status) {
    }

    /** The delete handle of an overlay on the preview. */
    @Override
    public void onDelete(int position, GestureDetector.ControlView view, MaterialTypeEnum type) {
        // a picture-in-picture leaves the engine's layers as well
        if (StickerController.getInstance().getSticker(position) instanceof PIPVideoSticker) {
            editor_context.getInstance().removePipSticker((PIPVideoSticker) StickerController.getInstance().getSticker(position));
        }
        StickerController.getInstance().removeSticker(position);
        subtitleView.deleteView(position);
        selectedSticker = -1;
        if (frameSlide != null && frameSlide.getView() != null) {
            frameSlide.refreshStickerView();
        }
        showEditBarEntries();
    }

    // Touches on an overlay of the preview: moved, turned and scaled stickers are kept in the model.
    @Override
    public void onPIPMoved(int index, float x, float y) {
        keepPlace(index);
    }

    @Override
    public void onPIPRotated(int index, float angle, boolean finished) {
        keepSticker(index);
    }

    @Override
    public void onPIPScaled(int index, float scaleFactor) {
        keepSticker(index);
    }

    @Override
    public void onItemSelected(int index) {
        keepPlace(index);
        BaseSticker sticker = StickerController.getInstance().getSticker(index);
        onStickerSelected(sticker != null, Fragment_FrameSlide.stickerMode, sticker);
    }

    // Touches on the preview's overlays are kept through the SubtitleActionListener calls above.
    @Override
    public void onActionStart() {
    }

    @Override
    public void onActionUpdate(int stickerId) {
    }

    @Override
    public void onActionEnd(int stickerId) {
    }

    /** The pencil on a caption's frame: its text in a text field, OK sets it. */
    @Override
    public void onEditSticker(int stickerId) {
        final BaseSticker sticker = StickerController.getInstance().getSticker(stickerId);
        final EditText field = new EditText(getContext());
        field.setId(R.id.subtitle_edit_text);
        field.setText(sticker.getText());
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.edit_bar_text)
                .setView(field)
                .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setCaptionText(sticker, field.getText().toString());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * The caption is built again from text and takes the old one's place, size, turn and time
     * range; as the template's caption, an empty text only deletes it.
     */
    public void setCaptionText(BaseSticker caption, String text) {
        // the delete and the new caption are one undo step
        EditorController.getInstance().monitorUndoRedo(false, true);
        onDelete(caption.getIndex(), GestureDetector.ControlView.DELETE, MaterialTypeEnum.SUBTITLE);
        if (!TextUtils.isEmpty(text)) {
            replacedCaption = caption;
            addText(text);
            replacedCaption = null;
        }
        EditorController.getInstance().monitorUndoRedo(true, false);
    }

    @Override
    public void onItemLocked(int index) {
        keepSticker(index);
    }

    @Override
    public void onItemRemoved(int index) {
        onDelete(index, GestureDetector.ControlView.DELETE, MaterialTypeEnum.STICKER);
    }

    /**
     * A picture-in-picture moved on the preview takes its place from its view first, as after a
     * turn (deselectView, which hands it on through onPIPRotated); another overlay is kept as it is.
     */
    public void keepPlace(int index) {
        SubtitleView.BaseChildView child = subtitleView.getChildView(index);
        if (child != null && child.getType() == MaterialTypeEnum.PIP_VIDEO) {
            subtitleView.deselectView(child, true);
        } else {
            keepSticker(index);
        }
    }

    public void keepSticker(int index) {
        BaseSticker sticker = StickerController.getInstance().getSticker(index);
        if (sticker != null) {
            StickerController.getInstance().updateSticker(sticker, false);
        }
        // the engine draws a picture-in-picture at its new place, size and turn
        if (sticker instanceof PIPVideoSticker) {
            editor_context.getInstance().updatePIPVideoSticker((PIPVideoSticker) sticker);
        }
    }

    // The timeline's selection switches the bar: a sticker selects its overlay, a clip the clip entries.
    @Override
    public void onTimeChanged(long timeMs) {
        sPlayTime = timeMs;
    }

    @Override
    public void onStickerMoved(StickerObject so, long moveIn, long moveOut) {
    }

    @Override
    public void onPlayStateChanged(boolean isPlay) {
    }

    @Override
    public void onStickerSelected(boolean isSel, int mode, StickerObject object) {
        selectedSticker = isSel && object instanceof BaseSticker ? ((BaseSticker) object).getIndex() : -1;
        if (selectedSticker >= 0 && frameSlide != null && frameSlide.getMode() != Fragment_FrameSlide.stickerMode) {
            frameSlide.switchMode(Fragment_FrameSlide.stickerMode);
        }
        if (selectedSticker >= 0 && subtitleView != null) {
            subtitleView.setSelectedSticker(selectedSticker);
            subtitleView.updateProgress(sPlayTime);
        }
        showEditBarEntries();
    }

    /**
     * A tap on the timeline selects a clip there (index, -1 for none) and takes the selection from
     * the overlays; one on an overlay's track selects it again after this.
     */
    @Override
    public void onTabChanged(int index) {
        if (selectedSticker >= 0) {
            selectedSticker = -1;
            subtitleView.clearSelection();
        }
        showEditBarEntries();
    }

    /** An overlay selected on the sticker track shows the overlay entries, else the clip entries. */
    public void showEditBarEntries() {
        if (editBar == null) {
            return;
        }
        boolean stickers = selectedSticker >= 0 && frameSlide != null && frameSlide.getMode() == Fragment_FrameSlide.stickerMode;
        int[] clipEntries = {R.id.edit_bar_ratio, R.id.edit_bar_scale, R.id.edit_bar_simple, R.id.edit_bar_speed,
                R.id.edit_bar_filter, R.id.edit_bar_volume, R.id.edit_bar_transition};
        for (int id : clipEntries) {
            editBar.findViewById(id).setVisibility(stickers ? View.GONE : View.VISIBLE);
        }
        // the keyframe axis takes a picture-in-picture only
        boolean pip = stickers && StickerController.getInstance().getSticker(selectedSticker) instanceof PIPVideoSticker;
        editBar.findViewById(R.id.edit_bar_keyframe).setVisibility(pip ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefresh() {
    }

    /** The project's clips as the picker's beans and result items. */
    public ArrayList<SelectGridHelper.SelectResultItem> clipItems() {
        ArrayList<SelectGridHelper.SelectResultItem> items = new ArrayList<>();
        for (MediaData clip : EditorController.getInstance().getClipList()) {
            SelectGridHelper.SelectResultItem item = new SelectGridHelper.SelectResultItem();
            item.mediaBean = new MediaBean(clip.type, clip.path, null, clip.getRealDuration(), 0, new File(clip.path).getName());
            item.isImage = clip.type == 1;
            item.isVideo = !item.isImage;
            items.add(item);
        }
        return items;
    }

    public static List<MediaBean> clipBeans(List<SelectGridHelper.SelectResultItem> items) {
        List<MediaBean> beans = new ArrayList<>();
        for (SelectGridHelper.SelectResultItem item : items) {
            beans.add(item.mediaBean);
        }
        return beans;
    }

    /** The simple edit (one clip at a time: rotate, crop, trim) over the project's clips. */
    public void openSimpleEdit() {
        ArrayList<SelectGridHelper.SelectResultItem> items = clipItems();
        Fragment_SimpleEdit simpleEdit = new Fragment_SimpleEdit();
        simpleEdit.initWithData(getContext(), clipBeans(items), items, new OnAddResListener() {
            @Override
            public void OnAddResList(List<MediaBean> mediaList, ArrayList<SelectGridHelper.SelectResultItem> resultList) {
                // the project's clips, which the simple edit put back, take the ranges trimmed and the turns made there
                for (int i = 0; i < mediaList.size(); i++) {
                    MediaData trimmed = mediaList.get(i).mediaData;
                    if (trimmed != null && trimmed.endCropTime > trimmed.beginCropTime) {
                        EditorController.getInstance().cropClip(i, trimmed.beginCropTime, trimmed.endCropTime);
                    }
                    MediaData clip = EditorController.getInstance().getClipList().get(i);
                    if (trimmed != null && trimmed.mAngle != clip.mAngle) {
                        clip.mAngle = trimmed.mAngle;
                        editor_context.getInstance().applyRotation(clip);
                    }
                }
                VideoSettingController.getInstance().listToFile();
                refreshEditState();
                frameSlide.loadClips();
            }
        }, null, true);
        FragmentBridge.hideFragment(simpleEdit, 0, 0, 0, 0);
    }

    /** Keyframes of the selected picture-in-picture, on its own time axis. */
    public void openKeyframes() {
        BaseSticker sticker = StickerController.getInstance().getSticker(selectedSticker);
        if (!(sticker instanceof PIPVideoSticker)) {
            return;
        }
        KeyframePanel panel = new KeyframePanel();
        panel.sticker = (PIPVideoSticker) sticker;
        panel.title = getString(R.string.edit_bar_keyframe);
        panel.labels = new String[]{getString(R.string.edit_bar_keyframe_set)};
        panel.show(getChildFragmentManager(), EditChoicePanel.TAG);
    }

    public void openFilter() {
        LutManager.getInstance().init();
        final List<LutItem> items = LutManager.getInstance().getItems();
        final int clip = currentClipIndex();
        String[] labels = new String[items.size()];
        int selected = 0;
        for (int i = 0; i < items.size(); i++) {
            labels[i] = items.get(i).type;
            if (TextUtils.equals(items.get(i).filename, currentClip().qhlut.sLutPath)) {
                selected = i;
            }
        }
        showChoice(R.string.edit_bar_filter, labels, selected, new EditChoicePanel.ChoiceListener() {
            @Override
            public void onChosen(int index) {
                QhLut lut = new QhLut();
                lut.sLutPath = items.get(index).filename;
                lut.is_CurVideo = true;
                LutManager.getInstance().setFilterLut(lut);
                EditorController.getInstance().updateLut(clip, LutManager.getInstance().getFilterLut(), false);
            }
        });
    }

    /** The volume entry goes through the audio plugin, whose volume bar is this chooser. */
    public void openVolume() {
        PluginRegistry.getInstance().findFilterPlugin("volume").apply(this, "volume", null);
    }

    public void showVolumeBar() {
        final int clip = currentClipIndex();
        String[] labels = new String[VOLUMES.length];
        int selected = 0;
        for (int i = 0; i < VOLUMES.length; i++) {
            labels[i] = VOLUMES[i] + "%";
            if (VOLUMES[i] == currentClip().volume) {
                selected = i;
            }
        }
        showChoice(R.string.volume, labels, selected, new EditChoicePanel.ChoiceListener() {
            @Override
            public void onChosen(int index) {
                EditorController.getInstance().getClipList().get(clip).volume = VOLUMES[index];
                EditorController.getInstance().updateClipVolume(clip);
            }
        });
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

    /** Back asks whether to keep the project's draft, then leaves the editor. */
    @Override
    public boolean OnKeyUp(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return true;
        }
        // Back closes the newest panel open over the editor first (each registers as a key listener).
        KeyEventHandler top = keyListeners.isEmpty() ? null : keyListeners.get(keyListeners.size() - 1);
        if (top instanceof BaseEditFragment) {
            ((BaseEditFragment) top).dismiss();
            return false;
        }
        if (top instanceof Fragment && ((Fragment) top).getParentFragment() == this) {
            getChildFragmentManager().beginTransaction().remove((Fragment) top).commitAllowingStateLoss();
            return false;
        }
        PlayerLayoutControler.getInstance().pause();
        SelectVideoQuality.getInstance().showSaveDraftDialog(getActivity(), leave(false), leave(true));
        return false;
    }

    /** Closes the draft (deleted when not saved) and the editor; with only the home page under it, MainActivity's own back handling goes on. */
    private Runnable leave(final boolean dropDraft) {
        return new Runnable() {
            @Override
            public void run() {
                FlowLogToFile.getInstance().releaseFile(dropDraft);
                ready = false;
                FragmentBridge.addFragment(Fragment_Edit.this);
                if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).getFragmentCount() <= 1) {
                    getActivity().onBackPressed();
                }
            }
        };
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
