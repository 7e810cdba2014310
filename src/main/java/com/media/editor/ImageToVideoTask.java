/*
 * Image-to-video controller that keeps the activity and the media list to open, and on completion
 * posts a CompletedRunnable through DelayedExecutor.executeOnMain so the editor opens on that
 * list.
 */
package com.media.editor;

import com.media.editor.video.manager.ImageToVideoController;

import base.DelayedExecutor;

import java.util.List;

public class ImageToVideoTask extends ImageToVideoController {

    public final MainActivity mainActivity;
    public final List mediaList;

    public ImageToVideoTask(final MainActivity mainActivityIn, final List inList, final List mediaListIn) {
        super(inList);
        mainActivity = mainActivityIn;
        mediaList = mediaListIn;
    }

    @Override
    public void onGenCompleted() {
        DelayedExecutor.executeOnMain(
                new CompletedRunnable(this)
        );
    }

}
