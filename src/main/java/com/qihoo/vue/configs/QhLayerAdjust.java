package com.qihoo.vue.configs;

public enum QhLayerAdjust {
    BRIGHTNESS,//亮度
    CONTRAST,//对比度
    EXPOSURE,//曝光
    OFFSET,//偏移
    TEMPERATURE,//色温
    TINT,//色调
    SATURATION,//饱和度
    HUE,//色相
    VIBRANCE,//自然饱和度
    VIGNETTE,//晕映
    DISPERSION,//分散
    FADE,//褪色
    HIGHLIGHT,//高光
    SHADOW,//阴影
    FILM_GRAIN,//电影颗粒
    SHARPEN,//清晰度

    //最后一个
    LAYER_ADJUST_MAX
}
