package com.media.editor.overseashare;

/**
 * 分享页面点击跳入 分享类型
 */
public enum OverSeaShareEnum {
    //分享line
    OVERSEA_SHARE_LINE,
    //分享图片
    OVERSEA_SHARE_IMAGE,
    //分享视频
    OVERSEA_SHARE_VIDEO,
    //分享媒体
    OVERSEA_SHARE_MEDIA


}
