package com.media.editor.material.bean;

/**
 * Kind of text a subtitle sticker holds; its name is what a sticker stores as subtitleEditType.
 */
public enum SubtitleEditTypeEnum {
    SUBTITLE("subtitle"),
    WORDART("wordart");

    private final String name;

    SubtitleEditTypeEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
