/*
 * Keeps a layer's colour adjustments as one value per QhLayerAdjust, plus optional intensity key
 * frames per adjustment. A boolean flag additionally gates isExistLayerAdjust. Copying clones the
 * value map and deep-copies each key frame object, so a copy's key frames can change without
 * touching the source. Key frame edits such as moving or trimming are forwarded to every entry.
 */
package com.qihoo.vue.configs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

// 辅助类
// 用来封装所有图层调色相关的数据
public class QhLayerAdjustWrapper {
    public HashMap<QhLayerAdjust, Double> mapLayerAdjust = new HashMap<>();
    public HashMap<QhLayerAdjust, QhIntensityKeyFrame> mapLayerAdjustForKeyFrames = new HashMap<>();
    public boolean bCurLayerAdjust = false;

    public QhLayerAdjustWrapper() {
        bCurLayerAdjust = false;
    }

    public void clear() {
        mapLayerAdjust.clear();
        mapLayerAdjustForKeyFrames.clear();
        bCurLayerAdjust = false;
    }

    public void clearKeyFrames() {
        mapLayerAdjustForKeyFrames.clear();
    }

    /**
     * Adds or overwrites entries from the other wrapper without clearing this one first, so key
     * frames for adjustments absent there are kept; null values are skipped.
     */
    public void copyKeyFrames(QhLayerAdjustWrapper layer) {
        Iterator iter = layer.getMapLayerAdjustForKeyFrames().entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            if (entry.getValue() != null) {
                QhIntensityKeyFrame pTempKeyFrames = new QhIntensityKeyFrame();
                pTempKeyFrames.deepCopy((QhIntensityKeyFrame) entry.getValue());
                mapLayerAdjustForKeyFrames.put((QhLayerAdjust) entry.getKey(), pTempKeyFrames);
            }
        }
    }

    /**
     * The value map is replaced by a shallow clone, which is enough because Double values can't
     * change. When key frames are not requested, this wrapper keeps its own key frame map.
     */
    public void deepCopy(QhLayerAdjustWrapper layer, boolean bCopyKeyFrames) {
        bCurLayerAdjust = layer.bCurLayerAdjust;
        mapLayerAdjust = (HashMap<QhLayerAdjust, Double>) layer.getMapLayerAdjust().clone();

        if (bCopyKeyFrames)
            copyKeyFrames(layer);
    }

    public HashMap<QhLayerAdjust, Double> getMapLayerAdjust() {
        return mapLayerAdjust;
    }

    public HashMap<QhLayerAdjust, QhIntensityKeyFrame> getMapLayerAdjustForKeyFrames() {
        return mapLayerAdjustForKeyFrames;
    }

    /**
     * Stops one short of the last constant, so the LAYER_ADJUST_MAX end marker gets no entry. Each
     * real adjustment starts at 0, which both existence checks treat as unset.
     */
    public void initDefault() {
        for (int i = 0; i < QhLayerAdjust.values().length - 1; i++) {
            mapLayerAdjust.put(QhLayerAdjust.values()[i], (double) 0);
        }
    }

    /**
     * True only when the flag is set and at least one non-null value differs from 0; an empty map
     * or all zeros gives false.
     */
    public boolean isExistLayerAdjust() {
        boolean ret = false;

        if (bCurLayerAdjust) {
            Iterator iter = mapLayerAdjust.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                if (entry.getValue() != null) {
                    if (((Double) entry.getValue()).doubleValue() == 0) {
                        continue;
                    }
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Same test as isExistLayerAdjust, but without the flag.
     */
    public boolean isExistLayerAdjustGlobal() {
        boolean ret = false;

        Iterator iter = mapLayerAdjust.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            if (entry.getValue() != null) {
                if (((Double) entry.getValue()).doubleValue() == 0) {
                    continue;
                }
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * An empty map or a zero offset returns early, leaving key frames untouched.
     */
    public void moveKeyFrames(long lStartOffsetInMs) {
        if (mapLayerAdjustForKeyFrames.isEmpty() || lStartOffsetInMs == 0)
            return;

        for (Map.Entry<QhLayerAdjust, QhIntensityKeyFrame> entry : mapLayerAdjustForKeyFrames.entrySet()) {
            entry.getValue().moveKeyFrames(lStartOffsetInMs);
        }
    }

    public void removeDisabledKeyFrames(long lStartTimeInMs, long lEndTimeInMs) {
        if (mapLayerAdjustForKeyFrames.isEmpty())
            return;

        for (Map.Entry<QhLayerAdjust, QhIntensityKeyFrame> entry : mapLayerAdjustForKeyFrames.entrySet()) {
            entry.getValue().removeDisabledKeyFrames(lStartTimeInMs, lEndTimeInMs);
        }
    }


    /**
     * Stores the caller's map itself, as does setLayerAdjustKeyFrames, so later changes through
     * either reference are shared.
     */
    public void setLayerAdjust(HashMap<QhLayerAdjust, Double> hpAdjust) {
        this.mapLayerAdjust = hpAdjust;
    }

    public void setLayerAdjustKeyFrames(HashMap<QhLayerAdjust, QhIntensityKeyFrame> hpAdjustKeyFrames) {
        this.mapLayerAdjustForKeyFrames = hpAdjustKeyFrames;
    }
}
