package app.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

/**
 * One app-wide loading dialog shown over an activity during sign-in requests; showing again replaces it.
 */
public class LoadingDialog2 {

    private static ProgressDialog dialog;

    protected LoadingDialog2() {
    }

    @SuppressWarnings("deprecation")
    public static void show(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismiss();
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        if (!TextUtils.isEmpty(message)) {
            dialog.setMessage(message);
        }
        dialog.show();
    }

    public static void showLoading(Activity activity, String message) {
        show(activity, message);
    }

    public static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    public static void dismissLoading() {
        dismiss();
    }
}
