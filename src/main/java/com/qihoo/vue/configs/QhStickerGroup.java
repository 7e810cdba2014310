/*
 * Extends the sticker group with two clip groups and a list of index pairs. The copy constructor
 * duplicates the stickers and the index list but starts both clip groups empty.
 */
package com.qihoo.vue.configs;

import android.util.Pair;

import com.qihoo.vue.internal.data.Group;

import java.util.ArrayList;
import java.util.List;

public class QhStickerGroup extends Group<QhSticker> {
    public QhClipGroup mSubtitleGroup; // 无组数据,此数据存放字幕数据
    public QhClipGroup mDynamicCharletGroup; // 动态贴图数据
    // 点信息点<Integer,Integer> first代表一级组index,second代表二级组index
    public List<Pair<Integer, Integer>> mIndexes;

    public QhStickerGroup() {
        mSubtitleGroup = new QhClipGroup();
        mDynamicCharletGroup = new QhClipGroup();
        mIndexes = new ArrayList<>();
    }

    /**
     * A null source gives an empty group. Each sticker is copied through QhSticker's copy
     * constructor, while the Pair entries are the same objects in both lists.
     */
    public QhStickerGroup(QhStickerGroup group) {
        mSubtitleGroup = new QhClipGroup();
        mDynamicCharletGroup = new QhClipGroup();
        mIndexes = new ArrayList<>();

        for (int i = 0; group != null && i < group.size(); i++) {
            append(new QhSticker(group.get(i)));
        }

        mIndexes.clear();
        if (group != null)
            mIndexes.addAll(group.getIndexes());
    }

    public QhClipGroup getDynamicCharletGroup() {
        return mDynamicCharletGroup;
    }

    public List<Pair<Integer, Integer>> getIndexes() {
        return mIndexes;
    }

    public QhClipGroup getSubtitleGroup() {
        return mSubtitleGroup;
    }

    public void setDynamicCharletGroup(QhClipGroup group) {
        mDynamicCharletGroup = group;
    }

    public void setSubtitleGroup(QhClipGroup group) {
        mSubtitleGroup = group;
    }

}
