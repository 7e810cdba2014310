/*
 * Extends the subtitle sticker with a stable id, a kind code and start and end times inside a
 * clip, plus export timeline fields that live only in memory. buildJSON and parseJSON run the
 * parent's version first, then write or read invariantId, lStartTimeInClip, lEndTimeInClip and
 * xfType. copy builds a new instance from BaseSticker's fields and these values, and gives it a
 * fresh invariantId taken from the copy's own index.
 */
package com.media.editor.video.data;

import org.json.JSONException;
import org.json.JSONObject;

public class XunfeiSubtitleSticker extends SubtitleSticker {
    /**
     * parseJSON falls back to getIndex() when the key is missing.
     */
    public int invariantId = 0;                //不变化的点
    /**
     * The four export fields are neither written nor read in JSON; only copy carries them over.
     */
    public long exportStartT;                   //按导出的时间线显示     在导出的时间线
    public long exportEndT;                     //按导出的时间线显示
    public long exportClipStart;                     //按导出的时间线显示     在哪个剪辑内 start
    public long exportClipEnd;                     //按导出的时间线显示     在哪个剪辑内 end
    public long lStartTimeInClip = 0;           //在剪辑里的开始时间
    public long lEndTimeInClip = 0;             //在剪辑里的结束时间
    public int xfType;
    /**
     * Hides SubtitleSticker.parentIndex, and code typed as SubtitleSticker reads the other field,
     * so copy sets both.
     */
    public int parentIndex;                    //父类index

    public XunfeiSubtitleSticker() {
        super();
        // For a direct instance this equals the value the parent constructor set; for a further
        // subclass it fixes the type to this class name.
        type = XunfeiSubtitleSticker.class.getName();
    }

    @Override
    public int buildJSON(JSONObject json) {
        // The parent's result is ignored; result reflects only the four puts below, and any failed
        // put prints and gives 0.
        super.buildJSON(json);
        int result = 1;
        try {
            json.put("invariantId", invariantId);
        } catch (JSONException e) {
            e.printStackTrace();
            result = 0;
        }
        try {
            json.put("lStartTimeInClip", lStartTimeInClip);
        } catch (JSONException e) {
            e.printStackTrace();
            result = 0;
        }
        try {
            json.put("lEndTimeInClip", lEndTimeInClip);
        } catch (JSONException e) {
            e.printStackTrace();
            result = 0;
        }
        try {
            json.put("xfType", xfType);
        } catch (JSONException e) {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }

    @Override
    public int parseJSON(JSONObject json) {
        // The parent's result is ignored, and every key below has a fallback, so this returns 1
        // unless getIndex throws.
        super.parseJSON(json);

        try {
            invariantId = json.getInt("invariantId");
        } catch (Exception e) {
            try {
                // Data without invariantId takes the current index, so a sticker at index 4 gets
                // invariantId 4.
                invariantId = this.getIndex();
            } catch (Exception e1) {
                e1.printStackTrace();
                return 0;
            }
        }
        try {
            lStartTimeInClip = json.getLong("lStartTimeInClip");
        } catch (Exception e) {
            lStartTimeInClip = 0;
        }
        try {
            lEndTimeInClip = json.getLong("lEndTimeInClip");
        } catch (Exception e) {
            lEndTimeInClip = 0;
        }
        try {
            xfType = json.getInt("xfType");
        } catch (Exception e) {
            xfType = 0;
        }
        return 1;
    }

    @Override
    public BaseSticker copy() {
        XunfeiSubtitleSticker sticker = new XunfeiSubtitleSticker();
        // copyTo is not defined in SubtitleSticker, so this copies only BaseSticker's fields; the
        // font, text and background fields that SubtitleSticker.copy sets are left at the new
        // object's defaults.
        super.copyTo(sticker);
        sticker.parentIndex = this.getIndex();
        ((SubtitleSticker) sticker).parentIndex = this.getIndex();
        // The copy gets its own index as invariantId, not the source's, so the two stickers do not
        // share an id.
        sticker.setInvariantId(sticker.getIndex());
        sticker.xfType = xfType;
        sticker.lStartTimeInClip = lStartTimeInClip;
        sticker.lEndTimeInClip = lEndTimeInClip;
        sticker.exportStartT = exportStartT;
        sticker.exportEndT = exportEndT;
        sticker.exportClipStart = exportClipStart;
        sticker.exportClipEnd = exportClipEnd;
        return sticker;
    }

    public int getInvariantId() {
        return invariantId;
    }

    public void setInvariantId(int invariantId) {
        this.invariantId = invariantId;
    }
}
