package com.media.editor.uiInterface;

/**
 * Role of a clip or sticker in the project: an ordinary clip, an interlude or the tail (credits).
 */
public enum MediaStyle {
    normal,
    interlude,
    tail
}
