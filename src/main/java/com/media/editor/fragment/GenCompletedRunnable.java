/*
 * Runnable that resumes a finished ImageToVideoTask by passing its fragment and media list to
 * Fragment_SelectRes.addMediaBeans.
 */
package com.media.editor.fragment;

class GenCompletedRunnable implements Runnable {
    private final ImageToVideoTask task;

    public GenCompletedRunnable(ImageToVideoTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Fragment_SelectRes.addMediaBeans(this.task.fragment, this.task.mediaList);
    }
}
