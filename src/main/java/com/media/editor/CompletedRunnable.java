/*
 * Runnable that, when run, opens the editor in the task's MainActivity on the task's kept media
 * list through MainActivity.openEditorOf.
 */
package com.media.editor;

public class CompletedRunnable implements Runnable {

    public final ImageToVideoTask task;

    public CompletedRunnable(final ImageToVideoTask taskIn) {
        super();
        this.task = taskIn;
    }

    @Override
    public void run() {
        MainActivity.openEditorOf(
                task.mainActivity,
                task.mediaList
        );
    }
}
