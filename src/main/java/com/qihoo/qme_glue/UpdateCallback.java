package com.qihoo.qme_glue;

/**
 * Told when a cleanData or quit request has been carried out.
 */
public interface UpdateCallback {
    void onUpdateCallBack_Q(int state, int progress, int total);
}
