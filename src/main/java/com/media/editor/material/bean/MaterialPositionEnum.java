/*
 * Lists six placement values with no fields or behavior, so only name() and ordinal() tell them
 * apart.
 */
package com.media.editor.material.bean;

public enum MaterialPositionEnum {
    TOP,
    CENTER_HORIZENTAL,
    BOTTOM,
    LEFT,
    CENTER_VERTICAL,
    RIGHT
}
