package com.media.editor.video.data;

/**
 * Picture-in-picture sticker of a template (dynamic layout), laid out by the template's project.
 */
public class DynamicPipSticker extends PIPVideoSticker {

    public DynamicPipSticker() {
        type = DynamicPipSticker.class.getName();
    }
}
