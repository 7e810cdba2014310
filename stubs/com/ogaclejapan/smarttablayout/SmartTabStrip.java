// Stand-in for the SmartTabLayout fork's tab strip (see SmartTabLayout): a row of tabs that draws
// an indicator bar of a fixed width under the selected tab, a given margin above the bottom.
package com.ogaclejapan.smarttablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

public class SmartTabStrip extends LinearLayout {
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private int indicatorFixedWidth;
    private int indicatorBottomMargin;
    private final int indicatorThickness;
    private int selectedPosition;

    SmartTabStrip(Context context) {
        super(context);
        setWillNotDraw(false);
        setOrientation(HORIZONTAL);
        indicatorThickness = (int) (3 * getResources().getDisplayMetrics().density);
        indicatorPaint.setColor(0xFF33B5E5);
        dividerPaint.setColor(0);
    }

    void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    void setSelectedPosition(int position) {
        selectedPosition = position;
        invalidate();
    }

    public void setIndicatorFixedWidth(int width) {
        indicatorFixedWidth = width;
        invalidate();
    }

    public void setIndicatorBottomMargin(int margin) {
        indicatorBottomMargin = margin;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 1; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            canvas.drawLine(tab.getLeft(), getHeight() / 4f, tab.getLeft(), getHeight() * 3 / 4f, dividerPaint);
        }
        View selected = getChildAt(selectedPosition);
        if (selected == null || indicatorFixedWidth <= 0) {
            return;
        }
        float center = (selected.getLeft() + selected.getRight()) / 2f;
        float bottom = getHeight() - indicatorBottomMargin;
        canvas.drawRect(center - indicatorFixedWidth / 2f, bottom - indicatorThickness,
                center + indicatorFixedWidth / 2f, bottom, indicatorPaint);
    }
}
