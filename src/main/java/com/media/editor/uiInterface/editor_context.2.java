package com.media.editor.uiInterface;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import app.clip.AiSubtitleClipBuilder;
import app.clip.BasePlaylistEditor;
import app.clip.ClipEditor;
import app.clip.DynamicWatermarkEditor;
import app.clip.VolumeLevel;
import app.cloud.config.BitmapSaver;
import app.cloud.config.CloudConfig;
import app.config3.ProgressDialogHelper;
import app.video.core.log.Logger2;
import app.editor.material.AudioStickerEditor;
import com.media.editor.scan.MediaBean;
import com.media.editor.video.EditorController;
import com.media.editor.video.IEditorControl;
import com.media.editor.video.IFrameControl;
import com.media.editor.video.IPlayerControl;
import com.media.editor.video.ISettingControl;
import com.media.editor.video.IStickersControl;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.EffectSticker;
import com.media.editor.video.data.PIPVideoSticker;
import com.media.editor.video.data.QEMediaCredit;
import com.qihoo.qme_glue.ChangePreviewCallback;
import com.qihoo.qme_glue.UpdateCallback;
import com.qihoo.vue.QhComposerCallback;
import com.qihoo.vue.QhEditorCallback;
import com.qihoo.vue.QhVideoEditor;
import com.qihoo.vue.QhVideoFrameCallback;
import com.qihoo.vue.configs.QhClipGroup;
import com.qihoo.vue.configs.QhClipMapGroup;
import com.qihoo.vue.configs.QhDisplayMode;
import com.qihoo.vue.configs.QhEffectFilter;
import com.qihoo.vue.configs.QhEnhancement;
import com.qihoo.vue.configs.QhFilter;
import com.qihoo.vue.configs.QhIntensityKeyFrame;
import com.qihoo.vue.configs.QhLayerAdjust;
import com.qihoo.vue.configs.QhLayerAdjustWrapper;
import com.qihoo.vue.configs.QhLut;
import com.qihoo.vue.configs.QhTransition;
import com.qihoo.vue.configs.QhTransitionClip;
import com.qihoo.vue.configs.QhVideoSettings;
import com.qihoo.vue.internal.controller.ClipTimeData;
import com.qihoo.vue.internal.utils.ConvertDataUtils;

import debug.trace.DebugLog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class editor_context implements
        IPlayerControl,
        IEditorControl,
        IStickersControl,
        IFrameControl,
        ISettingControl,
        AudioStickerEditor {

    public QEMediaCredit mediaCredit;
    public List<MediaData> mediaList;
    public List<MediaBean> mediaBeans;
    public List<PIPVideoSticker> pipStickers;
    public Map<Integer, BaseSticker> stickerMap;
    public List<TimedLabel> markers;
    public ArrayList<EffectSticker>[] clipArrays;
    public int currentIndex;
    public final int capacity;
    public int editMode = 0;
    public static editor_context instance2;
    public PIPEditor pipEditor;
    public VolumeLevel audioController;
    public BasePlaylistEditor assController;
    public ClipEditor clipController;
    public DynamicWatermarkEditor controlHelper;
    public AiSubtitleClipBuilder adjustController;
    public Handler mainHandler;
    public Handler delayHandler;
    public QhClipGroup clipGroup2;
    public QhClipMapGroup clipMapGroup;
    public List<QhTransitionClip> transitionClips;
    public Activity activity;
    public long deleteStickerAudioStartTime;
    public int materialType;
    public boolean watermarkOpen;
    public static String sCurrentId;
    public QhLut lut;
    public QhLayerAdjustWrapper layerAdjust;
    public QhVideoEditor videoEditor;
    public QhVideoSettings videoSettings;
    public boolean isRunning;
    public QhEditorCallback editorCallback;
    public QhComposerCallback composerCallback;
    public ChangePreviewCallback previewCallback;
    public String courseId;
    public String courseVideoId;
    public boolean watermarkCreditConsumed;
    public boolean courseChallenge;
    public String playCourseTagName;
    public boolean editable;
    public String videoTitle;

    public boolean isFlagReady() {
        return courseChallenge;
    }

    public boolean isEditModeBelowLimit() {
        // Only edit modes 0 and 1 (and negatives) are below the limit.
        return editMode < 2;
    }

    public boolean isGlobalLayerAdjustActive() {
        if (mediaList != null && mediaList.size() > 0) {
            for (int index = 0; index < mediaList.size(); ++index) {
                MediaData mediaData = mediaList.get(index);
                // A clip with its own layer adjust takes precedence, so the global adjust counts
                // as inactive whenever any clip has one. An empty or null list is also false.
                if (mediaData.mLayerAdjust.bCurLayerAdjust) {
                    return false;
                }
            }
            return layerAdjust.isExistLayerAdjustGlobal();
        } else {
            return false;
        }
    }

    public boolean isComposeState() {
        // Material types 2, 3 and 4 count as compose state, and any other value does not.
        return materialType == 2 || materialType == 3 || materialType == 4;
    }

    public void stopPlayback() {
        PlayerLayoutControler.getInstance().pause();
        // The progress dialog is shown before stale clips are removed. Paths that call this have
        // to hide it again.
        ProgressDialogHelper.getInstance().showInChildThread(this.activity);
        assController.removeStaleClips(null);
    }

    public void refresh2() {
        saveUndoState();
    }

    public class TimedLabel {
        public String label = "";
        public long time = 0;

        public TimedLabel(String label, long time) {
            this.label = label;
            this.time = time;
        }
    }

    public void notifyStart() {
        if (clipController != null){
            clipController.removeLayerAdjustFilters();
        }
    }

    public void notifyStop() {
        if (clipController != null){
            clipController.removeUnusedLut();
        }
    }

    public void updateClipStates() {
        if (clipController != null) {
            // This iterates the controller's clip list, not mediaList.
            List<MediaData> dataList = EditorController.getInstance().getClipList();
            for (MediaData clipData : dataList) {
                clipController.onDataChanged(clipData);
            }
        }
    }

    public void keepSurfaceView() {
        videoEditor.setNoChageSufaceView();
    }

    public void recordTimestamp() {
        deleteStickerAudioStartTime = System.currentTimeMillis();
    }

    public int getMarkCount() {
        return markers.size();
    }

    public void updatePlayList() {
        if (videoEditor.getJniPlayList() != null) {
            videoEditor.getJniPlayList().update();
        }
    }

    public void refreshStickers() {
        try {
            // Both flags are reset before re-applying so every sticker is redrawn in place and
            // shown.
            assController.shiftHorizontal = false;
            pipEditor.hidePip = false;

            for (int i = 0; i < pipStickers.size(); ++i) {
                PIPVideoSticker sticker = pipStickers.get(i);
                if (sticker != null) {
                    // Pixelation stickers are handled by the playlist editor and all others by the
                    // PIP editor. Null entries are skipped. An exception stops the loop for the
                    // remaining stickers.
                    if (sticker.isPixelation()) {
                        assController.updatePixelInfo(sticker, true);
                    } else {
                        pipEditor.updateTransform(sticker, true, true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateTailSticker() {
        int tailCount = 0;
        try {
            for (Map.Entry<Integer, BaseSticker> entry : stickerMap.entrySet()) {
                // A null value in the map throws here. The catch then stops the update for every
                // remaining entry.
                if (entry.getValue().mediaStyle == MediaStyle.tail) {
                    BaseSticker stickerInfo = entry.getValue();
                    // The window is recomputed from the current total. A total of 20000 gives
                    // 17000 to 23000-3000, i.e. 17000 to 20000. Only PIP tail stickers get their
                    // engine timing pushed.
                    long lTotalDuration = this.getTotalDuration();
                    // The tail sticker always covers the last 3 seconds
                    long startTime = lTotalDuration - 3000;
                    long endTime = startTime + 3000;
                    Logger2.d("edt02", "190918t-Fragment_Edit-updateEditTail-pip-hTotalDuration->" + lTotalDuration
                            + "-startTime->" + startTime);
                    if (stickerInfo.getStartTime() != startTime ||
                            stickerInfo.getEndTime() != endTime) {
                        stickerInfo.setStartTime(startTime);
                        stickerInfo.setEndTime(endTime);
                        if (stickerInfo instanceof PIPVideoSticker) {
                            PIPVideoSticker pipSticker = (PIPVideoSticker) stickerInfo;
                            pipEditor.updatePipTime(pipSticker, true);
                        }
                    }
                    // At most three tail stickers are updated, counting only entries that are
                    // tails.
                    ++tailCount;
                    if (tailCount >= 3) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void updatePipAnimation() {
        if (pipStickers != null && pipStickers.size() > 0) {
            Logger2.d("edt04", "editor_context-updatePipAnima-01->");
            int i = 0;
            while (i < pipStickers.size()) {
                PIPVideoSticker pipSticker = pipStickers.get(i);
                pipEditor.updateOpacity(pipSticker, true);
                ++i;
            }
        }
    }

    public void applyCurrentSelection() {
        try {
            // currentIndex must index into markers. Any exception from the engine reset is
            // swallowed.
            if (currentIndex < 0 || currentIndex >= markers.size()) {
                return;
            }
            resetEngine(true, null, false);
        } catch (Exception exception) {
        }
    }

    public QhVideoEditor getVideoEditor() {
        return videoEditor;
    }

    @Override
    public boolean delTransition(int index) {
        return removeTransition(index, true);
    }

    @Override
    public boolean delClipDealTransition(int clipIndex, MediaData transitionClip) {
        // Every transition that touches the clip on either side is removed. Only the first match
        // supplies transitionId and the second-clip lookup.
        Iterator<QhTransitionClip> iterator = transitionClips.iterator();
        boolean isRemoved = false;
        MediaData videoSecondClip = null;
        int transitionId = -1;

        while (iterator.hasNext()) {
            QhTransitionClip transition = iterator.next();
            if (transition.videoSecond == clipIndex || transition.videoFirst == clipIndex) {
                isRemoved = true;
                if (transitionId == -1) {
                    transitionId = transition.id;
                    // This guards against a transition whose second index is past the end of the
                    // list.
                    if (mediaList.size() > transition.videoSecond) {
                        videoSecondClip = mediaList.get(transition.videoSecond);
                    }
                }
                iterator.remove();
            }
        }

        // This runs whether or not anything was removed, so later transition indices are adjusted
        // for the clip either way.
        updateTransitionID(clipIndex, false);
        if (isRemoved) {
            if (videoSecondClip != null && videoEditor.getJniPlayList() != null) {
                parseIntSafe(videoSecondClip.getId());
            }

            if (clipIndex < mediaList.size()) {
                MediaData clip = mediaList.get(clipIndex);
                clip.clearTransition();
            }

            resetEngine(true, null, false);
            saveUndoState();
        } else if (transitionClip != null) {
            assController.removeMediaClip(transitionClip);
        }

        return isRemoved;
    }

    @Override
    public void addClip(MediaData data) {
        if (data != null) {
            mediaList.add(data);
            stopPlayback();
            saveUndoState();
        }
    }

    @Override
    public void addEffect(int index, QhEffectFilter filter) {
        // An out-of-range index is ignored. Valid input appends the filter after any existing
        // ones.
        if (index > -1 && index < mediaList.size()) {
            MediaData media = mediaList.get(index);
            media.mlstEffect.add(filter);
            clipController.refreshEffects(media);
            updateEffectCustom(media, "updateEffectCustom_addEffect");
        }
    }

    @Override
    public void addSticker(BaseSticker sticker, boolean applyChanges, boolean saveSnapshot) {
        // A sticker with an index already in the map replaces the earlier one.
        stickerMap.put(sticker.getIndex(), sticker);
        if (!sticker.isPixelation()) {
            // Pixelation stickers have no bitmap to persist, so only the others are written to
            // storage.
            BitmapSaver.saveBitmap(sticker.getBitmap(), sticker.getSdcardPath());
        }
        if (applyChanges) {
            saveSnapshot(!saveSnapshot ? 1 : 0);
        }
    }

    @Override
    public boolean cancelCompose2() {
        return videoEditor.cancel2();
    }

    @Override
    public void clearAll() {
        clearAll2();
        markers.clear();
        // A value of -1 makes applyCurrentSelection do nothing until a new index is set.
        currentIndex = -1;
        if (activity != null) {
            ProgressDialogHelper.getInstance().showInChildThread(this.activity);
        }
        videoEditor.release(new UpdateCallback() {
            @Override
            public void onUpdateCallBack_Q(int value1, int value2, int value3) {
                // This runs on delayHandler's thread. Clearing its queue also cancels the 3000 ms
                // fallback below, so the dialog is hidden only once.
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        delayHandler.removeCallbacksAndMessages(null);
                        if (getPendingTask(editor_context.this) != null) {
                            // The pending task runs at most once per release and is then cleared.
                            getPendingTask(editor_context.this).run();
                            setCompletionCallback((Runnable) null);
                        }
                        if (isFirstRun(editor_context.this)) {
                            ProgressDialogHelper.getInstance().hideInChildThread();
                        }
                    }
                }, 0);
            }
        });
        // This is a fallback that hides the progress dialog after 3 seconds if the release
        // callback has not arrived by then.
        delayHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogHelper.getInstance().hideInChildThread();
                    }
                }, 3000);
        assController.clearClipIds();
        controlHelper.clear();
    }

    @Override
    public void clearEffect(int cutIndex) {
        // An out-of-range index is ignored without saving undo state.
        if (cutIndex >= 0 && cutIndex < mediaList.size()) {
            MediaData mediaBean = mediaList.get(cutIndex);
            mediaBean.mlstEffect.clear();
            clipController.updateEffects(mediaBean, true);
            saveUndoState();
        }
    }

    @Override
    public void clearWatermark() {
        Log.d("editor_context", "clearwater");
        videoEditor.clearDynamicWaterMark();
        controlHelper.clear();
    }

    @Override
    public void compose() {
        // Composing starts only after the pending playlist update, so the output reflects the
        // latest edits.
        waitForPlaylistUpdate(new Runnable() {
            @Override
            public void run() {
                // Only a credit with a non-empty path counts as coming from the cloud. A missing
                // credit gives false.
                boolean fromCloud = (getCreditInfo(editor_context.this) == null
                        || TextUtils.isEmpty(getCreditInfo(editor_context.this).getPath()) ? false : true);
                // Drafts are saved only when the cloud compose flag is exactly 1.
                boolean saveDraft = CloudConfig.getComposeFlag() == 1;
                editor_context.videoEditorOf(editor_context.this).compose(fromCloud, saveDraft);
            }
        });
    }

    @Override
    public void composeRelease() {
        videoEditor.composeRelease();
    }

    @Override
    public MediaData copyClip(int clipIndex) {
        MediaData clipData;
        List<QhEffectFilter> effects;
        if (mediaList.size() > clipIndex && clipIndex > -1) {
            // The copy gets a fresh id from the playlist editor and is inserted right after the
            // original. Its effects are cleared, so effects are not duplicated.
            String sourceId = assController.copyMediaClip(mediaList.get(clipIndex));
            MediaData originalClip = mediaList.get(clipIndex);
            clipData = originalClip.clone(false);
            clipData.setId(sourceId);
            effects = clipData.mlstEffect;
            if (effects != null) {
                effects.clear();
            }
            mediaList.add(clipIndex + 1, clipData);
            saveUndoState();
            clipData = mediaList.get(clipIndex + 1);
        } else {
            clipData = null;
        }

        return clipData;
    }

    @Override
    public MediaData cropClip(int index, long startTime, long endTime) {
        if (mediaList.size() > index && index > -1) {
            MediaData media = mediaList.get(index);
            // The offset is the change in begin time. Cropping 1000 off the front gives an offset
            // of 1000, and key frames are shifted by it. When the front is unchanged, only key
            // frames outside the new range are dropped.
            long offset = startTime - media.beginTime;
            media.beginTime = startTime;
            media.endTime = endTime;
            clipController.setLoopAndRange(media, true);
            if (offset != 0) {
                media.qhlut.moveKeyFrames(offset);
                media.mLayerAdjust.moveKeyFrames(offset);
            } else {
                media.qhlut.removeDisabledKeyFrames(startTime, endTime);
                media.mLayerAdjust.removeDisabledKeyFrames(startTime, endTime);
            }
            // The crop changes the total duration, so the tail sticker window is recomputed before
            // the undo state is saved.
            updateTailSticker();
            saveUndoState();
            return media;
        } else {
            return null;
        }
    }

    @Override
    public boolean divideClip(int index, long splitTime, Runnable runnable) {
        Logger2.d("edt02", "191119q-editor_context-divideClip-01-index->" + index + "-divideTime->" + splitTime);
        if (mediaList.size() > index && index > -1) {
            double lastVal;
            MediaData leftData = mediaList.get(index);
            try {
                Logger2.d("edt02", "191119q-editor_context-divideClip-2-media.mlstEffect.size()->" + leftData.mlstEffect.size());
            } catch (Exception e) {
                e.printStackTrace();
            }

            long leftMediaBeginTime = leftData.beginTime;
            long startSecond = splitTime + leftMediaBeginTime;
            // The split time is relative to the clip's begin time, so startSecond is an absolute
            // source time. It must fall strictly inside the clip. With begin 2000, end 10000 and
            // split 3000 it is 5000. A split at 0 or at the full length returns false and leaves
            // the list untouched.
            if (startSecond < leftData.endTime && startSecond > leftMediaBeginTime) {
                // The clip is taken out here, and the clone and then the original are inserted at
                // the same index. The final order is original (first half) and then clone (second
                // half).
                MediaData rightData = mediaList.remove(index);
                MediaData clone = rightData.clone(true);
                // The second half has no id until insertMediaAfter reports back. The callback then
                // swaps in the clip it produced.
                clone.setId("");
                long newEndTime = startSecond;
                double lastKeyFrameVal = -1.0d;

                int newEndFrameIndex = ConvertDataUtils.convertFrameIndex(newEndTime);
                long newBeginTime = ConvertDataUtils.convertTimeStamp(newEndFrameIndex + 1);
                // The second half has to start in the frame after the split point
                while (newEndFrameIndex == ConvertDataUtils.convertFrameIndex(newBeginTime)) {
                    // This moves forward one unit at a time until the time lands in a later frame.
                    // The second half then never shares a frame with the first.
                    newBeginTime++;
                    DebugLog.log("Robin", "divideClip while...", new Object[0]);
                }

                clone.beginTime = newBeginTime;
                clone.beginTimeOld = newBeginTime;

                long newEndTimeOld2 = clone.endTime;
                long newEndTimeOld3 = clone.endTimeOld;
                // These lines leave the clone's endTime and endTimeOld at their original values,
                // since (end - begin) + begin == end. Only its begin times change.
                long newDuration1 = newEndTimeOld2 - newBeginTime;
                long newEndTimeOld4 = newEndTimeOld3 - newBeginTime;
                clone.beginTimeOld = newBeginTime;
                clone.endTime = newDuration1 + newBeginTime;
                clone.endTimeOld = newEndTimeOld4 + newBeginTime;
                // The second half starts with no cut-to setting and no start transition of its
                // own.
                clone.cutToType = -2;
                clone.cutToFrameNum = 0;
                clone.mStartTransition = QhTransition.qh_transtion_end;
                clone.mFrametransition = 0;
                mediaList.add(index, clone);

                // The first half ends where the second begins, so the two halves together cover
                // the original range with no gap.
                leftData.endTime = newBeginTime;
                leftData.endTimeOld = newBeginTime;

                if (leftData.qhlut.hasKeyFrame()) {
                    // The LUT value at the split point is read before out-of-range key frames are
                    // dropped. It is then pinned 40 before the end of the shortened clip, so the
                    // intensity holds to the cut. A result of -1.0 means no value was found and
                    // nothing is pinned.
                    lastVal = leftData.qhlut.getTempKeyFrameDataByTime(newEndTime);
                    leftData.qhlut.removeDisabledKeyFrames(leftData.beginTime, leftData.endTime);
                    if (lastVal != -1.0d) {
                        leftData.qhlut.mapKeyFrameDatas.put(Long.valueOf(leftData.getRealDuration() - 40), Double.valueOf(lastVal));
                    }
                } else {
                    lastVal = -1.0d;
                }
                if (!leftData.mLayerAdjust.getMapLayerAdjustForKeyFrames().isEmpty()) {
                    for (Map.Entry<QhLayerAdjust, QhIntensityKeyFrame> entry : leftData.mLayerAdjust.getMapLayerAdjustForKeyFrames().entrySet()) {
                        QhIntensityKeyFrame value = entry.getValue();
                        if (value != null) {
                            lastKeyFrameVal = value.getTempKeyFrameDataByTime(newEndTime);
                            value.removeDisabledKeyFrames(leftData.beginTime, leftData.endTime);
                            // Unlike the LUT branch, this adds the looked-up value even when it is
                            // -1.0.
                            value.addKeyFrameData(leftData.getRealDuration() - 40, lastKeyFrameVal);
                        }
                    }
                }
                if (clone.qhlut.hasKeyFrame()) {
                    // Key frames of the second half are shifted by the split point plus one, then
                    // trimmed to its range. The split-point value is pinned at time 0 so the
                    // intensity continues from where the first half ended.
                    clone.qhlut.moveKeyFrames(newEndTime + 1);
                    clone.qhlut.removeDisabledKeyFrames(clone.beginTime, clone.endTime);
                    if (lastVal != -1) {
                        clone.qhlut.mapKeyFrameDatas.put(0L, lastVal);
                    }
                }
                if (!clone.mLayerAdjust.getMapLayerAdjustForKeyFrames().isEmpty()) {
                    for (Map.Entry<QhLayerAdjust, QhIntensityKeyFrame> entry : clone.mLayerAdjust.getMapLayerAdjustForKeyFrames().entrySet()) {
                        QhIntensityKeyFrame value = entry.getValue();
                        if (value != null) {
                            double lastKeyFrameVal2 = value.getTempKeyFrameDataByTime(newEndTime);
                            value.moveKeyFrames(newEndTime + 1);
                            value.removeDisabledKeyFrames(clone.beginTime, clone.endTime);
                            if (lastKeyFrameVal2 != -1.0d) {
                                value.mapKeyFrameDatas.put(0L, lastKeyFrameVal2);
                            }
                        }
                    }
                }
                try {
                    Logger2.d("edt02", "191119q-editor_context-divideClip-3-media.mlstEffect.size()->" + leftData.mlstEffect.size());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                try {
                    Logger2.d("edt02", "191119q-editor_context-divideClip-4-mbean2.mlstEffect.size()->" + clone.mlstEffect.size());
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                List<QhEffectFilter> existingEffects = leftData.mlstEffect;
                if (existingEffects != null && existingEffects.size() > 0) {
                    Logger2.d("edt02", "191119q-editor_context-divideClip-media.mlstEffect.size()->" + leftData.mlstEffect.size());
                    for (int i = 0; i < leftData.mlstEffect.size(); ++i) {
                        QhEffectFilter effectInfo = leftData.mlstEffect.get(i);
                        if (effectInfo != null) {
                            long effectStart = effectInfo.beginTime;
                            long effectEnd = effectInfo.endTime;
                            if (effectStart < newEndTime && effectEnd > newEndTime) {
                                // Effect spans the split point: cut it at the split
                                effectInfo.endTime = newEndTime;
                                if (effectInfo.effectSticker != null && (effectInfo.effectSticker instanceof EffectSticker)) {
                                    long newEndTime2 = effectInfo.endTime - effectInfo.beginTime;
                                    long newEndTime3 = ((EffectSticker) effectInfo.effectSticker).getStartTime() + newEndTime2;
                                    ((EffectSticker) effectInfo.effectSticker).setEndTime(newEndTime3);
                                }
                            } else if (effectStart >= newEndTime) {
                                // Effect lies after the split point: move it to the second half
                                if (effectInfo.effectSticker != null && (effectInfo.effectSticker instanceof EffectSticker)) {
                                    ((EffectSticker) effectInfo.effectSticker).setBindingId(clone.getId());
                                }
                                clone.mlstEffect.add(effectInfo);
                                leftData.mlstEffect.remove(i);
                                // Removing at i shifts later effects down by one, so i is stepped
                                // back to avoid skipping the next one.
                                --i;
                            }
                        }
                    }
                }


                // The shortened original goes back in front of the clone.
                mediaList.add(index, leftData);

                assController.insertMediaAfter(index, leftData, clone, runnable, new BasePlaylistEditor.InsertCallback() {
                    @Override
                    public void onInsertComplete(MediaData source, MediaData target) {
                        Logger2.d("edt02", "191119q-editor_context-divideClip-back->");
                        // Once the engine has inserted the halves, the clip it returned replaces
                        // source in the list, and source is then removed.
                        editor_context.replaceClip(editor_context.this, source, target);
                        removeMedia(editor_context.this, source);
                    }
                });
                saveUndoState();
                Logger2.d("edt02", "191119q-editor_context-divideClip-99->");
                return true;
            }
        }
        return false;
    }

    @Override
    public void fileToList(String filename, String title) {
        loadProject(filename, title);
    }

    @Override
    public void filesToList(List<String> filenames, String title) {
        applyFilesToList(filenames, title);
    }

    @Override
    public QhLayerAdjustWrapper getAdjustWrapper(int index) {
        if (index > -1 && index < mediaList.size()) {
            return mediaList.get(index).mLayerAdjust;
        } else {
            return null;
        }
    }

    @Override
    public String getBgColor() {
        return videoSettings.getBgcolor();
    }

    @Override
    public List<MediaData> getClipList() {
        return mediaList;
    }

    @Override
    public IPlayerControl.DisplayMode getDisplayMode() {
        if (videoSettings.getDisplayMode() == QhDisplayMode.Clip) {
            return IPlayerControl.DisplayMode.Clip;
        } else {
            return IPlayerControl.DisplayMode.Fit;
        }
    }

    @Override
    public List<QhEffectFilter> getEffect(int index) {
        if (index > -1 && index < mediaList.size()) {
            return mediaList.get(index).mlstEffect;
        } else {
            return null;
        }
    }


    @Override
    public float getEnhancement(QhEnhancement enhancement) {
        return videoEditor.getEnhancement(enhancement);
    }

    @Override
    public QhFilter getFilter() {
        return videoEditor.getFilter();
    }

    @Override
    public void getFrameAsync(List<Long> times, int width, int height, QhVideoFrameCallback callback) {
        videoEditor.getVideoFrame(times, width, height, callback);
    }

    @Override
    public void getFrameAsyncEx(List<ClipTimeData> times, int width, int height, QhVideoFrameCallback callback, boolean batchRequest) {
        // batchRequest is not passed on, so both variants make the same single call.
        videoEditor.getVideoFrameEx(times, width, height, callback);
    }

    @Override
    public QhLayerAdjustWrapper getLayerAdjustGlobal() {
        return layerAdjust;
    }

    @Override
    public QhLut getLutGlobal() {
        return lut;
    }

    @Override
    public QEMediaCredit getMediaTitle() {
        return mediaCredit;
    }

    @Override
    public String getOutputFilePath() {
        return videoSettings.getOutputFilePath();
    }

    @Override
    public int getResolutionHeight() {
        return videoSettings.getResolutionHeight();
    }

    @Override
    public int getResolutionWidth() {
        return videoSettings.getResolutionWidth();
    }

    @Override
    public double getSpeed(int index) {
        if (index > -1 && index < mediaList.size()) {
            return mediaList.get(index).dbSpeed;
        } else {
            // An index outside the list reports normal speed rather than failing.
            return 1.0d;
        }
    }

    @Override
    public BaseSticker getSticker(int index) {
        // A missing index yields null.
        if (stickerMap.containsKey(index)) {
            return stickerMap.get(index);
        }
        return null;
    }

    @Override
    public Map<Integer, BaseSticker> getStickerMap() {
        return stickerMap;
    }

    @Override
    public long getTotalDuration() {
        // The total is the sum of the clips' valid durations plus the credit's duration when a
        // credit is set. An empty list with no credit gives 0.
        long duration = 0;
        for (MediaData clip : mediaList) {
            duration += clip.getVaildDuration();
        }
        if (mediaCredit != null) {
            duration += mediaCredit.getDuration();
        }
        return duration;
    }

    @Override
    public List<QhTransitionClip> getTransition() {
        return transitionClips;
    }

    @Override
    public void getWaveAsyncEx(String filePath) {
        videoEditor.getWaveFrameEx(filePath);
    }

    public static class EffectFilterBeginTimeComparator implements Comparator<QhEffectFilter> {
        @Override
        public int compare(QhEffectFilter filter1, QhEffectFilter filter2) {
            // This orders effects by ascending begin time. Explicit comparisons avoid the overflow
            // a long subtraction cast to int could cause.
            if (filter1.beginTime < filter2.beginTime) {
                return -1;
            }
            if (filter1.beginTime > filter2.beginTime) {
                return 1;
            }
            return 0;
        }
    }

}
