/*
 * Long-press handler that builds an input dialog on the given activity each time it fires. The
 * cancel button has no listener, so it only closes the dialog. The ensure button parses the typed
 * text. A parse failure shows a short toast and leaves BravoZoHelper.counter as it was.
 */
package app.config3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import app.cloud.config.ResourceUtils;
import app.cloud.config.ToastUtils;
import app.bravozo.BravoZoHelper;

import com.media.editor.R;

/**
 * A long press opens a dialog that writes a typed integer into BravoZoHelper.counter.
 */
public final class ManualBitDialogListener implements View.OnLongClickListener {

    public final Activity activity;

    public ManualBitDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        // A new EditText is made for each long press and captured as final. The positive-button
        // callback therefore reads whatever text is present when ensure is tapped.
        final EditText editText = new EditText(activity);
        AlertDialog.Builder inputDialog =
                new AlertDialog.Builder(activity);
        inputDialog.setTitle(ResourceUtils.getString(R.string.manual_operation_set_bit))
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(editText)
                .setNegativeButton(ResourceUtils.getString(R.string.cancel), null);
        inputDialog.setPositiveButton(ResourceUtils.getString(R.string.ensure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Integer.parseInt rejects empty text, spaces, decimals and values
                            // outside the int range. For example, "12" sets the counter to 12, but
                            // "12.5" or "3000000000" goes to the catch block.
                            BravoZoHelper.counter = Integer.parseInt(editText.getText().toString());
                        } catch (Exception e) {
                            ToastUtils.showShort(ResourceUtils.getString(R.string.input_type_error));
                            e.printStackTrace();
                        }
                    }
                }).show();
        // Returning true consumes the long press, so the view does not also deliver a normal
        // click.
        return true;
    }
}
