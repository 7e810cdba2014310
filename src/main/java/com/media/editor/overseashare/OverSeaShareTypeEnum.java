/*
 * Enumerates the destinations that a share can be routed to; the constants carry no data.
 */
package com.media.editor.overseashare;

/**
 * 分享跳转的类型枚举
 */
public enum OverSeaShareTypeEnum {
    TYPE_YOUTUBE,
    TYPE_FACEBOOK,
    TYPE_WHATSAPP,
    TYPE_INSTAGRAM,
    TYPE_MESSENGER,
    TYPE_LINE
}
