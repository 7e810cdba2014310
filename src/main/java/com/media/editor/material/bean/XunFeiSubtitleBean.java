package com.media.editor.material.bean;

/**
 * One sentence of speech-recognised subtitles: text, style file, font, and where it falls in
 * the project (beginTime/endTime) and in its clip (lStartTimeInClip/lEndTimeInClip), all in ms.
 */
public class XunFeiSubtitleBean {
    public String text;
    public String jsonFilePath;
    public String fontTypefacePath;
    public long beginTime;
    public long endTime;
    public long lStartTimeInClip;
    public long lEndTimeInClip;
    public String strMediaId;
    /** Index of the sticker made from this sentence. */
    public int stickerId = -1;

    public String getText() {
        return text;
    }

    public String getJsonFilePath() {
        return jsonFilePath;
    }

    public String getFontTypefacePath() {
        return fontTypefacePath;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
