package com.qihoo.vue.internal.controller;

/**
 * Told of each filtered frame FilterFrame saved: its index in the filter list and the PNG's path.
 */
public interface IFilterFrameCallback {
    void onFilterFrame(int index, String path);
}
