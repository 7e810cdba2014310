/*
 * Builds a modal alert with a title, a message, an optional cancel button and an action button,
 * and reports which button ended it through ButtonClickListener. The showDialog overloads fill in
 * defaults and pass everything to createDialog, which inflates the layout, wires the click and
 * cancel handlers and returns the dialog for the caller to show. The listener receives 0 for the
 * cancel button or a back-key cancel, and 1 for the action button.
 */
package c.f0.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.login.R;

public class WarningAlert extends Dialog {

    public static final void showDialog(final Context context,
                                        final String title, final String content, final String cancelText,
                                        final String actionText, final ButtonClickListener listener) {
        // Defaults cancelable to true, so the back key can dismiss the dialog and report 0.
        showDialog(context, title, content, cancelText, actionText, listener, true);
    }

    public static final void showDialog(final Context context,
                                        final String title, final String content, final String cancelText,
                                        final String actionText, final ButtonClickListener listener, boolean cancelable) {
        // Without a caller colour the action text is the fixed dark grey "#4A4A4A".
        WarningAlert dialog = createDialog(context, title, content, cancelText,
                actionText, "#4A4A4A", listener, cancelable);
        dialog.show();
    }

    public static final void showDialog(final Context context,
            final String title, final String content, final String cancelText,
            final String actionText, final String actionColor, final ButtonClickListener listener) {
        WarningAlert dialog = createDialog(context, title, content, cancelText,
                actionText, actionColor, listener, true);
        dialog.show();
    }

    public static WarningAlert createDialog(final Context context,
                                            final String title, final String content, final String cancelText,
                                            final String actionText, final String actionColor,
                                            final ButtonClickListener listener, boolean cancelable) {
        // Inflated with no parent; the size is applied later when setContentView receives
        // WRAP_CONTENT params.
        View alertView = LayoutInflater.from(context).inflate(R.layout.warning_alert, null);
        final WarningAlert dialog = new WarningAlert(context, R.style.RoundCornerAlert);
        TextView title_tv = alertView.findViewById(R.id.title);
        title_tv.getPaint().setFakeBoldText(true);
        // A null title removes the title view from the layout, while an empty string keeps it
        // visible but blank.
        if (title != null) {
            title_tv.setText(title);
        } else {
            title_tv.setVisibility(View.GONE);
        }

        TextView content_tv = alertView.findViewById(R.id.content);
        content_tv.setText(content);

        // Null or empty cancelText hides both the cancel button and its divider line, leaving only
        // the action button.
        if (TextUtils.isEmpty(cancelText)) {
            alertView.findViewById(R.id.cancel).setVisibility(View.GONE);
            alertView.findViewById(R.id.line).setVisibility(View.GONE);
        } else {
            TextView cancel_tv = alertView.findViewById(R.id.cancel);
            cancel_tv.setText(cancelText);
            cancel_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss() does not fire the OnCancelListener set below, so a cancel-button
                    // tap reports 0 exactly once.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onButtonClick(0);
                    }
                }
            });
        }


        TextView action_tv = alertView.findViewById(R.id.action);
        action_tv.setText(actionText);
        // Color.parseColor needs a form like "#4A4A4A"; an unparseable string throws
        // IllegalArgumentException here, before the dialog exists.
        action_tv.setTextColor(Color.parseColor(actionColor));
        action_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onButtonClick(1);
                }
            }
        });

        dialog.setContentView(alertView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Touches outside the dialog never close it, even when cancelable is true; only the back
        // key can.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(cancelable);
        // Runs only on a real cancel, such as the back key when cancelable, and reports 0, the
        // same id as the cancel button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onButtonClick(0);
                }
            }
        });
        return dialog;
    }

    public WarningAlert(Context context, int theme) {
        super(context, theme);
    }

    /**
     * ids are 0 for cancel and 1 for action.
     */
    public static abstract interface ButtonClickListener {
        public void onButtonClick(int id);
    }
}
