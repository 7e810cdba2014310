package com.media.editor.uiInterface;
import android.text.TextUtils;
import android.util.Log;

import app.media.core.clip.AudioTrackEditor;
import app.clip.ClipEditor;
import app.media.core.clip.ClipListEditor;
import app.clip.FlowLogToFile;
import app.media.core.clip.FrameEditor;
import app.media.core.clip.OverlayEditor;
import app.media.core.clip.SettingsEditor;
import app.media.core.log.Logger2;
import app.editor.material.AudioStickerEditor;
import app.cloud.config.PrefUtil;
import app.config3.AnalyticsHelper;
import app.config3.GuideSettings;
import base.event.EventBus;
import base.log.LogUtil;

import com.alibaba.fastjson.JSON;
import com.media.editor.MediaApplication;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.helper.RatioFragment;
import com.media.editor.homepage.Fragment_MyProject;
import com.media.editor.material.BaseAudioBean;
import com.media.editor.simpleEdit.Fragment_SimpleEdit;
import com.media.editor.util.FileUtil;
import com.media.editor.video.EditorController;
import com.media.editor.video.IEditorControl;
import com.media.editor.video.IFrameControl;
import com.media.editor.video.IPlayerControl;
import com.media.editor.video.ISettingControl;
import com.media.editor.video.IStickersControl;
import com.media.editor.video.TitleMediaController;
import com.media.editor.video.VideoSettingController;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.BothAudioSticker;
import com.media.editor.video.data.DynamicPipSticker;
import com.media.editor.video.data.EffectSticker;
import com.media.editor.video.data.PIPVideoSticker;
import com.media.editor.video.data.QEWaterMark;
import com.media.editor.video.data.StickerObject;
import com.media.editor.video.template.TemplateData;
import com.qihoo.qme_glue.ChangePreviewCallback;
import com.qihoo.vue.QhComposerCallback;
import com.qihoo.vue.QhEditorCallback;
import com.qihoo.vue.QhSurfaceView;
import com.qihoo.vue.QhVideoEditor;
import com.qihoo.vue.configs.QhAss;
import com.qihoo.vue.configs.QhClipGroup;
import com.qihoo.vue.configs.QhClipMapGroup;
import com.qihoo.vue.configs.QhDisplayMode;
import com.qihoo.vue.configs.QhLayerAdjustWrapper;
import com.qihoo.vue.configs.QhLut;
import com.qihoo.vue.configs.QhStickerGroup;
import com.qihoo.vue.configs.QhTransition;
import com.qihoo.vue.configs.QhTransitionClip;
import com.qihoo.vue.configs.QhVideoSettings;
import com.qihoo.vue.internal.utils.ConvertDataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the open project's state: clips, audio, pip stickers and undo history, plus the engine and
 * the editors built over them.
 */
public class editor_context implements IPlayerControl,IEditorControl,IStickersControl, IFrameControl, ISettingControl,
        AudioStickerEditor {

    public static editor_context instance;
    public ClipEditor clipEditor;
    public ClipListEditor clipListEditor;
    public AudioTrackEditor audioEditor;
    public PIPEditor pipEditor;
    public FrameEditor frameEditor;
    public OverlayEditor overlayEditor;
    public SettingsEditor settingsEditor;
    public String source;
    public String titleText;
    public boolean silentMode;
    public String pendingPath;
    public String pendingCode;
    public String topicName;
    public String pendingName;
    public String channelName;
    public int pendingIndex;
    public boolean editable;
    public int selectedIndex;
    public int peVersion = 0;
    public final int editorType;
    public List<MediaData> mediaList;
    public List<BaseAudioBean> audioList;
    public QhClipGroup audioClipGroup;
    public List<PIPVideoSticker> pipList;
    public List<QhAss> assList;
    public Map<Integer, BaseSticker> stickerMap;
    public QhStickerGroup stickerGroup;
    public QhClipGroup clipGroup;
    public QhClipGroup extraClipGroup;
    public QhClipMapGroup subtitleGroup;
    public List<QhTransitionClip> transitionClips;
    public QhLut lut;
    public QhLayerAdjustWrapper layerAdjust;
    public QEWaterMark waterMark;
    public QhVideoEditor videoEditor;
    public QhVideoSettings videoSettings;
    public List<TimeMark> mUndoRedo;
    public int mPointer;
    public String projectName;
    public boolean composeMode;
    public boolean isFirstCreate;
    public QhEditorCallback editorCallback;
    public QhComposerCallback composerCallback;
    public ChangePreviewCallback previewCallback;
    public int activeIndex;
    public boolean didPreview;
    public boolean isPlayback;
    public Boolean cachedState;
    public String mCachedTitle;
    public boolean replaceMode;

    /**
     * One undo/redo record. The label holds the project JSON that restore parses, and time is the
     * wall-clock millis that removeUndoRedoByTimePoint compares.
     */
    public class TimeMark{
         public String label = "";
         public long time = 0L;

         public TimeMark(String cmd,long time){
             this.label = cmd;
             this.time = time;
         }
     }

    // 720p projects store the current size, all others store the original resolution
    private void putResolution(JSONObject object) throws Exception {
        Logger2.d("dev02","200503r-editor_context-toFileImpl--mVideoSettings.getResolutionWidth()->"+videoSettings.getResolutionWidth()
                +"-mVideoSettings.getResolutionHeight()->"+videoSettings.getResolutionHeight());
        int resolutionWidth = videoSettings.getResolutionWidth();
        // The shorter side decides, so orientation does not matter. 1280x720 and 720x1280 both
        // give 720 and save the current size, while 1920x1080 gives 1080 and saves the original
        // size. A square 720x720 also counts.
        if ((videoSettings.getResolutionWidth() > videoSettings.getResolutionHeight() ? videoSettings.getResolutionHeight() : resolutionWidth) == 720) {
            // The keys "videoWidth" and "videoHight" must stay spelled as they are.
            // addProjectToList reads them back with getInt, and a missing key aborts the load.
            object.put("videoWidth", videoSettings.getResolutionWidth());
            object.put("videoHight", videoSettings.getResolutionHeight());
        } else {
            object.put("videoWidth", videoSettings.getResolutionWidthOriginal());
            object.put("videoHight", videoSettings.getResolutionHeightOriginal());
            Logger2.i("dev02","200503r-editor_context-toFileImpl-Resolution-change-getResolutionWidthOriginal()->"
                    +videoSettings.getResolutionWidthOriginal()+"-getResolutionHeightOriginal()->"
                    +videoSettings.getResolutionHeightOriginal());
        }
    }

    private void addProjectToList(String path, String projectSource) {
        // Preview is paused even when the path is empty or the file cannot be read.
        getInstance().setPreviewPaused(true);
        FlowLogToFile.getInstance().setCurrentFile(path);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        JSONObject savedProjectJson;
        try {
            Log.d("mtest", "toList  filePath: " + path);
            String savedProjectSting = FlowLogToFile.getInstance().readLog(path);
            if (TextUtils.isEmpty(savedProjectSting)) {
                return;
            }
            savedProjectJson = new JSONObject(savedProjectSting);
            // A failed load clears the draft-loading flag and stops before the engine is set up or
            // any event is posted.
            if (!loadFromJson(path, savedProjectJson, true, false)) {
                Fragment_MyProject.isLoadingDraft = false;
                return;
            }
            // playMode is stored as a QhDisplayMode ordinal, and any value other than Clip or
            // FullScreen falls back to Fit. The key is required: a missing one ends the load
            // through the JSONException handler.
            int playMode = savedProjectJson.getInt("playMode");
            if (playMode == QhDisplayMode.Clip.ordinal()) {
                videoSettings.setDisplayMode(QhDisplayMode.Clip);
            } else if (playMode == QhDisplayMode.FullScreen.ordinal()) {
                videoSettings.setDisplayMode(QhDisplayMode.FullScreen);
            } else {
                videoSettings.setDisplayMode(QhDisplayMode.Fit);
            }
            Fragment_SimpleEdit.pendingSave = savedProjectJson.optBoolean("haveWaterMark", true);
            RatioFragment.originalFrame = savedProjectJson.optBoolean("originalFrame", false);
            videoSettings.setResolution(savedProjectJson.getInt("videoWidth"),savedProjectJson.getInt("videoHight"));
            Fragment_SimpleEdit.resolutionWidth=VideoSettingController.getInstance().getResolutionWidth();
            Fragment_SimpleEdit.resolutionHeight=VideoSettingController.getInstance().getResolutionHeight();
            Fragment_SimpleEdit.aspectRatio=Fragment_SimpleEdit.resolutionWidth/Fragment_SimpleEdit.resolutionHeight;
            Logger2.d("dev02","200503r-editor_context-toList--getResolutionWidth()->"+videoSettings.getResolutionWidth()+"-getResolutionHeight()->"+videoSettings.getResolutionHeight());
            // Without a "waterMark" key the previous waterMark object is kept.
            if (savedProjectJson.has("waterMark")) {
                waterMark = new QEWaterMark();
                JSONObject wmjson = savedProjectJson.getJSONObject("waterMark");
                waterMark.parseJSON(wmjson);
            }
            projectName = "";
            if (savedProjectJson.has("projectName")) {
                projectName = savedProjectJson.getString("projectName");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.error("Robin", "json read exception");
            return;
        }
        // This runs in its own try so that a missing title index only clears the name instead of
        // aborting the load.
        try {
            String index = savedProjectJson.getString("titleIndex");
            TitleMediaController.getInstance().setIndexName(index);
        } catch (Exception e) {
            e.printStackTrace();
            TitleMediaController.getInstance().setIndexName("");
        }
        setupVideoEngine(false, null,true);
        EventbusEvents.needRefresh = false;

        EventbusEvents.VideoClipLossEvent _event = new EventbusEvents.VideoClipLossEvent();
        _event.loss = false;
        _event.path = path;
        _event.source = projectSource;
        // Template drafts (materialType 2) report their type through duration. Template type 1
        // gives 1, type 3 gives 2, and any other type leaves duration at its default. A config
        // that fails to parse gives 1. Other drafts send 0.
        if (2 == savedProjectJson.optInt("materialType", 0)) {
            try {
                TemplateData templateData = JSON.parseObject(savedProjectJson.getString("templateConfig"), TemplateData.class);
                if (templateData.templatetype == 1) {
                    // The draft click is logged only when MediaApplication.isOverseas() is false.
                    if(!MediaApplication.isOverseas()){
                        HashMap<String,String> map = new HashMap<>();
                        map.put("type","1");
                        AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(), "qhme_vlog_draft_click_draft", map);
                    }
                    _event.duration =1;
                }else if(templateData.templatetype == 3){
                    if(!MediaApplication.isOverseas()){
                        HashMap<String,String> map = new HashMap<>();
                        map.put("type","3");
                        AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(), "qhme_vlog_draft_click_draft", map);
                    }
                    _event.duration = 2;
                }
            } catch (Exception e) {
                e.printStackTrace();
                _event.duration = 1;
            }
        }else{
            _event.duration = 0;
        }
        EventBus.post(_event);
        // This is set only after the event is posted; every early return above leaves it
        // unchanged.
        isFirstCreate = true;
    }

    // effect stickers without a binding get bound to the clip that holds them
    private void bindEffectStickers(MediaData mediaData) {
        // Only clips that carry a binding id themselves are handled. Stickers that already have a
        // binding id keep it.
        if (mediaData != null && !TextUtils.isEmpty(mediaData.getBindingId())) {
            List<StickerObject> list = mediaData.get_bindingList();
            if (list != null && list.size() > 0) {
                for (StickerObject object : list) {
                    if (object != null && object instanceof EffectSticker) {
                        BothAudioSticker sticker = (EffectSticker) object;
                        if (TextUtils.isEmpty(sticker.getBindingId())) {
                            sticker.setBindingId(mediaData.getId());
                            LogUtil.debug("mtest",
                                    "bindingId mediaDataId: " + mediaData.getId() + "  sticker bindingID: "
                                    + sticker.getBindingId());
                        }
                    }
                }
            }
        }
    }

    private void doMarkUndoRedo(String mCmd){
        // The check runs before the add, so the history holds at most 21 records. With 21 stored,
        // the oldest is dropped and the new one makes 21 again.
        if(mUndoRedo.size()>20) {
            mUndoRedo.remove(0);
        }
        long currentTime = System.currentTimeMillis();
        mUndoRedo.add(new TimeMark(mCmd,currentTime));
        // Adding always makes the newest record current.
        mPointer = mUndoRedo.size()-1;
        Logger2.d("dev02","191279q-editor_context-markUndoRedo_do-time_now->"+currentTime);
    }

    private void restore(final boolean isUndo){
        try {
            // Only the record at mPointer is loaded, so the caller must move mPointer first. An
            // out-of-range pointer does nothing.
            if (mPointer >= 0 && mPointer < mUndoRedo.size()) {
                Log.d("redoundo", "RedoUndoImpl : " + mPointer);
                String oprRecord = mUndoRedo.get(mPointer).label;
                // Each label is a full project snapshot in JSON. If it does not parse, the call
                // ends without reloading or logging an analytics event.
                JSONObject json = new JSONObject(oprRecord);
                // The empty path marks this as a reload from history, and the result of
                // loadFromJson is not checked.
                loadFromJson("", json, false, true);

                setupVideoEngine(true, null,true);
                Log.d("mtest", "RedoUndoImpl");

                if (isUndo) {
                    AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_video_edit_undo");
                } else {
                    AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_video_edit_redo");
                }
            }

        } catch (JSONException e) {
        }
    }

    public void setExportDecode(boolean decompressOnly) {
        this.videoEditor.setExportDecode(decompressOnly);
    }

    public void setExportNoFps(boolean isNoFps) {
        // The engine takes the flag as 1 or 0.
        this.videoEditor.setExportNoFps(isNoFps ? 1 : 0);
    }

    public void setPreviewPaused(boolean pause) {
        this.didPreview = pause;
    }

    public void setPreview720p(boolean enable_720p) {
        QhVideoSettings settings = videoSettings;
        if (settings != null) {
            settings.setPreviewSupport_720p(enable_720p);
        }
    }

    public void applyPreview720p(boolean enable_720p) {
        QhVideoSettings settings = videoSettings;
        if (settings != null) {
            settings.setPreviewSupport_720p(enable_720p);
        }
        // Besides the engine setting, this stores the choice in editable and persists it through
        // GuideSettings; setPreview720p changes only the engine setting. Both skip the engine
        // while videoSettings is still null.
        editable = enable_720p;
        GuideSettings.setSupport720Preview(MediaApplication.getAppContext(), editable);
    }

    public void setLogLevel(int level) {
        this.videoEditor.setLogLevel(level);
    }

    public List<MediaData> loadMediaList(String path) {
        getInstance().setPreviewPaused(true);
        // Returns null for an empty path, an empty file or bad JSON. An empty list means no saved
        // clip file still exists.
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        try {
            String savedProjectSting = FlowLogToFile.getInstance().readLog(path);
            if (TextUtils.isEmpty(savedProjectSting)) {
                return null;
            }

            JSONObject savedProjectJson = new JSONObject(savedProjectSting);

            List<MediaData> mMediaDatas = new ArrayList<>();
            // "playlist" is required; without it the method returns null.
            JSONArray playlist = savedProjectJson.getJSONArray("playlist");

            // Side effect: peVersion is overwritten from the file, or set to 0 when the key is
            // absent.
            if(savedProjectJson.has("PEVersion")){
                peVersion = savedProjectJson.getInt("PEVersion");
            }else{
                peVersion = 0;
            }

            for (int i = 0; i < playlist.length(); i++) {
                JSONObject mediaDataJson = playlist.getJSONObject(i);
                MediaData mediaData = new MediaData();
                mediaData.parse(mediaDataJson, mediaData);
                // Clips whose file is gone are skipped, so positions in the returned list can
                // differ from the saved playlist.
                if (!FileUtil.isFileExists(mediaData.path)) {
                    continue;
                }
                mMediaDatas.add(mediaData);
            }
            return mMediaDatas;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setActiveIndex(int activeIndex) {
        this.activeIndex = activeIndex;
    }

    // start of the clip on the timeline, minus the transition overlaps up to it
    public long getClipStartTime(int index) {
        long time = 0L;
        // Index 0 always starts at 0, even if it has a start transition.
        if (index == 0) {
            return 0L;
        }
        // The clip's own transition counts too (i <= index). Example: clips of length 5000 and
        // 3000 come before index 2, and only clip 2 has a transition, converting to 500, so the
        // start is 5000 + 3000 - 500 = 7500. An index of -1 or past the end returns 0.
        if (index != -1 && mediaList.size() > index) {
            for (int i = 0; i < mediaList.size(); i++) {
                if (i < index) {
                    time += mediaList.get(i).endTime - mediaList.get(i).beginTime;
                }
                if (i <= index && mediaList.get(i).mStartTransition != QhTransition.qh_transtion_end) {
                    time -= ConvertDataUtils.convertTimeStamp(mediaList.get(i).mFrametransition);
                }
            }
        }
        return time;
    }

    public MediaData findMediaData(int index) {
        if (mediaList.size() > index && index > -1) {
            return mediaList.get(index);
        }
        return null;
    }

    public int getClipVolume(int index) {
        if (index > -1 && index < mediaList.size()) {
            return mediaList.get(index).volume;
        }
        // -1 signals an index outside the clip list.
        return -1;
    }

    public void syncPreview720p() {
        // editable is reloaded from the stored preference before the engine setting is updated.
        boolean support = editable = readPreview720p();
        QhVideoSettings settings = videoSettings;
        if (settings != null) {
            settings.setPreviewSupport_720p(support);
        }
    }

    public void setSilentMode(boolean silentMode) {
        this.silentMode = silentMode;
    }

    /**
     * Any failure, including null, gives -1, so it cannot be told apart from a parsed "-1".
     */
    private int parseIntSafe(String text) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return -1;
        }
    }

    public MediaData getMediaData(int index) {
        if (index > -1 && index < mediaList.size()) {
            return mediaList.get(index);
        }
        return null;
    }

    private void removeUndoRedoByTimePoint(long time){
        Logger2.d("dev02","191279q-editor_context-removeUndoRedoByTimePoint-deleteTimePoint->"+time);
        // Zero or negative times leave the history untouched.
        if(time <= 0L){
            return;
        }
        try {
            // Records are appended with rising times, so removing from the end until an older one
            // appears drops exactly the records at or after the given time. mPointer is not moved
            // here; restore ignores a pointer past the end.
            while (mUndoRedo.size() > 0) {
                int last = mUndoRedo.size() - 1;
                if (mUndoRedo.get(last).time < time) {
                    Logger2.d("dev02","191279q-editor_context-removeUndoRedoByTimePoint-mUndoRedo.size()->"+mUndoRedo.size());
                    return;
                }
                mUndoRedo.remove(last);
            }
        }catch (Exception e){
            e.printStackTrace();
            Logger2.d("dev02","191279q-editor_context-removeUndoRedoByTimePoint-Exception->"+e.getMessage());
        }
    }

    private void markUndoRedo(String mCmd){
        try{
            Logger2.d("dev02","191279q-editor_context-markUndoRedo-add-mUndoRedo.size()->"+mUndoRedo.size());
        }catch (Exception e){
            e.printStackTrace();
        }
        // drop the records after the current pointer before adding a new one
        while (mPointer + 1 < mUndoRedo.size()) {
            int pointer = mPointer;
            // This guard stops removal at a negative index. With mPointer at -1, removal starts at
            // index 0 and the whole history is cleared.
            if (pointer < -1) {
                break;
            }
            mUndoRedo.remove(pointer + 1);
        }
        if (mUndoRedo.size() > 0) {
            int last = mUndoRedo.size() - 1;
            // After truncation the last record is the current one. Marking the same snapshot twice
            // in a row therefore adds nothing and notifies no one.
            if (TextUtils.equals(mUndoRedo.get(last).label, mCmd)) {
                return;
            }
        }
        doMarkUndoRedo(mCmd);
        EditorController.getInstance().notifyUndoRedo(false);
    }

    private int initEditor(QhSurfaceView view) {
        videoEditor = new QhVideoEditor(view, videoSettings,
                ((Integer) PrefUtil.get(MediaApplication.getAppContext(), "KEY_IS_SOFT_DECODE", Integer.valueOf(1))) == 2);
        videoEditor.setCallback(editorCallback, previewCallback);
        videoEditor.setCallback(composerCallback);
        videoEditor.setAudio(audioClipGroup);
        videoEditor.setStickers(stickerGroup);
        videoEditor.setSubtitleStickerGroup(subtitleGroup);
        // Order matters here. Every editor takes the engine, so videoEditor must exist first.
        // ClipEditor, PIPEditor and FrameEditor also take editors built on earlier lines, so
        // clipListEditor comes before clipEditor, and clipEditor and audioEditor come before
        // pipEditor and frameEditor.
        ClipListEditor listEditor = clipListEditor = new ClipListEditor(videoEditor, mediaList);
        clipEditor = new ClipEditor(videoEditor, listEditor, mediaList);
        audioEditor = new AudioTrackEditor(videoEditor);
        pipEditor = new PIPEditor(videoEditor, audioEditor, clipEditor);
        frameEditor = new FrameEditor(videoEditor, clipEditor);
        overlayEditor = new OverlayEditor(videoEditor);
        settingsEditor = new SettingsEditor(videoEditor, videoSettings, mediaList);
        // Always returns 1.
        return 1;
    }

    @Override
    public void addAudio(BaseAudioBean bean) {
        if (bean == null) {
            return;
        }
        audioList.add(bean);
        audioEditor.addAudio(bean, true);
        onEdited();
    }

    public List<BaseAudioBean> takeAudioList() {
        // The caller takes over the entries. This list is left empty, and the engine is not told.
        List<BaseAudioBean> list = new ArrayList<>();
        for (int i = 0; i < audioList.size(); i++) {
            list.add(audioList.get(i));
        }
        audioList.clear();
        return list;
    }

    @Deprecated
    public void setBgColor(String color) {
        videoSettings.setBgColor(color, "setRealBgColor");
    }

    public void setPlaybackEnabled(boolean isPlayback) {
        this.isPlayback = isPlayback;
    }

    // plain pip stickers go before the first dynamic one
    private void insertPip(PIPVideoSticker sticker) {
        if (!(sticker instanceof DynamicPipSticker)) {
            int index;
            // This finds the first dynamic sticker. Plain stickers go just before it and dynamic
            // ones always go last, so plain ones stay ahead of all dynamic ones.
            for (index = 0; index < pipList.size() && !(pipList.get(index) instanceof DynamicPipSticker); index++) {}
            if (index >= pipList.size()) {
                pipList.add(sticker);
                Logger2.d("dev02", "editor_context-addPIPVideo-DynamicPipSticker-append-");
            } else {
                Logger2.d("dev02", "editor_context-addPIPVideo-DynamicPipSticker-insert-");
                pipList.add(index, sticker);
            }
        } else {
            pipList.add(sticker);
        }
    }

    public void applyClip(MediaData mediaData) {
        clipListEditor.applyClip(mediaData, true);
    }

    @Override
    public void updateAudio(BaseAudioBean bean) {
        if (bean == null) {
            return;
        }
        int indexOf = audioList.indexOf(bean);
        // indexOf compares with equals, and a bean not already in the list is ignored; new beans
        // go through addAudio.
        if (indexOf == -1) {
            return;
        }
        audioList.set(indexOf, bean);
        audioEditor.updateAudio(bean, true);
        onEdited();
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public void refreshState(boolean changed) {
        onEdited();
    }

    public void updatePip(PIPVideoSticker sticker) {
        if (sticker == null) {
            return;
        }
        int indexOf = pipList.indexOf(sticker);
        if (indexOf == -1) {
            return;
        }
        pipList.set(indexOf, sticker);
        pipEditor.updatePip(sticker, true);
        onEdited();
    }

    public void refreshPip(PIPVideoSticker sticker) {
        try {
            // A null sticker or any error from the engine is only logged.
            pipEditor.refreshPip(sticker, true, sticker.hasKeyFrame());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public PIPVideoSticker findPipById(String id) {
        List<PIPVideoSticker> list = getPipStickers();
        // Searching from the end returns the last sticker with that id.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getId().equals(id)) {
                return list.get(i);
            }
        }
        return null;
    }

    public void refreshClip(MediaData mediaData) {
        clipListEditor.refreshClip(mediaData);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void sortClips(int from, int to) {
        if (from > -1 && from < mediaList.size()) {
            // to is a position in the list after the clip is taken out, and a to equal to the
            // shortened size appends. Example: with 4 clips, moving from 1 to 3 makes it the last
            // clip.
            MediaData mediaData = mediaList.remove(from);
            if (to > -1 && to < mediaList.size()) {
                mediaList.add(to, mediaData);
                clipEditor.moveClip(mediaData, to);
                onEdited();
            } else if (to == mediaList.size()) {
                mediaList.add(mediaData);
                clipEditor.moveClip(mediaData, to);
                onEdited();
            }
        }
    }

    public void clearCachedState() {
        cachedState = null;
    }

    public void reloadClip(MediaData mediaData) {
        clipListEditor.reloadClip(mediaData);
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setReplaceMode(boolean replaceMode) {
        this.replaceMode = replaceMode;
    }

    @Override
    public void refreshAudio(BaseAudioBean bean) {
        if (bean == null) {
            return;
        }
        int indexOf = audioList.indexOf(bean);
        if (indexOf >= 0 && indexOf < audioList.size()) {
            audioList.set(indexOf, bean);
            audioEditor.refreshAudio(bean, true);
            onEdited();
        }
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getCachedTitle() {
        return mCachedTitle;
    }

    public void clearPending() {
        // Pending fields are reset to empty strings and 0, not null.
        pendingPath = "";
        pendingCode = "";
        pendingName = "";
        pendingIndex = 0;
    }

    public void setComposeMode(boolean composeMode) {
        this.composeMode = composeMode;
    }

    public void replacePip(PIPVideoSticker sticker) {
        if (sticker == null) {
            return;
        }
        int indexOf = pipList.indexOf(sticker);
        if (indexOf == -1) {
            return;
        }
        pipList.set(indexOf, sticker);
        // Unlike updatePip, this does not call onEdited.
        pipEditor.replacePip(sticker);
    }

    public List<PIPVideoSticker> takePipList() {
        List<PIPVideoSticker> list = new ArrayList<>();
        for (int i = 0; i < pipList.size(); i++) {
            list.add(pipList.get(i));
        }
        pipList.clear();
        return list;
    }
}
