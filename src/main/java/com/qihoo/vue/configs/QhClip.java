/*
 * Abstract base for a clip's editing state, layered on the path and time range that QhElement
 * keeps: beauty, LUT, effect list, volume and pitch, fades, layer blending and adjustments,
 * pixelation, focus and per-plugin settings. Most setters store the given reference as is, and the
 * getters hand back the live objects, so callers share and change them in place. Volume and pitch
 * are the only values clamped on entry. Plugin properties and animations are created lazily per
 * plugin name, and the element and JSON hooks do nothing here.
 */
package com.qihoo.vue.configs;

import android.graphics.RectF;
import android.text.TextUtils;

import com.qihoo.qmeengine.core.element;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public abstract class QhClip extends QhElement {
    /**
     * Non-static inner class, so each instance is bound to an enclosing QhClip and is built as
     * clip.new Animation(); anchor_ starts at -1 and props_ starts empty.
     */
    public class Animation {
        public int anchor_ = -1;
        public Properties props_ = new Properties();

        public int anchor() {
            return anchor_;
        }

        public Properties properties() {
            return props_;
        }

        public void setAnchor(int anchor) {
            anchor_ = anchor;
        }
    }


    public int focusType = -1;//0 圆形 1方形  FIXME
    public int focusIntensity = 0; // 0-100   FIXME
    public float centreX_Per = 0.5f; // 0.0-1.0  保留1位小数    FIXME
    public float centreY_Per = 0.5f; // 0.0-1.0   保留1位小数   FIXME
    public QhBeauty mQhBeauty = new QhBeauty(); //美颜
    public float pitchshift = 1.0f; //[0.5,2.0]
    public int mVolume = 50;    //音量[0,150] 0-静音
    public boolean mEaseIn = false;
    public boolean mEaseOut = false;
    public int fadeInTime = 25;
    public int fadeOutTime = 25;
    public String fadeInTimeStr = "";// 渐入渐出时间
    public String fadeOutTimeStr = "";
    public long fadeStartTime = -1;// 渐入渐出时间
    public long fadeEndTime = -1;
    public RectF mRect = new RectF();
    public QhLut mQhLut = new QhLut();// 滤镜url
    public QhLayerCombine mLayerCombine = QhLayerCombine.NORMAL;//画面组合方式
    public int mLayerIntensity = 100; //画面模式强度   0-100
    /**
     * isExistLayerAdjust reads every value here and compares it to zero, so values must be
     * non-null.
     */
    public HashMap<QhLayerAdjust, Double> mMapLayerAdjust = new HashMap<QhLayerAdjust, Double>(); //画面参数

    /**
     * Order matters: updateEffect replaces by index, and setEffect swaps in the caller's own list.
     */
    public List<QhEffectFilter> mlstEffect = new ArrayList<QhEffectFilter>();//特效
    public List<QhSticker> recorderSubtitles_ = new ArrayList<>(); //片段添加字幕  Fixme
    /**
     * Filled lazily by properties(), one Properties object per plugin name.
     */
    public HashMap<String, Properties> plugin_props_ = new HashMap<String, Properties>();
    /**
     * Filled lazily by animation(), one mutable list per plugin name.
     */
    public HashMap<String, List<Animation>> plugin_as_props_ = new HashMap<String, List<Animation>>();

    public boolean bPixelation = false;        //打码开关
    public int mPixelationBlock = 0;        //打码box块

    public long timestamp; // pts

    public boolean mbFaceMode = false;//上下中心裁剪 游戏横版录制 FIXME


    public QhClip() {
    }

    /**
     * Replaces the entry at an existing index only; an index outside 0..size-1 is ignored rather
     * than appended, e.g. with three effects, position 3 does nothing.
     */
    public void updateEffect(int position, QhEffectFilter effect) {

        if (position < 0 || position >= mlstEffect.size()) {
            return;
        }

        mlstEffect.set(position, effect);
    }

    public void addEffect(QhEffectFilter effect) {
        mlstEffect.add(effect);

    }


    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setBeauty(QhBeauty beauty) {
        mQhBeauty = beauty;
    }

    /**
     * Keeps the caller's list itself, so later addEffect or updateEffect calls change that list
     * too.
     */
    public void setEffect(List<QhEffectFilter> lst) {

        mlstEffect = lst;

    }

    public void setLut(QhLut qhLut) {
        this.mQhLut = qhLut;
    }


    public void setPixelationBlock(int pixelationBlock) {
        this.mPixelationBlock = pixelationBlock;
    }

    public void setPixelationValue(boolean bPixelation) {
        this.bPixelation = bPixelation;
    }

    public void setLayerCombine(QhLayerCombine mode) {
        mLayerCombine = mode;
    }

    public void setLayerIntensity(int intensity) {
        this.mLayerIntensity = intensity;

    }

    public void setLayerAdjust(HashMap<QhLayerAdjust, Double> map) {
        mMapLayerAdjust = map;
    }

    public void setEaseIn(boolean bEase) {
        mEaseIn = bEase;
    }

    public void setEaseOut(boolean bEase) {
        mEaseOut = bEase;
    }

    public void setFadeInTime(int fadeInTime) {
        this.fadeInTime = fadeInTime;
    }

    public void setFadeOutTime(int fadeOutTime) {
        this.fadeOutTime = fadeOutTime;
    }

    public void setFadeInTimeStr(String fadeInTimeStr) {
        this.fadeInTimeStr = fadeInTimeStr;
    }

    public void setFadeOutTimeStr(String fadeOutTimeStr) {
        this.fadeOutTimeStr = fadeOutTimeStr;
    }

    public void setFadeStartTime(long fadeStartTime) {
        this.fadeStartTime = fadeStartTime;
    }

    public void setFadeEndTime(long fadeEndTime) {
        this.fadeEndTime = fadeEndTime;
    }


    public void setPosition(RectF rc) {
        mRect = rc;
    }

    /**
     * Clamps into [0.5, 2.0] before storing: 0.3 becomes 0.5, 2.5 becomes 2.0, and 1.2 is kept.
     */
    public void setPitchshift(float pitchshift) {
        if (pitchshift < 0.5f) {
            pitchshift = 0.5f;
        } else if (pitchshift > 2.0f) {
            pitchshift = 2.0f;
        }
        this.pitchshift = pitchshift;
    }

    /**
     * Clamps into [0, 150]: -10 is stored as 0, and 200 as 150.
     */
    public void setVolume(int volume) {
        if (volume < 0) {
            volume = 0;
        }
        if (volume > 150) {
            volume = 150;
        }
        mVolume = volume;
    }

    /**
     * The Boolean is unboxed on assignment, so passing null throws a NullPointerException.
     */
    public void setFaceMode(Boolean isFaceMode) {
        mbFaceMode = isFaceMode;
    }

    public void setRecorderSubtitles(List<QhSticker> listRecord) {
        recorderSubtitles_ = listRecord;
        // 应该是同一类型
    }

    public void setFocusType(int focusType) {
        this.focusType = focusType;
    }

    public void setFocusIntensity(int focusIntensity) {
        this.focusIntensity = focusIntensity;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<QhEffectFilter> getEffect() {
        return mlstEffect;
    }

    public QhLut getLut() {
        return mQhLut;
    }

    public QhBeauty getBeauty() {
        return mQhBeauty;
    }

    public float getPitchshift() {
        return pitchshift;
    }

    public int getVolume() {
        return mVolume;
    }

    public boolean getEaseIn() {
        return mEaseIn;
    }

    public boolean getEaseOut() {
        return mEaseOut;
    }

    public int getFadeInTime() {
        return fadeInTime;
    }

    public int getFadeOutTime() {
        return fadeOutTime;
    }

    public String getFadeInTimeStr() {
        return fadeInTimeStr;
    }

    public String getFadeOutTimeStr() {
        return fadeOutTimeStr;
    }

    public long getFadeStartTime() {
        return fadeStartTime;
    }

    public long getFadeEndTime() {
        return fadeEndTime;
    }

    public RectF getPosition() {
        return mRect;
    }

    public QhLayerCombine getLayerCombine() {
        return mLayerCombine;
    }

    public int getLayerIntensity() {
        return mLayerIntensity;
    }

    public HashMap<QhLayerAdjust, Double> getLayerAdjust() {
        return mMapLayerAdjust;
    }

    public boolean getFaceMode() {
        return mbFaceMode;
    }

    public List<QhSticker> getRecorderSubtitles() {
        return recorderSubtitles_;
    }

    public int getFocusType() {
        return this.focusType;
    }

    public int getFocusIntensity() {
        return this.focusIntensity;
    }

    public boolean isPixelation() {
        return bPixelation;

    }

    public int getPixelationBlock() {
        return mPixelationBlock;
    }

    /**
     * False when there is no LUT, when its path is null or empty, or when the path contains "原图";
     * any other path counts as a LUT in use.
     */
    public boolean isExistLut() {
        if (mQhLut == null) {
            return false;
        }
        if (TextUtils.isEmpty(mQhLut.sLutPath)
                || mQhLut.sLutPath.contains("原图")) {
            return false;
        }
        return true;
    }

    /**
     * Returns true at the first nonzero adjustment; an empty map, or one whose values are all 0,
     * yields false.
     */
    public boolean isExistLayerAdjust() {
        for (Map.Entry<QhLayerAdjust, Double> entry : mMapLayerAdjust.entrySet()) {
            if (entry.getValue() != 0) {
                return true;
            }
        }
        return false;
    }


    public QhClip(String path) {
        super();
        setFilePath(path);
        timestamp = 0;
    }

    public QhClip(String path, long rangeStartUs, long rangeEndUs) {
        super();
        setFilePath(path);
        setRange(rangeStartUs, rangeEndUs);
        timestamp = 0;
    }

    /**
     * Creates an empty Properties the first time a plugin name is asked for and returns that same
     * object on later calls, so settings are written into it directly.
     */
    public Properties properties(String plugin_name) {
        if (!plugin_props_.containsKey(plugin_name)) {
            plugin_props_.put(plugin_name, new Properties());
        }
        return plugin_props_.get(plugin_name);
    }

    /**
     * Same lazy pattern as properties(): the returned list is the stored one, so adding Animation
     * objects to it records them on the clip.
     */
    public List<Animation> animation(String plugin_name) {
        if (!plugin_as_props_.containsKey(plugin_name)) {
            plugin_as_props_.put(plugin_name, new ArrayList<Animation>());
        }
        return plugin_as_props_.get(plugin_name);
    }

    /**
     * The base clip has no engine element and returns null, which callers must handle.
     */
    public element element() {
        return null;
    }

    /**
     * Base hooks: serialising yields an empty string, and parsing ignores its input.
     */
    public String animationsToJson() {
        return "";
    }

    public void jsonToAnimations(String jsonData) {
    }

}
