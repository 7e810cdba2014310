/*
 * Runs the post-update work for one DelayedUpdateCallback: it clears effect ids, refreshes the
 * editor, restores sticker bindings when asked, then runs the follow-up.
 */
package com.media.editor.uiInterface;

public class DelayedUpdateRunnable implements Runnable {
    public final DelayedUpdateCallback callback;

    public DelayedUpdateRunnable(DelayedUpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.editorContext.clearEffectIds();
        editor_context.refreshAll(callback.editorContext, callback.refresh, callback.recover);
        // Recovery runs after the refresh, and afterUpdate, which may be null, runs last.
        if (callback.recover) {
            editor_context.recoverBindingStickersStatic(callback.editorContext);
        }
        if (callback.afterUpdate != null) {
            callback.afterUpdate.run();
        }
    }
}
