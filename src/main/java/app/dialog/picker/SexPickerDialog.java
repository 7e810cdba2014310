/*
 * Shows a full-screen modal single-choice wheel over a caller-supplied array of strings,
 * configured through a SexPickerBuilder. The builder's chained setters record options, initial
 * index, button texts and listeners, and build hands the builder to the constructor. The
 * constructor inflates the layout, fills the NumberPicker and sizes the window to the screen. On
 * OK the current wheel index and its string go to the SexSelectListener; on cancel the cancel
 * listener runs. Either button then dismisses the dialog, which fires the builder's dismiss
 * listener.
 */
package app.dialog.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.cloud.config.DensityUtils;
import base.lib.utils.ScreenUtils;

import com.ixtedex.master.R;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public class SexPickerDialog extends Dialog implements View.OnClickListener {
    public SexPickerBuilder builder;
    public NumberPicker picker;
    public String[] options;
    public TextView okButton;
    public TextView cancelButton;
    public List<String> items;

    public DisplayMetrics metrics;

    public SexPickerDialog(@NonNull Context context, SexPickerBuilder b) {

        super(context, R.style.go_lemon_dialog);
        this.builder = b;
        // setupViews fills metrics, which configureWindow reads, so this order must stay.
        setupViews(context);
        configureWindow();
    }

    private void setupViews(Context context) {

        options = SexPickerBuilder.getOptions(this.builder);
        // A null option array is replaced by an empty one, so the length checks and list below
        // never see null.
        if (options == null) {
            options = new String[0];
        }

        // Arrays.asList gives a fixed-size list backed by the same array. It is used only for the
        // bounds-checked lookup in onClick.
        items = Arrays.asList(options);

        this.metrics = ScreenUtils.getDisplayMetrics(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(metrics.widthPixels, metrics.heightPixels);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.layout_lemon_sexpicker, null);
        addContentView(v, lp);

        // The layout reuses the date picker's button ids, and onClick switches on those same ids.
        okButton = findViewById(R.id.date_picker_ok);
        if (!TextUtils.isEmpty(SexPickerBuilder.getOkText(builder))) {
            okButton.setText(SexPickerBuilder.getOkText(builder));
        }
        okButton.setOnClickListener(this);

        cancelButton = findViewById(R.id.date_picker_cancel);
        if (!TextUtils.isEmpty(SexPickerBuilder.getCancelText(builder))) {
            cancelButton.setText(SexPickerBuilder.getCancelText(builder));
        }
        cancelButton.setOnClickListener(this);

        picker = findViewById(R.id.sex_picker);
        // The displayed values are set before the range, and the range is derived from the same
        // array; with no options a single blank entry is shown.
        picker.setDisplayedValues(options.length > 0 ? options : new String[]{""});
        picker.setMinValue(0);
        // The maximum is the last index, so three options give the range 0..2. With no options the
        // range is 0..0, matching the single blank entry.
        picker.setMaxValue(options.length > 0 ? options.length - 1 : 0);
        // The stored index is passed through unchecked. It is 0 when setSelectedIndex was never
        // called.
        picker.setValue(SexPickerBuilder.getSelectedIndex(builder));
        // Blocking descendant focus keeps the wheel's inner input field from taking focus, so
        // values are chosen by scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        setDividerHeight(picker, DensityUtils.systemDpToPx(1));
        setOnDismissListener(SexPickerBuilder.getDismissListener(builder));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.date_picker_cancel:
                if (SexPickerBuilder.getCancelListener(builder) != null) {
                    SexPickerBuilder.getCancelListener(builder).onClick(view);
                }
                dismiss();
                break;
            case R.id.date_picker_ok:
                if (SexPickerBuilder.getSelectListener(builder) != null) {
                    // The index is read at click time, so it reflects the wheel's latest position.
                    int idx = picker.getValue();
                    String sex = "";
                    // With no options the wheel still reports 0 while items is empty, so the
                    // listener receives index 0 and an empty string.
                    if (idx >= 0 && idx < items.size()) {
                        sex = items.get(idx);
                    }
                    SexPickerBuilder.getSelectListener(builder).onSexSelected(idx, sex);
                }
                dismiss();
                break;
        }
    }

    private void configureWindow() {

        final Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.go_lemon_dialog);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = metrics.widthPixels;
            lp.height = metrics.heightPixels;
            window.setAttributes(lp);
        }
    }

    /**
     * Scans NumberPicker's declared fields for the private divider-height field by name and writes
     * the pixel height into it. The loop stops at the first match, and nothing changes if no such
     * field exists.
     */
    private void setDividerHeight(NumberPicker picker, int height) {
        Field[] pickerfFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerfFields) {
            if (pf.getName().equals("mSelectionDividerHeight")) {
                try {
                    pf.setAccessible(true);
                    pf.set(picker, height);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }


    /**
     * index is the wheel position; sex is the matching option string, or empty when that index has
     * no entry.
     */
    public interface SexSelectListener {

        void onSexSelected(int index, String sex);
    }


    public static class SexPickerBuilder {

        /**
         * Entries are shown in array order, so index i of this array is wheel value i.
         */
        public String[] options;
        /**
         * A primitive field, so it starts at 0 and selects the first entry by default.
         */
        public int selectedIndex;
        public String okText, cancelText;

        public View.OnClickListener cancelListener;
        public DialogInterface.OnDismissListener dismissListener;
        public SexSelectListener selectListener;

        public static String[] getOptions(SexPickerBuilder b) {
            return b.options;
        }

        public static String getOkText(SexPickerBuilder options) {
            return options.okText;
        }

        public static String getCancelText(SexPickerBuilder options) {
            return options.cancelText;
        }

        public static int getSelectedIndex(SexPickerBuilder options) {
            return options.selectedIndex;
        }

        public static DialogInterface.OnDismissListener getDismissListener(SexPickerBuilder options) {
            return options.dismissListener;
        }

        public static SexSelectListener getSelectListener(SexPickerBuilder options) {
            return options.selectListener;
        }

        public static View.OnClickListener getCancelListener(SexPickerBuilder options) {
            return options.cancelListener;
        }

        public SexPickerBuilder setOkButton(String okText, SexSelectListener listener) {
            this.okText = okText;
            this.selectListener = listener;
            return this;
        }

        public SexPickerBuilder setCancelButton(String cancelText, View.OnClickListener listener) {
            this.cancelText = cancelText;
            this.cancelListener = listener;
            return this;
        }

        public SexPickerBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /**
         * The array reference itself is stored. Edits made to the array before build are therefore
         * seen by the dialog.
         */
        public SexPickerBuilder setOptions(String[] options) {
            this.options = options;
            return this;
        }

        public SexPickerBuilder setSelectedIndex(int index) {
            this.selectedIndex = index;
            return this;
        }

        /**
         * Creates a new dialog on each call. The builder is read during construction for options,
         * index and texts, and again at click time for listeners.
         */
        public SexPickerDialog build(Context context) {

            return new SexPickerDialog(context, this);
        }

    }
}
