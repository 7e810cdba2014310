package com.qihoo.vue.configs;

//播放比例类型
public enum QhDisplayMode {
    /**
     * Reordering these constants changes their ordinal() values.
     */
    Fit, //滑动调整
    Clip, //裁剪 上下
    FullScreen;

}
