package com.media.editor.material.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Text of a plain subtitle drawn over a background cut in three slices (left, middle stretched,
 * right).
 */
public class SubtitleTextView extends BaseSubtitleTextView {
    private Bitmap[] backgroundBitmaps;

    public SubtitleTextView(Context context) {
        super(context);
    }

    public SubtitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSubtitleText(String text) {
        setText(text);
    }

    public void setBold(boolean bold) {
        setTypeface(getTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL);
    }

    public void setColorString(String color) {
        if (!TextUtils.isEmpty(color)) {
            try {
                setTextColor(Color.parseColor(color.startsWith("#") ? color : "#" + color));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public void setAlignment(int gravity) {
        setGravity(gravity);
    }

    public void setTopPadding(int padding, float density) {
        setPadding(getPaddingLeft(), Math.round(padding * density), getPaddingRight(), getPaddingBottom());
    }

    public void setBottomPadding(int padding, float density) {
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), Math.round(padding * density));
    }

    public void setFontSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /** Background slices {left, middle, right}; null draws no background. */
    public void setBackgroundBitmaps(Bitmap[] bitmaps) {
        backgroundBitmaps = bitmaps;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap[] b = backgroundBitmaps;
        if (b != null && b.length == 3 && b[0] != null && b[1] != null && b[2] != null) {
            int w = getWidth();
            int h = getHeight();
            int left = Math.min(b[0].getWidth(), w / 2);
            int right = Math.min(b[2].getWidth(), w - left);
            canvas.drawBitmap(b[0], null, new Rect(0, 0, left, h), null);
            canvas.drawBitmap(b[1], null, new Rect(left, 0, w - right, h), null);
            canvas.drawBitmap(b[2], null, new Rect(w - right, 0, w, h), null);
        }
        super.onDraw(canvas);
    }
}
