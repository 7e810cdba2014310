/*
 * Wraps one view that is shown as VISIBLE or hidden as INVISIBLE, which keeps its layout space. A
 * null view is ignored.
 */
package app.editor.ui;

import android.view.View;

public abstract class ViewToggle {
    public View view;

    public ViewToggle(View view) {
        super();
        this.view = view;
    }

    public void hide() {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public void show() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
