/*
 * Names three subtitle editing screens, each with a number 0 to 2 and a Chinese label: main
 * screen, subtitle edit screen and voice subtitle.
 */
package com.media.editor.material.bean;

/**
 * 字幕编辑界面
 */
public enum SubtitleEditStyleEnum {
    MAIN_EDIT(0,"主界面字幕"),
    SUBTITLE_EIDT(1,"字幕编辑界面"),
    VOICE_EDIT(2,"讯飞语音字幕");


    public int id;
    public String name;

    SubtitleEditStyleEnum(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    /**
     * Enum constants are shared, so setId and setDate change the value for every user of that
     * constant for the whole process.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /**
     * Despite its name, this method writes the name field.
     */
    public void setDate(String name) {
        this.name = name;
    }
}
