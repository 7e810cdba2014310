/*
 * Image-to-video controller tied to one Fragment_SelectRes. When generation completes, it posts a
 * GenCompletedRunnable through DelayedExecutor so the fragment continues with the stored
 * mediaList.
 */
package com.media.editor.fragment;

import com.media.editor.video.manager.ImageToVideoController;

import base.DelayedExecutor;

import java.util.List;

class ImageToVideoTask extends ImageToVideoController {
    final Fragment_SelectRes fragment;
    final List mediaList;

    ImageToVideoTask(Fragment_SelectRes fragment, List pendingMedia, List mediaList) {
        super(pendingMedia);
        this.fragment = fragment;
        this.mediaList = mediaList;
    }

    @Override
    public void onGenCompleted() {
        DelayedExecutor.post(new GenCompletedRunnable(this));
    }
}
