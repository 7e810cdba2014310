/*
 * A clip group whose videos live in a map keyed by integer index, iterated in insertion order; get
 * returns null for an absent index, removing an absent index does nothing, and the duration is the
 * sum over every stored video.
 */
package com.qihoo.vue.configs;

import java.util.LinkedHashMap;
import java.util.Map;

public class QhClipMapGroup extends QhClipGroup {

    public Map<Integer, QhVideo> stickerQhVideoMap = new LinkedHashMap<>();

    @Override
    public QhVideo get(int index) {
        return stickerQhVideoMap.get(index);
    }

    public void put(int index, QhVideo video) {
        stickerQhVideoMap.put(index, video);
    }

    @Override
    public long getDuration() {
        long durationSum = 0;
        for (Map.Entry<Integer, QhVideo> e : stickerQhVideoMap.entrySet()) {
            durationSum += e.getValue().getDuration();
        }
        return durationSum;
    }

    public Map<Integer, QhVideo> getStickerQhVideoMap() {
        return stickerQhVideoMap;
    }

    @Override
    public void remove(int index) {
        stickerQhVideoMap.remove(index);
    }

}
