package app.cloud.config;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A confirm dialog built fluently: optional title, a message, and up to two buttons (left = negative,
 * right = positive). A button's colour is given as "#RRGGBB" text, "" for the default. Each button calls its
 * listener; the listener dismisses the dialog when it wants to.
 */
public class AlertDialogBuilder extends Dialog {

    private final TextView titleView;
    private final TextView messageView;
    private final Button leftButton;
    private final Button rightButton;

    public AlertDialogBuilder(Context context) {
        this(context, true);
    }

    public AlertDialogBuilder(Context context, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(17);
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        messageView = new TextView(context);
        messageView.setTextColor(0xFF333333);
        messageView.setTextSize(15);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, pad / 2, 0, pad);
        root.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        leftButton = new Button(context);
        rightButton = new Button(context);
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        buttons.addView(leftButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(rightButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    public AlertDialogBuilder setTitle(String title, boolean bold) {
        titleView.setText(title);
        titleView.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public AlertDialogBuilder setTitle(String title) {
        return setTitle(title, false);
    }

    public AlertDialogBuilder setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public AlertDialogBuilder setContent(String message) {
        return setMessage(message);
    }

    public AlertDialogBuilder setLeftButton(View.OnClickListener listener, String text, String color) {
        bind(leftButton, listener, text, color);
        return this;
    }

    public AlertDialogBuilder setNegativeButton(View.OnClickListener listener, String text, String color) {
        return setLeftButton(listener, text, color);
    }

    public AlertDialogBuilder setRightButton(View.OnClickListener listener, String text, String color) {
        bind(rightButton, listener, text, color);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(View.OnClickListener listener, String text, String color) {
        return setRightButton(listener, text, color);
    }

    private static void bind(Button button, View.OnClickListener listener, String text, String color) {
        button.setText(text);
        button.setOnClickListener(listener);
        if (!TextUtils.isEmpty(color)) {
            button.setTextColor(Color.parseColor(color));
        }
        button.setVisibility(View.VISIBLE);
    }

    /** The dialog itself, ready to show. */
    public AlertDialogBuilder build() {
        return this;
    }

    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        dismiss();
    }
}
