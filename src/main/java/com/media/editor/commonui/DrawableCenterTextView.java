/*
 * Centers a compound drawable and the text together as one block inside the view. onLayout reads
 * the drawables and sets gravity that pushes the content against the drawable's side. onDraw then
 * shifts the canvas by half the free space so the block lands in the middle. Only the first
 * non-null drawable, checked in the order left, right, top, bottom, decides the shift. onDraw
 * depends on onLayout having filled drawables first.
 */
package com.media.editor.commonui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class DrawableCenterTextView extends AppCompatTextView {

    /**
     * Holds the result of getCompoundDrawables (left, top, right, bottom). It is refreshed on
     * every layout.
     */
    public Drawable[] drawables;

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        final int padding = getCompoundDrawablePadding();
        float offsetX = 0;
        float offsetY = 0;
        // Shift the canvas so that the drawable and the text are centered together
        if(drawables[0]!=null){
            int width = drawables[0].getIntrinsicWidth();
            // The block is the drawable plus padding plus the text width, or just the drawable
            // when there is no text. In a 300px view with a 40px drawable, 10px padding and 100px
            // of text, the block is 150px wide and the shift is 75px right.
            float textWidth = TextUtils.isEmpty(getText())?width:padding+(getPaint().measureText(getText().toString())+width);
            offsetX = (getWidth()-textWidth)/2;
            canvas.translate(offsetX, offsetY);
        }else if(drawables[2]!=null){
            int width = drawables[2].getIntrinsicWidth();
            float textWidth = TextUtils.isEmpty(getText())?width:padding+(getPaint().measureText(getText().toString())+width);
            // Right gravity puts the content at the right edge, so the shift is negative. With the
            // same numbers, (150 - 300) / 2 = -75 moves it left.
            offsetX = (textWidth-getWidth())/2;
            canvas.translate(offsetX, offsetY);
        }else if(drawables[1]!=null){
            int height = drawables[1].getIntrinsicHeight();
            float textHeight;
            if (TextUtils.isEmpty(getText())) {
                textHeight = height;
            } else {
                Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
                // Text height runs from the font's ascent to its descent, rounded up, with the
                // drawable height and padding added.
                textHeight = padding+((float) Math.ceil(fontMetrics.descent-fontMetrics.ascent)+height);
            }
            offsetY = (getHeight()-textHeight)/2;
            canvas.translate(offsetX, offsetY);
        }else if(drawables[3]!=null){
            int height = drawables[3].getIntrinsicHeight();
            float textHeight;
            if (TextUtils.isEmpty(getText())) {
                textHeight = height;
            } else {
                Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
                textHeight = padding+((float) Math.ceil(fontMetrics.descent-fontMetrics.ascent)+height);
            }
            // Bottom gravity puts the content at the bottom, so the negative offset moves it up by
            // half the free height.
            offsetY =(textHeight-getHeight())/2;
            canvas.translate(offsetX, offsetY);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // left, top, right, bottom
        drawables = getCompoundDrawables();
        if(drawables[0]!=null || drawables[2]!=null){
            // Gravity is set toward the drawable's side so that onDraw's offset is measured from
            // that edge.
            setGravity(Gravity.CENTER_VERTICAL | (drawables[0]!= null? (Gravity.LEFT | Gravity.START):(Gravity.RIGHT | Gravity.END)));
        }else if(drawables[1]!=null || drawables[3]!=null){
            setGravity(Gravity.CENTER_HORIZONTAL | (drawables[1]!= null? Gravity.TOP:Gravity.BOTTOM));
        }else{
            setGravity(Gravity.CENTER);
        }
        super.onLayout(changed, left, top, right, bottom);
    }
}
