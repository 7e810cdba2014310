package com.media.editor.uiInterface;
import app.clip.ClipEditor;
import app.cloud.config.BitmapSaver;
import app.video.editor.log.DebugLogger;
import app.editor.material.AudioStickerEditor;
import app.editor.helper.MusicEffectHelper;
import com.media.editor.material.BaseAudioBean;
import com.media.editor.material.audio.record.RecordBean;
import com.media.editor.record.RecordSubtitleStickerNew;
import com.media.editor.scan.MediaBean;
import com.media.editor.video.IEditorControl;
import com.media.editor.video.IFrameControl;
import com.media.editor.video.IPlayerControl;
import com.media.editor.video.ISettingControl;
import com.media.editor.video.IStickersControl;
import com.media.editor.video.OnComposeListener;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.PIPVideoSticker;
import com.media.editor.video.template.TemplateData;
import com.qihoo.vue.QhComposerCallback;
import com.qihoo.vue.configs.QhEffectFilter;
import com.qihoo.vue.configs.QhElement;
import com.qihoo.vue.configs.QhLayerAdjustWrapper;
import com.qihoo.vue.configs.QhLut;
import com.qihoo.vue.configs.QhTransition;
import com.qihoo.vue.configs.QhTransitionClip;
import com.qihoo.vue.configs.QhVideoAnimFilter;
import com.qihoo.vue.configs.QhVideoSettings;

import common.log.Logger2;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class editor_context implements IPlayerControl, IEditorControl, IStickersControl, IFrameControl, ISettingControl, AudioStickerEditor {
    public final int capacity;
    public int currentIndex;
    public String templateInfo;
    public TemplateData template;
    public List<MediaData> mediaList;
    public List<BaseAudioBean> audioList;
    public Map<Integer, BaseSticker> stickerMap;
    public List<PIPVideoSticker> pipStickers;
    public PIPEditor pipEditor;
    public List<QhTransitionClip> transitionClips;
    public List<MediaBean> mediaBeans;
    public ClipEditor clipController;
    public OnComposeListener composeListener;
    public List<TimedLabel> markers;
    public int peVersion = 0;

    public QhVideoSettings videoSettings;

    public QhComposerCallback composerCallback;

    public QhLayerAdjustWrapper layerAdjust;
    public QhLut lut;

    /**
     * Non-static inner class, so each label needs an editor_context instance to be created.
     */
    public class TimedLabel {
        public String label = "";
        public long time = 0;

        public TimedLabel(String label, long time) {
            this.label = label;
            this.time = time;
        }
    }

    public static class EffectFilterBeginTimeComparator implements Comparator<QhEffectFilter> {
        @Override
        public int compare(QhEffectFilter filter0, QhEffectFilter filter1) {
            // Explicit comparison instead of returning the long difference, which could overflow
            // when narrowed to int.
            if (filter0.beginTime < filter1.beginTime)
                return -1;
            else if (filter0.beginTime > filter1.beginTime)
                return 1;
            else
                return 0;
        }
    }

    public static editor_context instance;

    /**
     * Always returns a new list, which is empty when audioList is null or holds no RecordBean.
     */
    public List<RecordBean> getRecordBeans() {
        List<RecordBean> list = new ArrayList<>();
        if (audioList != null && audioList.size() > 0) {
            for (int i = 0; i < audioList.size(); i++) {
                BaseAudioBean baseAudioBean = audioList.get(i);
                if (baseAudioBean != null && baseAudioBean instanceof RecordBean) {
                    list.add((RecordBean) baseAudioBean);
                }
            }
        }
        return list;
    }

    @Override
    public void undo() {
        // The index is moved before undoOrRedo(true) runs, so that call sees the decremented
        // value.
        currentIndex--;
        undoOrRedo(true);
    }

    @Override
    public void updateClipInflexion(int mediaIndex, float pitchshift, int volume) {
        if (mediaIndex > -1 && mediaIndex < mediaList.size()) {
            MediaData mediaData = mediaList.get(mediaIndex);
            mediaData.volume = volume;
            mediaData.pitchshift = pitchshift;
            clipController.setPitchShift(mediaData, true);
        }
    }

    @Override
    public void updateClipVolume(int volumeIndex) {
        if (volumeIndex > -1 && volumeIndex < mediaList.size()) {
            MediaData mediaData = mediaList.get(volumeIndex);
            clipController.setVolume(mediaData, -1, true);
            saveUndoState();
        }
    }

    @Override
    public void updateClipVolumeInfo(MediaData info) {
        if (info == null) return;
        // The clip is looked up with indexOf, i.e. by equals, and one not in mediaList is ignored.
        int mediaIndex = mediaList.indexOf(info);
        if (mediaIndex == -1) return;
        if (mediaIndex > -1 && mediaIndex < mediaList.size()) {
            clipController.setVolume(info, -1, true);
        }
    }

    @Override
    public void updateEffect(int mediaIndex, int type, QhEffectFilter pFilter) {
        if (mediaIndex >= 0 && mediaIndex < mediaList.size()) {
            MediaData mediaData = mediaList.get(mediaIndex);
            clipController.updateEffects(mediaData, true);
        }
    }

    @Override
    public void updateEffectBySplit(final int lastMediaIndex, final int currentMediaIndex) {
        MediaData lastMedia = null;
        MediaData currentMedia = null;
        boolean needUpdate = false;
        if (mediaList.size() > lastMediaIndex && lastMediaIndex >= 0) {
            lastMedia = mediaList.get(lastMediaIndex);
            for (int index = 0; index < lastMedia.mlstEffect.size(); index++) {
                final QhEffectFilter effect = lastMedia.mlstEffect.get(index);
                // Removing at index and stepping index back keeps the next element from being
                // skipped. Effects starting at or after the earlier clip's end are removed, and
                // ones straddling it end at that point.
                if (effect.beginTime >= lastMedia.endTime) {
                    lastMedia.mlstEffect.remove(lastMedia.mlstEffect.get(index));
                    index--;
                    needUpdate = true;
                } else if (effect.beginTime < lastMedia.endTime && effect.endTime > lastMedia.endTime) {
                    effect.endTime = lastMedia.endTime;
                    needUpdate = true;
                }
            }
        }

        if (mediaList.size() > currentMediaIndex && currentMediaIndex >= 0) {
            currentMedia = mediaList.get(currentMediaIndex);
            for (int index = 0; index < currentMedia.mlstEffect.size(); index++) {
                final QhEffectFilter effect = currentMedia.mlstEffect.get(index);
                // Effects that end by the later clip's start are removed, and ones straddling that
                // start are moved to begin there.
                if (effect.endTime <= currentMedia.beginTime) {
                    currentMedia.mlstEffect.remove(currentMedia.mlstEffect.get(index));
                    index--;
                    needUpdate = true;
                } else if (effect.beginTime < currentMedia.beginTime && effect.endTime > currentMedia.beginTime) {
                    effect.beginTime = currentMedia.beginTime;
                }
            }
        }

        // Both clips are refreshed and one undo state is saved for the whole split.
        if (needUpdate) {
            clipController.updateEffects(lastMedia, true);
            clipController.updateEffects(currentMedia, true);
            saveUndoState();
        }
    }

    @Override
    public void updateEffectCustom(int mediaIndex) {
        if (mediaIndex >= 0 && mediaIndex < mediaList.size()) {
            final MediaData media = mediaList.get(mediaIndex);
            List<QhEffectFilter> effects = media.mlstEffect;
            if (effects.size() <= 0) {
                return;
            }
            logMediaState(media, "updateEffectCustom_begin");
            // The last effect takes priority: earlier effects overlapping it are trimmed, split or removed.
            QhEffectFilter effectFilter = effects.get(effects.size() - 1);
            for (int i = 0; i < effects.size() - 1; i++) {
                if (effectFilter.beginTime <= effects.get(i).beginTime && effectFilter.endTime > effects.get(i).beginTime) {
                    if (effectFilter.endTime >= effects.get(i).endTime) {
                        effects.remove(i);
                        i--;
                    } else {
                        effects.get(i).beginTime = effectFilter.endTime;
                    }
                } else if (effectFilter.beginTime > effects.get(i).beginTime && effectFilter.beginTime < effects.get(i).endTime) {
                    if (effectFilter.endTime >= effects.get(i).endTime) {
                        effects.get(i).endTime = effectFilter.beginTime;
                    } else {
                        // The split tail covers the new effect's end to the old effect's end. Only
                        // its times are set here. E.g. existing 0..10000 and new 3000..5000 leave
                        // 0..3000 and 5000..10000.
                        QhEffectFilter copyEffectFilter = new QhEffectFilter();
                        copyEffectFilter.beginTime = effectFilter.endTime;
                        copyEffectFilter.endTime = effects.get(i).endTime;

                        effects.get(i).endTime = effectFilter.beginTime;
                        // Inserting at i keeps the newest effect last, so the loop bound size() -
                        // 1 still excludes it. The tail starts at the new end and so matches
                        // neither overlap test.
                        effects.add(i, copyEffectFilter);
                    }
                }
            }

            // Zero or negative length effects left by the trimming are dropped.
            for (int i = 0; i < effects.size(); i++) {
                if (effects.get(i).endTime <= effects.get(i).beginTime) {
                    logMediaState(media, "updateEffectCustom_error1");
                    effects.remove(i);
                    i--;
                }
            }

            // Of two neighbours with the same start, the longer one is kept, and on equal ends the
            // later one. Only neighbours in the current list order are compared, before sorting.
            for (int i = 0; i < effects.size() - 1; i++) {
                if (effects.get(i).beginTime == effects.get(i + 1).beginTime) {
                    if (effects.get(i).endTime <= effects.get(i + 1).endTime) {
                        effects.remove(i);
                        i--;
                    } else {
                        effects.remove(i + 1);
                    }
                }
            }

            // Collections.sort is stable, so effects with the same start keep their relative
            // order.
            Collections.sort(effects, new EffectFilterBeginTimeComparator());
            logMediaState(media, "updateEffectCustom_end");
        }
    }

    @Override
    public void updateLayerAdjust(int mediaIndex, final QhLayerAdjustWrapper layerAdjust, boolean recoverOld) {
        if (mediaIndex > -1 && mediaIndex < mediaList.size()) {
            // With no adjust object or one not marked for the current clip, the clip's own flag is
            // cleared and a fresh copy is applied, taken from the shared layerAdjust field when
            // the argument is null.
            if (layerAdjust == null || !layerAdjust.bCurLayerAdjust) {
                MediaData mediaData = mediaList.get(mediaIndex);
                mediaData.mLayerAdjust.bCurLayerAdjust = false;
                QhLayerAdjustWrapper lyerAdjust = new QhLayerAdjustWrapper();
                if (layerAdjust == null) {
                    lyerAdjust.deepCopy(this.layerAdjust, false);
                } else {
                    lyerAdjust.deepCopy(layerAdjust, true);
                }
                clipController.setLayerAdjustWithUpdate(mediaData, lyerAdjust, recoverOld);
            } else {
                MediaData mediaData = mediaList.get(mediaIndex);
                // The clip's own adjust is overwritten only when the hash codes differ.
                if (layerAdjust.hashCode() != mediaData.mLayerAdjust.hashCode()) {
                    mediaData.mLayerAdjust.deepCopy(layerAdjust, true);
                }
                clipController.setLayerAdjustWithUpdate(mediaData, layerAdjust, recoverOld);
            }
        }
    }

    @Override
    public void updateLut(int mediaIndex, final QhLut lut, boolean recoverOld) {
        if (mediaIndex > -1 && mediaIndex < mediaList.size()) {
            // lut must not be null. When it is not for the current clip, path, gray flag and
            // intensity come from the shared lut field.
            if (!lut.is_CurVideo) {
                MediaData mediaData = mediaList.get(mediaIndex);
                mediaData.qhlut.is_CurVideo = false;
                mediaData.qhlut.sLutPath = this.lut.sLutPath;
                mediaData.qhlut.is_gray = this.lut.is_gray;
                mediaData.qhlut.dbLutIntensity = this.lut.dbLutIntensity;
                clipController.setLut(mediaData, mediaData.qhlut, recoverOld);
            } else {
                MediaData mediaData = mediaList.get(mediaIndex);
                mediaData.qhlut.deepCopy(lut);
                clipController.setLut(mediaData, lut, recoverOld);
            }
        } else if (mediaIndex == -1) {
            if (!lut.is_CurVideo) {
                for (int i = 0; i < mediaList.size(); i++) {
                    MediaData mediaData = mediaList.get(i);
                    mediaData.qhlut.is_CurVideo = false;
                    mediaData.qhlut.sLutPath = this.lut.sLutPath;
                    mediaData.qhlut.is_gray = this.lut.is_gray;
                    clipController.setLut(mediaData, mediaData.qhlut, recoverOld);
                }
            } else {
                for (int i = 0; i < mediaList.size(); i++) {
                    MediaData mediaData = mediaList.get(i);
                    mediaData.qhlut.deepCopy(lut);
                    clipController.setLut(mediaData, lut, recoverOld);
                }
            }
        }
    }

    @Override
    public void updatePosAfterTransition(int lastMediaIndex, int updateTime) {
        // Sum of valid durations of the clips before lastMediaIndex, i.e. the timeline start of
        // that clip.
        long currentMediaTime = 0;
        for (int index = 0; index < mediaList.size() && index < lastMediaIndex; index++) {
            final MediaData lastMedia = mediaList.get(index);
            currentMediaTime += lastMedia.getVaildDuration();
        }

        // Shift stickers starting at or after the clip's position; a start pushed below zero keeps the duration.
        Set<Integer> keySet = stickerMap.keySet();
        Iterator<Integer> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            Integer key = iterator.next();
            BaseSticker sticker = stickerMap.get(key);
            long startTime = sticker.getStartTime();
            long endTime = sticker.getEndTime();
            if (startTime >= currentMediaTime) {
                long duration = endTime - startTime;
                startTime += updateTime;
                endTime += updateTime;
                if (startTime < 0) {
                    startTime = 0;
                    endTime = duration;
                }
                sticker.setStartTime(startTime);
                sticker.setEndTime(endTime);
            }
        }

        for (PIPVideoSticker pipVideoSticker : pipStickers) {
            long startTime = pipVideoSticker.getStartTime();
            long endTime = pipVideoSticker.getEndTime();
            if (startTime >= currentMediaTime) {
                long duration = endTime - startTime;
                startTime += updateTime;
                endTime += updateTime;
                if (startTime < 0) {
                    startTime = 0;
                    endTime = duration;
                }
                pipVideoSticker.setStartTime(startTime);
                pipVideoSticker.setEndTime(endTime);
                // PIP stickers must also be pushed to pipEditor, while plain stickers are only
                // updated in the map.
                pipEditor.updatePipTime(pipVideoSticker, true);
            }
        }
    }

    @Override
    public boolean updateSpeed(int mediaIndex, double dbSpeed) {
        boolean needUpdate = false;
        if (mediaIndex > -1 && mediaIndex < mediaList.size()) {
            MediaData mediaData = mediaList.get(mediaIndex);
            for (QhEffectFilter filter : mediaData.mlstEffect) {
                long beginTime = filter.beginTime - mediaData.beginTime;
                long effectLen = filter.endTime - filter.beginTime;
                // Effects are rescaled before mediaData.beginTime and dbSpeed are overwritten
                // below, because both formulas read the old values. The ratio is old speed over
                // new speed; e.g. clip begin 1000, effect 3000..5000, speed 1.0 to 2.0 gives an
                // effect at 1500..2500.
                filter.beginTime = (long) (mediaData.beginTime * (mediaData.dbSpeed / dbSpeed) + (long) (beginTime * mediaData.dbSpeed / dbSpeed));
                filter.endTime = filter.beginTime + (long) (effectLen * mediaData.dbSpeed / dbSpeed);
            }

            QhVideoAnimFilter effectAnim = mediaData.qhVideoAnimFilter;
            if (effectAnim != null) {
                // endTime is used here as the animation length, and an animation whose endTime is
                // 0 or less is left untouched.
                long effectAnimLen = effectAnim.endTime;
                if (effectAnimLen > 0) {

                    effectAnim.beginTime = (long) ((double) effectAnim.beginTime * mediaData.dbSpeed / dbSpeed);
                    effectAnim.endTime = (long) (effectAnimLen * mediaData.dbSpeed / dbSpeed);
                    Logger2.log("mtest", "updateSpeed  maxT1Speed: " + effectAnim.maxT1Speed + "  media_dur: " + (mediaData.endTime - mediaData.beginTime) + "  speed: " + mediaData.dbSpeed / dbSpeed);
                    float setMaxt = MusicEffectHelper.getClipDuration(effectAnim.maxT1Speed, (long) ((mediaData.endTime - mediaData.beginTime) * (mediaData.dbSpeed / dbSpeed)));
                    Logger2.log("mtest", "updateSpeed  max: " + setMaxt);
                    effectAnim.maxT = setMaxt;
                    removeVideoAnimFilter(mediaData, effectAnim);
                }
            }

            for (RecordSubtitleStickerNew subtitleSticker : mediaData.mlstAISubtilte) {
                // Subtitle times are mapped ms to frames at the base FPS, through the fps of the
                // old speed, then to the fps of the new speed. This must run before dbSpeed is
                // replaced at the end of this block.
                double currentfps = QhElement.speed_to_fps(mediaData.dbSpeed, QhElement.FPS);
                int currentStartTime = (int) QhElement.ms_to_frame(subtitleSticker.lStartTimeInClip, QhElement.FPS);
                int currentEndTime = (int) QhElement.ms_to_frame(subtitleSticker.lEndTimeInClip, QhElement.FPS);
                int currentIn = (int) QhElement.frame_to_frame(currentStartTime, currentfps, QhElement.FPS);
                int currentOut = (int) QhElement.frame_to_frame(currentEndTime, currentfps, QhElement.FPS);
                double newfps = QhElement.speed_to_fps(dbSpeed, QhElement.FPS);
                int newStartTime = (int) QhElement.frame_to_frame(currentIn, QhElement.FPS, newfps);
                int newEndTime = (int) QhElement.frame_to_frame(currentOut, QhElement.FPS, newfps);
                subtitleSticker.lStartTimeInClip = QhElement.frame_to_ms(newStartTime, QhElement.FPS);
                subtitleSticker.lEndTimeInClip = QhElement.frame_to_ms(newEndTime, QhElement.FPS);
            }

            // orig_fps is taken from the old speed and is reused below to rescale
            // beginTimeOld/endTimeOld after dbSpeed has changed.
            double orig_fps = QhElement.speed_to_fps(mediaData.dbSpeed, QhElement.FPS);
            int beginTime_FPS = (int) QhElement.ms_to_frame(mediaData.beginTime, QhElement.FPS);
            int endTime_FPS = (int) QhElement.ms_to_frame(mediaData.endTime, QhElement.FPS);
            int orig_in = (int) QhElement.frame_to_frame(beginTime_FPS, orig_fps, QhElement.FPS);
            int orig_out = (int) QhElement.frame_to_frame(endTime_FPS, orig_fps, QhElement.FPS);

            Logger2.log("mtest", "调速前 =====");
            Logger2.log("mtest", "data.dbSpeed :" + mediaData.dbSpeed);
            Logger2.log("mtest", "fps :" + orig_fps);
            Logger2.log("mtest", "beginTime :" + mediaData.beginTime);
            Logger2.log("mtest", "endTime :" + mediaData.endTime);
            Logger2.log("mtest", "beginTime_FPS a :" + beginTime_FPS);
            Logger2.log("mtest", "endTime_FPS b :" + endTime_FPS);
            Logger2.log("mtest", "orig_in :" + orig_in);
            Logger2.log("mtest", "orig_out :" + orig_out);

            double new_fps = QhElement.speed_to_fps(dbSpeed, QhElement.FPS);
            int new_in = (int) QhElement.frame_to_frame(orig_in, QhElement.FPS, new_fps);
            int new_out = (int) QhElement.frame_to_frame(orig_out, QhElement.FPS, new_fps);
            mediaData.beginTime = QhElement.frame_to_ms(new_in, QhElement.FPS);
            mediaData.endTime = QhElement.frame_to_ms(new_out, QhElement.FPS);
            mediaData.duratioin = mediaData.endTime - mediaData.beginTime;
            // The speed is stored only after every old-speed conversion above has run; moving this
            // earlier would rescale with a ratio of 1.
            mediaData.dbSpeed = dbSpeed;
            clipController.setSpeed(mediaData, true);


            Logger2.log("mtest", "调速后 =====：");
            Logger2.log("mtest", "new_fps：" + new_fps);
            Logger2.log("mtest", "设置的speed：" + dbSpeed);
            Logger2.log("mtest", "in frame：" + new_in);
            Logger2.log("mtest", "out frame：" + new_out);

            Logger2.log("mtest", "data.beginTime ：" + mediaData.beginTime);
            Logger2.log("mtest", "data.endTime ：" + mediaData.endTime);
            Logger2.log("mtest", "data.duratioin ：" + mediaData.duratioin);


            int beginTimeOld_FPS = (int) QhElement.ms_to_frame(mediaData.beginTimeOld, QhElement.FPS);
            int endTimeOld_FPS = (int) QhElement.ms_to_frame(mediaData.endTimeOld, QhElement.FPS);
            int orig_inOLD = (int) QhElement.frame_to_frame(beginTimeOld_FPS, orig_fps, QhElement.FPS);
            int orig_outOLD = (int) QhElement.frame_to_frame(endTimeOld_FPS, orig_fps, QhElement.FPS);

            double new_fpsOLD = QhElement.speed_to_fps(dbSpeed, QhElement.FPS);
            int new_inOLD = (int) QhElement.frame_to_frame(orig_inOLD, QhElement.FPS, new_fpsOLD);
            int new_outOLD = (int) QhElement.frame_to_frame(orig_outOLD, QhElement.FPS, new_fpsOLD);

            mediaData.beginTimeOld = QhElement.frame_to_ms(new_inOLD, QhElement.FPS);
            mediaData.endTimeOld = QhElement.frame_to_ms(new_outOLD, QhElement.FPS);

            // The return value reports only whether trimOverlongTransitions changed anything.
            needUpdate = trimOverlongTransitions(mediaIndex);
            PlayerLayoutControler.getInstance().setRightTime((int) PlayerLayoutControler.getInstance().getDuration());
            updateTailSticker();
            saveUndoState();
        }
        return needUpdate;
    }


    @Override
    public void updateSticker(final BaseSticker sticker, boolean replaceBitmap, boolean isSaveState) {
        if (sticker != null) {
            // A sticker with an index already in the map replaces the old entry.
            stickerMap.put(sticker.getIndex(), sticker);
            BaseSticker baseSticker = stickerMap.get(sticker.getIndex());
            if (replaceBitmap) {
                BitmapSaver.save(sticker.getBitmap(), sticker.getSdcardPath());
                DebugLogger.d("xyz02", "editor_context-updateSticker-sticker.getSdcardPath()->" + sticker.getSdcardPath());
            }
        }
        // The undo state is saved whenever isSaveState is set, even for a null sticker.
        if (isSaveState) {
            saveUndoState();
        }
    }

    @Override
    public QhTransitionClip updateTransition(int index, QhTransition transition, int tempType, boolean AddTransition, boolean recoverOld) {
        return applyTransition(index, transition, tempType, AddTransition, true, recoverOld);
    }

    @Override
    public boolean updateTransitionBySort(int baseIndex, int inputIndex) {
        boolean needUpdate = false;
        boolean delNextFirst = false;
        boolean delFirst = false;
        boolean delNextSecond = false;
        // Moving a clip later shifts every clip in between one slot earlier, so transitions whose
        // second clip lies in (baseIndex, inputIndex] move down by one.
        if (baseIndex < inputIndex) {
            delNextFirst = delTransition(inputIndex + 1);
            delFirst = delTransition(baseIndex);
            delNextSecond = delTransition(baseIndex + 1);
            for (int index = 0; index < transitionClips.size(); index++) {
                if (transitionClips.get(index).videoSecond > baseIndex &&
                        transitionClips.get(index).videoSecond <= inputIndex) {
                    transitionClips.get(index).videoFirst -= 1;
                    transitionClips.get(index).videoSecond -= 1;
                    needUpdate = true;
                }
            }
        } else {
            // Moving a clip earlier shifts clips in [inputIndex, baseIndex) one slot later.
            delFirst = delTransition(baseIndex);
            delNextSecond = delTransition(baseIndex + 1);
            delNextFirst = delTransition(inputIndex);
            for (int index = 0; index < transitionClips.size(); index++) {
                if (transitionClips.get(index).videoSecond >= inputIndex &&
                        transitionClips.get(index).videoSecond < baseIndex) {
                    transitionClips.get(index).videoFirst += 1;
                    transitionClips.get(index).videoSecond += 1;
                    needUpdate = true;
                }
            }
        }

        // True when any transition was deleted or renumbered.
        if (delNextFirst || delFirst || delNextSecond) {
            needUpdate = true;
        }

        return needUpdate;
    }

    @Override
    public void updateTransitionID(int videoIndex, boolean add) {
        // Inserting a clip at videoIndex pushes every transition starting at or after it one slot
        // later, and removing a clip pulls them back.
        if (add) {
            for (QhTransitionClip clip : transitionClips) {
                if (clip.videoFirst >= videoIndex) {
                    clip.videoFirst++;
                    clip.videoSecond++;
                }
            }
        } else {
            for (QhTransitionClip clip : transitionClips) {
                if (clip.videoFirst >= videoIndex) {
                    clip.videoFirst--;
                    clip.videoSecond--;
                }
            }
        }
    }

    public int getAudioCount() {
        if (audioList != null && audioList.size() > 0) {
            return audioList.size();
        }
        return 0;
    }

    public BaseSticker getTailSticker() {
        Set<Integer> keySet = stickerMap.keySet();
        Iterator<Integer> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            Integer key = iterator.next();
            BaseSticker sticker = stickerMap.get(key);
            // Returns the first tail sticker in map iteration order, or null when there is none.
            if (sticker.mediaStyle == MediaStyle.tail) {
                return sticker;
            }
        }
        return null;
    }

    public Map<Integer, BaseSticker> getTailStickers() {
        // LinkedHashMap keeps the order in which the tail stickers were found. At most three are
        // returned.
        Map<Integer, BaseSticker> tailsticker = new LinkedHashMap<>();
        int count = 0;
        Iterator<Map.Entry<Integer, BaseSticker>> iterator = this.stickerMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<Integer, BaseSticker> entry = iterator.next();
            if (entry.getValue().mediaStyle == MediaStyle.tail) {
                tailsticker.put(entry.getKey(), entry.getValue());
                ++count;
                if (count >= 3) {
                    break;
                }
            }
        }

        return tailsticker;
    }

    public TemplateData getTemplate() {
        return template;
    }

    public String getProjectDir() {
        return templateInfo;
    }


}
