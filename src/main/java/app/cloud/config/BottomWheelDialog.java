package app.cloud.config;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.media.editor.view.CycleWheelView;

import java.util.List;

/**
 * A bottom dialog with a cycling wheel of lines and cancel / confirm buttons.
 */
public class BottomWheelDialog extends Dialog {

    private final CycleWheelView wheel;
    private final Button cancel;
    private final Button sure;

    public BottomWheelDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        sure = new Button(context);
        sure.setText(android.R.string.ok);
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(sure, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        wheel = new CycleWheelView(context, null);
        root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public BottomWheelDialog setWheelData(List<String> labels, CycleWheelView.OnWheelItemSelectedListener listener) {
        wheel.setLabels(labels);
        wheel.setOnWheelItemSelectedListener(listener);
        return this;
    }

    public BottomWheelDialog setCancelClickListener(View.OnClickListener listener) {
        cancel.setOnClickListener(listener);
        return this;
    }

    public BottomWheelDialog setSureClickListener(View.OnClickListener listener) {
        sure.setOnClickListener(listener);
        return this;
    }
}
