/*
 * Draws a waveform bitmap clipped to a rounded rectangle and shades the part left of the paired
 * HorizontalScrollView's scroll offset with a translucent mask. setWaveBitmap resizes the view's
 * width to match the bitmap and rebuilds the clip path only when the bitmap's dimensions change.
 * onDraw reads the scroll position on every frame, so setHorizontalScrollView must be called
 * before a non-null bitmap is drawn.
 */
package com.qihoo.qme.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.media.editor.Course.Tools;

public class WaveView extends View {

    //波形图片
    public Bitmap bitmap;

    //圆角弧度
    public int cornerRadius;

    //左右留白遮罩色的区域
    public Rect maskRect;

    //左右留白遮罩色
    public Paint paint;

    //滚动控件
    public HorizontalScrollView scrollView;

    //圆角矩形裁剪区域
    public Path clipPath = new Path();

    //图片宽度
    public int bitmapWidth;
    //图片高度
    public int bitmapHeight;

    //去除图片绘制中产生的锯齿
    public PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public WaveView(Context context,  @Nullable AttributeSet attrs) {
        super(context, attrs);
        //初始化paint对象
        paint = new Paint();
        //初始化圆角
        cornerRadius = Tools.dp2px(context, 4.0F);
        paint.setColor(0x4C05D1FA);
        // The mask always starts at the top-left corner. Its bottom is replaced by the bitmap
        // height once setWaveBitmap sees a new size, and its right edge is recomputed in every
        // onDraw.
        maskRect = new Rect();
        maskRect.left = 0;
        maskRect.top = 0;
        maskRect.bottom = getHeight();
    }

    public Bitmap getWaveBitmap () {
        return bitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.save();
            canvas.setDrawFilter(drawFilter);
            canvas.clipPath(clipPath);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // The mask spans x from 0 to the scroll offset: with scrollX 120 the first 120 px of
            // the waveform are shaded, and at 0 the rectangle is empty.
            maskRect.right = scrollView.getScrollX();
            canvas.drawRect(maskRect, paint);
            // Removes the rounded clip set after save().
            canvas.restore();
        }
    }

    //设置滚动控件
    public void setHorizontalScrollView(HorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    //设置图片
    public void setWaveBitmap (Bitmap _bitmap) {
        bitmap = _bitmap;
        if (bitmap!= null && (bitmapWidth != bitmap.getWidth() ||  bitmapHeight != bitmap.getHeight())) {
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            maskRect.bottom = bitmapHeight;
            //实例化clipPath对象
            clipPath = new Path();
            clipPath.addRoundRect(0, 0,  bitmap.getWidth(), bitmap.getHeight(), cornerRadius, cornerRadius, Path.Direction.CW);
            //设置当前View自身大小
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
            layoutParams.width = bitmapWidth;
            this.setLayoutParams(layoutParams);
            requestLayout();
        }
        // Redrawn on every call, so a same-size or null bitmap replaces the shown waveform too.
        invalidate();

    }


}
