/*
 * Handles the cancel button of the scale dialog stored in SelectResHelper. It dismisses and clears
 * that static dialog, then reports onError to the optional listener.
 */
package app.config3;

import android.view.View;

public final class CancelDialogListener implements View.OnClickListener {


    public final MediaCallbacks.MediaListener listener;

    public CancelDialogListener(MediaCallbacks.MediaListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // A dialog must be stored in SelectResHelper when this click arrives. Clearing the field
        // right after the dismiss stops the static field from holding the closed dialog.
        SelectResHelper.getDialog().dismiss();
        SelectResHelper.setDialog(null);
        if (listener != null) {
            listener.onError();
        }
    }
}
