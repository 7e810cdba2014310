package com.media.editor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.media.editor.R;

/**
 * A screen's header bar with a back icon on the left.
 */
public class ViewHeader extends FrameLayout {
    private final ImageView leftIcon;

    public ViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftIcon = new ImageView(context);
        leftIcon.setImageResource(R.drawable.ic_back_screens);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        addView(leftIcon, new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public ImageView getLeftIcon() {
        return leftIcon;
    }
}
