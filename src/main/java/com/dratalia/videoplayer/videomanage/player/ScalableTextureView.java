package com.dratalia.videoplayer.videomanage.player;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.TextureView;

/** A TextureView that fits the video it shows into itself by its scale type. */
public class ScalableTextureView extends TextureView {
    public enum ScaleType {
        CENTER_CROP,
        FIT_CENTER,
        FILL
    }

    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private int contentWidth;
    private int contentHeight;

    public ScalableTextureView(Context context) {
        super(context);
    }

    public ScalableTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        updateTransform();
    }

    /** The video's own size, once known. */
    public void setContentSize(int width, int height) {
        contentWidth = width;
        contentHeight = height;
        updateTransform();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateTransform();
    }

    private void updateTransform() {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0 || contentWidth == 0 || contentHeight == 0 || scaleType == ScaleType.FILL) {
            setTransform(null);
            return;
        }
        float sx = (float) contentWidth / w;
        float sy = (float) contentHeight / h;
        float scale = scaleType == ScaleType.CENTER_CROP ? Math.max(1f / sx, 1f / sy) : Math.min(1f / sx, 1f / sy);
        Matrix matrix = new Matrix();
        matrix.setScale(sx * scale, sy * scale, w / 2f, h / 2f);
        setTransform(matrix);
    }
}
