package com.media.editor.video.template.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Pinch-zoom and drag of an ImageView's picture, from its fitted, centred place (scale 1, no drag):
 * the view's image matrix holds the result, which callers read back with getImageMatrix().
 */
public class PhotoViewAttacher implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {
    private final ImageView imageView;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float minScale = 1f;
    private float maxScale = 3f;
    private float lastX;
    private float lastY;

    public PhotoViewAttacher(ImageView imageView, View touchView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), this);
        (touchView != null ? touchView : imageView).setOnTouchListener(this);
    }

    public void setMinimumScale(float scale) {
        minScale = scale;
    }

    public void setMaximumScale(float scale) {
        maxScale = scale;
    }

    private float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Multiplies the scale by factor around (focusX, focusY). */
    public void onScale(float factor, float focusX, float focusY) {
        matrix.postScale(factor, factor, focusX, focusY);
        show();
    }

    /** Moves the picture by (dx, dy). */
    public void onDrag(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        show();
    }

    /** Draws the picture fitted and centred in the view, then zoomed and moved by matrix. */
    private void show() {
        Matrix draw = new Matrix();
        draw.setRectToRect(new RectF(imageView.getDrawable().getBounds()), new RectF(0, 0, imageView.getWidth(), imageView.getHeight()), Matrix.ScaleToFit.CENTER);
        draw.postConcat(matrix);
        imageView.setImageMatrix(draw);
    }

    /** Sets the scale, over the fitted one, to exactly scale around (focusX, focusY). */
    public void setScaleFinal(float scale, float focusX, float focusY) {
        onScale(scale / getScale(), focusX, focusY);
    }

    /** Puts the picture at its fitted, centred place moved by (x, y). */
    public void setDragFinal(float x, float y) {
        matrix.setTranslate(x, y);
        show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    onDrag(event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = getScale();
        float target = Math.max(minScale, Math.min(maxScale, scale * detector.getScaleFactor()));
        onScale(target / scale, detector.getFocusX(), detector.getFocusY());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
