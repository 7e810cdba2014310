/*
 * A RelativeLayout that passes its width measure spec as the height spec too, so height is
 * measured under the same constraint as width. With an exact width of 120px the view comes out 120
 * × 120, whatever height its parent offers.
 */
package com.media.editor.selectResoure.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 建议建议的控件，宽高是一样的
 */
public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //工作原理:直接拿widthMeasureSpec作为heightMeasureSpec的参数
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
