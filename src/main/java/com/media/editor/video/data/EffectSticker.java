package com.media.editor.video.data;

import com.qihoo.vue.configs.QhEffectFilter;

import org.json.JSONObject;

/**
 * An effect sticker holds an effect filter object beside the base sticker data, and the filter is
 * neither written to nor read from JSON.
 */
public class EffectSticker extends BaseSticker {

    public EffectSticker() {
        type = EffectSticker.class.getName();
    }

    public QhEffectFilter mQhEffectFilter;

    public void setQhEffectFilter(QhEffectFilter filter){
        mQhEffectFilter = filter;
    }

    public QhEffectFilter getQhEffectFilter() {
        return mQhEffectFilter;
    }

    @Override
    public int buildJSON(JSONObject json) {
        int iRet = super.buildJSON(json);

        return iRet;
    }

    @Override
    public int parseJSON(JSONObject json) {

        int iRet = super.parseJSON(json);

        return iRet;
    }

    @Override
    public BaseSticker clone() {
        EffectSticker dstSticker = new EffectSticker();

        // The deepCopyTo result is ignored and the new instance is returned directly.
        super.deepCopyTo(dstSticker, false);
        return dstSticker;
    }

    @Override
    public BaseSticker copyTo(BaseSticker copySticker) {
        super.copyTo(copySticker);
        // After the base copy, the target's play offset is set from this sticker's
        // lStartOffsetTime, replacing whatever value it had before.
        copySticker.setPlayOffsetTime(lStartOffsetTime);

        return copySticker;
    }
}
