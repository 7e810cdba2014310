package com.media.editor.uiInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import app.clip.ClipEditor;
import app.clip.DynamicWatermarkEditor;
import app.editor.material.AudioStickerEditor;
import app.log.Logger2;
import app.media.scan.MediaQueries;

import com.alibaba.fastjson.JSON;
import com.media.editor.helper.RatioFragment;
import com.media.editor.material.BaseAudioBean;
import com.media.editor.scan.MediaBean;
import com.media.editor.simpleEdit.Fragment_SimpleEdit;
import com.media.editor.video.IEditorControl;
import com.media.editor.video.IFrameControl;
import com.media.editor.video.IPlayerControl;
import com.media.editor.video.ISettingControl;
import com.media.editor.video.IStickersControl;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.TitleMediaController;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.BothAudioSticker;
import com.media.editor.video.data.DynamicPipSticker;
import com.media.editor.video.data.EffectSticker;
import com.media.editor.video.data.PIPVideoSticker;
import com.media.editor.video.data.QEWaterMark;
import com.media.editor.video.data.SubtitleSticker;
import com.media.editor.video.data.XunfeiSubtitleSticker;
import com.media.editor.video.template.TemplateData;
import com.qihoo.qme_glue.MainRunner;
import com.qihoo.qme_glue.PlayList;
import com.qihoo.qme_glue.UIUpdateCallback;
import com.qihoo.vue.QhMediaInfo;
import com.qihoo.vue.QhVideoEditor;
import com.qihoo.vue.QhVideoMaker;
import com.qihoo.vue.configs.QhClipGroup;
import com.qihoo.vue.configs.QhClipMapGroup;
import com.qihoo.vue.configs.QhLayerAdjustWrapper;
import com.qihoo.vue.configs.QhLayerCombine;
import com.qihoo.vue.configs.QhLut;
import com.qihoo.vue.configs.QhTransition;
import com.qihoo.vue.configs.QhTransitionClip;
import com.qihoo.vue.configs.QhVideoAnimFilter;
import com.qihoo.vue.configs.QhVideoSettings;

import util.log.DebugLog;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state of the project being edited, and serves as the player, editor, sticker, frame
 * and setting control through the static instance.
 */
public class editor_context implements IPlayerControl, IEditorControl, IStickersControl, IFrameControl, ISettingControl, AudioStickerEditor {

    public static editor_context instance;

    public static String sCurrentId;
    public String templateInfo;
    public TemplateData template;
    public ClipEditor clipController;
    public PIPEditor pipEditor;
    public DynamicWatermarkEditor watermarkController;
    public boolean courseChallenge;
    public String playCourseTagName;
    public String hashTag;
    public boolean watermarkCreditConsumed;
    public String videoTitle;
    public String courseVideoId;
    public String courseId;
    public int threePageVipPip;
    public int state = 0;
    public final int mode;
    public List<MediaData> mediaList;
    public List<BaseAudioBean> audioBeans;
    public QhClipGroup clipGroup;
    public List<PIPVideoSticker> pipStickers;
    public Map<Integer, BaseSticker> stickerMap;
    public QhClipGroup secondClipGroup;
    public QhClipGroup thirdClipGroup;
    public QhClipMapGroup clipMapGroup;
    public List<QhTransitionClip> transitionClips;
    public QhLut lut;
    public QhLayerAdjustWrapper layerAdjust;
    public QEWaterMark waterMark;
    public QhVideoMaker videoMaker;
    public QhVideoEditor videoEditor;
    public QhVideoSettings videoSettings;
    public String projectName;
    public int materialType;
    public boolean watermarkOpen;
    public boolean uploadCourse;

    public class TimedLabel {
        public String label = "";
        public long time = 0L;

        public TimedLabel(String label, long time) {
            this.label = label;
            this.time = time;
        }
    }

    /**
     * With source paths, stickers that have editableInfo are filled from the given media, and the
     * rest use template files. Without paths, every sticker uses a fixed or random template file.
     * Any parse error ends the whole load silently.
     */
    private void parsePipList(JSONObject object, String basePath, TemplateData data, List<String> paths) {
        try {
            JSONArray array = object.optJSONArray("pipList");
            if (array != null && array.length() > 0) {
                int videoWidth = object.optInt("videoWidth", 0);
                int videoHeight = object.optInt("videoHight", 0);
                if (paths != null && !paths.isEmpty()) {
                    List plainStickers = new ArrayList<>();
                    List editableStickers = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        PIPVideoSticker sticker = new PIPVideoSticker();
                        sticker.bNeedThumbnail = false;
                        sticker.jSticker = jsonObject;
                        sticker.setRange(jsonObject.optLong("startTime"), jsonObject.optLong("endTime"));
                        JSONObject editableInfo = jsonObject.optJSONObject("editableInfo");
                        if (editableInfo != null) {
                            sticker.parseJSON(editableInfo);
                            editableStickers.add(sticker);
                            // videoHeight defaults to 0 when the key is absent, so this divisor
                            // can be zero.
                            sticker.per_w_h_show = sticker.clipWidth * videoWidth / (sticker.clipHeight * videoHeight);
                        } else {
                            sticker.setPath(basePath + jsonObject.optString("path"));
                            sticker.setWidth(videoWidth);
                            sticker.setHeight(videoHeight);
                            plainStickers.add(sticker);
                        }
                    }
                    MediaQueries.prepareStickers(editableStickers);
                    List<MediaBean> mediaBeans = new ArrayList<>();
                    for (int i = 0; i < paths.size(); i++) {
                        MediaBean bean = new MediaBean();
                        QhMediaInfo info = new QhMediaInfo(paths.get(i));
                        bean.path = info.getFilePath();
                        bean.duration = info.getDuration();
                        bean.widthShow = info.getWidth();
                        bean.heightShow = info.getHeight();
                        // rotated media: swap the displayed width and height
                        if (info.getDirect() == 90 || info.getDirect() == 270) {
                            int widthShow = bean.widthShow;
                            bean.widthShow = bean.heightShow;
                            bean.heightShow = widthShow;
                        }
                        // This is float division, so a zero height gives infinity or NaN rather
                        // than an exception.
                        bean.w_h_per = (float) bean.widthShow / bean.heightShow;
                        mediaBeans.add(bean);
                    }
                    MediaQueries.prepareMediaBeans(mediaBeans);
                    // Runs after both lists are prepared, and before plain stickers join the list,
                    // so only editable stickers are matched.
                    matchPipStickers(editableStickers, mediaBeans, videoWidth, videoHeight);
                    // Editable stickers were matched to media first. The plain stickers are
                    // appended after them, so they are registered and added after the editable
                    // ones.
                    editableStickers.addAll(plainStickers);
                    for (int i = 0; i < editableStickers.size(); i++) {
                        BaseSticker sticker = (BaseSticker) editableStickers.get(i);
                        if (sticker != null) {
                            JSONObject jSticker = sticker.jSticker;
                            // Only stickers with a positive duration get their range and layer
                            // settings from the template. The range ends at the template endTime.
                            long duration = jSticker.optLong("endTime", 0L) - jSticker.optLong("startTime", 0L);
                            if (duration > 0L) {
                                long startTime = jSticker.optLong("startTime");
                                sticker.setRange(startTime, duration + startTime);
                                int layerCombine = jSticker.optInt("layerCombine", 0);
                                // Only modes strictly between NORMAL and LAYER_COMBINE_MAX are
                                // applied, which keeps the values() index in bounds. Other values
                                // keep the sticker's default.
                                if (layerCombine > QhLayerCombine.NORMAL.ordinal()
                                        && layerCombine < QhLayerCombine.LAYER_COMBINE_MAX.ordinal()) {
                                    sticker.setLayerCombine(QhLayerCombine.values()[layerCombine]);
                                }
                                int layerIntensity = jSticker.optInt("layerIntensity", 0);
                                // Only intensities from 1 to 100 are applied. 0 and out-of-range
                                // values keep the default.
                                if (layerIntensity > 0 && layerIntensity <= 100) {
                                    sticker.setLayerIntensity(layerIntensity);
                                }
                            }
                            stickerMap.put(sticker.getIndex(), sticker);
                            addPipSticker(0, (PIPVideoSticker) sticker, true, true);
                        }
                    }
                } else {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        PIPVideoSticker sticker = new PIPVideoSticker();
                        if (jsonObject.has("path")) {
                            sticker.setPath(basePath + jsonObject.optString("path"));
                        } else {
                            // no fixed path: pick one of the candidate paths at random
                            JSONArray randomPaths = jsonObject.optJSONArray("randomPath");
                            if (randomPaths != null && randomPaths.length() > 0) {
                                // nextInt returns 0 to length - 1, so every candidate can be
                                // chosen.
                                int pick = new Random().nextInt(randomPaths.length());
                                if (pick < randomPaths.length()) {
                                    sticker.setPath(basePath + randomPaths.getString(pick));
                                }
                            }
                        }
                        sticker.bNeedThumbnail = false;
                        stickerMap.put(sticker.getIndex(), sticker);
                        long duration = jsonObject.optLong("endTime", 0L) - jsonObject.optLong("startTime", 0L);
                        if (duration > 0L) {
                            // Without source paths the template start becomes the play offset and
                            // the range restarts at zero: startTime 2000 and endTime 5000 give
                            // offset 2000 and range 0 to 3000. The branch with paths keeps the
                            // absolute range instead.
                            sticker.setPlayOffsetTime(jsonObject.optLong("startTime"));
                            sticker.setRange(0L, duration + 0L);
                            sticker.setWidth(videoWidth);
                            sticker.setHeight(videoHeight);
                            int layerCombine = jsonObject.optInt("layerCombine", 0);
                            if (layerCombine > QhLayerCombine.NORMAL.ordinal()
                                    && layerCombine < QhLayerCombine.LAYER_COMBINE_MAX.ordinal()) {
                                sticker.setLayerCombine(QhLayerCombine.values()[layerCombine]);
                            }
                            int layerIntensity = jsonObject.optInt("layerIntensity", 0);
                            if (layerIntensity > 0 && layerIntensity <= 100) {
                                sticker.setLayerIntensity(layerIntensity);
                            }
                        }
                        addPipSticker(0, sticker, true, true);
                    }
                }
            }
        } catch (Exception e) {}
    }

    public void logAndCheckpoint(String checkPoint,String info){
        QhVideoEditor videoEditor = this.videoEditor;
        // The engine checkpoint is recorded only while an editor exists, but the log line is
        // always written.
        if(videoEditor != null){
            videoEditor.check_point(checkPoint,info);
        }
        Log.d(checkPoint,info);
    }

    public Bitmap getThumbnailAtTime(long time){
        Bitmap thumb = null;
        long pos = 0;
        for (int i=0;i<mediaList.size();++i){

            MediaData md = mediaList.get(i);
            long dur = md.getVaildDuration();
            long begin = pos;
            long end = begin + dur;

            // The end is inclusive, so a time on a boundary matches the earlier clip. Only clips
            // of type 1 yield a thumbnail, and the result is null when none covers the time.
            if (time >= begin && time <= end && md.type == 1) {
                thumb = md.thumbImage;
                break;
            }
            pos += md.getVaildDuration();
            // A clip with a start transition overlaps the next one by mFrametransition, so the
            // next clip begins earlier. The same rule is used in getClipStartTime.
            if (md.mStartTransition != QhTransition.qh_transtion_end && md.mFrametransition>0) {    //转场
                pos -= md.mFrametransition;
            }
        }
        return thumb;
    }

    public void updatePipSticker(PIPVideoSticker sticker){
        if(sticker == null) return;

        // indexOf matches by equals. A sticker not already in the list is ignored and not
        // refreshed.
        int index = pipStickers.indexOf(sticker);
        if(index == -1) return ;

        pipStickers.set(index, sticker);

        pipEditor.refreshSticker(sticker, true);
    }

    public void scaleSubtitlesByScreen() {
        for (Map.Entry<Integer, BaseSticker> entry : stickerMap.entrySet()) {
            BaseSticker value = entry.getValue();
            if (!(value instanceof SubtitleSticker)) {
                continue;
            }
            SubtitleSticker sticker = (SubtitleSticker) value;
            if (sticker == null || sticker.nScaleByScreen != 1) {
                continue;
            }
            int surfaceViewHeight = PlayerLayoutControler.getInstance().getSurfaceViewHeight();
            int surfaceViewWidth = PlayerLayoutControler.getInstance().getSurfaceViewWidth();
            View rootView = PlayerLayoutControler.getInstance().getRootView();
            int rootWidth = 0;
            int rootHeight;
            if (rootView != null) {
                rootWidth = rootView.getWidth();
                rootHeight = rootView.getHeight();
            } else {
                rootHeight = 0;
            }
            // If the layout is not measured yet, all remaining subtitles are skipped. They keep
            // nScaleByScreen 1 and are scaled on a later call.
            if (surfaceViewHeight == 0 || surfaceViewWidth == 0 || rootWidth == 0 || rootHeight == 0) {
                break;
            }
            float scale = 1.0F;
            float widthF = rootWidth;
            float heightF = rootHeight;
            float rootRatio = widthF / heightF;
            float surfaceRatio = (float) surfaceViewWidth / surfaceViewHeight;
            // Fits the surface aspect into the root view. For a 1080x1920 root and a 1080x1080
            // surface, rootRatio 0.5625 < 1, so scale = 1080 / 1 / 1920 = 0.5625. Equal ratios
            // leave the scale at 1.
            if (rootRatio > surfaceRatio) {
                scale = heightF * surfaceRatio / widthF;
            } else if (rootRatio < surfaceRatio) {
                scale = widthF / surfaceRatio / heightF;
            }
            sticker.setTranslateX(sticker.getTranslateX() * scale);
            sticker.setTranslateY(sticker.getTranslateY() * scale);
            sticker.setScaleFactor(sticker.getScaleFactor() * scale);
            // Marks the sticker as scaled so a repeated call does not shrink it again.
            sticker.nScaleByScreen = 2;
        }
    }

    public long getClipStartTime(int index) {
        long time = 0L;
        // Sums the effective durations of the clips before index, subtracting each transition
        // overlap. For durations 5000, 4000 and 3000 with a 500 transition on the first clip,
        // index 2 gives 5000 - 500 + 4000 = 8500. An index past the end gives the total length.
        for (int i = 0; i < Math.min(index, mediaList.size()); i++) {
            MediaData data = mediaList.get(i);
            time += data.getVaildDuration();
            if (data.mStartTransition != QhTransition.qh_transtion_end) {
                int frameTransition = data.mFrametransition;
                if (frameTransition > 0) {
                    time -= (long) frameTransition;
                }
            }
        }
        return time;
    }

    public void setSnapshotEnabled(boolean enabled) {
        saveSnapshot(enabled ? 1 : 0);
    }

    public void refreshClip(MediaData data) {
        clipController.refresh(data, true);
    }

    public String buildProjectJson(boolean... hasClips) {
        JSONObject object;
        JSONArray playlist;
        JSONArray sourceList;
        JSONArray stickerList;
        try {
            if (mediaList == null) {
                return "";
            }
            // When a flag array is passed, an empty clip list still produces JSON and the flag
            // reports whether clips exist. Without the array, an empty list returns "".
            if (hasClips != null && hasClips.length > 0) {
                hasClips[0] = mediaList.size() > 0;
            } else if (mediaList.size() <= 0) {
                return "";
            }
            object = new JSONObject();
            playlist = new JSONArray();
            for (MediaData data : mediaList) {
                // Normalises "no LUT" to an empty path on the clip itself. This covers a missing
                // path, the none.lut file, and zero intensity without key frames.
                if (data.qhlut.sLutPath == null || data.qhlut.sLutPath.isEmpty()
                        || data.qhlut.sLutPath.endsWith("none.lut")
                        || data.qhlut.dbLutIntensity == 0.0 && !data.qhlut.hasKeyFrame()) {
                    data.qhlut.sLutPath = "";
                }
                JSONObject clipJson = new JSONObject();
                data.build_json(clipJson);
                playlist.put(clipJson);
            }
            sourceList = new JSONArray();
            stickerList = new JSONArray();
            for (Map.Entry<Integer, BaseSticker> entry : stickerMap.entrySet()) {
                // Effect stickers are not written to the project sticker list.
                if (entry.getValue() instanceof EffectSticker) {
                    continue;
                }
                JSONObject stickerJson = new JSONObject();
                entry.getValue().buildJSON(stickerJson);
                stickerList.put(stickerJson);
            }
            object.put("PEVersion", 2);
            object.put("VideoStretchMode", "5");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        // Resolution failures are tolerated so the project is still saved without it, unlike JSON
        // errors elsewhere, which return "".
        try {
            writeResolution(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            object.put("playMode", videoSettings.getDisplayMode().ordinal());
            object.put("haveWaterMark", Fragment_SimpleEdit.haveWaterMark);
            object.put("originalFrame", RatioFragment.originalFrame);
            object.put("titleIndex", TitleMediaController.getInstance().getIndexName());
            // A watermark entry is written only while it has a bitmap.
            if (waterMark.getBitmap() != null) {
                JSONObject waterMarkJson = new JSONObject();
                waterMark.buildJSON(waterMarkJson);
                object.put("waterMark", waterMarkJson);
            }
            object.put("playlist", playlist);
            object.put("sourcelist", sourceList);
            object.put("stickerlist", stickerList);
            JSONArray audioArray = new JSONArray();
            if (audioBeans != null && audioBeans.size() != 0) {
                for (BaseAudioBean bean : audioBeans) {
                    if (bean == null) {
                        continue;
                    }
                    audioArray.put(bean.toJSONObject());
                }
            }
            object.put("audioList", audioArray);
            object.put("bgcolor", getCachedTitle());
            object.put("projectThumb", videoSettings.getProjectThumb());
            object.put("projectName", projectName);
            object.put("lutglobal", JSON.toJSONString(lut));
            object.put("adjust_global", JSON.toJSONString(layerAdjust.getMapLayerAdjust()));
            // Only material types 2, 3 and 4 carry the template info and config. Every other type
            // is saved as 0.
            if (materialType != 2 && materialType != 3 && materialType != 4) {
                object.put("materialType", 0);
            } else {
                object.put("templateInfo", templateInfo);
                object.put("templateConfig", JSON.toJSONString(template));
                object.put("materialType", materialType);
            }
            object.put("lastUpdateTime", System.currentTimeMillis());
            object.optLong("createTime", -1314L);
            object.put("createTime", System.currentTimeMillis());
            object.put("clipsCount", mediaList.size());
            object.put("recordDuring", PlayerLayoutControler.getInstance().getDuration());
            object.put("playCourseTagName", playCourseTagName);
            object.put("watermarkCreditIsConsumed", watermarkCreditConsumed);
            object.put("watermarkIsOpen", watermarkOpen);
            object.put("videoTitle", videoTitle);
            object.put("courseVideoId", courseVideoId);
            object.put("uploadCourse", uploadCourse);
            object.put("courseId", courseId);
            object.put("course_challenge", courseChallenge);
            object.put("hashTag", hashTag);
            object.put("threepage_vip_pip", threePageVipPip);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void clearTransition(MediaData data) {
        data.cutToType = -2;
        data.cutToFrameNum = 0;
        data.cutToTime = 0.0F;
        data.mFrametransition = 0;
        data.mStartTransition = QhTransition.qh_transtion_end;
        int index = -1;
        // The clip is found by identity. If it is not in the clip list, only its fields are reset
        // and no engine transition is deleted.
        for (MediaData clip : getClipList()) {
            index++;
            if (clip == data) {
                delTransition(index);
                break;
            }
        }
    }

    public void removeClipData(MediaData data) {
        clipController.remove(data);
    }

    public void clearEffectIds() {
        for (MediaData data : mediaList) {
            data.cleanEffectId();
        }
    }

    private void deleteXunfeiIdInMediaData(BothAudioSticker sticker) {
        if (sticker != null && sticker instanceof XunfeiSubtitleSticker) {
            String bindingId = sticker.getBindingId();
            if (!TextUtils.isEmpty(bindingId)) {
                List<MediaData> mediaList = this.mediaList;
                if (mediaList != null) {
                    // Only the first clip whose id equals the binding id loses the binding.
                    for (MediaData data : mediaList) {
                        if (bindingId.equals(data.getId())) {
                            removeSubtitleBinding(data, sticker.getIndex());
                            DebugLog.log("mtest", "deleteXFIdInMediadata  sticker_index: " + sticker.getIndex(), new Object[0]);
                            return;
                        }
                    }
                }
            }
        }
    }

    private void clampAnimFilter(MediaData data) {
        if (data == null) {
            return;
        }
        QhVideoAnimFilter animFilter = data.qhVideoAnimFilter;
        if (animFilter != null) {
            // Clip times are in milliseconds and maxT is in seconds. For begin 1000 and end 4000
            // the limit is 3.0.
            double durationSec = (data.endTime - data.beginTime) * 1.0 / 1000.0;
            if (animFilter.maxT > durationSec) {
                animFilter.maxT = (float) durationSec;
            }
            QhVideoAnimFilter clipFilter = data.qhVideoAnimFilter;
            long filterEnd = clipFilter.endTime;
            long endTime = data.endTime;
            long beginTime = data.beginTime;
            // keep the animation within the clip's duration
            if (filterEnd > endTime - beginTime) {
                clipFilter.endTime = endTime - beginTime;
                clipFilter.maxT = clipFilter.endTime * 1.0F / 1000.0F;
                updateAnimFilter(data, clipFilter);
            }
        }
    }

    public void setUploadCourse(boolean uploadCourse) {
        this.uploadCourse = uploadCourse;
    }

    public void onClipChanged(MediaData data) {
        rebuild(true, null, false);
    }

    public void bindStickerIdsAt(int index) {
        int position = -1;
        for (MediaData data : mediaList) {
            // Binds only the clip at index. A negative or too large index binds nothing.
            if (index == ++position && position >= 0) {
                bindStickerIds(data);
            }
        }
    }

    private void updateStickerPlaylists(Runnable callback) {
        buildClipList().addAll(watermarkController.collectClips());
        String lastId = "";
        for (String key : videoEditor.getCompseStickers().keySet()) {
            PlayList playList = (PlayList) videoEditor.getCompseStickers().get(key);
            lastId = playList.getId();
            playList.update();
        }
        if (videoEditor.getAISubtitlePlaylist() != null) {
            // The AI subtitle playlist is updated last, so its id is the one waited for when it
            // exists.
            lastId = videoEditor.getAISubtitlePlaylist().getId();
            videoEditor.getAISubtitlePlaylist().update();
        }
        // If no playlist was updated, no engine event will come, so the callback runs at once.
        if (TextUtils.isEmpty(lastId)) {
            if (callback != null) {
                callback.run();
            }
        } else {
            try {
                int playlistId = parseIntSafe(lastId);
                // run the callback once the engine reports the last playlist as updated
                setUIUpdateCallback(new UIUpdateCallback() {
                    @Override
                    public void onMltUpdateCallBack(int type, int id, int extra) {
                        if (MainRunner.CallBackType.getByType(type) == MainRunner.CallBackType.OnPlaylistUpdate && id == playlistId) {
                            Runnable runnable = callback;
                            if (runnable != null) {
                                runnable.run();
                            }
                            editor_context.this.setUIUpdateCallback((UIUpdateCallback) null);
                        }
                    }
                });
            } catch (NumberFormatException e) {}
        }
    }

    public void cancelCompose() {
        QhVideoMaker videoMaker = this.videoMaker;
        if (videoMaker != null) {
            videoMaker.cancel();
        }
    }

    public void addPIPVideo(PIPVideoSticker clip){
        if(!(clip instanceof DynamicPipSticker)){
            // plain stickers go before the first dynamic sticker
            int oldIndex = 0;
            for(; oldIndex < pipStickers.size(); ++oldIndex){
                PIPVideoSticker sticker = pipStickers.get(oldIndex);
                if(sticker instanceof DynamicPipSticker){
                    break;
                }
            }
            if(oldIndex >= pipStickers.size()){
                pipStickers.add(clip);
                Logger2.d("tag02","editor_context-addPIPVideo-DynamicPipSticker-append-");
            }
            else{
                Logger2.d("tag02","editor_context-addPIPVideo-DynamicPipSticker-insert-");
                pipStickers.add(oldIndex, clip);
            }
        }
        else{
            pipStickers.add(clip);
        }

        // The editor is told only after the list order is settled.
        pipEditor.addSticker(clip, false);
    }
}
