package com.qihoo.vue.configs;

/**
 * Beauty setting of a clip: whether one is set, and its smoothing and softening levels.
 */
public class QhBeauty {
    public boolean exist;
    public float smooth;
    public float soft;
}
