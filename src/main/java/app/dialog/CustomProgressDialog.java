package app.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

/** The app's loading dialog: a spinner, optionally with a fixed width in pixels. */
public class CustomProgressDialog extends ProgressDialog {
    private final int width;

    public CustomProgressDialog(Context context, int theme) {
        this(context, theme, 0);
    }

    public CustomProgressDialog(Context context, int theme, int width) {
        super(context, theme);
        this.width = width;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (width > 0 && getWindow() != null) {
            getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
