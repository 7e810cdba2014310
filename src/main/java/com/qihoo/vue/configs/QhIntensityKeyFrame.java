package com.qihoo.vue.configs;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Intensity key frames of an effect: values by time in ms from the clip's start. Between two key
 * frames the intensity is interpolated linearly; before the first and after the last it holds.
 */
public class QhIntensityKeyFrame {
    public TreeMap<Long, Double> mapKeyFrameDatas = new TreeMap<Long, Double>();

    public boolean hasKeyFrame() {
        return !mapKeyFrameDatas.isEmpty();
    }

    public void addKeyFrameData(long timeMs, double value) {
        mapKeyFrameDatas.put(timeMs, value);
    }

    /**
     * The intensity at timeMs, or -1 when there are no key frames.
     */
    public double getTempKeyFrameDataByTime(long timeMs) {
        if (mapKeyFrameDatas.isEmpty()) {
            return -1.0d;
        }
        Map.Entry<Long, Double> before = mapKeyFrameDatas.floorEntry(timeMs);
        Map.Entry<Long, Double> after = mapKeyFrameDatas.ceilingEntry(timeMs);
        if (before == null) {
            return after.getValue();
        }
        if (after == null || after.getKey().equals(before.getKey())) {
            return before.getValue();
        }
        double part = (double) (timeMs - before.getKey()) / (after.getKey() - before.getKey());
        return before.getValue() + (after.getValue() - before.getValue()) * part;
    }

    /**
     * Makes the key frames relative to a new start offsetMs later (as the second half of a split).
     */
    public void moveKeyFrames(long offsetMs) {
        TreeMap<Long, Double> moved = new TreeMap<Long, Double>();
        for (Map.Entry<Long, Double> entry : mapKeyFrameDatas.entrySet()) {
            moved.put(entry.getKey() - offsetMs, entry.getValue());
        }
        mapKeyFrameDatas = moved;
    }

    /**
     * Drops the key frames outside a clip that plays source time startMs to endMs.
     */
    public void removeDisabledKeyFrames(long startMs, long endMs) {
        long length = endMs - startMs;
        for (Iterator<Long> it = mapKeyFrameDatas.keySet().iterator(); it.hasNext(); ) {
            long time = it.next();
            if (time < 0 || time > length) {
                it.remove();
            }
        }
    }

    /**
     * The key frames up to endMs as an engine animation value: "frame=value" pairs joined by ';',
     * frames at QhElement.FPS.
     */
    public String getIntesityKeyFrames(long endMs) {
        StringBuilder value = new StringBuilder();
        for (Map.Entry<Long, Double> entry : mapKeyFrameDatas.headMap(endMs, true).entrySet()) {
            if (value.length() > 0) {
                value.append(';');
            }
            value.append(Math.round(entry.getKey() * QhElement.FPS / 1000)).append('=').append(entry.getValue());
        }
        return value.toString();
    }

    public void deepCopy(QhIntensityKeyFrame other) {
        mapKeyFrameDatas = new TreeMap<Long, Double>(other.mapKeyFrameDatas);
    }

    public void clear() {
        mapKeyFrameDatas.clear();
    }
}
