package com.media.editor.fragment;

public class DismissRunnable implements Runnable {
    public final GenCompletedController controller;

    public DismissRunnable(GenCompletedController genCompletedController) {
        this.controller = genCompletedController;
    }

    @Override
    public void run() {
        // The loading dialog is dismissed only when it exists and is showing. jumpToNext
        // runs in every case.
        if (Fragment_SelectItems.getSelectHintDialog(controller.selectItems) != null && Fragment_SelectItems.getSelectHintDialog(controller.selectItems).isShowing()) {
            Fragment_SelectItems.getSelectHintDialog(controller.selectItems).dismiss();
        }
        Fragment_SelectItems.jumpToNext(controller.selectItems, controller.pendingList);
    }
}
