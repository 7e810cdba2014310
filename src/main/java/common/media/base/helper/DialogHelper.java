package common.media.base.helper;

import android.app.AlertDialog;
import android.content.Context;

import com.media.editor.R;

/**
 * The picker's short notices: unsupported media, selection limit reached, and a plain tip.
 */
public class DialogHelper {
    public static AlertDialog showNotSupportDialog(Context context) {
        return showTipDialog(context, context.getString(R.string.media_not_supported));
    }

    public static AlertDialog showLimitDialog(Context context) {
        return showTipDialog(context, context.getString(R.string.select_limit_reached));
    }

    public static AlertDialog showTipDialog(Context context, String message) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
