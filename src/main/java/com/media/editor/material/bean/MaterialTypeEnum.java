/*
 * Material kinds, each pairing an explicit int id with a Chinese display name. The ids run 0 to 6
 * in declaration order, and code that reads id is unaffected if the constants are reordered.
 */
package com.media.editor.material.bean;

public enum MaterialTypeEnum {
    SUBTITLE(0, "字幕"),
    WORDART(1, "艺术字"),
    STICKER(2, "贴图"),
    PIP_VIDEO(3, "画中画视频"),
    PIP_PIC(4, "画中画图片"),
    PIXELATION(5, "马赛克"),
    DYNAMIC_STICKER(6,"动态贴纸");

    public int id;
    public String name;

    MaterialTypeEnum(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setDate(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }
}
