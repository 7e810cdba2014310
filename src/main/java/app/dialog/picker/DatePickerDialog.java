/*
 * Shows a full-screen modal date picker whose button texts and callbacks come from a
 * DatePickerBuilder. The builder gathers settings through chained setters, and build passes itself
 * to the constructor, which inflates the layout, wires both buttons and then sizes the window. The
 * dialog reads listeners through the builder's static getters when a button is clicked, not at
 * construction. OK reports the chosen date to the DateSetListener. Both buttons then dismiss,
 * which fires the builder's dismiss listener.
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
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.cloud.config.DensityUtils;
import base.lib.utils.ScreenUtils;

import com.ixtedex.master.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickerDialog extends Dialog implements View.OnClickListener {

    public DatePicker datePicker;
    public TextView okButton;
    public TextView cancelButton;
    public DisplayMetrics metrics;
    public DatePickerBuilder options;

    public DatePickerDialog(@NonNull Context context, DatePickerBuilder b) {
        super(context, R.style.go_lemon_dialog);
        this.options = b;
        // setupViews must run before configureWindow because configureWindow reads the metrics
        // field that setupViews fills. Swapping them would dereference a null metrics.
        setupViews(context);
        configureWindow();
    }

    private void setupViews(Context context) {
        this.metrics = ScreenUtils.getDisplayMetrics(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        // The content gets the full screen size in pixels, matching the window size set later in
        // configureWindow.
        ViewGroup.LayoutParams lps = new ViewGroup.LayoutParams(metrics.widthPixels, metrics.heightPixels);
        View v = inflater.inflate(R.layout.layout_lemon_datepicker, null);
        addContentView(v, lps);

        okButton = findViewById(R.id.date_picker_ok);
        // A null or empty text keeps the label defined in the layout; the cancel button below
        // follows the same rule.
        if (!TextUtils.isEmpty(DatePickerBuilder.getOkText(options))) {
            okButton.setText(DatePickerBuilder.getOkText(options));
        }
        okButton.setOnClickListener(this);

        cancelButton = findViewById(R.id.date_picker_cancel);
        if (!TextUtils.isEmpty(DatePickerBuilder.getCancelText(options))) {
            cancelButton.setText(DatePickerBuilder.getCancelText(options));
        }
        cancelButton.setOnClickListener(this);

        datePicker = findViewById(R.id.date_picker);
        Calendar cal = Calendar.getInstance();
        // The wheel starts twenty years back on today's month and day. For example, a current year
        // Y opens at Y - 20. The null argument means no change listener is attached.
        datePicker.init(cal.get(Calendar.YEAR) - 20, cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
        // The maximum is the current instant, so future dates cannot be picked, and the initial
        // date is already inside the range.
        datePicker.setMaxDate(System.currentTimeMillis());

        // Divider thickness is 1 dp converted to pixels.
        setDividerHeight(DensityUtils.systemDpToPx(1));

        // The builder's listener may be null, in which case dismissal notifies no one.
        setOnDismissListener(DatePickerBuilder.getDismissListener(options));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.date_picker_cancel:
                if (DatePickerBuilder.getCancelListener(options) != null) {
                    DatePickerBuilder.getCancelListener(options).onClick(view);
                }
                dismiss();
                break;
            case R.id.date_picker_ok:
                if (DatePickerBuilder.getDateListener(options) != null) {
                    // DatePicker months are zero-based, so the month is shifted to 1–12 before
                    // reporting. For example, December (11) is sent as 12.
                    DatePickerBuilder.getDateListener(options).onDateSet(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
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
     * Walks the DatePicker's internal view tree, expecting its first child to be a LinearLayout
     * whose first child holds the NumberPicker spinners. It writes the height into each spinner's
     * private divider-height field by reflection. A mismatch in that structure, such as a failed
     * cast, is caught by the outer try and leaves every divider unchanged. A failure on one
     * spinner skips only that spinner.
     */
    private void setDividerHeight(int height) {

        try {

            List<NumberPicker> mSpinners = new ArrayList<>();
            LinearLayout mSpinner = (LinearLayout) datePicker.getChildAt(0);
            LinearLayout llFirst = (LinearLayout) mSpinner.getChildAt(0);
            for (int i = 0; i < llFirst.getChildCount(); i++) {
                mSpinners.add(i, (NumberPicker) llFirst.getChildAt(i));
            }

            for (NumberPicker picker : mSpinners) {
                //设置分割线的高度
                try {
                    Field pf = NumberPicker.class.getDeclaredField("mSelectionDividerHeight");
                    pf.setAccessible(true);
                    pf.set(picker, height);
                } catch (Exception e) {
                    continue;
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Receives the picked date with a 1-based month.
     */
    public interface DateSetListener {
        void onDateSet(int year, int month, int dayOfMonth);
    }

    /**
     * Mutable holder for button texts and listeners, any of which may stay null. The dialog treats
     * a null text as "keep the layout label" and a null button listener as "only dismiss".
     */
    public static class DatePickerBuilder {
        public View.OnClickListener cancelListener;
        public DialogInterface.OnDismissListener dismissListener;
        public DateSetListener dateListener;

        public String okText, cancelText;

        public DatePickerBuilder() {
        }


        public static String getOkText(DatePickerBuilder options) {
            return options.okText;
        }

        public static String getCancelText(DatePickerBuilder options) {
            return options.cancelText;
        }

        public static DialogInterface.OnDismissListener getDismissListener(DatePickerBuilder options) {
            return options.dismissListener;
        }

        public static DateSetListener getDateListener(DatePickerBuilder options) {
            return options.dateListener;
        }

        public static View.OnClickListener getCancelListener(DatePickerBuilder options) {
            return options.cancelListener;
        }

        public DatePickerBuilder setOkButton(String okText, DateSetListener listener) {
            this.okText = okText;
            this.dateListener = listener;
            return this;
        }

        public DatePickerBuilder setCancelButton(String cancelText, View.OnClickListener listener) {
            this.cancelText = cancelText;
            this.cancelListener = listener;
            return this;
        }

        public DatePickerBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /**
         * Each call creates a new dialog that keeps a reference to this builder. Texts are read
         * once during construction, but listeners are read at click time, so later setter calls
         * change what an existing dialog's buttons invoke.
         */
        public DatePickerDialog build(Context context) {
            return new DatePickerDialog(context, this);
        }
    }
}
