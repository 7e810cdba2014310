package app.cloud.config;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A plain spinner dialog.
 */
public class LoadingDialog2 extends Dialog {

    public LoadingDialog2(Context context, boolean cancelable, boolean cancelOnTouchOutside) {
        super(context);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        setContentView(new ProgressBar(context));
    }
}
