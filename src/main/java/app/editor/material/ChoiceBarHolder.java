/*
 * Wraps a confirm/cancel bar view. The constructor looks up the child views once, and chainable
 * setters then switch between icon and text buttons and set the center title, colors and sizes.
 * Clicks from both button styles are routed to one ChoiceBarListener.
 */
package app.editor.material;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.media.editor.R;

public class ChoiceBarHolder {

    public View root;
    public View bar;

    public ImageView cancelIcon;
    public ImageView confirmIcon;

    public TextView cancelText;
    public TextView confirmText;
    public TextView centerText;

    public ChoiceBarHolder(View v) {
        this.root = v;
        bindViews();
    }

    private void bindViews() {
        // Binding stops early when the root is null or has no choice_bar, which leaves every later
        // view field null; the setters that check for null then do nothing.
        if (root == null) {
            return;
        }

        bar = root.findViewById(R.id.choice_bar);
        if (bar == null) {
            return;
        }

        cancelIcon = root.findViewById(R.id.choice_cancel);
        confirmIcon = root.findViewById(R.id.choice_confirm);

        cancelText = root.findViewById(R.id.tvCancel);
        confirmText = root.findViewById(R.id.tvConfirm);

        centerText = root.findViewById(R.id.tv_choice_bar_center);
    }


    /**
     * Needs all four button views bound, since there is no null guard here. Icon mode shows the
     * two icons and hides the texts with GONE, and text mode does the reverse, so exactly one
     * style is visible.
     */
    public ChoiceBarHolder setIconMode(boolean iconMode) {
        if (iconMode) { // 图标模式
            cancelIcon.setVisibility(View.VISIBLE);
            confirmIcon.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.GONE);
            confirmText.setVisibility(View.GONE);
        } else { // 文本模式
            cancelIcon.setVisibility(View.GONE);
            confirmIcon.setVisibility(View.GONE);
            cancelText.setVisibility(View.VISIBLE);
            confirmText.setVisibility(View.VISIBLE);
        }

        return this;
    }

    public ChoiceBarHolder setCenterText(String txt) {
        if (centerText == null) return this;
        centerText.setText(txt);
        return this;
    }

    /**
     * 设置文本颜色
     */
    public ChoiceBarHolder setCenterTextColor(String c) {
        if (centerText == null) return this;
        // Color.parseColor takes forms such as "#FF0000" or "#80FF0000". An empty string is
        // skipped, and an unparsable one throws IllegalArgumentException, which is swallowed so
        // the old color stays.
        if (!TextUtils.isEmpty(c)) {
            try {
                centerText.setTextColor(Color.parseColor(c));
            } catch (Exception ignore) {}
        }
        return this;
    }

    public ChoiceBarHolder setConfirmText(String txt) {
        // An empty or null text keeps the existing confirm label.
        if (!TextUtils.isEmpty(txt) && confirmText != null) {
            confirmText.setText(txt);
        }
        return this;
    }

    /**
     * 设置背景色
     */
    public ChoiceBarHolder setBarColor(String c) {
        if (centerText == null) return this;
        // Uses the same parsing rules as setCenterTextColor, applied to the bar background.
        if (!TextUtils.isEmpty(c)) {
            try {
                bar.setBackgroundColor(Color.parseColor(c));
            } catch (Exception ignore) {}
        }
        return this;
    }

    /**
     * 设置字体大小
     */
    public ChoiceBarHolder setTextSizes(Context c, int bigSize, int smallSize) {
        // Sizes are in sp, for example 16 and 14; the Context is only tested for null and is not
        // otherwise used.
        if (centerText == null) return this;
        if (c == null) return this;
        try {
            centerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, bigSize);
            cancelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallSize);
            confirmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallSize);
        } catch (Exception ignore){}
        return this;
    }

    public ChoiceBarHolder bindListener(ChoiceBarListener listener) {
        // The icon and the text on each side get the same callback, so clicks reach the listener
        // in either mode; a null listener leaves the existing click handlers as they were.
        if (listener != null) {
            cancelIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onCancel();
                        }
                    }
            );
            confirmIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onConfirm();
                        }
                    }
            );

            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCancel();
                }
            });
            confirmText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onConfirm();
                }
            });
        }
        return this;
    }

    public void setBarVisible(boolean visible) {
        if (bar == null) {
            return;
        }

        // Uses GONE rather than INVISIBLE, so a hidden bar also gives up its layout space.
        if (visible) {
            this.bar.setVisibility(View.VISIBLE);
        } else {
            this.bar.setVisibility(View.GONE);
        }
    }

    /**
     * 确定取消事件监听器
     */
    public interface ChoiceBarListener {
        /**
         * 点击了确认
         */
        void onConfirm();

        /**
         * 点击了取消
         */
        void onCancel();
    }
}
