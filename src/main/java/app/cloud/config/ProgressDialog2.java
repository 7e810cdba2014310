package app.cloud.config;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * A non-cancelable progress dialog: a text and a 0..100 bar with its percentage.
 */
public class ProgressDialog2 extends Dialog {

    private final TextView textView;
    private final ProgressBar bar;
    private final TextView percentView;

    public ProgressDialog2(Context context) {
        super(context);
        setCancelable(false);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xCC000000);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        root.addView(textView);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        root.addView(bar, new LinearLayout.LayoutParams(pad * 12, LinearLayout.LayoutParams.WRAP_CONTENT));
        percentView = new TextView(context);
        percentView.setTextColor(Color.WHITE);
        root.addView(percentView);
        setContentView(root);
        updateProgress(0);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /** percent is 0..100. */
    public void updateProgress(int percent) {
        int p = Math.max(0, Math.min(100, percent));
        bar.setProgress(p);
        percentView.setText(String.format(Locale.US, "%d%%", p));
    }

    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
