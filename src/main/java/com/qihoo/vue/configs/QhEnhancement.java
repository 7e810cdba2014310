/*
 * Enumerates six picture enhancement kinds, from contrast and sharpness to colour temperature.
 */
package com.qihoo.vue.configs;

public enum QhEnhancement {
    Contrast,
    Sharpness,
    Vignetting,
    Saturation,
    Brightness,
    ColorTemperature
}
