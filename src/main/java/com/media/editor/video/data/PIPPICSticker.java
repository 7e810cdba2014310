package com.media.editor.video.data;

/**
 * Picture-in-picture sticker made from a still picture.
 */
public class PIPPICSticker extends PIPVideoSticker {

    public PIPPICSticker() {
        type = PIPPICSticker.class.getName();
        pic = true;
    }
}
