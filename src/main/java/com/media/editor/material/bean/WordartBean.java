package com.media.editor.material.bean;

/**
 * Word-art material: its layout (structure) has the same layers as a multi-layer subtitle.
 */
public class WordartBean {

    public static class StructureBean extends SubtitleTvMultiBean {
    }
}
