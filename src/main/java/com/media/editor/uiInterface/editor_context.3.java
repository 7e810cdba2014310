package com.media.editor.uiInterface;
import android.text.TextUtils;

import app.clip.BasePlaylistEditor;
import app.clip.ClipEditor;
import app.clip.DynamicWatermarkEditor;
import app.cloud.config.JsonUtils;
import app.editor.core.log.DebugLog;
import app.editor.material.AudioStickerEditor;
import app.editor.core.util.AppStateUtils;
import app.editor.core.util.TemplateAudioHelper;

import base.event.EventDispatcher;
import base.log.Logger2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.media.editor.MediaApplication;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.helper.RatioFragment;
import com.media.editor.material.BaseAudioBean;
import com.media.editor.material.audio.music.MusicBean;
import com.media.editor.material.audio.sound.SoundBean;
import com.media.editor.scan.MediaBean;
import com.media.editor.simpleEdit.Fragment_SimpleEdit;
import com.media.editor.util.FileUtil;
import com.media.editor.video.IEditorControl;
import com.media.editor.video.IFrameControl;
import com.media.editor.video.IPlayerControl;
import com.media.editor.video.ISettingControl;
import com.media.editor.video.IStickersControl;
import com.media.editor.video.OnComposeListener;
import com.media.editor.video.OnPreviewListener;
import com.media.editor.video.PreSurfaceView;
import com.media.editor.video.VideoSettingController;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.BothAudioSticker;
import com.media.editor.video.data.PIPVideoSticker;
import com.media.editor.video.data.QEMediaCredit;
import com.media.editor.video.data.QEWaterMark;
import com.media.editor.video.data.SubtitleSticker;
import com.media.editor.video.template.TemplateData;
import com.media.editor.video.template.TemplateFileConverter;
import com.qihoo.qme_glue.ChangePreviewCallback;
import com.qihoo.qme_glue.MainRunner;
import com.qihoo.qme_glue.MediaInfo;
import com.qihoo.qme_glue.UIUpdateCallback;
import com.qihoo.vue.QhVideoEditor;
import com.qihoo.vue.configs.QhAss;
import com.qihoo.vue.configs.QhClipGroup;
import com.qihoo.vue.configs.QhClipMapGroup;
import com.qihoo.vue.configs.QhDisplayMode;
import com.qihoo.vue.configs.QhEffectFilter;
import com.qihoo.vue.configs.QhEnhancement;
import com.qihoo.vue.configs.QhFilter;
import com.qihoo.vue.configs.QhLayerAdjustWrapper;
import com.qihoo.vue.configs.QhLut;
import com.qihoo.vue.configs.QhStickerGroup;
import com.qihoo.vue.configs.QhVideoSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class editor_context implements IPlayerControl, IEditorControl, IStickersControl, IFrameControl,
        ISettingControl,
        AudioStickerEditor {
    public static editor_context instance;
    // 草稿关联的模版数据
    public String templateInfo;
    public TemplateData template;
    public BasePlaylistEditor assController;
    // 视频片段控制类
    public ClipEditor clipController;
    // pip数据
    public PIPEditor pipEditor;
    public DynamicWatermarkEditor controlHelper;
    public boolean courseChallenge;
    public String playCourseTagName;
    public String hashTag;
    public boolean watermarkCreditConsumed;
    public String videoTitle;
    public String courseVideoId;
    public String courseId;
    public boolean editable;
    public int threePageVipPip;
    public QEMediaCredit mediaCredit;
    public int state = 0;
    public final int capacity;
    public List<MediaData> playlist;
    public List<BaseAudioBean> audioList;
    public QhClipGroup audioClipGroup;
    public List<QhAss> assList;
    public Map<Integer, BaseSticker> stickerMap;
    public QhStickerGroup stickerGroup;
    public QhClipGroup clipGroup;
    public QhClipMapGroup clipMapGroup;
    public QhLut lut;
    public QhLayerAdjustWrapper layerAdjust;
    public QEWaterMark waterMark;
    public QhVideoEditor videoEditor;
    public OnPreviewListener previewListener;
    public ChangePreviewCallback changePreviewCallback;
    public OnComposeListener composeListener;
    public QhVideoSettings videoSettings;
    public List<MediaBean> mediaBeans;
    /**
     * Undo history snapshots; currentIndex points at the active one and is -1 when the history is
     * empty.
     */
    public List<TimedLabel> markers;
    public int currentIndex;
    // 是否在加载过程中
    public boolean loading;
    public String projectName;
    // 模板加载方式：2 普通，3 带字幕或画中画贴纸，4 带素材列表
    public int templateLoadType;
    public boolean watermarkOpen;
    public boolean uploadCourse;

    /**
     * Orders effects by ascending beginTime. Equal times compare as 0, so a stable sort keeps
     * their original order.
     */
    public static class EffectFilterBeginTimeComparator implements Comparator<QhEffectFilter> {
        @Override
        public int compare(QhEffectFilter qhEffectFilter, QhEffectFilter qhEffectFilter2) {
            if (qhEffectFilter.beginTime < qhEffectFilter2.beginTime) {
                return -1;
            }
            return qhEffectFilter.beginTime > qhEffectFilter2.beginTime ? 1 : 0;
        }
    }

    public class TimedLabel {
        /**
         * 标记的内容
         */
        public String label;
        public long time;

        public TimedLabel(String label, long time) {
            this.label = "";
            this.time = 0L;
            this.label = label;
            this.time = time;
        }
    }

    @Override
    public void initSurfaceView(PreSurfaceView view) {
        initSurface(view);
    }

    @Override
    public boolean isCanRedo() {
        // Redo is possible while entries exist after currentIndex, for example 3 markers and index
        // 1.
        return markers.size() - 1 > currentIndex;
    }

    @Override
    public boolean isCanUndo() {
        // Index 0 is the oldest snapshot, so undo needs at least one step before the current one.
        return currentIndex > 0;
    }

    @Override
    public boolean isExistLayerAdjustGlobal() {
        return layerAdjust.isExistLayerAdjustGlobal();
    }

    @Override
    public boolean isExistLutGlobal() {
        return lut.isExistGlobal();
    }

    @Override
    public boolean isPlaying() {
        return videoEditor.isPlaying();
    }

    public void setTimings(int timings) {
        videoEditor.setTimings(timings);
    }

    public BasePlaylistEditor getFrameHelper() {
        return assController;
    }

    @Override
    public void listToFile() {
        saveUndoState();
    }

    @Override
    public void monitorUndoRedo(boolean doing, boolean isFirst) {
        loading = doing;
        if (isFirst) {
            return;
        }
        if (!doing) {
            currentIndex = -1;
            markers.clear();
            DebugLog.d("wjw02", "191279q-editor_context-monitorUndoRedo-mUndoRedo.clear->" + markers.size());
        } else {
            DebugLog.d("wjw02",
                    "191279q-editor_context-monitorUndoRedo-add-mUndoRedo.size()->" + markers.size());
            recordUndoState(toProjectJson());
        }
    }

    @Override
    public MediaData moveLeft(int position) {
        int last = position - 1;
        if (last < 0) {
            return null;
        }
        MediaData data = playlist.get(position);
        playlist.set(position, playlist.get(last));
        playlist.set(last, data);
        syncPlaylist();
        // 需加入到撤销记录
        saveUndoState();
        return data;
    }

    @Override
    public MediaData moveRight(int position) {
        int next = position + 1;
        if (next >= playlist.size()) {
            return null;
        }
        MediaData data = playlist.get(position);
        playlist.set(position, playlist.get(next));
        playlist.set(next, data);
        syncPlaylist();
        // 需加入到撤销记录
        saveUndoState();
        return data;
    }

    public DynamicWatermarkEditor getControlHelper() {
        return controlHelper;
    }

    @Override
    public void notifyBgColor() {
        // 更新背景色
        videoEditor.changeBgColor();
    }

    @Override
    public void notifyClipChanged() {
        // 片段有变化
        syncPlaylist();
    }

    @Override
    public void notifyResolution() {
        // 更新分辨率
        videoEditor.changeResolution();
    }

    public int getLogLevel() {
        return videoEditor.getLogLevel();
    }

    /**
     * Only entries of type 0 are probed for bit rate, and null entries are skipped. An empty
     * playlist gives 0.
     */
    public int getMaxBitRate() {
        int maxBit = 0;
        for (int i = 0; i < playlist.size(); i++) {
            MediaData mediaDatainfo = playlist.get(i);
            if (mediaDatainfo != null && mediaDatainfo.type == 0) {
                MediaInfo info = new MediaInfo(mediaDatainfo.path);
                maxBit = Math.max(info.getBit_rate(), maxBit);
            }
        }
        return maxBit;

    }

    @Override
    public void pause() {
        // Pausing is skipped when not playing.
        if (videoEditor.isPlaying()) {
            videoEditor.pause();
        }
    }

    @Override
    public void play(int clipIndex) {
        videoEditor.start();
    }

    @Override
    public void playAll() {
        videoEditor.start();
    }

    @Override
    public void playFromTo(long from, long to) {
        videoEditor.playFromTo(from, to);
    }

    @Override
    public void previewPrepare(int curSelIndex) {
        // Only -1, meaning no selection, resets the preview; other indexes do nothing.
        if (curSelIndex == -1) {
            resetPreview();
        }
    }

    public boolean isEditable() {
        return this.editable;
    }

    public boolean isAppActive() {
        return AppStateUtils.isActive(MediaApplication.getContext());
    }

    @Override
    public void redo() {
        // The index is advanced before restoring, so undoOrRedo sees the target state; callers
        // check isCanRedo first.
        currentIndex++;
        undoOrRedo(false);
    }

    @Override
    public void refresh() {
        videoEditor.refresh();
    }

    @Override
    public MediaData removeClip(int position) {
        List<MediaData> playlist = this.playlist;
        // Out-of-range positions return null and record nothing.
        if (playlist.size() <= position || position < 0) {
            return null;
        }
        MediaData remove = playlist.remove(position);
        // 需加入到撤销记录
        saveUndoState();
        return remove;
    }

    @Override
    public void removeEffect(int playlistIndex, QhEffectFilter filterEffect) {
        // Out-of-range indexes are ignored without error.
        if (playlistIndex > -1 && playlistIndex < playlist.size()) {
            MediaData mediaData = playlist.get(playlistIndex);
            mediaData.mlstEffect.remove(filterEffect);
            clipController.updateEffects(mediaData, true);
        }
    }

    @Override
    public void removeSticker(int index, boolean isRemoveUndo) {
        if (stickerMap.containsKey(Integer.valueOf(index))) {
            // The event is posted while the sticker is still in the map, so listeners see it
            // before removal. Its file on storage is deleted as well.
            EventbusEvents.StickerEvent event = new EventbusEvents.StickerEvent();
            event.sticker = stickerMap.get(Integer.valueOf(index));
            EventDispatcher.post(event);
            BaseSticker removedSticker = stickerMap.get(Integer.valueOf(index));
            if(removedSticker != null){
                String file = removedSticker.getSdcardPath();
                if (!TextUtils.isEmpty(file)) {
                    File f = new File(file);
                    if (f.exists()) {
                        f.delete();
                    }
                }
            }
            stickerMap.remove(Integer.valueOf(index));
            // The video map is notified only when it actually held this index, avoiding a needless
            // engine refresh.
            if (clipMapGroup.getStickerQhVideoMap().remove(Integer.valueOf(index)) != null) {
                clipMapGroup.notifyPropertyChanged();
            }
            DebugLog.d("wjw02","191119q-editor_context-removeSticker-移除sticker->");
            toQhVideo((BothAudioSticker) removedSticker);
            // The caller chooses whether this removal becomes an undo step, for example when it is
            // part of a larger edit that records its own state.
            if (isRemoveUndo) {
                // 需加入到撤销记录
                saveUndoState();
            }
        }
    }

    @Override
    public void resume() {
        videoEditor.start();
    }

    public QhVideoSettings getVideoSettings() {
        return videoSettings;
    }

    @Override
    public void seekTo(long position) {
        videoEditor.seekTo(position);
    }

    @Deprecated
    @Override
    public void setBgColor(String bgColor) {
        // 设置背景颜色
        videoSettings.setBgColor(bgColor, "");
        // 需加入到撤销记录
        saveUndoState();
    }

    @Override
    public void setBitRate(int rate) {
        // 设置输出文件比特率
        videoSettings.setBitRate(rate);
    }

    @Override
    public void setChangePreviewListener(ChangePreviewCallback changePreviewListener) {
        this.changePreviewCallback = changePreviewListener;
    }

    @Override
    public void setDisplayMode(DisplayMode mode) {
        // 设置显示模式
        if (mode == DisplayMode.Fit) {
            videoSettings.setDisplayMode(QhDisplayMode.Fit);
        } else if (mode == DisplayMode.Clip) {
            videoSettings.setDisplayMode(QhDisplayMode.Clip);
        } else if (mode == DisplayMode.FullSrceen) {
            videoSettings.setDisplayMode(QhDisplayMode.FullScreen);
        }
        if (videoEditor != null) {
            videoEditor.changeFillStyle();
        }
        // 需加入到撤销记录
        saveUndoState();
    }

    @Override
    public void setEnhancement(QhEnhancement enhancement, float enhancementRatio) {
        videoEditor.setEnhancement(enhancement, enhancementRatio);
    }

    @Override
    public void setFilter(QhFilter filter) {
        videoEditor.setFilter(filter);
    }

    @Override
    public void setFrameRate(int rate) {
        // 设置输出文件帧率
        videoSettings.setFrameRate(rate);
    }

    @Override
    public void setLayerAdjustGlobal(QhLayerAdjustWrapper layerAdjust) {
        this.layerAdjust.deepCopy(layerAdjust, false);
    }

    @Override
    public void setLutGlobal(QhLut lut) {
        this.lut.deepCopy(lut);
    }

    @Override
    public void setMediaTitle(QEMediaCredit mediaCredit, boolean isRefresh) {
        this.mediaCredit = mediaCredit;
        String path = "";
        // A null credit clears the title by passing an empty path, and still records an undo
        // state.
        if (mediaCredit != null) {
            path = mediaCredit.getPath();
        }
        videoEditor.setMovieTitle(path, isRefresh, new ResultCallback(this, path, isRefresh));
        // 需加入到撤销记录
        saveUndoState();
    }

    @Override
    public void setOnComposeListener(OnComposeListener composeListener) {
        this.composeListener = composeListener;
    }

    @Override
    public void setOnPreviewListener(OnPreviewListener previewListener) {
        this.previewListener = previewListener;
    }

    @Override
    public void setOutputFilePath(String outPath) {
        // 设置输出文件路径
        videoSettings.setOutputFilePath(outPath);
    }

    @Override
    public void setProjectThumb(String path) {
        // 设置工程缩略图
        videoSettings.setProjectThumb(path);
    }

    @Override
    public void setResolution(int width, int height) {
        // 设置输出视频分辨率
        videoSettings.setResolution(width, height);
        // 需加入到撤销记录
        saveUndoState();
    }

    @Override
    public void setWatermark(String imageFile, int location) {
        // 需加入到撤销记录
        saveUndoState();
    }

    /**
     * Rebuilds the playlist in the order of the given MediaData.index values. Example: indexes [2,
     * 0] over clips with index 0, 1, 2 gives [clip 2, clip 0]. Clip 1 is dropped, indexes matching
     * no clip are ignored, and a repeated index adds the same clip twice.
     */
    @Override
    public void sortClips(List<Integer> templateIndexList) {
        Logger2.debug("Keivn", "sortList size:" + templateIndexList.size() + " playlist size:" + playlist.size());
        if (templateIndexList == null) {
            return;
        }
        List<MediaData> sortList = new ArrayList<>();
        for (int i = 0; i < templateIndexList.size(); i++) {
            int sortIndex = templateIndexList.get(i);
            for (int playlistIndex = 0; playlistIndex < playlist.size(); playlistIndex++) {
                if (sortIndex == playlist.get(playlistIndex).index) {
                    sortList.add(playlist.get(playlistIndex));
                    break;
                }
            }
        }
        playlist.clear();
        playlist.addAll(sortList);
        syncPlaylist();
        // 需加入到撤销记录
        saveUndoState();
    }

    @Override
    public void start() {
        videoEditor.start();
    }

    public String getQmeKey() {
        return videoEditor.getQmeKey();
    }

    @Override
    public boolean templateToList(TemplateFileConverter converter, SubtitleSticker sticker, List<String> list,
            Runnable onLoaded) {
        String json = converter.getJson();
        String dir = converter.getDir();
        String firstSubtitle = converter.getFirstSubtitle();
        TemplateData templateData = converter.getTemplateData();
        PIPVideoSticker fcPipSticker = converter.getFcPipSticker();
        try {
            DebugLog.d("wjw02", "editor_context-templateToList-01-time->" + System.currentTimeMillis());
            JSONObject object = new JSONObject(json);
            template = templateData;
            templateInfo = json;
            templateLoadType = 2;
            // Load type rule: no subtitle sticker and no pip sticker with a list gives 4; either
            // sticker present gives 3; otherwise it stays 2.
            if (sticker == null && fcPipSticker == null) {
                if (list != null && list.size() >= 0) {
                    templateLoadType = 4;
                }
            } else {
                templateLoadType = 3;
            }
            int videoWidth = object.optInt("videoWidth", 0);
            int videoHeight = object.optInt("videoHight", 0);
            // The editor is reset before stickers and clips are inserted, so nothing from the
            // previous project survives.
            resetEditor();
            DebugLog.d("wjw02", "editor_context-templateToList-02-time->" + System.currentTimeMillis());
            stickerMap.clear();
            // 模板自带字幕
            JSONArray array = object.optJSONArray("subtitlelist");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    SubtitleSticker subtitleSticker = new SubtitleSticker();
                    subtitleSticker.parseJSON(jsonObject);
                    subtitleSticker.nScaleByScreen = 1;
                    // Only the first template subtitle takes the caller's text; an empty
                    // firstSubtitle keeps the template text.
                    if (i == 0 && !TextUtils.isEmpty(firstSubtitle)) {
                        subtitleSticker.setText(firstSubtitle);
                    }
                    String fontPath = dir + jsonObject.optString("fontPath");
                    String jsonPath = dir + jsonObject.optString("json_path");
                    // Font and text-json paths are relative to the template dir and are applied
                    // only when both files exist; otherwise the parsed defaults stay.
                    if (FileUtil.isFileExists(fontPath) && FileUtil.isFileExists(jsonPath)) {
                        subtitleSticker.setFontTypefacePath(fontPath);
                        subtitleSticker.setTextJsonPropertyPath(jsonPath);
                    }
                    stickerMap.put(subtitleSticker.getIndex(), subtitleSticker);
                    insertSticker(0, subtitleSticker, true);
                }
            }
            if (sticker != null) {
                stickerMap.put(sticker.getIndex(), sticker);
                insertSticker(0, sticker, true);
            }
            long templateDuration = -1L;
            if (templateData.templatetype == 5) {
                templateDuration = parseTemplateClipsWithDuration(object, dir, templateData, list);
                // 只有一个片段时铺满模板时长
                if (playlist != null && playlist.size() == 1) {
                    MediaData data = playlist.get(0);
                    data.beginTime = 0L;
                    data.endTime = templateDuration;
                }
            } else {
                parseTemplateClips(object, dir, templateData, list);
            }
            String audioListJson = TemplateAudioHelper.getAudioListJson(object);
            Logger2.info("editor_context", "sAudioList " + audioListJson);
            List<BaseAudioBean> audioBeans = JsonUtils.parseArray(audioListJson, BaseAudioBean.class);
            // The existing audio is cleared only when parsing returned a list. Entries with an
            // empty path or a type other than 0 (music) or 1 (sound) are skipped.
            if (audioBeans != null) {
                audioList.clear();
                audioClipGroup.clear();
                for (int i = 0; i < audioBeans.size(); i++) {
                    BaseAudioBean bean = audioBeans.get(i);
                    Logger2.info("editor_context", "sAudioList path " + bean.getFilePath());
                    if (!TextUtils.isEmpty(bean.getFilePath())) {
                        BaseAudioBean newAudioBean;
                        if (bean.getType() == 0) {
                            newAudioBean = new MusicBean();
                        } else if (bean.getType() == 1) {
                            newAudioBean = new SoundBean();
                        } else {
                            continue;
                        }
                        // 音频短于模板时长时拉长并循环播放
                        boolean loop = false;
                        // Audio shorter than a duration-type template is stretched to the template
                        // length and looped. Example: template 10000, audio 6000 gives duration
                        // 10000, end time 9975 and bLoop true. It only applies when
                        // templateDuration was parsed, since otherwise it stays -1.
                        if (templateDuration > 0L && templateDuration > bean.getDuration()) {
                            bean.setDuration(templateDuration);
                            bean.setEndTime((long) (templateDuration - 25.0));
                            loop = true;
                        }
                        newAudioBean.setType(bean.getType());
                        newAudioBean.setDuration(bean.getDuration());
                        newAudioBean.setStartTime(bean.getStartTime());
                        newAudioBean.setEndTime(bean.getEndTime());
                        newAudioBean.setFilePath(dir + bean.getFilePath());
                        newAudioBean.setText(bean.getText());
                        newAudioBean.setVolume(bean.getVolume());
                        newAudioBean.setEaseIn(bean.getEaseIn());
                        newAudioBean.setEaseOut(bean.getEaseOut());
                        newAudioBean.setFadeInTime(bean.getFadeInTime());
                        newAudioBean.setFadeOutTime(bean.getFadeOutTime());
                        newAudioBean.setFadeInTimeStr(bean.getFadeInTimeStr());
                        newAudioBean.setFadeOutTimeStr(bean.getFadeOutTimeStr());
                        newAudioBean.setFadeStartTime(bean.getFadeStartTime());
                        newAudioBean.setFadeEndTime(bean.getFadeEndTime());
                        newAudioBean.setPitchshift(bean.getPitchshift(), "editor_context-templateToList");
                        newAudioBean.setInflexionType(bean.getInflexionType(), "editor_context-templateToList");
                        newAudioBean.setPlayOffsetTime(bean.getPlayOffsetTime());
                        newAudioBean.setOrgTime();
                        newAudioBean.webId = bean.webId;
                        newAudioBean.dbSpeed = bean.dbSpeed;
                        if (bean.strJsonMarkTimes != null) {
                            newAudioBean.audioMarkTimes = JSON.parseObject(bean.strJsonMarkTimes,
                                    new TypeReference<List<Long>>() {});
                        }
                        Logger2.debug("Kevin", "newAudioBean getPath" + newAudioBean.getFilePath());
                        if (loop) {
                            newAudioBean.bLoop = true;
                        }
                        audioList.add(newAudioBean);
                    }
                }
            }
            DebugLog.d("wjw02", "editor_context-templateToList-03-time->" + System.currentTimeMillis());
            if (fcPipSticker != null) {
                stickerMap.put(fcPipSticker.getIndex(), fcPipSticker);
                insertPipSticker(0, fcPipSticker, true, true);
            }
            videoSettings.setDisplayMode(QhDisplayMode.Clip);
            videoSettings.setResolution(videoWidth, videoHeight);
            RatioFragment.isOriginalFrame = object.optBoolean("originalFrame", false);
            Fragment_SimpleEdit.resolutionWidth = VideoSettingController.getInstance().getResolutionWidth();
            Fragment_SimpleEdit.resolutionHeight = VideoSettingController.getInstance().getResolutionHeight();
            // resolutionRatio is computed from the controller's resolution just set above, so this
            // line must stay after setResolution; the division is done in the type of the two
            // Fragment_SimpleEdit fields.
            Fragment_SimpleEdit.resolutionRatio = Fragment_SimpleEdit.resolutionWidth / Fragment_SimpleEdit.resolutionHeight;
            DebugLog.d("wjw02",
                    "200503r-editor_context-templateToList--getResolutionWidth()->" + videoSettings.getResolutionWidth()
                    + "-getResolutionHeight()->" + videoSettings.getResolutionHeight());
            // The project name defaults to the first subtitle and is overridden by an explicit
            // projectName key.
            projectName = firstSubtitle;
            if (object.has("projectName")) {
                projectName = object.getString("projectName");
            }
            // 引擎更新完成后回调一次，并将所有片段设为裁剪模式
            setUIUpdateCallback(new UIUpdateCallback() {
                @Override
                public void onMltUpdateCallBack(int type, int arg1, int arg2) {
                    if (MainRunner.CallBackType.getByType(type) == MainRunner.CallBackType.OnMainRunnerUpdate) {
                        if (onLoaded != null) {
                            onLoaded.run();
                        }
                        editor_context.this.setUIUpdateCallback((UIUpdateCallback) null);
                        for (int i = 0; i < playlist.size(); i++) {
                            playlist.get(i).scale_type = QhDisplayMode.Clip;
                            editor_context.getInstance().updateClip(playlist.get(i));
                        }
                    }
                }
            });
            loadProject(false, null, true);
            // Only template type 1 records an undo state right after loading.
            if (templateData.templatetype == 1) {
                // 需加入到撤销记录
                saveUndoState();
            }
            if (object.has("playCourseTagName")) {
                playCourseTagName = object.getString("playCourseTagName");
            }
            if (object.has("watermarkCreditIsConsumed")) {
                watermarkCreditConsumed = object.getBoolean("watermarkCreditIsConsumed");
            }
            // watermarkOpen is reset to false when the key is absent. The other metadata fields
            // keep their previous values when their keys are missing.
            if (object.has("watermarkIsOpen")) {
                watermarkOpen = object.getBoolean("watermarkIsOpen");
            } else {
                watermarkOpen = false;
            }
            if (object.has("videoTitle")) {
                videoTitle = object.getString("videoTitle");
            }
            if (object.has("courseVideoId")) {
                courseVideoId = object.getString("courseVideoId");
            }
            if (object.has("uploadCourse")) {
                uploadCourse = object.getBoolean("uploadCourse");
            }
            if (object.has("course_challenge")) {
                courseChallenge = object.getBoolean("course_challenge");
            }
            if (object.has("courseId")) {
                courseId = object.getString("courseId");
            }
            if (object.has("hashTag")) {
                hashTag = object.getString("hashTag");
            }
            if (object.has("threepage_vip_pip")) {
                threePageVipPip = object.getInt("threepage_vip_pip");
            }
            DebugLog.d("wjw02", "editor_context-templateToList-99-time->" + System.currentTimeMillis());
            return true;
        } catch (Exception e) {
        }
        return false;
    }
}
