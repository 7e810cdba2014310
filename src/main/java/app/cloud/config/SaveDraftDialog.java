package app.cloud.config;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bottom menu of up to three stacked buttons under an optional title (save / don't save / cancel, or the
 * draft menu's rename / copy / cancel). A button's colour is "#RRGGBB" text, "" for the default.
 */
public class SaveDraftDialog extends Dialog {

    private final TextView titleView;
    private final Button[] buttons = new Button[3];

    public SaveDraftDialog(Context context) {
        this(context, true, true);
    }

    public SaveDraftDialog(Context context, boolean cancelable, boolean cancelOnTouchOutside) {
        super(context);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(0xFF666666);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, pad, pad, pad);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new Button(context);
            buttons[i].setVisibility(View.GONE);
            root.addView(buttons[i], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    public SaveDraftDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    private SaveDraftDialog bind(int index, View.OnClickListener listener, String text, String color) {
        Button b = buttons[index];
        b.setText(text);
        b.setOnClickListener(listener);
        if (!TextUtils.isEmpty(color)) {
            b.setTextColor(Color.parseColor(color));
        }
        b.setVisibility(View.VISIBLE);
        return this;
    }

    public SaveDraftDialog setFirstButton(View.OnClickListener listener, String text, String color) {
        return bind(0, listener, text, color);
    }

    public SaveDraftDialog setSecondButton(View.OnClickListener listener, String text, String color) {
        return bind(1, listener, text, color);
    }

    public SaveDraftDialog setThirdButton(View.OnClickListener listener, String text, String color) {
        return bind(2, listener, text, color);
    }
}
