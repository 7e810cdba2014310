package core.common.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * A dialog with one text field (e.g. a draft's new name) and OK / Cancel; OK hands the text to the
 * OnInputListener.
 */
public class InputDialogBuilder {

    public interface OnInputListener {
        void onConfirm(String text);
    }

    private final Context context;
    private final EditText editText;
    private String title;
    private OnInputListener listener;
    private AlertDialog dialog;

    public InputDialogBuilder(Context context) {
        this.context = context;
        this.editText = new EditText(context);
    }

    public InputDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public InputDialogBuilder setHint(String hint) {
        editText.setHint(hint);
        return this;
    }

    public InputDialogBuilder setConfirmListener(OnInputListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setView(editText)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            if (listener != null) {
                                listener.onConfirm(editText.getText().toString());
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
