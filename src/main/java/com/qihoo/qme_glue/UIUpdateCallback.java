package com.qihoo.qme_glue;

/**
 * Told of engine updates; operate is a MainRunner.CallBackType code.
 */
public interface UIUpdateCallback {
    void onMltUpdateCallBack(int operate, int index, int result);
}
