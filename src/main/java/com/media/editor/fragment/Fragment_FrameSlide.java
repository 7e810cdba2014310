/*
 * Hosts the editor's timeline: clip, time, sticker and music tracks that share the clip track's
 * DataController and scroll together in one SlideHorizontalScrollView. The editor's clip list from
 * EditorController is mirrored into the static clipInfoMap, keyed by clip position; rebuildClips
 * refills it, and the MediaEditListener callbacks patch it for splits, copies, removals and moves.
 * The bar's split, copy, delete, undo and redo buttons call EditorController, and their look
 * follows the playhead, the selection and currentMode, which also picks the front track.
 * setEditFragment must come before view creation, since setup and setMode call the edit fragment.
 */
package com.media.editor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.media.scan.MediaScanner;
import app.cloud.config.DensityUtil;
import app.cloud.config.DensityUtils;
import app.cloud.config.DigestUtil;
import app.cloud.config.ImageUtils;
import app.cloud.config.ResourceUtils;
import app.cloud.config.TextFormatUtils;
import app.cloud.config.ToastUtils;
import app.cloud.config.ViewUtils;
import app.config3.AnalyticsHelper;
import app.config3.ProgressDialogHelper;
import app.editor.material.PipListener;
import app.editor.ui.GestureListener;
import app.editor.ui.MediaEditListener;
import app.fragment.ClipInfo;
import app.fragment.FragmentBridge;
import app.fragment.OnAddResListener;
import app.fragment.SelectGridHelper;
import app.fragment.SilenceFrameCallback;
import app.media.scan.ScanMediaManager;
import app.music.frameslide.DataController;
import app.music.frameslide.FrameSlot;
import app.music.frameslide.PlaybackListener;
import app.music.frameslide.StickerEditListener;
import common.log.Logger2;
import app.media.editor.recording.ProjectManager;

import com.airbnb.lottie.LottieAnimationView;
import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.material.BaseAudioBean;
import com.media.editor.material.audio.record.RecordBean;
import com.media.editor.scan.MediaBean;
import com.media.editor.simpleEdit.Fragment_SimpleEdit;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.uiInterface.MediaStyle;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.video.EditorController;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.VideoSettingController;
import com.media.editor.video.data.ChartletSticker;
import com.media.editor.video.data.PIPVideoSticker;
import com.media.editor.video.data.StickerObject;
import com.media.editor.video.data.SubtitleSticker;
import com.media.editor.view.SlideHorizontalScrollView;
import com.media.editor.view.frameslide.NewFrameSlideView;
import com.media.editor.view.frameslide.NewMusicBgSlideView;
import com.media.editor.view.frameslide.NewStickerSlideView;
import com.media.editor.view.frameslide.NewTimeSlideView;
import com.qihoo.vue.QhMediaInfo;
import com.qihoo.vue.configs.QhDisplayMode;
import com.qihoo.vue.configs.QhTransitionClip;
import com.qihoo.vue.internal.controller.ClipTimeData;
import com.qihoo.vue.internal.controller.WaveLevel;

import base.DelayedExecutor;
import base.event.EventDispatcher;
import common.log.LogHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class Fragment_FrameSlide extends Fragment implements GestureListener, PipListener, MediaEditListener, StickerEditListener, PlaybackListener {
    /**
     * Static, so every instance shares it: onViewCreated sets it false and onDestroy sets it true,
     * leaving the value of whichever instance passed either point last.
     */
    public static boolean destroyed;
    /**
     * Codes handled by uiHandler: refreshMsg redraws the four tracks, and reloadMsg first replays
     * onTimeChanged at the DataController's current time, so the preview seek and the split button
     * catch up, then redraws.
     */
    public final int refreshMsg = 1001;
    public final int reloadMsg = 1003;
    public final int extraMsg = 1004;
    /**
     * Time of the last accepted split press; performSplit drops any press within 500 ms of it.
     */
    public long lastClickTime = 0L;
    /**
     * Values compared with currentMode: stickerMode keeps the int default 0, clipMode is 1 and
     * musicMode is 2. They are static and not final, so the three must stay distinct for the mode
     * checks to work.
     */
    public static int stickerMode;
    public static int clipMode = 1;
    public static int musicMode = 2;
    /**
     * Resolved once per process in onCreateView as the external cache directory, or the internal
     * one when that is missing, plus "/video"; rebuildClips makes per-clip cache folders under it
     * only when it is non-empty.
     */
    public static String videoCachePath;
    public static boolean viewCreating;
    public RelativeLayout slideArea;
    public SlideHorizontalScrollView slideScrollView;
    public NewFrameSlideView frameSlideView;
    public NewTimeSlideView timeSlideView;
    public NewStickerSlideView stickerSlideView;
    public Fragment_Edit editFragment;
    public NewMusicBgSlideView musicBgSlideView;
    public ImageView musicHintIcon;
    public TextView musicHintText;
    public ScaleAnimation hideAnimation;
    public ScaleAnimation showAnimation;
    public int animState;
    /**
     * False for a new instance. The first layout pass after onViewCreated sets it and loads the
     * clips; if the same instance builds its view again, that pass instead calls
     * setScrollOffsetNoop(true) when clips exist.
     */
    public boolean initialized;
    public View emptyView;
    public View emptyAddView;
    public StickerEditListener moveListener;
    public boolean silent;
    public boolean stateFlag;
    /**
     * The editor's clip list as last read from EditorController in loadClips, onEnabledChanged or
     * the first layout pass; while it is null, rebuildClips does nothing and canOperate refuses.
     */
    public List<MediaData> clipList = null;
    public int scrollOffset = 0;
    /**
     * Set together by setSelectRange; selectEnd is handed to the sticker track as its selected
     * index on the first layout pass.
     */
    public int selectStart = -1;
    public int selectEnd = -1;
    /**
     * Starts at -1, so the first setMode call runs the full layering branch whatever its mode;
     * updateSplitButton leaves the split button untouched while the value matches no mode.
     */
    public int currentMode = -1;
    /**
     * Static, so all instances share it. Keys run 0..n-1 with no gaps: most code walks it with
     * get(i) for i below size(). The shifting code in duplicateClip, onMediaChanged, moveClip and
     * the swap callbacks keeps each ClipInfo.index equal to its key.
     */
    public static TreeMap<Integer, ClipInfo> clipInfoMap = new TreeMap<>();
    public Context context;
    public View splitButton;
    public LottieAnimationView splitIcon;
    public View undoButton;
    public ImageView undoIcon;
    public ImageView redoIcon;
    public TextView undoText;
    public TextView redoText;
    public TextView copyText;
    public TextView deleteText;
    /**
     * Selection flags read by the copy and delete handlers. Delete needs itemSelected; copy needs
     * busy to be false, copyEnabled and itemSelected. updateSelectionState, updateSelectionFull
     * and lockControls set them together with the icons' look.
     */
    public boolean itemSelected = false;
    public boolean copyEnabled = false;
    public boolean deleteEnabled = false;
    public View redoButton;
    /**
     * Passed to frameSlideView.setScrollOffset both when the frame track is built and on each
     * setSeekEnabled call, so a value set before onViewCreated still reaches the track.
     */
    public boolean seekEnabled;
    public View deleteButton;
    public View copyButton;
    public View copyIcon;
    public View deleteIcon;
    public View maskDisable;
    public LinearLayout slidePointLayout;
    public int pendingIndex;
    public View addMusicButton;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment. The reload sent from the first layout pass, setSelectedSticker's
     * deferred refresh and SilenceSplitTask's completion all go through it.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case refreshMsg:
                    frameSlideView.invalidate();
                    getStickerSlideView().invalidate();
                    getTimeSlideView().invalidate();
                    getMusicBgSlideView().invalidate();
                    break;
                case reloadMsg:
                    // Re-runs the time callback before redrawing, so moveListener, the preview
                    // seek (when paused) and the split button's state follow the current playhead.
                    onTimeChanged(frameSlideView.getDataController().getCurrentTime());
                    frameSlideView.invalidate();
                    getStickerSlideView().invalidate();
                    getTimeSlideView().invalidate();
                    getMusicBgSlideView().invalidate();
                    break;
            }

            super.handleMessage(msg);
        }
    };
    /**
     * busy is set by lockControls and cleared by either selection update; while it is set, copy
     * presses return at once. muted makes every clip added afterwards start at volume 0.
     */
    public boolean busy = false;
    public boolean muted = false;

    public static void clearCache() {
        deleteCacheFiles();
    }

    /**
     * Both accessors return the same static map; getClipInfoMap is the raw-typed one that the
     * layout listener uses.
     */
    public static TreeMap<Integer, ClipInfo> getClipInfos() {
        return clipInfoMap;
    }

    public static TreeMap getClipInfoMap() {
        return clipInfoMap;
    }

    /**
     * With a null selection, the sticker track is refreshed with nothing selected and the music
     * track gets a refresh posted with null.
     */
    @Override
    public void onAudioRemoved(BaseAudioBean audioBean) {
        setSelectedSticker(null);
    }

    /**
     * Walks positions 0..size-1 and empties each clip's cache folder through clearDirectory, which
     * removes the entries inside but keeps the folder itself; clips without a cacheDir are
     * skipped. The map is then cleared, so the next load starts from nothing.
     */
    public static void deleteCacheFiles() {
        if (clipInfoMap == null) {
            return;
        }

        for (int i = 0; i < clipInfoMap.size(); i++) {
            if (clipInfoMap.get(i).cacheDir != null && !clipInfoMap.get(i).cacheDir.isEmpty()) {
                clearDirectory(new File(clipInfoMap.get(i).cacheDir));
            }
        }

        clipInfoMap.clear();
    }

    /**
     * Split button action. In clip mode it validates the cut, seeks and pauses the player at the
     * playhead, puts the frame track into edit mode on the clip and asks
     * EditorController.divideClip to cut it; sticker and music modes only pick an analytics label
     * here. Paths that reach the end log the split click with that label; the debounce and failed
     * clip checks return before it.
     */
    private void performSplit() {
        // A second press within 500 ms returns before anything runs, including the analytics
        // event; lastClickTime is renewed only by presses that get through.
        if ((System.currentTimeMillis() - this.lastClickTime) < 500)
            return;
        this.lastClickTime = System.currentTimeMillis();

        int klg_id = 0;

        if (currentMode == clipMode) {

            // canOperate(true) refuses while the frame track animates or before the clips are
            // loaded, showing a toast in both cases.
            if (!canOperate(true)) {
                return;
            }
            int clipIndex = getCurrentClipIndex();
            // An offset within the clip, not a timeline time: canCutAt measures it against the
            // clip's endTime minus startTime, and divideClip receives it unchanged.
            long lSplieTime = getSplitPosition(clipIndex);
            long currentTime = getCurrentTime();

            if (!canCutAt(clipIndex, lSplieTime)) {
                return;
            }
            frameSlideView.dataController.getSlideList().size();
            // The player is seeked to the playhead and paused before the cut, and the frame track
            // is given the same seek time, so preview and track both stand on the cut point.
            PlayerLayoutControler.getInstance().needSeek(currentTime);
            setSeekTime(currentTime);
            PlayerLayoutControler.getInstance().pause();
            // Edit mode with the split clip selected. moveListener hears the tab change first; the
            // frame track is then set to clip play mode, passing whether the sticker track has
            // stickers.
            frameSlideView.inEditMode = true;
            if (moveListener != null) {
                moveListener.onTabChanged(clipIndex);
            }
            frameSlideView.setPlayMode(clipMode,
                    stickerSlideView.hasStickers());
            frameSlideView.dataController.setSelectedIndex(clipIndex);
            // divideClip gets an empty completion Runnable, so nothing here runs after the cut
            // finishes.
            EditorController.getInstance().divideClip(clipIndex, lSplieTime,
                    new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
            // The cut event goes to AnalyticsHelper only when MediaApplication.isOverseas() is
            // false, while LogHelper records it in every case.
            if (!MediaApplication.isOverseas()){
                AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_video_edit_cut");
            }
            LogHelper.log(" QHStatAgent ", "qhme_video_edit_cut", new Object[0]);
            klg_id = 1;
        } else if (this.currentMode == stickerMode) {
            StickerObject entry = stickerSlideView.getSelectSticker();
            if (entry != null) {
                StickerObject stickerObject = null;
                if (entry instanceof BaseAudioBean) {
                    stickerObject = entry;
                }
                if (stickerObject != null) {
                    klg_id = (entry instanceof RecordBean) ? 6 : 2;
                } else if (entry instanceof PIPVideoSticker) {
                    klg_id = 5;
                } else if (entry instanceof SubtitleSticker) {
                    klg_id = 3;
                } else if (entry instanceof ChartletSticker) {
                    klg_id = 4;
                }
            }
        } else if (this.currentMode == musicMode) {
            StickerObject splitePosSticker = musicBgSlideView.getSplitePosSticker();
            if (splitePosSticker != null) {
                if (splitePosSticker instanceof BaseAudioBean) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    String str = ((BaseAudioBean) splitePosSticker).getTitle();

                    try {
                        str = URLEncoder.encode(str, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    hashMap.put("name", str);
                    hashMap.put("id", ((BaseAudioBean) splitePosSticker).webId);
                    if (!MediaApplication.isOverseas()){
                        AnalyticsHelper.logEventWithParams(getContext(),"qhme_video_edit_music_cut",hashMap);
                    }
                }
            }
            klg_id = 2;
        }
        // The closing event carries klg_id as a string label, for example "1" after a clip cut;
        // unlike the events above, it is not gated on isOverseas().
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("label", klg_id + "");
        AnalyticsHelper.logEventWithParams(getContext(), "qhme_video_edit_split_btn_click", hashMap);
    }


    /**
     * Undo and redo availability is read right away, but the views change later through
     * DelayedExecutor.post; if the buttons are not inflated yet, nothing changes. Unavailable
     * actions get the _dis icon and a text alpha of 0.15.
     */
    private void updateUndoRedo() {
        final boolean canUndo = EditorController.getInstance().isCanUndo();
        final boolean canRedo = EditorController.getInstance().isCanRedo();
        DelayedExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (undoButton != null && redoButton != null) {
                    undoButton.setEnabled(canUndo);
                    redoButton.setEnabled(canRedo);
                    undoIcon.setBackground(context.getResources().getDrawable(canUndo?R.drawable.videoedit_action_undo:R.drawable.videoedit_action_undo_dis));
                    redoIcon.setBackground(context.getResources().getDrawable(canRedo?R.drawable.videoedit_action_redo:R.drawable.videoedit_action_redo_dis));
                    undoText.setAlpha(canUndo?1f:0.15f);
                    redoText.setAlpha(canRedo?1f:0.15f);
                }
            }
        });
    }

    /**
     * Rebuilds one ClipInfo per MediaData in clipList, writing keys 0..n-1 in place; loadClips and
     * onEnabledChanged clear the map first, so keys left over from a longer list disappear.
     * appendOnly hands the map to frameSlideView.loadClips, otherwise setClips is used; split
     * suppresses the music track's updateBounds. A null clipList returns at once.
     */
    private void rebuildClips(boolean appendOnly, boolean split) {
        if (clipList == null) {
            return;
        }
        boolean aiSubtitle = false;

        for (int i = 0; i < clipList.size(); i++) {
            final ClipInfo clip = new ClipInfo();
            final MediaData data = clipList.get(i);

            if (data.hasAISubtitle())
                aiSubtitle = true;

            // MediaData type 1 is an image, matching addMediaList, where type 1 goes through
            // fillImageData.
            clip.isImage = (data.type == 1 ? true : false);
            clip.index = i;
            clip.height = data.frame_height;
            clip.width = data.frame_width;
            clip.frameHeight = clip.height;
            clip.frameWidth = clip.width;
            clip.path = clipList.get(i).path;
            clip.startTime = data.beginTime;
            clip.endTime = data.endTime;
            clip.startTimeOld = data.beginTimeOld;
            // Trim limit: a video uses endTimeOld when it is non-zero, else endTime; an image, as
            // MediaScanner judges it from the path, gets a fixed limit of 10000000.
            if (!MediaScanner.isImageFile(data.path)) {
                if (data.endTimeOld == 0l) {
                    clip.endTimeLimit = data.endTime;
                } else {
                    clip.endTimeLimit = data.endTimeOld;
                }
            } else {
                clip.endTimeLimit = 10000000;
            }
            // The range as loaded; onTimeChanged(int, long) moves these together with the live
            // times when it splits a clip.
            clip.initialStart = clip.startTime;
            clip.initialEnd = clip.endTime;
            clip.path = data.path;
            clip.effect = data.mlstEffect;
            clip.speed = data.dbSpeed;

            // The folder name is a digest of the path plus the current millis, so each rebuild
            // normally gets a new folder. If that folder already exists, as when one path repeats
            // within the same millisecond, a second name with the millis appended twice is used,
            // and the existing folder's files are cleared on a background thread.
            if (!TextUtils.isEmpty(videoCachePath)) {
                clip.cacheDir = videoCachePath + "/"
                        + DigestUtil.digest(clipList.get(i).path + System.currentTimeMillis());
                File dir = new File(clip.cacheDir);

                if (!dir.exists()) {
                    dir.mkdir();
                } else {
                    clip.cacheDir = videoCachePath + "/"
                            + DigestUtil.digest(clipList.get(i).path + System.currentTimeMillis()+System.currentTimeMillis());

                    // 在线程中清理缓存Item
                    new Thread() {
                        public File f;

                        public Thread withFile(File f) {
                            this.f = f;
                            return this;
                        }

                        @Override
                        public void run() {
                            try {
                                clearDirectory(f);
                            } catch (Throwable e) {

                            }
                        }
                    }.withFile(dir).start();
                }
            }

            // 设置缩略图尺寸
            if (clip.height != 0) {
                clip.width = clip.width * 250 / clip.height;
                clip.height = 250;
            } else {
                clip.width = 175;
                clip.height = 175;
            }
            // Loads asynchronously; the callback fills ClipInfo.thumbnail and MediaData.thumbImage
            // whenever the bitmap is ready, which can be after the tracks were already handed the
            // map.
            ImageUtils.loadBitmapAsync(MediaApplication.getAppContext(), clip.path, new ImageUtils.ResourceReadyCallback() {
                @Override
                public void onResourceReady(Bitmap bitmap) {
                    clip.thumbnail = bitmap;
                    data.thumbImage=bitmap;
                }
            });
            clipInfoMap.put(i, clip);
            this.onClipUpdated(i, clip);
        }

        // When music runs past the video's end, measured with the DataController's total before
        // the new map is applied, a full non-split reload calls musicBgSlideView.updateBounds
        // after setClips.
        long lTotalTime = frameSlideView.getDataController().getTotalDuration();
        boolean bHadTrackInAll = false;
        if (musicBgSlideView != null && musicBgSlideView.hasAudioAfter(lTotalTime)) {
            bHadTrackInAll = true;
        }

        if (appendOnly) {
            if (frameSlideView != null) {
                frameSlideView.loadClips(clipInfoMap);
            }
        } else {
            if (frameSlideView != null) {
                frameSlideView.setClips(clipInfoMap);
            }
            if (!split && bHadTrackInAll) {
                musicBgSlideView.updateBounds();
            }
        }

        // setScrollOffsetNoop(false), the width recomputation and a redraw run after every rebuild
        // that reaches this point.
        if (frameSlideView != null) {
            frameSlideView.setScrollOffsetNoop(false);
            frameSlideView.updateFragmentWidth();
            frameSlideView.invalidate();
        }
        // The AI subtitle event fires once per rebuild when any clip hasAISubtitle(), and only
        // while isOverseas() is false.
        if (aiSubtitle && !MediaApplication.isOverseas()) {
            AnalyticsHelper.logEvent(getActivity(), "qhme_aisubtitle_to_edit");
        }
    }

    /**
     * Redraws all four tracks, skipping any not yet created; refreshAll below leaves the time
     * ruler out but also refreshes the undo and redo buttons.
     */
    public void invalidateSlides() {
        if (frameSlideView != null) {
            frameSlideView.invalidate();
        }

        if (stickerSlideView != null) {
            stickerSlideView.invalidate();
        }

        if (timeSlideView != null) {
            timeSlideView.invalidate();
        }

        if (musicBgSlideView != null) {
            musicBgSlideView.invalidate();
        }
    }

    public void refreshAll() {
        if (stickerSlideView != null) {
            stickerSlideView.invalidate();
        }

        if (frameSlideView != null) {
            frameSlideView.invalidate();
        }

        if (musicBgSlideView != null) {
            musicBgSlideView.invalidate();
        }
        updateUndoRedo();
    }

    /**
     * true is passed when the clip list is empty: delete, copy, split, the clip track, the time
     * ruler and the slide points turn INVISIBLE, keeping their layout space, and the empty
     * placeholder with its "+" appears. false restores them and removes the placeholder with GONE.
     */
    public void setControlsVisible(boolean bCutControlsVisible) {

        deleteButton.setVisibility(bCutControlsVisible?View.INVISIBLE:View.VISIBLE);
        copyButton.setVisibility(bCutControlsVisible?View.INVISIBLE:View.VISIBLE);
        splitButton.setVisibility(bCutControlsVisible?View.INVISIBLE:View.VISIBLE);

        frameSlideView.setVisibility(bCutControlsVisible?View.INVISIBLE:View.VISIBLE);
        timeSlideView.setVisibility(bCutControlsVisible?View.INVISIBLE:View.VISIBLE);
        emptyView.setVisibility(bCutControlsVisible?View.VISIBLE:View.GONE);

        slidePointLayout.setVisibility(bCutControlsVisible?View.INVISIBLE:View.VISIBLE);
    }

    /**
     * Static accessors that take the fragment explicitly; the anonymous listeners in onCreateView
     * and onViewCreated reach its fields and private methods through them.
     */
    public static NewStickerSlideView stickerSlideViewOf(Fragment_FrameSlide fragment_frameSlide) {
        return fragment_frameSlide.stickerSlideView;
    }

    public static List getClipList(Fragment_FrameSlide fragment_frameSlide) {
        return fragment_frameSlide.clipList;
    }

    public static List setClipList(Fragment_FrameSlide fragment_frameSlide, List clipList) {
        fragment_frameSlide.clipList = clipList;
        return clipList;
    }

    public static SlideHorizontalScrollView getSlideScrollView(Fragment_FrameSlide fragment_frameSlide) {
        return fragment_frameSlide.slideScrollView;
    }

    public static boolean isInitialized(Fragment_FrameSlide fragment_frameSlide) {
        return fragment_frameSlide.initialized;
    }

    public static int getSelectEnd(Fragment_FrameSlide fragment_frameSlide) {
        return fragment_frameSlide.selectEnd;
    }

    public static Handler getUiHandler(Fragment_FrameSlide fragment_frameSlide) {
        return fragment_frameSlide.uiHandler;
    }


    public static NewTimeSlideView timeSlideViewOf(Fragment_FrameSlide fragment_frameSlide) {
        return fragment_frameSlide.timeSlideView;
    }

    public static int getCurrentMode(Fragment_FrameSlide fragment_frameSlide) {
        return fragment_frameSlide.currentMode;
    }

    public static View getRedoButton(Fragment_FrameSlide fragment_frameSlide) {
        return fragment_frameSlide.redoButton;
    }

    public static View getUndoButton(Fragment_FrameSlide fragment_frameSlide) {
        return fragment_frameSlide.undoButton;
    }

    public static NewMusicBgSlideView musicBgSlideViewOf(Fragment_FrameSlide fragment_frameSlide) {
        return fragment_frameSlide.musicBgSlideView;
    }

    public static ImageView getUndoIcon(Fragment_FrameSlide fragment_frameSlide) {
        return fragment_frameSlide.undoIcon;
    }

    public static ImageView getRedoIcon(Fragment_FrameSlide fragment_frameSlide) {
        return fragment_frameSlide.redoIcon;
    }

    public static TextView getUndoText(Fragment_FrameSlide fragment_frameSlide) {
        return fragment_frameSlide.undoText;
    }

    public static TextView getRedoText(Fragment_FrameSlide fragment_frameSlide) {
        return fragment_frameSlide.redoText;
    }

    public static LottieAnimationView getSplitIcon(Fragment_FrameSlide fragment_frameSlide) {
        return fragment_frameSlide.splitIcon;
    }

    /**
     * Routes to performSplit, so the split button's debounce and mode handling apply.
     */
    public static void triggerSplit(Fragment_FrameSlide fragment_frameSlide) {
        fragment_frameSlide.performSplit();
    }

    public static Fragment_Edit getEditFragment(Fragment_FrameSlide fragment_frameSlide) {
        return fragment_frameSlide.editFragment;
    }

    public static boolean isCopyEnabled(Fragment_FrameSlide fragment_frameSlide) {
        return fragment_frameSlide.copyEnabled;
    }

    public static boolean isItemSelected(Fragment_FrameSlide fragment_frameSlide) {
        return fragment_frameSlide.itemSelected;
    }

    public static Context getAppContext(Fragment_FrameSlide fragment_frameSlide) {
        return fragment_frameSlide.context;
    }

    /**
     * Gives outside callers the private split-button update for a given time.
     */
    public static void updateControlsAt(Fragment_FrameSlide fragment_frameSlide, long time) {
        fragment_frameSlide.updateSplitButton(time);
    }

    /**
     * Logs the tail-add event (outside overseas builds, when attached) and applies the edit bar
     * through the edit fragment, if one is set.
     */
    public void addTail(){
        if (getContext()!=null&&!MediaApplication.isOverseas()){
            AnalyticsHelper.logEvent(getContext(), "qhme_tail_add");
        }
        if (editFragment!=null){
            editFragment.onEditBarApply();
        }
    }

    /**
     * The timeline time that the DataController gives for the selected clip index, used by
     * getClipTimeData as the clip's start on the timeline; -1 before the frame track and its
     * DataController exist.
     */
    public long getLastFrameTime() {
        if (frameSlideView != null && frameSlideView.getDataController() != null) {
            return frameSlideView.getDataController().getTimeOfIndex(frameSlideView.getDataController().getSelectedIndex());
        }
        return -1;
    }

    /**
     * Maps the playhead to a position in the current clip's source file: (playhead minus
     * getLastFrameTime()) plus the clip's beginTime. Example: a clip placed at 5000 that starts
     * 1000 into its file, with the playhead at 6200, gives 2200. An index outside clipInfoMap
     * returns null.
     */
    public ClipTimeData getClipTimeData() {
        int nIndex = getCurrentClipIndex();
        if (nIndex < 0 || nIndex >= getClipInfos().size()) {
            return null;
        }
        List<MediaData> clipList = EditorController.getInstance().getClipList();
        MediaData mediaData2 = clipList.get(nIndex);
        long lTimeDiff = (getCurrentTime() - getLastFrameTime()) + mediaData2.beginTime;
        ClipTimeData ctd = new ClipTimeData();
        ctd.strFilePath = mediaData2.path;
        ctd.lTimeDiff = lTimeDiff;
        return ctd;
    }

    /**
     * Bitmap of the selected frame slot, using the ClipInfo at the play index when clipInfoMap has
     * one and null otherwise; null when no slot is selected or the frame track is missing.
     */
    public Bitmap getCurrentFrameBitmap() {
        if (frameSlideView != null) {
            FrameSlot slot = frameSlideView.getDataController().getSelectedSlot();
            if (slot != null) {
                int index =frameSlideView.getDataController().getPlayIndex();
                if (clipInfoMap.containsKey(index)) {
                    return frameSlideView.getFrameBitmap(slot, clipInfoMap.get(index),false);
                } else {
                    return (frameSlideView.getFrameBitmap(slot, null,false));
                }
            }
        }
        return null;
    }

    /**
     * Requires the frame track; unlike most getters here, it has no null check.
     */
    public long getCurrentTime() {
        return frameSlideView.getDataController().getCurrentTime();
    }

    /**
     * On every scroll, the edit bar's enabled state is set to the opposite of the DataController's
     * isReady().
     */
    @Override
    public void onSlideScrollChanged(int oldScrollX,int newScrollX,int maxScrollX) {
        boolean enabled = this.isFrameDataReady();
        editFragment.setEditBarEnabled(!enabled);
    }

    public boolean isKeyFrameMode() {
        if (stickerSlideView == null) {
            return false;
        }
        return stickerSlideView.getKeyFrameMode();
    }

    public int getMode() {
        return currentMode;
    }

    /**
     * The selected clip wins; with no selection (-1), the clip under the playhead is used, and -1
     * comes back before the frame track exists.
     */
    public int getCurrentClipIndex() {
        if (frameSlideView != null && frameSlideView.getDataController() != null) {
            if (frameSlideView.getDataController().getSelectedIndex() != -1) {
                return frameSlideView.getDataController().getSelectedIndex();
            }
            return frameSlideView.getDataController().getPlayIndex();
        }
        return -1;
    }

    /**
     * Screen rectangle for the clip strip: the top is the scroll view's visible top plus the frame
     * track's top and 40dp, the height is the axis_big_video dimension, and x spans 0 to
     * sFrameWidth, the scroll view's measured width.
     */
    public Rect getSlideBounds() {
        Rect rect = new Rect();
        slideScrollView.getGlobalVisibleRect(rect);
        rect.top += frameSlideView.getTop();
        rect.top += DensityUtils.dp2px(getContext(), 40.0F);
        rect.bottom = rect.top + getContext().getResources().getDimensionPixelSize(R.dimen.axis_big_video);
        rect.left = 0;
        rect.right = NewFrameSlideView.sFrameWidth;
        return rect;
    }

    public long getVideoTime() {
        if (frameSlideView != null) {
            return frameSlideView.getDataController().getTotalDuration();
        }
        return 0;
    }

    public NewMusicBgSlideView getMusicBgSlideView() {
        return musicBgSlideView;
    }

    public NewFrameSlideView getFrameSlideView() {
        return this.frameSlideView;
    }

    public NewStickerSlideView getStickerSlideView() {
        return stickerSlideView;
    }

    public NewTimeSlideView getTimeSlideView() {
        return timeSlideView;
    }

    /**
     * 音乐轨或贴纸轨上是否有素材
     */
    public boolean hasActiveSelection() {
        // The sticker track is asked only when the music track has nothing; a missing track counts
        // as empty.
        boolean b = false;
        if (musicBgSlideView != null) {
            b = musicBgSlideView.hasStickers();
        }
        if (!b && stickerSlideView != null) {
            b = stickerSlideView.hasStickers();
        }
        return b;
    }

    /**
     * True when the current clip is the last in the editor's list and its mediaStyle is tail;
     * updateSplitButton disables splitting in that case.
     */
    public boolean isTailClipSelected() {
        return getCurrentClipIndex() == EditorController.getInstance().getClipList().size() - 1 && EditorController.getInstance().getClipList().get(getCurrentClipIndex()).mediaStyle == MediaStyle.tail;
    }

    /**
     * Drops the clip selection, leaves edit mode and greys the copy and delete buttons;
     * copyEnabled stays true, but copy still needs a selection.
     */
    public void clearSelection() {
        frameSlideView.getDataController().setSelectedIndex(-1);
        frameSlideView.inEditMode = false;
        this.updateSelectionState(false, false);
        frameSlideView.invalidate();
    }

    /**
     * moveListener receives forwarded refreshes, time changes, tab changes, sticker moves and
     * selections, and playback stops from this fragment; a null listener just skips them.
     */
    public void SetMoveiFrameListener(StickerEditListener stickerMoveListener) {
        this.moveListener = stickerMoveListener;
    }

    /**
     * Handles a tap on empty slide space: it clears the clip selection, cancels any music drag
     * and, when asked, returns to clip mode.
     */
    public void resetSlides(boolean switchClipModeIfNeeded) {
        if (frameSlideView != null) {
            frameSlideView.clearSelection();
        }

        if (musicBgSlideView != null) {
            musicBgSlideView.cancelDrag();
        }
        if (switchClipModeIfNeeded && currentMode != clipMode) {
            setMode(clipMode);
        }
    }

    public void refreshFrameView() {
        if (frameSlideView != null) {
            frameSlideView.finishDrag(true);
        }

    }

    /**
     * Used by onTabChanged, so a tapped clip is selected and previewed.
     */
    public void pauseFrameView() {
        if (frameSlideView != null) {
            frameSlideView.selectClipAndPreview();
        }
    }

    public void resetFrameView() {
        if (frameSlideView==null){
            return;
        }
        frameSlideView.selectFirstClip();
    }

    public void releaseFrameView() {
        if (frameSlideView != null) {
            frameSlideView.clearEditState();
        }
    }

    public void refreshStickerView() {
        if (stickerSlideView != null) {
            stickerSlideView.deselectSticker();
        }
    }

    public boolean isEditActive() {
        return editFragment.isEditShowing();
    }

    /**
     * busy makes copy presses return, the copy icon is dimmed while delete looks active, and undo,
     * redo and split are disabled. Either selection update clears busy again.
     */
    public void lockControls() {
        busy = true;
        itemSelected = true;
        copyEnabled = true;
        copyIcon.setBackground(context.getResources().getDrawable(R.drawable.videoedit_action_duplicate_dis));
        copyText.setAlpha(0.15f);
        deleteIcon.setBackground(context.getResources().getDrawable(R.drawable.videoedit_action_delete));
        deleteText.setAlpha(1f);
        redoButton.setEnabled(false);
        undoButton.setEnabled(false);
        splitButton.setEnabled(false);
    }

    public boolean isFrameDataReady() {
        DataController ctrl = frameSlideView.getDataController();
        return ctrl.isReady();
    }

    public void updateFrameView() {
        if (frameSlideView==null){
            return;
        }
        frameSlideView.stopAutoScroll();
    }

    public void updateFrameState(int state) {
        if (frameSlideView==null){
            return;
        }
        frameSlideView.startAutoScroll(state);
    }

    /**
     * Reloads from the editor after undo and redo: it takes the editor's list, empties the map
     * and, when clips exist, rebuilds in append-only mode; with no clips, the map stays empty and
     * the track is handed nothing.
     */
    public void loadClips() {
        clipList = EditorController.getInstance().getClipList();
        clipInfoMap.clear();
        if (clipList.size() > 0) {
            rebuildClips(true, false);
        }
    }

    /**
     * The total is the sum of endTime minus startTime over clipInfoMap. Example: lengths of 4000,
     * 2000 and 4000 give 10000, and 25 percent scrolls to 2500. Multiplying before dividing keeps
     * small percentages from rounding to 0.
     */
    public void seekByPercent(int percent) {
        long lVideoDuration = 0;
        for (int i = 0; i < clipInfoMap.size(); i++) {
            lVideoDuration += clipInfoMap.get(i).endTime - clipInfoMap.get(i).startTime;
        }
        scrollToTime(lVideoDuration * percent / 100);
    }

    public void updateControls() {
        long time = frameSlideView.getDataController().getCurrentTime();
        updateSplitButton(time);
    }

    /**
     * Sets each track's width to the scroll view's measured width plus extraOffset and requests
     * layout. An extraOffset of 0 or less also clears the clip selection and hides the slide
     * points; a positive one shows them.
     */
    public void resizeSlides(int extraOffset) {
        frameSlideView.getLayoutParams().width = slideScrollView.getMeasuredWidth() + extraOffset;
        if (frameSlideView != null) {
            frameSlideView.requestLayout();
        }

        timeSlideView.getLayoutParams().width = slideScrollView.getMeasuredWidth() + extraOffset;

        if (timeSlideView != null) {
            timeSlideView.requestLayout();
        }

        stickerSlideView.getLayoutParams().width = slideScrollView.getMeasuredWidth() + extraOffset;

        if (stickerSlideView != null) {
            stickerSlideView.requestLayout();
        }

        musicBgSlideView.getLayoutParams().width = slideScrollView.getMeasuredWidth() + extraOffset;

        if (musicBgSlideView != null) {
            musicBgSlideView.requestLayout();
        }

        if (slidePointLayout != null) {
            if (extraOffset <= 0) {
                frameSlideView.getDataController().setSelectedIndex(-1);
                slidePointLayout.setVisibility(View.INVISIBLE);
            } else {
                slidePointLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
        if (stickerSlideView != null) {
            stickerSlideView.clearSelection();
        }

    }

    /**
     * Inflates the panel and wires the bar buttons; the tracks themselves are built in
     * onViewCreated. It also falls back to the application context when setContext was not called,
     * and it resolves videoCachePath the first time any instance gets here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewCreating = false;
        View view = inflater.inflate(R.layout.fragment_frameslide, container, false);
        View slidePanel = view.findViewById(R.id.slidepanel);
        if (slidePanel != null) {
            // Measures the panel with UNSPECIFIED specs, so it has measured sizes before the first
            // layout pass.
            measureView(slidePanel);
        }
        View split = view.findViewById(R.id.split);
        splitButton = split;
        if (split != null) {
            // The Lottie icon animation plays on every press, even one that performSplit then
            // drops through its 500 ms debounce.
            split.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCurrentClipIndex();
                    if (getSplitIcon(Fragment_FrameSlide.this) != null) {
                        getSplitIcon(Fragment_FrameSlide.this).playAnimation();
                    }
                    getCurrentClipIndex();
                    triggerSplit(Fragment_FrameSlide.this);
                }
            });
        }
        // The icon lives inside the split button, so this lookup needs the split view to exist;
        // cancelAnimation leaves the icon at rest until a press.
        splitIcon = splitButton.findViewById(R.id.split_icon);
        initAnimations();
        splitIcon.cancelAnimation();
        addMusicButton = view.findViewById(R.id.add_music);
        // Opens the music picker at the playhead through the edit fragment.
        addMusicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getEditFragment(Fragment_FrameSlide.this).openAddMusic(getCurrentTime(), true);
            }
        });
        maskDisable = view.findViewById(R.id.mask_disable);
        undoIcon = view.findViewById(R.id.icon_undo);
        redoIcon = view.findViewById(R.id.icon_redo);
        undoText = view.findViewById(R.id.text_undo);
        redoText = view.findViewById(R.id.text_redo);
        copyText = view.findViewById(R.id.text_copy);
        deleteText = view.findViewById(R.id.text_delete);
        TextFormatUtils.setText(undoText, ResourceUtils.getString(R.string.undo), 38);
        TextFormatUtils.setText(redoText, ResourceUtils.getString(R.string.redo), 38);
        TextFormatUtils.setText(copyText, ResourceUtils.getString(R.string.copy), 38);
        TextFormatUtils.setText(deleteText, ResourceUtils.getString(R.string.del), 38);
        musicHintText = view.findViewById(R.id.music_hint_tv);
        musicHintIcon = view.findViewById(R.id.music_hint_icon);
        copyButton = view.findViewById(R.id.btn_copy);
        deleteButton = view.findViewById(R.id.btn_delete);
        // Copy is ignored while busy or when copyEnabled is false. With an item selected in clip
        // mode, the editor copies the current clip, and the map is rebuilt from the list in every
        // mode; without a selection, a toast asks for one.
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment_FrameSlide slide = Fragment_FrameSlide.this;
                if (slide.busy) {
                    return;
                }
                if (!isCopyEnabled(slide)) {
                    return;
                }
                if (isItemSelected(Fragment_FrameSlide.this)) {
                    if (currentMode == clipMode && getCurrentClipIndex() >= 0) {
                        EditorController.getInstance().copyClip(getCurrentClipIndex());
                    }
                    rebuildClipsFor(Fragment_FrameSlide.this, false, false);
                } else {
                    ToastUtils.showShort(ResourceUtils.getString(R.string.select_item_before_copy));
                }
            }
        });
        // Delete pauses playback and, on the clip track, removes the selected clip (the editor's
        // onMediaChanged then updates the track). Without a selection it shows a hint.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isItemSelected(Fragment_FrameSlide.this)) {
                    PlayerLayoutControler.getInstance().pause();
                    if (currentMode == clipMode && getCurrentClipIndex() >= 0) {
                        EditorController.getInstance().removeClip(getCurrentClipIndex());
                        followClipCount();
                    }
                } else {
                    ToastUtils.showShort(ResourceUtils.getString(R.string.select_item_before_delete));
                }
            }
        });
        // Redo pauses playback and lets EditorController redo. It then updates the edit fragment's
        // empty and edit state, switches the track to the empty placeholder when no clips are
        // left, and reloads clipInfoMap from the editor's list.
        redoButton = view.findViewById(R.id.btn_redo);
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerLayoutControler.getInstance().pause();
                EditorController.getInstance().redo();
                Fragment_Edit edit = getEditFragment(Fragment_FrameSlide.this);
                if (edit != null) {
                    getEditFragment(Fragment_FrameSlide.this)
                            .setEmptyState(EditorController.getInstance().getClipList() == null
                            || EditorController.getInstance().getClipList().size() == 0);
                    getEditFragment(Fragment_FrameSlide.this).refreshEditState();
                }
                setControlsVisible(EditorController.getInstance().getClipList() == null
                        || EditorController.getInstance().getClipList().size() == 0);
                NewFrameSlideView frameView = frameSlideView;
                if (frameView != null) {
                    loadClips();
                }
            }
        });
        undoButton = view.findViewById(R.id.btn_undo);
        // After undo, the empty state follows the editor's list, as after redo.
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerLayoutControler.getInstance().pause();
                EditorController.getInstance().undo();
                boolean empty = EditorController.getInstance().getClipList() == null
                        || EditorController.getInstance().getClipList().size() == 0;
                if (getEditFragment(Fragment_FrameSlide.this) != null) {
                    getEditFragment(Fragment_FrameSlide.this).setEmptyState(empty);
                }
                setControlsVisible(empty);
                NewFrameSlideView frameView = frameSlideView;
                if (frameView != null) {
                    loadClips();
                }
            }
        });
        copyIcon = view.findViewById(R.id.icon_copy);
        deleteIcon = view.findViewById(R.id.icon_delete);
        // Falls back to the application context when setContext was not called, since the icon
        // updates below and in other methods read context.
        if (context == null) {
            context = MediaApplication.getAppContext();
        }
        // Runs once per process, because the static path stays set afterwards. A plain file in the
        // way is deleted before mkdir. Any exception is swallowed; if it happens before the
        // assignment, videoCachePath stays null and rebuildClips makes no cache folders.
        try {
            if (videoCachePath == null) {
                if (context.getExternalCacheDir() != null) {
                    videoCachePath = context.getExternalCacheDir().getAbsolutePath();
                } else {
                    videoCachePath = context.getCacheDir().getAbsolutePath();
                }
                videoCachePath = videoCachePath + "/video";
                File file = new File(videoCachePath);
                if (file.isFile()) {
                    file.delete();
                }
                if (!file.exists()) {
                    file.mkdir();
                }
            }
        } catch (Exception e) {
        }
        return view;
    }

    /**
     * Builds the clip, sticker and music tracks in code (the time ruler comes from the layout) and
     * links them to the frame track's DataController and to the scroll view. Clip loading waits
     * for the first global layout, when the scroll view's width is known.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        destroyed = false;
        // Clip copies, removals and moves made through the editor come back as MediaEditListener
        // calls; onDestroy removes the listener again.
        EditorController.getInstance().AddEditListener(this);
        LogHelper.log("Slide ", "Fragment_FrameSlide  onViewCreated", new Object[0]);
        slidePointLayout = ((LinearLayout) view.findViewById(R.id.slidepoint));
        slideScrollView = view.findViewById(R.id.slidepanel);
        view.findViewById(R.id.slide_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSlides(true);
            }
        });
        slideArea = view.findViewById(R.id.slide_area);
        // The frame track owns the DataController that the time, sticker and music tracks are all
        // given below, so the time-to-pixel mapping, the playhead and the selection are shared.
        // Each track is its own click and long-click listener, and setWillNotDraw(false) lets its
        // onDraw run.
        frameSlideView = new NewFrameSlideView(getContext());
        frameSlideView.setScrollView(slideScrollView);
        frameSlideView.setOnClickListener(frameSlideView);
        frameSlideView.setOnLongClickListener(frameSlideView);
        frameSlideView.SetMovieFrameListener(this);
        frameSlideView.setScrollOffset(seekEnabled);
        frameSlideView.setFragment(this);
        frameSlideView.syncPlayer();
        frameSlideView.setWillNotDraw(false);
        timeSlideView = view.findViewById(R.id.timeview);
        timeSlideView.setDataController(frameSlideView.getDataController());
        timeSlideView.setFrameSlide(this);
        timeSlideView.setWillNotDraw(false);
        stickerSlideView = new NewStickerSlideView(getContext());
        stickerSlideView.setDataController(frameSlideView.getDataController());
        stickerSlideView.setScrollView(slideScrollView);
        stickerSlideView.setOnClickListener(stickerSlideView);
        stickerSlideView.setOnLongClickListener(stickerSlideView);
        stickerSlideView.SetMovieFrameListener(this);
        stickerSlideView.setFragment(this);
        stickerSlideView.setWillNotDraw(false);
        stickerSlideView.setNotifySlideHintListener(this);
        musicBgSlideView = new NewMusicBgSlideView(getContext());
        musicBgSlideView.setDataController(frameSlideView.getDataController());
        musicBgSlideView.setScrollView(slideScrollView);
        musicBgSlideView.setOnClickListener(musicBgSlideView);
        musicBgSlideView.setOnLongClickListener(musicBgSlideView);
        musicBgSlideView.setFrameSlideFragment(this);
        musicBgSlideView.SetMovieFrameListener(this);
        musicBgSlideView.setWillNotDraw(false);
        musicBgSlideView.setNotifySlideHintListener(this);
        // Children added later draw on top, so the frame track starts in front of the music and
        // sticker tracks; setMode changes the order with bringToFront.
        slideArea.addView(stickerSlideView);
        slideArea.addView(musicBgSlideView);
        slideArea.addView(frameSlideView);
        // addView without params gave each child RelativeLayout's default wrap-content params,
        // which is why the cast works; all three are then stretched to MATCH_PARENT.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stickerSlideView.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        stickerSlideView.setLayoutParams(params);

        RelativeLayout.LayoutParams paramsa = (RelativeLayout.LayoutParams) musicBgSlideView.getLayoutParams();
        paramsa.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        paramsa.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        musicBgSlideView.setLayoutParams(paramsa);

        RelativeLayout.LayoutParams wrap = (RelativeLayout.LayoutParams) frameSlideView.getLayoutParams();
        wrap.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        wrap.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        frameSlideView.setLayoutParams(wrap);
        // The scroll view is told about all four tracks, and this fragment is registered as its
        // listener.
        slideScrollView.addFrameSlide(frameSlideView);
        slideScrollView.addListener(this);
        slideScrollView.addStickerSlide(stickerSlideView);
        slideScrollView.addTimeSlide(timeSlideView);
        slideScrollView.addMusicSlide(musicBgSlideView);
        emptyView = view.findViewById(R.id.empty);
        emptyAddView = view.findViewById(R.id.empty_add);
        emptyAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddMedia();
                if (!MediaApplication.isOverseas()){
                    AnalyticsHelper.logEvent(getContext(),"qhme_fragment_edit_btn_add");
                }
            }
        });
        // First layout pass, run once because the listener removes itself. It initialises the
        // renderer, loads the clips on the instance's first pass, reloads stickers and music,
        // enters clip mode and redraws. reloadMsg is sent rather than handled inline, so
        // onTimeChanged runs in a later message.
        slideScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                frameSlideView.initRenderer(getAppContext(Fragment_FrameSlide.this));
                getSlideScrollView(Fragment_FrameSlide.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // sFrameWidth is static: the first instance to get here sets it and passes it to
                // its DataController; later instances skip both.
                if (NewFrameSlideView.sFrameWidth == 0) {
                    NewFrameSlideView.sFrameWidth = getSlideScrollView(Fragment_FrameSlide.this).getMeasuredWidth();
                    frameSlideView.getDataController().setViewWidth(NewFrameSlideView.sFrameWidth);
                }
                if (!isInitialized(Fragment_FrameSlide.this)) {
                    setInitialized(Fragment_FrameSlide.this, true);
                    setClipList(Fragment_FrameSlide.this, EditorController.getInstance().getClipList());
                    getClipInfoMap().clear();
                    if (getClipList(Fragment_FrameSlide.this).size() > 0) {
                        rebuildClipsFor(Fragment_FrameSlide.this, true, false);
                    }
                } else {
                    if (getClipInfoMap().size() > 0) {
                        frameSlideView.setScrollOffsetNoop(true);
                    }
                }
                stickerSlideViewOf(Fragment_FrameSlide.this).refreshStickers(null);
                stickerSlideViewOf(Fragment_FrameSlide.this).clearSelection();
                stickerSlideViewOf(Fragment_FrameSlide.this).setSelectedIndex(getSelectEnd(Fragment_FrameSlide.this));
                musicBgSlideViewOf(Fragment_FrameSlide.this).reloadAudioBeans(null);
                setMode(clipMode);
                frameSlideView.updateFragmentWidth();
                frameSlideView.invalidate();
                stickerSlideViewOf(Fragment_FrameSlide.this).invalidate();
                timeSlideViewOf(Fragment_FrameSlide.this).invalidate();
                musicBgSlideViewOf(Fragment_FrameSlide.this).invalidate();
                getUiHandler(Fragment_FrameSlide.this).sendEmptyMessage(reloadMsg);
                EventDispatcher.post(new EventbusEvents.VolumeEvent());
            }
        });
        slideScrollView.scrollTo(1, 0);
        slideScrollView.scrollTo(0, 0);
        // Scroll state changes go to editFragment, so setEditFragment must have run before this
        // point.
        slideScrollView.setScrollViewStateChange(editFragment);
        updateUndoRedo();
    }

    public void setContext(Context a1) {
        context = a1;
    }

    /**
     * Unregisters from EditorController, matching onViewCreated, and stops the shared WaveLevel
     * before the framework teardown.
     */
    @Override
    public void onDestroy() {
        destroyed = true;
        EditorController.getInstance().RemoveEditListener(this);
        WaveLevel.getInstance().stop();
        super.onDestroy();
    }

    /**
     * The three pointer callbacks hand the event straight to the frame track, once it exists.
     */
    @Override
    public void onPointerDown(MotionEvent event) {
        if (frameSlideView != null) {
            frameSlideView.onPointerDown(event);
        }
    }

    @Override
    public void onPointerUp(MotionEvent event) {
        if (frameSlideView != null) {
            frameSlideView.onPointerUp(event);
        }

    }

    @Override
    public void onPointerMove(MotionEvent event) {
        if (frameSlideView != null) {
            frameSlideView.onPointerMove(event);
        }

    }

    @Override
    public void onRefresh() {
        if (moveListener != null) {
            moveListener.onRefresh();
        }
    }

    @Override
    public void onTimeChanged(long time) {
        if (moveListener != null) {
            moveListener.onTimeChanged(time);
        }
        // The timeline scrolled while paused: the preview follows (while playing, the player
        // scrolls the timeline instead).
        if (!PlayerLayoutControler.getInstance().isPlaying()) {
            notifySeek(time);
        }

        // The split button is re-evaluated on every time change, whether played or scrolled.
        updateSplitButton(time);
    }

    /**
     * The split button is enabled, with its icon at alpha 1.0, when the current mode allows a cut
     * at time; otherwise it is disabled at 0.3. Clip mode needs a time that is not 0, below the
     * player duration, with no tail clip selected: with a duration of 10000, 0 and 10000 disable
     * it and 5000 enables it. Sticker mode asks the sticker track and the edit fragment's split
     * lock; music mode asks the music track. Other modes change nothing, and the alpha is touched
     * only while attached.
     */
    private void updateSplitButton(long time) {
        int mode = currentMode;
        if (mode == clipMode) {
            if (time < PlayerLayoutControler.getInstance().getDuration() && time != 0L && !isTailClipSelected()) {
                splitButton.setEnabled(true);
                if (getContext() != null) {
                    splitIcon.setAlpha(1.0F);
                }
            } else {
                splitButton.setEnabled(false);
                if (getContext() != null) {
                    splitIcon.setAlpha(0.3F);
                }
            }
        } else if (mode == stickerMode) {
            if (stickerSlideView != null) {
                boolean locked = editFragment.isSplitLocked();
                if (stickerSlideView.canSplitAt(time) && !locked) {
                    splitButton.setEnabled(true);
                    if (getContext() != null) {
                        splitIcon.setAlpha(1.0F);
                    }
                } else {
                    splitButton.setEnabled(false);
                    if (getContext() != null) {
                        splitIcon.setAlpha(0.3F);
                    }
                }
            }
        } else if (mode == musicMode) {
            if (musicBgSlideView != null) {
                if (musicBgSlideView.canSplitAt(time)) {
                    splitButton.setEnabled(true);
                    if (getContext() != null) {
                        splitIcon.setAlpha(1.0F);
                    }
                } else {
                    splitButton.setEnabled(false);
                    if (getContext() != null) {
                        splitIcon.setAlpha(0.3F);
                    }
                }
            }
        }
    }

    /**
     * Negative times and a missing frame track are ignored; otherwise the DataController turns the
     * time into pixels, and the scroll view animates there over the given milliseconds.
     */
    public void smoothScrollToTime(long time, int milliseconds) {
        if (time < 0) {
            return;
        }
        if (frameSlideView == null) {
            return;
        }
        long offset = frameSlideView.getDataController().timeToPixel(time);
        slideScrollView.smoothScrollWithDuration((int) offset, 0, milliseconds);
    }

    public void scrollToTime(long time) {
        if (time < 0) {
            return;
        }
        if (frameSlideView == null) {
            return;
        }
        long offset = frameSlideView.getDataController().timeToPixel(time);
        slideScrollView.scrollTo((int) offset, 0);
    }

    /**
     * Timeline time of a clip index; -1 before the frame track and its DataController exist.
     */
    public long getClipTimeAt(int clipIndex) {
        if (frameSlideView == null || frameSlideView.getDataController() == null) {
            return -1;
        }
        return frameSlideView.getDataController().getTimeOfIndex(clipIndex);
    }

    public long getSplitPosition(int clipIndex) {
        return frameSlideView.getAlignedOffset(clipIndex);
    }

    /**
     * A running frame animation always refuses, with a toast. Missing clips (an empty or null map
     * or list) also refuse, with a toast only when showHint is true.
     */
    public boolean canOperate(boolean showHint) {
        if (frameSlideView.isAnimating()) {
            ToastUtils.showShort(ResourceUtils.getString(R.string.operate_after_last_complete));
            return false;
        } else if (clipInfoMap == null || clipInfoMap.size() == 0 || clipList == null || clipList.size() == 0) {
            if (showHint) {
                ToastUtils.showShort(ResourceUtils.getString(R.string.operate_after_video_parse_complete));
            }
            return false;
        }
        return true;
    }

    /**
     * Cut rules, in the same units as the clip times: the playhead must be more than 40 before the
     * end of the video, splitTime at least 40, the clip length minus splitTime at least 40, and the clip at
     * least 80 long. Example: a clip of 0-100 split at 60 passes, but at 61 only 39 remains and
     * the cut fails. Any rejection shows a toast, and a clipIndex beyond the map is always
     * rejected.
     */
    public boolean canCutAt(int clipIndex, long splitTime) {
        int size = clipInfoMap.size();
        boolean canCut = false;
        if (clipIndex < size) {
            long lVideoTime = frameSlideView.getDataController().getTotalDuration();
            if (frameSlideView.getDataController().getCurrentTime() < lVideoTime - 40L && splitTime >= 40L
                    && clipInfoMap.get(clipIndex).endTime - clipInfoMap.get(clipIndex).startTime - splitTime >= 40L
                    && clipInfoMap.get(clipIndex).endTime - clipInfoMap.get(clipIndex).startTime >= 80L) {
                canCut = true;
            }
        }
        if (!canCut) {
            ToastUtils.showShort(ResourceUtils.getString(R.string.again_select_cut_time_too_short));
        }
        return canCut;
    }

    /**
     * Only the frame track is moved through the scroll view; the sticker, time and music tracks
     * get scrollTo on themselves.
     */
    public void scrollSlides(int scrollX) {
        if (frameSlideView != null) {
            slideScrollView.scrollTo(scrollX, 0);
        }
        if (stickerSlideView != null) {
            stickerSlideView.scrollTo(scrollX, 0);
        }
        if (timeSlideView != null) {
            timeSlideView.scrollTo(scrollX, 0);
        }
        if (musicBgSlideView != null) {
            musicBgSlideView.scrollTo(scrollX, 0);
        }
    }

    public int[] measureView(View v) {
        int[] a = new int[2];
        v.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        a[0] = v.getMeasuredWidth();
        a[1] = v.getMeasuredHeight();
        return a;
    }

    public void setSeekTime(long seekTime) {
        if (frameSlideView != null) {
            frameSlideView.setNeedSeekTime(seekTime);
        }
    }

    public void setSeekEnabled(boolean enabled) {
        if (frameSlideView != null) {
            frameSlideView.setScrollOffset(enabled);
        }
        this.seekEnabled = enabled;
    }

    /**
     * The empty click listener makes the mask consume taps, so views underneath do not receive
     * them while it shows.
     */
    public void setMaskVisible(boolean visible) {
        if (maskDisable != null) {
            maskDisable.setVisibility(visible?View.VISIBLE:View.GONE);
            maskDisable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * Hides or shows the time, sticker and music tracks, but not the clip track; on showing, their
     * own horizontal scroll is reset to 0.
     */
    public void setSlidesHidden(boolean hidden) {
        this.timeSlideView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        stickerSlideView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        musicBgSlideView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        if (!hidden) {
            timeSlideView.setScrollX(0);
            stickerSlideView.setScrollX(0);
            musicBgSlideView.setScrollX(0);
        }
    }

    /**
     * Appends picked media to the project. Each bean becomes a MediaData (or reuses the one it
     * carries), gets mute and layer-adjust settings, plus tail styling when it is a single tail,
     * and is added to the editor's list. The list is then written with listToFile, the editor is
     * notified, the player is synced if these are the first clips, and the map is rebuilt in full.
     */
    public void addMediaList(List<MediaBean> beans, MediaStyle mediaStyle, int clipIndex) {

        Logger2.d("qqx02", "Fragment_FrameSlide--AddResList--01-->");
        boolean firstAdd = false;
        // An empty map means these are the first clips: the selection is cleared now, and the
        // player is synced after adding.
        if (clipInfoMap.size() == 0) {
            frameSlideView.clearSelection();
            firstAdd = true;
        }

        boolean b1 = editor_context.getInstance().isGlobalLayerAdjustActive();
        boolean bEffectOfInvariantId = false;

        for (int m = 0; m < beans.size(); m++) {
            MediaBean classMedia = beans.get(m);
            MediaData mediaData = new MediaData();

            // A bean that carries ready MediaData is used as is; its index is set to the position
            // within this batch, m, not within the project.
            if (classMedia.mediaData != null) {
                classMedia.mediaData.index = m;
                mediaData = classMedia.mediaData;
            } else {
                mediaData.index = m;

                // Types 0 and 2 go through fillDataFromBean and type 1 through fillImageData; any
                // other type keeps a default MediaData.
                if (classMedia.type == 0 || classMedia.type == 2) {
                    Fragment_Sort.fillDataFromBean(mediaData, classMedia);
                } else if (classMedia.type == 1) {
                    Fragment_Sort.fillImageData(mediaData,classMedia);
                }
            }

            if (muted) {
                mediaData.volume = 0;

            }

            // The clip's own layer-adjust flag is the inverse of the global one: it is true while
            // global adjust is inactive.
            if (b1==true){
                mediaData.mLayerAdjust.bCurLayerAdjust=false;
            } else {
                mediaData.mLayerAdjust.bCurLayerAdjust=true;
            }

            // A single tail bean is centred and scaled to ratio + 0.2 in Clip mode, where ratio is
            // the aspect ratio when above 1, its inverse when between 0 and 1, and 2 otherwise.
            // Example: 0.5625 gives 1/0.5625 = 1.778 and a scale of 1.978; 1.0 gives 1.2; 0 gives
            // 2.2.
            if (mediaStyle!=null&&mediaStyle==MediaStyle.tail&&beans.size()==1) {
                Logger2.d("qqx02", "190918t-Fragment_FrameSlide-AddResList-Tail->");

                mediaData.mediaStyle=mediaStyle;
                mediaData.centreY_Per = 0.5F;
                mediaData.centreX_Per = 0.5F;

                float fRatio = 2.0F;
                if (Fragment_SimpleEdit.aspectRatio > 1.0F) {
                    fRatio = Fragment_SimpleEdit.aspectRatio;
                } else if (Fragment_SimpleEdit.aspectRatio > 0F) {
                    fRatio = 1.0F / Fragment_SimpleEdit.aspectRatio;
                }
                if (fRatio < 1.0F) {
                    fRatio = 2.0F;
                }

                mediaData.scale_h = mediaData.scale_w = fRatio + 0.2F;
                mediaData.scale_type = QhDisplayMode.Clip;
            } else {
                Logger2.d("qqx02", "190918t-Fragment_FrameSlide-AddResList->");
                // Non-tail media added during undo/redo sets bEffectOfInvariantId, which makes
                // updateTailSticker run at the end.
                if (editor_context.getInstance().isUndoRedoActive()) {
                    bEffectOfInvariantId = true;
                }
            }

            // Beans with an empty path are skipped. During undo/redo, the clip goes through
            // insertClipAt with position size - 1 (with 4 clips, 3); otherwise it is appended to
            // the editor's list directly.
            if (!TextUtils.isEmpty(mediaData.path)) {
               if (editor_context.getInstance().isUndoRedoActive()){
                   List<MediaData> clipList = EditorController.getInstance().getClipList();
                   editor_context.getInstance().insertClipAt(mediaData, clipList.size() -1, true);
                }else{
                    EditorController.getInstance().getClipList().add(mediaData);
                }
            }
        }
        // The list is saved and the change is announced before rebuildClips reads the list.
        VideoSettingController.getInstance().listToFile();
        EditorController.getInstance().notifyClipChanged();
        if (firstAdd) {
            frameSlideView.syncPlayer();
        }

        rebuildClips(false, false);
        if (bEffectOfInvariantId) {
            editor_context.getInstance().updateTailSticker();
        }
    }

    /**
     * Inserts picked media at clipIndex rather than appending them: each bean goes through
     * editor_context.insertClipAt, and a single tail or interlude bean is styled by
     * applyMediaStyle and then gets its style effect. After the batch, the list is saved, the
     * timeline is updated and the map is rebuilt.
     */
    public void insertMediaList(List<MediaBean> beans, MediaStyle mediaStyle, int clipIndex) {
        Logger2.d("qqx02", "Fragment_FrameSlide--AddResList--01-->");
        boolean firstAdd = false;
        if (clipInfoMap.size() == 0) {
            frameSlideView.clearSelection();
            firstAdd = true;
        }

        // clipIndex must lie between 1 and the last index. The style test fails only for a single
        // tail bean, so every other insert clears the transition of the clip currently at
        // clipIndex; a failure there is logged and the insert goes on.
        if (clipIndex > 0 && clipIndex <= editor_context.getInstance().getClipList().size() - 1
                && (mediaStyle != null && mediaStyle == MediaStyle.interlude && beans.size() == 1
                || mediaStyle == null || mediaStyle != MediaStyle.tail || beans.size() != 1)) {
            try {
                MediaData target = (MediaData) editor_context.getInstance().getClipList().get(clipIndex);
                editor_context.getInstance().clearTransition(target);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.d("qqx02", "191203s-Fragment_FrameSlide-transition-ExceptionB->" + e.getMessage());
            }
        }

        boolean b1 = editor_context.getInstance().isGlobalLayerAdjustActive();
        boolean bEffectOfInvariantId = false;

        for (int m = 0; m < beans.size(); m++) {
            MediaBean classMedia = beans.get(m);
            MediaData mediaData = new MediaData();
            // Fit applies only to a freshly filled MediaData; a bean that carries its own
            // MediaData replaces this object below.
            mediaData.scale_type = QhDisplayMode.Fit;

            if (classMedia.mediaData != null) {
                classMedia.mediaData.index = m;
                mediaData = classMedia.mediaData;
            } else {
                mediaData.index = m;

                if (classMedia.type == 0 || classMedia.type == 2) {
                    Fragment_Sort.fillDataFromBean(mediaData, classMedia);
                } else if (classMedia.type == 1) {
                    Fragment_Sort.fillImageData(mediaData, classMedia);
                }
            }

            // 旋转 90/270 度时宽高互换
            QhMediaInfo info = new QhMediaInfo(beans.get(m).path);
            // The sizes are read from beans.get(m).path with QhMediaInfo, even when the bean
            // brought its own MediaData.
            if (info.getDirect() != 90 && info.getDirect() != 270) {
                mediaData.video_width = info.getWidth();
                mediaData.video_height = info.getHeight();
            } else {
                mediaData.video_width = info.getHeight();
                mediaData.video_height = info.getWidth();
            }

            if (muted) {
                mediaData.volume = 0;
            }

            if (b1 == true) {
                mediaData.mLayerAdjust.bCurLayerAdjust = false;
            } else {
                mediaData.mLayerAdjust.bCurLayerAdjust = true;
            }

            boolean styled;
            if (mediaStyle != null && mediaStyle == MediaStyle.tail && beans.size() == 1) {
                Logger2.d("qqx02", "190918t-Fragment_FrameSlide-AddResList-Tail->");
                applyMediaStyle(mediaData, mediaStyle);
                styled = true;
            } else {
                Logger2.d("qqx02", "190918t-Fragment_FrameSlide-AddResList->");
                if (mediaStyle != null && mediaStyle == MediaStyle.interlude && beans.size() == 1) {
                    applyMediaStyle(mediaData, mediaStyle);
                    styled = true;
                } else {
                    styled = false;
                }
                if (editor_context.getInstance().isUndoRedoActive()) {
                    bEffectOfInvariantId = true;
                }
            }

            // Position clipIndex + m keeps the batch in order: three beans inserted at 3 are
            // passed positions 3, 4 and 5.
            if (!TextUtils.isEmpty(mediaData.path)) {
                if (editor_context.getInstance().isUndoRedoActive()) {
                    editor_context.getInstance().insertClipAt(mediaData, clipIndex + m, true);
                } else {
                    editor_context.getInstance().insertClipAt(mediaData, clipIndex + m, true);
                }
                // Styled clips receive their style effect only after insertion.
                if (styled) {
                    editor_context.getInstance().applyStyleEffect(mediaData);
                }
            }
        }
        VideoSettingController.getInstance().listToFile();
        EditorController.getInstance().notifyClipChanged();
        if (firstAdd) {
            frameSlideView.syncPlayer();
        }
        editor_context.getInstance().updateTimeline(false, true);
        rebuildClips(false, false);
        if (bEffectOfInvariantId) {
            editor_context.getInstance().updateTailSticker();
        }
    }

    /**
     * Centres the clip and scales it to ratio + 0.2 in Clip mode: ratio is the aspect ratio when
     * above 1, its inverse when in (0, 1], and 2 when the aspect ratio is 0 or below. Example: 1.5
     * gives 1.7; 0.5 gives 1/0.5 = 2 and so 2.2; 0 gives 2.2.
     */
    private void applyMediaStyle(MediaData mediaData, MediaStyle mediaStyle) {
        mediaData.mediaStyle = mediaStyle;
        mediaData.centreY_Per = 0.5F;
        mediaData.centreX_Per = 0.5F;
        float fRatio = Fragment_SimpleEdit.aspectRatio;
        if (!(fRatio > 1.0F)) {
            if (fRatio > 0.0F) {
                fRatio = 1.0F / fRatio;
            } else {
                fRatio = 2.0F;
            }
        }
        mediaData.scale_h = mediaData.scale_w = (fRatio < 1.0F ? 4.0F : fRatio) + 0.2F;
        mediaData.scale_type = QhDisplayMode.Clip;
    }

    /**
     * Forwards the seek target to the edit fragment; before setEditFragment, nothing happens.
     */
    public void notifySeek(long seekTime) {
        if (editFragment == null) {
            return;
        }
        editFragment.setSeekTarget(seekTime);
    }

    /**
     * Inserts a copy of the clip at clipIndex + 1, shifting later entries up from the end so
     * nothing is overwritten. Example with 4 clips and clipIndex 1: 3 moves to 4, 2 moves to 3,
     * and the copy fills 2, each moved entry's index rising by one. selected false (from
     * onStateChanged) also renews the transition ID; silent (set by onTimeChanged(int, long))
     * skips the width update and the 300 ms scroll to the clip.
     */
    private void duplicateClip(int clipIndex, boolean selected) {
        for (int i = clipInfoMap.size() - 1; i > clipIndex; i--) {
            clipInfoMap.put(i + 1, clipInfoMap.get(i));
            clipInfoMap.get(i + 1).index++;
        }
        ClipInfo source = clipInfoMap.get(clipIndex);
        ClipInfo ci = new ClipInfo(source);
        ci.index = source.index + 1;
        clipInfoMap.put(clipIndex + 1, ci);

        if (!selected) {
            EditorController.getInstance().updateTransitionID(clipIndex+1,
                    true);
        }

        frameSlideView.setClips(clipInfoMap);
        if (!silent) {
            frameSlideView.updateFragmentWidth();
        }
        frameSlideView.invalidate();
        if (!silent) {
            frameSlideView.animateScrollTo(clipIndex, 300);
        }
    }

    /**
     * 纵向缩小视图
     * @param tv
     */
    private void animateExpand(final View tv) {
        // animState stops repeats: this runs only when the last run was a collapse, and since
        // animState starts at 0, the first call does nothing. The view is scaled to 0.7708333 of
        // its height around its bottom-right corner over 300 ms and stays there, because
        // fill-after is set.
        if (animState == 0) return;
        if (hideAnimation == null) {
            hideAnimation = new ScaleAnimation(1f, 1f, 1f, 0.7708333f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
            hideAnimation.setDuration(300);
            hideAnimation.setFillAfter(true);
        }
        tv.startAnimation(hideAnimation);
        animState = 0;
    }

    /**
     * 恢复视图高度
     * @param tv
     */
    private void animateCollapse(final View tv) {
        // Reverses animateExpand, scaling the height back from 0.7708333 to full over 300 ms
        // around the same corner; skipped when the last run was already a collapse (animState 1).
        if (animState == 1) return;
        if (showAnimation == null) {
            showAnimation = new ScaleAnimation(1f, 1f, 0.7708333f, 1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
            showAnimation.setDuration(300);
            showAnimation.setFillAfter(true);
        }
        tv.startAnimation(showAnimation);
        animState = 1;
    }

    /**
     * Moves the entry at startIndex to endIndex by adjacent swaps, shifting the entries in between
     * by one. Example: start 0 and end 3 turn A B C D into B C D A. The swaps leave ClipInfo.index
     * stale, so all indexes are renumbered to their keys before the track gets the map.
     */
    public void moveClip(List<Integer> leftClips, List<Integer> rightClips, int startIndex, int endIndex) {
        boolean leftToRight = startIndex < endIndex;

        if (leftToRight) {
            for (int i = startIndex; i < endIndex; i++) {
                swapClipInfo(i, i + 1);
            }
        } else {
            for (int i = startIndex; i > endIndex; i--) {
                swapClipInfo(i, i - 1);
            }
        }

        for (int i = 0; i < clipInfoMap.size(); i++) {
            clipInfoMap.get(i).index = i;
        }

        if (frameSlideView != null) {
            frameSlideView.setClips(clipInfoMap);
        }
    }

    @Override
    public void onTabChanged(int index) {
        if (moveListener != null) {
            moveListener.onTabChanged(index);
        }
        // A tapped clip opens for editing (trim handles, copy and delete); -1 closes it.
        updateSelectionState(index >= 0, false);
        if (index >= 0) {
            pauseFrameView();
        }
    }

    @Override
    public void onAudioUpdated(final BaseAudioBean audioBean) {

    }

    public void onSlideIndexChanged(int clipIndex) {
    }

    /**
     * A newly added audio or PiP sticker becomes the selection on its track through
     * setSelectedSticker; updates and PiP removals change nothing here.
     */
    @Override
    public void onAudioAdded(BaseAudioBean stickerObject) {
        setSelectedSticker(stickerObject);
    }

    @Override
    public void onStickerUpdated(PIPVideoSticker stickerObject) {

    }

    @Override
    public void onStickerAdded(PIPVideoSticker stickerObject) {
        setSelectedSticker(stickerObject);
    }

    @Override
    public void onStickerRemoved(PIPVideoSticker stickerObject) {

    }

    /**
     * Opens the music picker at time through the edit fragment, passing visible on unchanged.
     */
    public void seekEditor(long time, boolean visible) {
        editFragment.openAddMusic(time, visible);
    }

    private void initAnimations() {

    }

    /**
     * The "+" of an empty or full track: opens the picker in its edit-add mode with its album
     * browser open (the scan it reads started first); the picked media are appended to the
     * project through addMediaList.
     */
    public void openAddMedia() {
        PlayerLayoutControler.getInstance().pause();
        ScanMediaManager.getInstance().startScan(getContext());
        Fragment_SelectItems selectItems = new Fragment_SelectItems();
        selectItems.setContext(getContext());
        selectItems.setEditAddMode(true, false, 8, 8, false, null, null);
        selectItems.isAlbumOpen = true;
        selectItems.SetAddResListener(new OnAddResListener() {
            @Override
            public void OnAddResList(List<MediaBean> mediaList, ArrayList<SelectGridHelper.SelectResultItem> resultList) {
                // clipInfoMap.size() is passed as the position, after the last clip, and
                // followClipCount then leaves the empty placeholder once clips exist.
                addMediaList(mediaList, MediaStyle.normal, clipInfoMap.size());
                followClipCount();
            }
        });
        FragmentBridge.hideFragment(selectItems, 0, 0, 0, 0);
    }

    /** Without clips the track gives way to the empty placeholder and its "+" (as after a redo), with clips it comes back. */
    private void followClipCount() {
        boolean empty = EditorController.getInstance().getClipList().size() == 0;
        setControlsVisible(empty);
        if (getEditFragment(this) != null) {
            getEditFragment(this).setEmptyState(empty);
        }
    }

    /** The "+" after the last clip: the media picker, as openAddMedia opens it. */
    public void addClip() {
        openAddMedia();
    }

    /** The "+" of the music track: the editor's music path at the playhead. */
    public void addMusic() {
        editFragment.openAddMusic(getCurrentTime(), true);
    }

    /** Switches the track and tells the editor, whose bar follows the track's mode. */
    public void switchMode(int mode) {
        setMode(mode);
        if (editFragment != null) {
            editFragment.showEditBarEntries();
        }
    }

    /** The track mode the panel shows; NewFrameSlideView compares it with clipMode (1). */
    public int getPanelState() {
        return currentMode;
    }

    /** A tap on the seam before clip transitionIndex: the editor's transition choice for it. */
    public void openTransition(int transitionIndex) {
        frameSlideView.highlightTransition(transitionIndex);
        editFragment.openTransition(transitionIndex);
    }

    /**
     * Deletes the entries directly inside dir, not the folder itself; File.delete fails on a
     * non-empty subfolder, so nested content remains. A null or missing dir, or a listing that
     * comes back null, does nothing.
     */
    public static void clearDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        String[] files = dir.list();
        if (files != null)
            for (int i = 0; i < files.length; i++) {
                File f = new File(dir, files[i]);
                if (f.exists()) {
                    f.delete();
                }
            }
    }

    /**
     * Screen height minus the status bar, 53dp and the navigation bar. Example: 2340 px with an 80
     * px status bar, 53dp at density 3 = 159 px, and a 130 px navigation bar gives 1971.
     */
    public static int computeSlideWidth(Context context) {
        int statusBarHeight = ViewUtils.getStatusBarHeight();
        int dp53 = DensityUtils.dp2px(context, 53.0F);
        int navigationBarHeight = DensityUtil.getNavigationBarHeight(context);
        return ViewUtils.getScreenHeight() - statusBarHeight - dp53 - navigationBarHeight;
    }

    /**
     * Whatever the argument, in music mode the music hint shows and the sticker track hides; other
     * modes show the sticker track and hide the hint.
     */
    @Override
    public void onLoopChanged(boolean updated) {

        if (currentMode == musicMode) {
            stickerSlideView.setVisibility(View.GONE);
            musicHintIcon.setVisibility(View.VISIBLE);
            musicHintText.setVisibility(View.VISIBLE);
        } else {
            stickerSlideView.setVisibility(View.VISIBLE);
            musicHintText.setVisibility(View.GONE);
            musicHintIcon.setVisibility(View.GONE);
        }

    }

    /**
     * In music mode, the sticker track hides and the frame track is told music is on top; muted
     * shows the music_edit text with the icon hidden, and unmuted shows the
     * music_slide_select_start text with the icon visible. Other modes hide the hint, show the
     * sticker track and clear the frame track's music flag.
     */
    @Override
    public void onMuteChanged(boolean mute) {
        if (currentMode == musicMode) {
            stickerSlideView.setVisibility(View.GONE);
            if (mute) {
                if ( musicHintText != null){
                    musicHintText.setText(ResourceUtils.getString(R.string.music_edit));
                }
                if ( musicHintIcon != null){
                    musicHintIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                if ( musicHintText != null){
                    musicHintText.setText(ResourceUtils.getString(R.string.music_slide_select_start));
                }
                if ( musicHintIcon != null){
                    musicHintIcon.setVisibility(View.VISIBLE);
                }
            }
            frameSlideView.setTopSelectMusic(true);
        } else {
            musicHintText.setVisibility(View.GONE);
            stickerSlideView.setVisibility(View.VISIBLE);
            musicHintIcon.setVisibility(View.GONE);
            frameSlideView.setTopSelectMusic(false);
        }
    }

    /**
     * Playback start refreshes the music track and recomputes the sticker wave levels; a stop is
     * only forwarded to moveListener.
     */
    @Override
    public void onPlayStateChanged(boolean playing) {
        if (playing) {
            if (musicBgSlideView != null) {
                musicBgSlideView.notifyStickerChanged(false);
            }
            if (stickerSlideView != null) {
                stickerSlideView.computeWaveLevels();
            }
        } else {
            if (moveListener != null) {
                moveListener.onPlayStateChanged(false);
            }
        }
    }

    /**
     * Swaps two entries but not their index fields; moveClip renumbers after its swaps.
     */
    public void swapClipInfo(int from, int to) {
        ClipInfo tmp = clipInfoMap.get(from);
        ClipInfo clipInfo = clipInfoMap.get(to);
        clipInfoMap.put(from, clipInfo);
        clipInfoMap.put(to, tmp);
    }

    public void notifyPipSticker(PIPVideoSticker sticker) {
        if (editFragment!=null){
            editFragment.updatePipSticker(sticker);
        }
    }

    @Override
    public void onStickerMoved(StickerObject stickerObject, long start,
                               long end) {
        if (moveListener != null) {
            moveListener.onStickerMoved(stickerObject, start, end);
        }

    }

    /**
     * Key-frame mode hides copy, delete, undo and redo with INVISIBLE, keeping the bar's layout;
     * nothing happens before the sticker track exists.
     */
    public void setKeyFrameMode(boolean keyFrameMode) {
        if (stickerSlideView == null) {
            return;
        }
        stickerSlideView.setKeyFrameMode(keyFrameMode);
        copyButton.setVisibility(keyFrameMode ? View.INVISIBLE : View.VISIBLE);
        deleteButton.setVisibility(keyFrameMode ? View.INVISIBLE : View.VISIBLE);
        redoButton.setVisibility(keyFrameMode ? View.INVISIBLE : View.VISIBLE);
        undoButton.setVisibility(keyFrameMode ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Any selected sticker switches to sticker mode except a BaseAudioBean of type 0, which
     * setSelectedSticker treats as music-track audio. The split button is recomputed 20 ms later
     * on the main looper, so it reads state after this callback has returned.
     */
    @Override
    public void onStickerSelected(boolean isSelected, int trackIndex,
                                  final StickerObject sticker) {
        if (moveListener != null) {
            moveListener.onStickerSelected(isSelected, trackIndex, sticker);
        }
        if (isSelected && sticker != null && (!(sticker instanceof BaseAudioBean) || ((BaseAudioBean) sticker).getType() != 0)) {
            setMode(stickerMode);
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateControlsAt(Fragment_FrameSlide.this, getCurrentTime());
            }
        }, 20);

    }

    /**
     * Copy and delete both follow selected: with nothing selected, their icons swap to the _dis
     * forms and their text alpha drops to 0.15. copyEnabled is forced true and busy is cleared,
     * undoing lockControls.
     */
    public void updateSelectionState(boolean selected, boolean force) {
        itemSelected = selected;
        copyEnabled = true;
        busy = false;
        copyIcon.setBackground(context.getResources().getDrawable(itemSelected?R.drawable.videoedit_action_duplicate:R.drawable.videoedit_action_duplicate_dis));
        copyText.setAlpha(itemSelected?1f:0.15f);
        deleteIcon.setBackground(context.getResources().getDrawable(itemSelected?R.drawable.videoedit_action_delete:R.drawable.videoedit_action_delete_dis));
        deleteText.setAlpha(itemSelected?1f:0.15f);
    }

    /**
     * Unlike updateSelectionState, copy and delete get separate flags, so one can look active
     * while the other is dimmed; busy is cleared here too.
     */
    public void updateSelectionFull(boolean clipSelectOrticker, boolean bFrameCopy, boolean bDelCurClip) {
        this.copyEnabled = bFrameCopy;
        this.deleteEnabled = bDelCurClip;
        this.itemSelected = clipSelectOrticker;
        busy = false;
        copyIcon.setBackground(context.getResources().getDrawable(copyEnabled ?R.drawable.videoedit_action_duplicate:R.drawable.videoedit_action_duplicate_dis));
        copyText.setAlpha(copyEnabled ?1f:0.15f);
        deleteIcon.setBackground(context.getResources().getDrawable(deleteEnabled ?R.drawable.videoedit_action_delete:R.drawable.videoedit_action_delete_dis));
        deleteText.setAlpha(deleteEnabled ?1f:0.15f);
    }

    /**
     * Repeated values are ignored. The flag mutes clips added afterwards through addMediaList,
     * insertMediaList and insertCopiedClip, and ProjectManager is told as well.
     */
    public void setMuted(boolean mute) {
        if (muted == mute) {
            return;
        }
        muted = mute;
        ProjectManager.getInstance().setMute(mute);
    }

    /**
     * Trims the clip in the editor, rechecks its transition, then sets the player's right time to
     * the new full duration.
     */
    public void cropClip2(int nIndex, long t_begin, long t_end) {
        EditorController.getInstance().cropClip(nIndex, t_begin, t_end);
        EditorController.getInstance().checkTransition(nIndex);
        PlayerLayoutControler plc = PlayerLayoutControler.getInstance();
        if (plc != null) {
            int rightTime = (int) plc.getDuration();
            plc.setRightTime(rightTime);
        }
    }

    /**
     * Redraws the clips with the editor's current transitions; skipped before the frame track
     * exists.
     */
    @Override
    public void onRefresh2() {
        List<QhTransitionClip> transitions = EditorController.getInstance().getTransition();
        if(frameSlideView!=null){
            frameSlideView.setClipsWithTransitions(clipInfoMap, transitions);
        }
    }

    /**
     * On a real change, the mode's track is brought to the front and the others are reconfigured:
     * only music mode turns on the edit fragment's music mode and expands the music track, and
     * only sticker mode marks the sticker axis selected. currentMode is stored before the split
     * button is recomputed, since updateSplitButton reads it. The slide-point animation runs on
     * every call, with its own animState guard against repeats.
     */
    public void setMode(int mode) {
        if (currentMode != mode) {
            if (mode == stickerMode) {
                editFragment.setMusicMode(false);
                stickerSlideView.bringToFront();
                musicBgSlideView.setExpanded(false, stickerSlideView.hasStickers(), stickerMode);
                frameSlideView.setPlayMode(stickerMode, stickerSlideView.hasStickers());
                stickerSlideView.setAxisSelState(true);
            } else if (mode == clipMode) {
                editFragment.setMusicMode(false);
                frameSlideView.bringToFront();
                musicBgSlideView.setExpanded(false, stickerSlideView.hasStickers(), clipMode);
                stickerSlideView.setAxisSelState(false);
                frameSlideView.setPlayMode(clipMode, stickerSlideView.hasStickers());
            } else if (mode == musicMode) {
                editFragment.setMusicMode(true);
                musicBgSlideView.bringToFront();
                stickerSlideView.setAxisSelState(false);
                frameSlideView.setPlayMode(musicMode, stickerSlideView.hasStickers());
                musicBgSlideView.setExpanded(true, stickerSlideView.hasStickers(), musicMode);
            }
            currentMode = mode;
            updateSplitButton(frameSlideView.getDataController().getCurrentTime());
        }
        if (mode == musicMode) {
            animateExpand(slidePointLayout);
        } else {
            animateCollapse(slidePointLayout);
        }
    }

    /**
     * false only refreshes undo and redo. true reloads everything from the editor: the map is
     * rebuilt with split set (so the music track's updateBounds is skipped), transitions are
     * reapplied, stickers and music are reloaded, the player's right time is reset to the full
     * duration, and outside music mode the play mode is reapplied before refreshAll.
     */
    @Override
    public void onEnabledChanged(boolean enabled) {
        if (!enabled) {
            updateUndoRedo();
            return;
        }
        clipList = EditorController.getInstance().getClipList();
        clipInfoMap.clear();
        if (clipList.size() > 0) {
            rebuildClips(false, true);
        }
        onRefresh2();

        stickerSlideView.hasStickers();
        stickerSlideView.refreshStickers(null);
        musicBgSlideView.reloadAudioBeans(null);
        stickerSlideView.invalidate();
        musicBgSlideView.invalidate();
        timeSlideView.invalidate();
        // Sticker mode falls back to clip mode by setting the field directly, not through setMode,
        // so bringToFront and the axis state are not redone here; the sticker looked up at the
        // playhead is only logged.
        if (currentMode == stickerMode) {
            StickerObject s = stickerSlideView.getStickerAtTime(getCurrentTime());
            Log.d("xxxxxx", "object == null:" + (s == null));
            currentMode = clipMode;
        }
        PlayerLayoutControler.getInstance().setRightTime((int) PlayerLayoutControler.getInstance().getDuration());
        int mode = currentMode;
        // In music mode, the play mode and the expansion are left as they were.
        if (mode != musicMode) {
            frameSlideView.setPlayMode(mode, stickerSlideView.hasStickers());
            musicBgSlideView.setExpanded(currentMode == musicMode, stickerSlideView.hasStickers(), currentMode);
        }
        refreshAll();
    }

    /**
     * The sticker-track refresh is posted to uiHandler with no delay, so it runs after the current
     * message, and only while an activity is attached; if the presence of stickers flips, play
     * mode and music expansion are redone. For the music track, type-0 audio is refreshed with
     * that object, null clears it, and any other sticker leaves the track alone.
     */
    public void setSelectedSticker(final StickerObject sticker) {
        if (stickerSlideView != null) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity()!=null){
                        boolean hasStickers = stickerSlideView.hasStickers();
                        stickerSlideView.refreshStickers(sticker);
                        if (hasStickers != stickerSlideView.hasStickers()) {
                            frameSlideView.setPlayMode(currentMode, stickerSlideView.hasStickers());
                            musicBgSlideView.setExpanded(currentMode == musicMode, stickerSlideView.hasStickers(), currentMode);
                        }
                    }

                }
            }, 0);
        }
        if (musicBgSlideView != null) {
            if (sticker != null) {
                if (sticker instanceof BaseAudioBean && ((BaseAudioBean) sticker).getType() == 0) {
                    musicBgSlideView.postRefresh((BaseAudioBean) sticker);
                    return;
                }
            }
            if (sticker == null) {
                musicBgSlideView.postRefresh(null);
            }
        }
    }

    /**
     * The new range is not copied into the map; the clip is only flagged needsRefresh.
     */
    @Override
    public void onRangeChanged(int clipIndex, long startTime, long endTime) {
        clipInfoMap.get(clipIndex).needsRefresh = true;
    }

    private void onClipUpdated(int index, ClipInfo clip) {
    }

    /**
     * Removes the entry at selectedIndex: later entries shift down one key with their index
     * lowered, the last key is dropped, and the editor fixes transitions around the gap. The
     * selection stays at the same position or moves to the new last clip: removing 3 of 4 selects
     * 2, removing 1 of 4 selects 1, and removing the only clip selects -1, which closes editing.
     * The track animates the removal, and the total time refreshes.
     */
    @Override
    public void onMediaChanged(int selectedIndex, MediaData removedMedia) {
        int offset = frameSlideView.getDataController().getClipOffset(selectedIndex);
        if (clipInfoMap.get(selectedIndex) == null) return;

        for (int i = selectedIndex; i < clipInfoMap.size() - 1; i++) {
            clipInfoMap.put(i, clipInfoMap.get(i + 1));
            clipInfoMap.get(i).index--;
        }
        clipInfoMap.remove(clipInfoMap.size() - 1);
        EditorController.getInstance().delClipDealTransition(selectedIndex, removedMedia);
        frameSlideView.setClips(clipInfoMap);
        frameSlideView.updateFragmentWidth();
        frameSlideView.invalidate();
        int selectIndex = selectedIndex > clipInfoMap.size() - 1 ? clipInfoMap.size() - 1 : selectedIndex;
        onTabChanged(selectIndex);
        frameSlideView.getDataController().setSelectedIndex(selectIndex);
        frameSlideView.invalidate();
        frameSlideView.startRemoveAnim(selectedIndex, 300);
        refreshTotal();
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onReset() {
        List<QhTransitionClip> transitions = EditorController.getInstance().getTransition();
        frameSlideView.setClipsWithTransitions(clipInfoMap, transitions);
    }

    /**
     * Splits the clip in the map, with pushTime as the first half's length; clips with no frames
     * or a pushTime below 10 are ignored. The clip is copied silently, then the original ends at
     * start + pushTime and the copy starts there. Example: a clip of 1000-5000 with pushTime 1500
     * becomes 1000-2500 and, since 5000 - (4000 - 1500) = 2500, 2500-5000. The editor then splits
     * transitions and effects, and the track animates clipIndex + 1.
     */
    @Override
    public void onTimeChanged(int clipIndex, long pushTime) {
        if (frameSlideView.getDataController().getClipFrameCount(clipIndex) < 1 || pushTime < 10) {
            return;
        }
        silent = true;
        duplicateClip(clipIndex, true);
        silent = false;
        clipInfoMap.get(clipIndex).endTime = clipInfoMap.get(clipIndex).startTime + pushTime;
        // Only a video's trim limit shrinks to the new end; an image keeps its limit.
        if (!clipInfoMap.get(clipIndex).isImage) {
            clipInfoMap.get(clipIndex).endTimeLimit = clipInfoMap.get(clipIndex).endTime;
        }
        clipInfoMap.get(clipIndex).initialEnd = clipInfoMap.get(clipIndex).endTime;
        // The split clip stays selected in edit mode, so its edit range restarts from its new range.
        clipInfoMap.get(clipIndex).editStart = clipInfoMap.get(clipIndex).startTime;
        clipInfoMap.get(clipIndex).editEnd = clipInfoMap.get(clipIndex).endTime;
        clipInfoMap.get(clipIndex + 1).startTime = clipInfoMap.get(clipIndex + 1).endTime
                - (clipInfoMap.get(clipIndex + 1).endTime - clipInfoMap.get(clipIndex + 1).startTime - pushTime);
        // The second half's old and initial starts move with it, and it is flagged needsRefresh.
        clipInfoMap.get(clipIndex + 1).startTimeOld = clipInfoMap.get(clipIndex + 1).startTime;
        clipInfoMap.get(clipIndex + 1).initialStart = clipInfoMap.get(clipIndex + 1).startTime;
        clipInfoMap.get(clipIndex + 1).needsRefresh = true;
        EditorController.getInstance().updateTransitionID(clipIndex, true);
        EditorController.getInstance().checkTransition(clipIndex + 1);
        EditorController.getInstance().updateEffectBySplit(clipIndex, clipIndex
                + 1);
        clipInfoMap.get(clipIndex + 1).effect = EditorController.getInstance().getEffect(clipIndex + 1);
        frameSlideView.setClips(clipInfoMap);
        frameSlideView.invalidate();
        frameSlideView.startSlideLeftAnim(clipIndex + 1, 30);
    }

    /**
     * Stores the range and passes the end to the sticker track as its selected index.
     */
    public void setSelectRange(int start, int selIndex) {
        this.selectStart = start;
        this.selectEnd = selIndex;
        if (stickerSlideView != null) {
            stickerSlideView.setSelectedIndex(selIndex);
        }
    }


    /**
     * Moves the clip at nIndex one place left by swapping it with nIndex - 1 and adjusting both
     * indexes, then selects it at its new place and animates. Example: nIndex 2 trades places with
     * 1, and 1 becomes selected.
     */
    @Override
    public void onTrackSelected(int nIndex) {
        ClipInfo tmp = clipInfoMap.get(nIndex - 1);
        clipInfoMap.get(nIndex).index--;
        tmp.index++;
        clipInfoMap.put(nIndex - 1, clipInfoMap.get(nIndex));
        clipInfoMap.put(nIndex, tmp);
        frameSlideView.setClips(clipInfoMap);
        onTabChanged(nIndex - 1);
        frameSlideView.getDataController().setSelectedIndex(nIndex - 1);
        frameSlideView.invalidate();
        frameSlideView.startSlideRightAnim(nIndex, 300);
    }

    /**
     * Mirror of onTrackSelected: the clip at nIndex trades places with the one at nIndex + 1 and
     * is selected at nIndex + 1.
     */
    @Override
    public void onModeChanged(int nIndex) {
        clipInfoMap.get(nIndex).index++;
        int next = nIndex + 1;
        clipInfoMap.get(next).index--;
        ClipInfo tmp = clipInfoMap.get(next);
        clipInfoMap.put(next, clipInfoMap.get(nIndex));
        clipInfoMap.put(nIndex, tmp);
        frameSlideView.setClips(clipInfoMap);
        onTabChanged(next);
        frameSlideView.getDataController().setSelectedIndex(next);
        frameSlideView.invalidate();
        frameSlideView.startSlideLeftAnim(nIndex, 300);
    }

    /**
     * 用素材替换复制出的片段并插入到指定位置
     *
     * @param m 被复制的片段
     * @param w 新素材
     * @param nIndex 插入位置
     */
    public void insertCopiedClip(MediaData m, MediaBean w, int nIndex) {
        // Builds the new material as image data through fillImageData, then starts from a clone of
        // m, so every setting of m that is not overwritten carries over; the fields assigned next
        // swap in the new source, timing, size, frames, audio, transitions and LUT. If
        // insertClipAt refuses, nothing else changes. After insertion, the map is rebuilt, the
        // clip is selected, its transition ID is renewed, its renderer data is reloaded, LUT and
        // layer adjust are applied, and the player is refreshed.
        Logger2.d("qqx02", "190617s-Fragment_FrameSlide-AddResList--01-index->" + nIndex);
        boolean firstAdd = false;
        if (clipInfoMap.size() == 0) {
            frameSlideView.clearSelection();
            firstAdd = true;
        }

        boolean b1 = editor_context.getInstance().isGlobalLayerAdjustActive();

        MediaData mediaData = new MediaData();
        Fragment_Sort.fillImageData(mediaData, w);

        if (muted) {
            mediaData.volume = 0;
        }

        if (b1==true){
            mediaData.mLayerAdjust.bCurLayerAdjust=false;
        } else {
            mediaData.mLayerAdjust.bCurLayerAdjust=true;
        }

        mediaData.scale_w = mediaData.scale_h = m.scale_w;
        mediaData.centreX_Per = m.centreX_Per;
        mediaData.centreY_Per = m.centreY_Per;
        mediaData.mAngle = m.mAngle;
        mediaData.mirrorDirection = m.mirrorDirection;
        mediaData.invariantId = m.invariantId;
        mediaData.pitchshift = m.pitchshift;
        mediaData.inflexionType=m.inflexionType;
        mediaData.scale_type = m.scale_type;

        MediaData mShadow = m.clone(true);
        mShadow.type = mediaData.type;
        mShadow.path = mediaData.path;
        mShadow.originalPath = mediaData.originalPath;
        mShadow.reversePath = mediaData.reversePath;
        mShadow.thumbImage = mediaData.thumbImage;
        mShadow.beginTime = mediaData.beginTime;
        mShadow.endTime = mediaData.endTime;
        mShadow.beginTimeOld = mediaData.beginTimeOld;
        mShadow.endTimeOld = mediaData.endTimeOld;
        mShadow.originalBeginTime = mediaData.originalBeginTime;
        mShadow.originalEndTime = mediaData.originalEndTime;
        mShadow.reverseBeginTime = mediaData.reverseBeginTime;
        mShadow.reverseEndTime = mediaData.reverseEndTime;
        mShadow.duratioin = mediaData.duratioin;
        mShadow.originalDuration = mediaData.originalDuration;
        mShadow.FPS = mediaData.FPS;
        mShadow.frame_width = mediaData.frame_width;
        mShadow.frame_height = mediaData.frame_height;
        mShadow.frames = mediaData.frames;
        mShadow.in = mediaData.in;
        mShadow.out = mediaData.out;
        mShadow.time = mediaData.time;
        mShadow.thumbPath = mediaData.thumbPath;
        mShadow.volume = mediaData.volume;
        mShadow.bLoop = mediaData.bLoop;
        mShadow.audioPath = mediaData.audioPath;
        mShadow.mStartTransition = mediaData.mStartTransition;
        mShadow.mFrametransition = mediaData.mFrametransition;
        mShadow.cutToType = mediaData.cutToType;
        mShadow.cutToFrameNum = mediaData.cutToFrameNum;
        mShadow.qhlut=mediaData.qhlut;

        if (!editor_context.getInstance().insertClipAt(mShadow, nIndex, true)) {
            return;
        }
        if (firstAdd) {
            frameSlideView.syncPlayer();
        }

        rebuildClips(false, false);
        frameSlideView.dataController.setSelectedIndex(nIndex);
        if (moveListener != null) {
            moveListener.onTabChanged(nIndex);
        }
        EditorController.getInstance().updateTransitionID(nIndex,
                true);
        frameSlideView.setClips(clipInfoMap);
        if (!silent) {
            frameSlideView.updateFragmentWidth();
        }
        frameSlideView.invalidate();

        // The renderer data for the clone is dropped and reloaded, then its LUT and layer adjust
        // are applied at nIndex.
        editor_context.getInstance().dropClipData(mShadow);
        editor_context.getInstance().reloadClipData(mShadow);
        editor_context.getInstance().updateLut(nIndex, mShadow.qhlut,true);
        editor_context.getInstance().updateLayerAdjust(nIndex, mShadow.mLayerAdjust,true);
        PlayerLayoutControler.getInstance().refresh();
        refreshAll();
    }

    /**
     * Silence-frame step: decides whether the current clip, nIndex, is cut at the playhead before
     * the callback continues; clipIndex is the caller's position and may differ from nIndex. With
     * the playhead in the last 40 of the video, or under 40 left after the cut, it proceeds to
     * clipIndex + 1; with the cut under 40 into the clip, it proceeds to clipIndex. Otherwise the
     * clip is divided, and SilenceSplitTask proceeds to clipIndex + 1 through uiHandler.
     */
    public void handleSilenceFrame(SilenceFrameCallback callback, int clipIndex) {
        Logger2.d("qqx02", "190617s-Fragment_FrameSlide-dealVideoSilenceFrame-01->");
        if (!canOperate(true)) {
            Logger2.d("qqx02", "190617s-Fragment_FrameSlide-dealVideoSilenceFrame-wait->");
            ProgressDialogHelper.getInstance().hideInChildThread();
            return;
        }
        int nIndex = getCurrentClipIndex();
        long lSplieTime = getSplitPosition(nIndex);

        Logger2.d("qqx02", "190617s-Fragment_FrameSlide-dealVideoSilenceFrame-curIndex->" + clipIndex + "-nIndex->" + nIndex);
        long lVideoTime = frameSlideView.getDataController().getTotalDuration();
        long curPointTime = frameSlideView.getDataController().getCurrentTime();

        Logger2.d("qqx02", "190617s-Fragment_FrameSlide-dealVideoSilenceFrame-curPointTime->" + curPointTime + "-lVideoTime->" + lVideoTime + "-lSplieTime->" + lSplieTime
                + "\n-mClipInfo.get(nIndex).lStartTime->" + clipInfoMap.get(nIndex).startTime + "-(mClipInfo.get(nIndex).lEndTime->"
                + clipInfoMap.get(nIndex).endTime);

        // Example: a clip of 0-100 cut at 20 proceeds to clipIndex; a cut at 70 leaves 30 and
        // proceeds to clipIndex + 1; a cut at 50 is divided.
        if (curPointTime >= (lVideoTime - 40)) {
            Logger2.d("qqx02", "190617s-Fragment_FrameSlide-dealVideoSilenceFrame-\u540e\u97621->");
            callback.proceedTo(clipIndex + 1);
            return;
        }

        if (lSplieTime < 40) {
            Logger2.d("qqx02", "190617s-Fragment_FrameSlide-dealVideoSilenceFrame-\u524d\u97622->");
            callback.proceedTo(clipIndex );
            return;
        }

        if (clipInfoMap.get(nIndex).endTime - clipInfoMap.get(nIndex).startTime - lSplieTime < 40) {
            Logger2.d("qqx02", "190617s-Fragment_FrameSlide-dealVideoSilenceFrame-\u540e\u97623->");
            callback.proceedTo(clipIndex + 1);
            return;
        }

        if ((clipInfoMap.get(nIndex).endTime - clipInfoMap.get(nIndex).startTime) < 80) {
            Logger2.d("qqx02", "190617s-Fragment_FrameSlide-dealVideoSilenceFrame-\u524d\u97624->");
            callback.proceedTo(clipIndex);
            ProgressDialogHelper.getInstance().hideInChildThread();
            return;
        }

        // As in performSplit, the frame track enters edit mode in clip play mode with the clip
        // selected before divideClip.
        frameSlideView.dataController.getSlideList().size();
        frameSlideView.inEditMode = true;
        frameSlideView.setPlayMode(clipMode, stickerSlideView.hasStickers());
        frameSlideView.dataController.setSelectedIndex(nIndex);

        EditorController.getInstance().divideClip(nIndex, lSplieTime, new SilenceSplitTask(this, callback, clipIndex));
    }

    /**
     * Duplicates the clip in the map with selected false, so its transition ID is renewed, the
     * width is updated and the track scrolls to it; the total time then refreshes.
     */
    @Override
    public void onStateChanged(int clipIndex) {
        duplicateClip(clipIndex, false);
        refreshTotal();
    }

    /** The clip list changed its length: the editor's total time follows. */
    private void refreshTotal() {
        if (editFragment != null) {
            editFragment.refreshEditState();
        }
    }

    /**
     * Static route to the private rebuildClips for the anonymous listeners.
     */
    public static void rebuildClipsFor(Fragment_FrameSlide fragment_frameSlide, boolean appendOnly, boolean split) {
        fragment_frameSlide.rebuildClips(appendOnly,split);
    }

    public static boolean setInitialized(Fragment_FrameSlide fragment_frameSlide, boolean initialized) {
        return fragment_frameSlide.initialized = initialized;
    }

    /**
     * Must run before onViewCreated, because the scroll-state wiring there and setMode both read
     * editFragment.
     */
    public void setEditFragment(Fragment_Edit fragEdit) {
        editFragment = fragEdit;
    }

}
