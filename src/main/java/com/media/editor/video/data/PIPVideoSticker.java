package com.media.editor.video.data;

import com.media.editor.uiInterface.PIPEditor;

/**
 * Picture-in-picture sticker: a video or image clip laid over the main track. Besides the
 * sticker geometry it carries the clip's sound, face-track, chroma-key and mask settings.
 */
public class PIPVideoSticker extends BaseSticker {
    /** Length of the source file (ms); a sticker longer than it loops. */
    public long total_time;
    public boolean bFaceMode;
    public String mStrFaceJsonPath;
    public boolean bNeedThumbnail = true;
    public float pitchshift = 1.0f;
    public int inflexionType = -1;
    /** Chroma-key colour (0xF0FFFFFF = none) and its threshold. */
    public int wipeColor = 0xF0FFFFFF;
    public float threshold = 1f;
    public PIPEditor.MaskStyle mask_style;
    public float mask_rect_whratio = 1f;
    public boolean pic;

    public PIPVideoSticker() {
        type = PIPVideoSticker.class.getName();
    }

    public boolean isPic() {
        return pic;
    }

    public float getPitchshift() {
        return pitchshift;
    }

    public int getInflexionType() {
        return inflexionType;
    }

    public int getWipeColor() {
        return wipeColor;
    }

    public float getThreshold() {
        return threshold;
    }

    /** Whether the source has to loop to fill the sticker's length. */
    public boolean getLoopRemain() {
        return total_time > 0 && getDuration() > total_time - getPlayOffsetTime();
    }
}
