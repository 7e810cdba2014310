/*
 * Draws dashed red guide lines through the centre of the view: horizontal, vertical or both. A
 * shared Paint with a dash effect is built once at construction, and XML attributes may override
 * it. onSizeChanged caches the measured size and the centre point. onDraw reads those cached
 * values and lineDirection, then strokes each line through a reusable Path. The show methods
 * switch the direction. Until the first size change the centre and size fields stay zero.
 */
package com.media.editor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.cloud.config.DensityUtil;

import com.media.editor.MediaApplication;
import com.media.editor.R;

import common.log.LogUtil;

public class SurfaceViewReferenceLine extends View {
    /**
     * Measured size and derived values, refreshed together in getSize on each size change; onDraw
     * only reads these cached values and does not remeasure.
     */
    public int surfaceWidth;
    public int surfaceHeight;
    public int lineThickness = 1;
    public int lineColor = 0x00FF0000;
    public int lineLength;
    public int centerX;
    public int centerY;
    public Paint paint;

    /**
     * Set by the show methods and read on every draw; by default both lines are drawn.
     */
    public LineEnum lineDirection = LineEnum.BOTH;
    public Path path;

    /**
     * Code-only construction skips attribute parsing, so the paint keeps the defaults from
     * initPaint.
     */
    public SurfaceViewReferenceLine(Context context) {
        super(context);
        initPaint();
    }

    public SurfaceViewReferenceLine(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context,attrs);
    }

    public SurfaceViewReferenceLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context,attrs);
    }

    public SurfaceViewReferenceLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initFromAttributes(context,attrs);
    }

    /**
     * Builds the default paint first, then applies only attributes that read as non-zero; zero
     * stands for not set, so an attribute cannot make the colour or thickness 0. lineLength falls
     * back to its current field value and is overwritten again by getSize on the next size change.
     */
    private void initFromAttributes(Context context, AttributeSet attrs) {
        LogUtil.log(SurfaceViewReferenceLine.class.getName(), " getAttrsAndInit :");
        initPaint();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ReferenceLine);
        int lineColor = a.getInt(R.styleable.ReferenceLine_lineColor, 0);
        int lineThickness = (int) a.getDimension(R.styleable.ReferenceLine_lineThickness, 0);
        int lineLength = (int) a.getDimension(R.styleable.ReferenceLine_lineLength, this.lineLength);
        a.recycle();
        if (lineColor != 0) {
            paint.setColor(lineColor);
        }
        if (lineThickness != 0) {
            paint.setStrokeWidth(lineThickness);
        }
        if (lineLength != 0) {
            this.lineLength = lineLength;
        }
    }


    private void initPaint() {
        // Defaults are anti-aliased, dithered, red, 1dp wide and stroke style, dashed as 6dp drawn
        // then a 4dp gap; every length goes through dp2px so the pattern keeps its physical size
        // on any density.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(Color.parseColor("#FF0000"));
        paint.setStrokeWidth(DensityUtil.dp2px(MediaApplication.getAppContext(), 1.0F));
        float dashLineLength = DensityUtil.dp2px(MediaApplication.getAppContext(), 6.0F);
        float dashSpanLength = DensityUtil.dp2px(MediaApplication.getAppContext(), 4.0F);
        DensityUtil.dp2px(MediaApplication.getAppContext(), 1.0F);
        PathEffect effects = new DashPathEffect(new float[] {dashLineLength, dashSpanLength}, 0);
        paint.setPathEffect(effects);
        paint.setStyle(Paint.Style.STROKE);
        // One Path is kept and reused by every draw instead of being allocated inside onDraw.
        path = new Path();

    }

    /**
     * Caches the size, the centre and one tenth of the shorter side; a 1080 by 1920 view gives
     * centerX 540, centerY 960 and lineLength 108. Integer division truncates, so on odd sizes the
     * centre sits half a pixel left or up.
     */
    private void getSize() {

        surfaceWidth = getMeasuredWidth();
        surfaceHeight = getMeasuredHeight();
        if (surfaceWidth < surfaceHeight) {
            lineLength = surfaceWidth / 10;
        } else {
            lineLength = surfaceHeight / 10;
        }
        centerX = surfaceWidth / 2;
        centerY = surfaceHeight / 2;
        LogUtil.log(SurfaceViewReferenceLine.class.getName(), " surfaceViewWidth :" + surfaceWidth + " surfaceViewHeight: " + surfaceHeight);
    }


    /**
     * Only records the direction and requests a layout; the new choice takes effect the next time
     * onDraw runs.
     */
    public void showHorizontal() {
        lineDirection = LineEnum.HORIZONTAL;
        requestLayout();

    }

    public void showVertical() {
        lineDirection = LineEnum.VERTICAL;
        requestLayout();
    }

    public void showBoth() {
        lineDirection = LineEnum.BOTH;
        requestLayout();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawReferencePaths(canvas);
    }

    /**
     * The only place the cached geometry is set, so drawing before the first resize uses zeros.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtil.log(SurfaceViewReferenceLine.class.getName(), " onSizeChanged :");
        getSize();

    }


    private void drawLines(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        switch (lineDirection) {
            case HORIZONTAL:
                canvas.drawLine(0, centerY, surfaceWidth, centerY, paint);
                break;
            case VERTICAL:
                canvas.drawLine(centerX, 0, centerX, surfaceHeight, paint);
                break;
            case BOTH:
                canvas.drawLine(0, centerY, surfaceWidth, centerY, paint);
                canvas.drawLine(centerX, 0, centerX, surfaceHeight, paint);
                break;
        }
    }

    /**
     * Each line is a two-point path stroked with the dashed paint. The path is reset before every
     * segment; in the BOTH case, without the second reset the vertical drawPath would stroke the
     * horizontal segment again as well.
     */
    private void drawReferencePaths(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        switch (lineDirection) {
            case HORIZONTAL:
                path.reset();
                path.moveTo(0, centerY);
                path.lineTo(surfaceWidth, centerY);
                canvas.drawPath(path, paint);
                break;
            case VERTICAL:
                path.reset();
                path.moveTo(centerX, 0);
                path.lineTo(centerX, surfaceHeight);
                canvas.drawPath(path, paint);
                break;
            case BOTH:
                path.reset();
                path.moveTo(0, centerY);
                path.lineTo(surfaceWidth, centerY);
                canvas.drawPath(path, paint);
                path.reset();
                path.moveTo(centerX, 0);
                path.lineTo(centerX, surfaceHeight);
                canvas.drawPath(path, paint);
                break;
        }
    }


    private void drawTicks(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        switch (lineDirection) {
            case HORIZONTAL:
                canvas.drawLine(0, centerY, lineLength, centerY, paint);
                canvas.drawLine(surfaceWidth, centerY, surfaceWidth - lineLength, centerY, paint);
                break;
            case VERTICAL:
                canvas.drawLine(centerX, 0, centerX, lineLength, paint);
                canvas.drawLine(centerX, surfaceHeight, centerX, surfaceHeight - lineLength, paint);
                break;
            case BOTH:
                canvas.drawLine(centerX, 0, centerX, lineLength, paint);
                canvas.drawLine(surfaceWidth, centerY, surfaceWidth - lineLength, centerY, paint);
                canvas.drawLine(centerX, surfaceHeight, centerX, surfaceHeight - lineLength, paint);
                canvas.drawLine(0, centerY, lineLength, centerY, paint);
                break;
        }
    }

    /**
     * Which of the centre lines to draw.
     */
    public enum LineEnum {
        HORIZONTAL,
        VERTICAL,
        BOTH
    }
}
