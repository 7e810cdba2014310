package com.qihoo.qme_glue;

/**
 * Result code of a native request such as updateTitle.
 */
public interface CommonCallback {
    void onResult(int result);
}
