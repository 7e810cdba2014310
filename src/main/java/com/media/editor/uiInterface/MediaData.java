package com.media.editor.uiInterface;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.camera.effect.Segment;
import com.media.editor.fragment.JsScreenInfo;
import com.media.editor.material.bean.SubtitleBean;
import com.media.editor.record.RecordSubtitleStickerNew;
import com.media.editor.video.data.BothAudioSticker;
import com.media.editor.video.data.EffectSticker;
import com.media.editor.video.data.StickerObject;
import com.qihoo.vue.QhMediaInfo;
import com.qihoo.vue.configs.QhBeauty;
import com.qihoo.vue.configs.QhDisplayMode;
import com.qihoo.vue.configs.QhEffectFilter;
import com.qihoo.vue.configs.QhLayerAdjustWrapper;
import com.qihoo.vue.configs.QhLut;
import com.qihoo.vue.configs.QhTransition;
import com.qihoo.vue.configs.QhVideoAnimFilter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One clip of the editing session (a video, image or title clip on the main track).
 * Times are in milliseconds of the source file: the clip plays [beginTime, endTime) at dbSpeed.
 */
public class MediaData implements Serializable, Cloneable {
    public static final long serialVersionUID = 1L;

    public String path;
    public String originalPath;
    public String reversePath;
    public String thumbPath;
    public String audioPath;
    public String strPresetPath;
    public String invariantId;
    public String shakeEffect;
    public String bgColor;
    /** 0 video, 1 image, 2 recording. */
    public int type;
    public int index;
    public long timeId;
    public transient Bitmap thumbImage;

    public long beginTime;
    public long endTime;
    public long beginTimeOld;
    public long endTimeOld;
    public long beginCropTime;
    public long endCropTime;
    public long duratioin;
    public long during_original_fixed;
    public long originalBeginTime;
    public long originalEndTime;
    public long reverseBeginTime;
    public long reverseEndTime;
    public long originalDuration;
    public long in;
    public long out;
    public long time;
    public int frames;
    public int FPS;
    public double dbSpeed = 1.0d;

    public int frame_width;
    public int frame_height;
    public float frame_width_show;
    public float frame_height_show;
    public int video_width;
    public int video_height;
    public float width_to_HuaFu = -1;
    public float height_to_HuaFu = -1;
    public int direct;

    public int volume = 100;
    public int silenceVolume = 100;
    public boolean bVolumeEaseIn;
    public boolean bVolumeEaseOut;
    public float pitchshift = -1;
    public int inflexionType;
    public boolean bLoop;

    public QhBeauty beauty;
    public QhLut qhlut = new QhLut();
    public QhLayerAdjustWrapper mLayerAdjust = new QhLayerAdjustWrapper();
    public QhVideoAnimFilter qhVideoAnimFilter;
    public List<QhEffectFilter> mlstEffect = new ArrayList<>();
    public int focusType = -1;
    public int focusIntensity;

    public int mirrorDirection;
    public float mAngle;
    public float scale_w = 1f;
    public float scale_h = 1f;
    public float centreX_Per = 0.5f;
    public float centreY_Per = 0.5f;
    public QhDisplayMode scale_type = QhDisplayMode.Fit;
    public boolean applyToAll;

    public float transform_clip_left, transform_clip_top, transform_clip_right, transform_clip_bottom;
    public float transform_clip_center_x, transform_clip_center_y;
    public float clipPointLeftTop_x = -10000, clipPointLeftTop_y, clipPointRightTop_x, clipPointRightTop_y;
    public float clipPointLeftBottom_x, clipPointLeftBottom_y, clipPointRightBottom_x, clipPointRightBottom_y;
    public float clipWidth, clipHeight, transform_clip_width_origin, transform_clip_height_origin;

    public QhTransition mStartTransition = QhTransition.qh_transtion_end;
    public int mFrametransition;
    public MediaStyle mediaStyle = MediaStyle.normal;

    /** Template slot settings: cutToType -2 = none. */
    public int cutToType = -2;
    public int cutToFrameNum;
    public float cutToTime;
    public boolean bPresetRes;
    public boolean bPresetEditable;

    public List<Integer> mlstXunfeiSubtilteIds = new ArrayList<>();
    public List<RecordSubtitleStickerNew> mlstAISubtilte = new ArrayList<>();
    public SubtitleBean mAiSubtitleBean;
    public List<Segment> mlistCombineSegments = new ArrayList<>();
    public JsScreenInfo mJsScreenInfo;
    public boolean bCombineFinished;

    private String id = "";
    private transient List<StickerObject> bindingList = new ArrayList<>();

    public String getId() {
        return id;
    }

    /** The engine clip id; the first id a clip gets stays as its invariantId. */
    public void setId(String id, boolean... keepIsOriginal) {
        this.id = id == null ? "" : id;
        if (TextUtils.isEmpty(invariantId) && !TextUtils.isEmpty(this.id)) {
            invariantId = this.id;
        }
    }

    /** Stickers bind to a clip by its id. */
    public String getBindingId() {
        return id;
    }

    public List<StickerObject> get_bindingList() {
        if (bindingList == null) {
            bindingList = new ArrayList<>();
        }
        return bindingList;
    }

    public void add_binding(BothAudioSticker sticker) {
        if (sticker != null && !get_bindingList().contains(sticker)) {
            bindingList.add(sticker);
        }
    }

    public void remova_binding(BothAudioSticker sticker) {
        get_bindingList().remove(sticker);
    }

    /** Length of the used source range. */
    public long getRealDuration() {
        return endTime - beginTime;
    }

    /** Length on the timeline: its range, which a speed change has already scaled by dbSpeed. */
    public long getVaildDuration() {
        return endTime - beginTime;
    }

    public long getTemplateDuring() {
        return getVaildDuration();
    }

    /** A picture shown for the given time, taken from the middle of its (long) source range. */
    public void picCenterDuration(long duration) {
        long total = endTimeOld - beginTimeOld;
        if (total <= duration) {
            beginTime = beginTimeOld;
        } else {
            beginTime = beginTimeOld + (total - duration) / 2;
        }
        endTime = beginTime + duration;
        duratioin = duration;
    }

    public boolean isExistTransition() {
        return mStartTransition != QhTransition.qh_transtion_end && mFrametransition > 0;
    }

    public void clearTransition() {
        mStartTransition = QhTransition.qh_transtion_end;
        mFrametransition = 0;
    }

    public boolean hasAISubtitle() {
        return mlstAISubtilte != null && !mlstAISubtilte.isEmpty();
    }

    public boolean isHorizontalMirror() {
        return (mirrorDirection & 1) != 0;
    }

    public boolean isPortaitMirror() {
        return (mirrorDirection & 2) != 0;
    }

    public int getDirect() {
        return direct;
    }

    public void setDirect(QhMediaInfo info) {
        direct = info.getDirect();
    }

    public void reInitDirect() {
        if (type == 0 && !TextUtils.isEmpty(path)) {
            direct = new QhMediaInfo(path).getDirect();
        }
    }

    /** Size of the frame once fitted into the output (canvas) of the given size. */
    public void setWH_TO_HuaFu(float canvasWidth, float canvasHeight) {
        float w = frame_width_show > 0 ? frame_width_show : frame_width;
        float h = frame_height_show > 0 ? frame_height_show : frame_height;
        if (w <= 0 || h <= 0 || canvasWidth <= 0 || canvasHeight <= 0) {
            return;
        }
        float scale = Math.min(canvasWidth / w, canvasHeight / h);
        width_to_HuaFu = w * scale;
        height_to_HuaFu = h * scale;
    }

    public void cleanEffectId() {
        for (QhEffectFilter filter : mlstEffect) {
            filter.filterId = -1;
        }
    }

    /** Turns the clip's effect filters into effect stickers placed at clipStart on the time axis. */
    public void recoverQhEffectFilterToEffectSticker(List<EffectSticker> out, long clipStart) {
        for (QhEffectFilter filter : mlstEffect) {
            EffectSticker sticker = filter.effectSticker instanceof EffectSticker
                    ? (EffectSticker) filter.effectSticker : new EffectSticker();
            sticker.setQhEffectFilter(filter);
            long start = clipStart + filter.beginTime / 1000;
            long end = filter.endTime < 0 ? clipStart + getVaildDuration() : clipStart + filter.endTime / 1000;
            sticker.setStartTime(start);
            sticker.setEndTime(end);
            sticker.setBindingId(getId());
            filter.effectSticker = sticker;
            out.add(sticker);
        }
    }

    public void recoverEffectSticker_BindingId(boolean needPlay) {
        for (QhEffectFilter filter : mlstEffect) {
            if (filter.effectSticker instanceof EffectSticker) {
                EffectSticker sticker = (EffectSticker) filter.effectSticker;
                sticker.setBindingId(getId());
                add_binding(sticker);
            }
        }
    }

    public MediaData clone(boolean keepId) {
        MediaData data;
        try {
            data = (MediaData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
        data.qhlut = new QhLut(qhlut);
        data.mLayerAdjust = new QhLayerAdjustWrapper();
        data.mLayerAdjust.deepCopy(mLayerAdjust, true);
        data.mlstEffect = new ArrayList<>(mlstEffect);
        data.mlstXunfeiSubtilteIds = new ArrayList<>(mlstXunfeiSubtilteIds);
        data.mlstAISubtilte = new ArrayList<>(mlstAISubtilte);
        data.mlistCombineSegments = new ArrayList<>(mlistCombineSegments);
        data.bindingList = new ArrayList<>();
        if (!keepId) {
            data.id = "";
        }
        return data;
    }

    @Override
    public MediaData clone() {
        return clone(true);
    }

    /** Writes the clip into a project (draft) playlist entry. */
    public void build_json(JSONObject json) {
        try {
            json.put("id", id);
            json.put("invariantId", invariantId);
            json.put("path", path);
            json.put("originalPath", originalPath);
            json.put("reversePath", reversePath);
            json.put("thumbPath", thumbPath);
            json.put("type", type);
            json.put("mediaStyle", mediaStyle.name());
            json.put("beginTime", beginTime);
            json.put("endTime", endTime);
            json.put("beginTimeOld", beginTimeOld);
            json.put("endTimeOld", endTimeOld);
            json.put("duration", duratioin);
            json.put("originalDuration", originalDuration);
            json.put("speed", dbSpeed);
            json.put("fps", FPS);
            json.put("frameWidth", frame_width);
            json.put("frameHeight", frame_height);
            json.put("videoWidth", video_width);
            json.put("videoHeight", video_height);
            json.put("direct", direct);
            json.put("volume", volume);
            json.put("pitchshift", pitchshift);
            json.put("inflexionType", inflexionType);
            json.put("loop", bLoop);
            json.put("angle", mAngle);
            json.put("mirror", mirrorDirection);
            json.put("scaleW", scale_w);
            json.put("scaleH", scale_h);
            json.put("centreX", centreX_Per);
            json.put("centreY", centreY_Per);
            json.put("scaleType", scale_type.name());
            json.put("transition", mStartTransition.name());
            json.put("transitionFrames", mFrametransition);
            json.put("lutPath", qhlut.sLutPath);
            json.put("lutIntensity", qhlut.dbLutIntensity);
            json.put("cutToType", cutToType);
            json.put("cutToFrameNum", cutToFrameNum);
            json.put("cutToTime", cutToTime);
            json.put("presetRes", bPresetRes);
            json.put("presetEditable", bPresetEditable);
            json.put("shakeEffect", shakeEffect);
            json.put("bgColor", bgColor);
            json.put("timeId", timeId);
            json.put("xunfeiIds", new JSONArray(mlstXunfeiSubtilteIds));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Reads a playlist entry written by build_json into data. */
    public void parse(JSONObject json, MediaData data) {
        data.id = json.optString("id", "");
        data.invariantId = json.optString("invariantId", null);
        data.path = json.optString("path", null);
        data.originalPath = json.optString("originalPath", null);
        data.reversePath = json.optString("reversePath", null);
        data.thumbPath = json.optString("thumbPath", null);
        data.type = json.optInt("type");
        data.mediaStyle = enumOf(MediaStyle.class, json.optString("mediaStyle"), MediaStyle.normal);
        data.beginTime = json.optLong("beginTime");
        data.endTime = json.optLong("endTime");
        data.beginTimeOld = json.optLong("beginTimeOld");
        data.endTimeOld = json.optLong("endTimeOld");
        data.duratioin = json.optLong("duration");
        data.originalDuration = json.optLong("originalDuration");
        data.dbSpeed = json.optDouble("speed", 1.0d);
        data.FPS = json.optInt("fps");
        data.frame_width = json.optInt("frameWidth");
        data.frame_height = json.optInt("frameHeight");
        data.video_width = json.optInt("videoWidth");
        data.video_height = json.optInt("videoHeight");
        data.direct = json.optInt("direct");
        data.volume = json.optInt("volume", 100);
        data.pitchshift = (float) json.optDouble("pitchshift", -1);
        data.inflexionType = json.optInt("inflexionType");
        data.bLoop = json.optBoolean("loop");
        data.mAngle = (float) json.optDouble("angle", 0);
        data.mirrorDirection = json.optInt("mirror");
        data.scale_w = (float) json.optDouble("scaleW", 1);
        data.scale_h = (float) json.optDouble("scaleH", 1);
        data.centreX_Per = (float) json.optDouble("centreX", 0.5);
        data.centreY_Per = (float) json.optDouble("centreY", 0.5);
        data.shakeEffect = json.optString("shakeEffect", null);
        data.bgColor = json.optString("bgColor", null);
        data.timeId = json.optLong("timeId");
        data.bPresetRes = json.optBoolean("presetRes");
        data.bPresetEditable = json.optBoolean("presetEditable");
        data.qhlut.sLutPath = json.optString("lutPath", "");
        data.qhlut.dbLutIntensity = json.optDouble("lutIntensity", 1.0d);
        data.fillTemplateInfo(json);
        JSONArray ids = json.optJSONArray("xunfeiIds");
        data.mlstXunfeiSubtilteIds = new ArrayList<>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            data.mlstXunfeiSubtilteIds.add(ids.optInt(i));
        }
    }

    /** Applies the settings a template slot gives its clip (display mode, transition, cut-to). */
    public void fillTemplateInfo(JSONObject json) {
        scale_type = enumOf(QhDisplayMode.class, json.optString("scaleType"), scale_type);
        mStartTransition = enumOf(QhTransition.class, json.optString("transition"), mStartTransition);
        mFrametransition = json.optInt("transitionFrames", mFrametransition);
        cutToType = json.optInt("cutToType", cutToType);
        cutToFrameNum = json.optInt("cutToFrameNum", cutToFrameNum);
        cutToTime = (float) json.optDouble("cutToTime", cutToTime);
    }

    private static <E extends Enum<E>> E enumOf(Class<E> type, String name, E fallback) {
        try {
            return TextUtils.isEmpty(name) ? fallback : Enum.valueOf(type, name);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
