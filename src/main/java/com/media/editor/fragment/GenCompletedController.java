/*
 * Subclass of ImageToVideoController that, when generation completes, posts a DismissRunnable
 * through DelayedExecutor. That runnable closes the select-items hint dialog and continues with
 * pendingList.
 */
package com.media.editor.fragment;

import com.media.editor.video.manager.ImageToVideoController;

import base.DelayedExecutor;

import java.util.List;

public class GenCompletedController extends ImageToVideoController {
    public final Fragment_SelectItems selectItems;
    public final List pendingList;

    public GenCompletedController(Fragment_SelectItems selectItems, List mediaList, List pendingList) {
        super(mediaList);
        this.selectItems = selectItems;
        this.pendingList = pendingList;
    }

    @Override
    public void onGenCompleted() {
        //取消弹框
        Runnable taskDismiss = new DismissRunnable(this);
        DelayedExecutor.post(taskDismiss);
    }
}
