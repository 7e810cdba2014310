package com.media.editor.xunfei.record;

/**
 * Source of a speech-recognised subtitle; its id is what a sticker stores as xfType.
 */
public enum XFSubtitleTypeEnum {
    VIDEO(0),
    AUDIO_RECORD(1);

    private final int id;

    XFSubtitleTypeEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
