package com.media.editor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.editor.ui.OnValueChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stepped bar: one stop per label, spread evenly; a tap or drag selects the nearest stop and
 * reports it as onValueChanged(type, index, 0). The marked stop (setData's third argument, -1 for
 * none) gets a dot above its label.
 */
public class CustomSeekbar extends View {
    public final List<String> labels = new ArrayList<>();
    public int selectedIndex;
    public int markIndex = -1;
    public int type;
    public OnValueChangeListener listener;
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomSeekbar(Context context) {
        this(context, null);
    }

    public CustomSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStrokeWidth(4f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(List<String> labels, int selectedIndex, int markIndex) {
        this.labels.clear();
        this.labels.addAll(labels);
        this.markIndex = markIndex;
        this.selectedIndex = selectedIndex;
        invalidate();
    }

    public void setOnValueChangeListener(int type, OnValueChangeListener listener) {
        this.type = type;
        this.listener = listener;
    }

    public void setSelectedIndex(int index, int orientation) {
        if (index < 0 || index >= labels.size()) {
            return;
        }
        selectedIndex = index;
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public float stopX(int index) {
        int count = labels.size();
        float padding = getWidth() / (float) Math.max(1, count * 2);
        if (count <= 1) {
            return getWidth() / 2f;
        }
        return padding + (getWidth() - 2 * padding) * index / (count - 1);
    }

    public int indexAt(float x) {
        int best = 0;
        for (int i = 1; i < labels.size(); i++) {
            if (Math.abs(stopX(i) - x) < Math.abs(stopX(best) - x)) {
                best = i;
            }
        }
        return best;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || labels.isEmpty()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            int index = indexAt(event.getX());
            if (index != selectedIndex) {
                selectedIndex = index;
                invalidate();
                if (listener != null) {
                    listener.onValueChanged(type, index, 0);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (labels.isEmpty()) {
            return;
        }
        float lineY = getHeight() / 3f;
        linePaint.setColor(0xFF888888);
        canvas.drawLine(stopX(0), lineY, stopX(labels.size() - 1), lineY, linePaint);
        for (int i = 0; i < labels.size(); i++) {
            float x = stopX(i);
            linePaint.setColor(i == selectedIndex ? 0xFF2FB4FF : 0xFF888888);
            canvas.drawCircle(x, lineY, i == selectedIndex ? 12f : 6f, linePaint);
            textPaint.setColor(i == selectedIndex ? 0xFF2FB4FF : Color.WHITE);
            canvas.drawText(labels.get(i), x, getHeight() * 5f / 6f, textPaint);
            if (i == markIndex) {
                linePaint.setColor(0xFFFFC107);
                canvas.drawCircle(x + 20f, lineY - 20f, 5f, linePaint);
            }
        }
    }
}
