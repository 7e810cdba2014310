/*
 * Relays an update notification to the editor: each call ignores state, progress and total and
 * queues a DelayedUpdateRunnable that carries the settings fixed at construction.
 */
package com.media.editor.uiInterface;

import com.qihoo.qme_glue.UpdateCallback;

public class DelayedUpdateCallback implements UpdateCallback {
    public final editor_context editorContext;
    public final boolean refresh;
    public final boolean recover;
    public final Runnable afterUpdate;

    public DelayedUpdateCallback(editor_context editorContext, boolean refresh, boolean recover, Runnable afterUpdate) {
        this.editorContext = editorContext;
        this.refresh = refresh;
        this.recover = recover;
        this.afterUpdate = afterUpdate;
    }

    @Override
    public void onUpdateCallBack_Q(int state, int progress, int total) {
        // A zero delay still queues the work behind messages already on that handler instead of
        // running it inside the callback.
        editorContext.delayHandler.postDelayed(new DelayedUpdateRunnable(this), 0L);
    }
}
