/*
 * Handles the worker thread's messages. Message 1 with a progress dialog present dismisses the
 * dialog and quits the work handler's looper, which lets LooperTask.run return. Any other message
 * calls handleAddRes with a newly created progress dialog; so does message 1 when no dialog
 * exists.
 */
package com.media.editor.fragment;

import android.os.Handler;
import android.os.Message;

import app.config3.ProgressDialogHelper;

public class MessageHandler extends Handler {
    public final LooperTask looperTask;

    /**
     * The implicit no-argument Handler constructor binds this handler to the constructing thread's
     * looper, so it must be built after Looper.prepare on that thread, as LooperTask does.
     */
    public MessageHandler(LooperTask looperTask) {
        this.looperTask = looperTask;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && Fragment_Edit.getProgressDialog(looperTask.editFragment) != null) {
            Fragment_Edit.getProgressDialog(looperTask.editFragment).dismiss();
            Fragment_Edit.getWorkHandler(looperTask.editFragment).getLooper().quit();//子线程looper引用不会释放，需要手动退出子线程looper
        } else {
            Fragment_Edit.handleAddRes(looperTask.editFragment, ProgressDialogHelper.createDialog(looperTask.context));
        }
    }
}
