/*
 * Marks whether a subtitle operation adds a new subtitle or modifies one.
 */
package com.media.editor.material.bean;

public enum SubtitleOperateStyleEnum {
    ADD, MODIFY
}
