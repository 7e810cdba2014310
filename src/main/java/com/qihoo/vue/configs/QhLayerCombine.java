package com.qihoo.vue.configs;

//图层合成
public enum QhLayerCombine {
    NORMAL,         //正常
    OVERLAY,        //叠加
    MULTIPLY,       //正片叠底
    SCREEN,         //滤色
    SOFT_LIGHT,     //柔光
    HARD_LIGHT,     //强光
    DARKEN,         //变暗
    COLOR_BURN,     //颜色加深
    LIGHTEN,        //变亮
    LINEAR_DODGE,   //颜色减淡
    LINEAR_BURN,    //线性烧录
    ALPHA,          //背景色
    FACE_OFF_ALPHA,     //换脸

    /**
     * Its ordinal equals the number of blend modes before it, so it must remain last.
     */
    LAYER_COMBINE_MAX,
}
