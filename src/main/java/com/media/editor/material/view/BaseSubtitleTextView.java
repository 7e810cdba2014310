package com.media.editor.material.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import java.io.File;

/**
 * One text layer of a subtitle or word-art sticker: fill, stroke and shadow styling, the width at
 * which lines wrap, and the size of the material's layout box. It has no background: an edit
 * field's underline would be drawn under the caption. It takes no touch, as TensileTileBgEditText:
 * the finger goes on to the overlay's gesture handling, and the layer's text never scrolls under
 * the others.
 */
public class BaseSubtitleTextView extends EditText {
    public int layerNum;
    public int fillColor = Color.WHITE;
    public float fillAlpha = 1f;
    public float strokeWidth;
    public int strokeColor = Color.TRANSPARENT;
    public float shadowAlpha = 1f;
    public int shadowColor = Color.TRANSPARENT;
    public float shadowWidth;
    public float offsetX;
    public float offsetY;
    public int lineFeedWidth;
    public int jsonWidth;
    public int jsonHeight;
    public String typefacePath;

    public BaseSubtitleTextView(Context context) {
        super(context);
        setBackground(null);
    }

    public BaseSubtitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(null);
    }

    public BaseSubtitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackground(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void setLayerNum(int layerNum) {
        this.layerNum = layerNum;
    }

    public void setFillColor(String color) {
        fillColor = parseColor(color, fillColor);
        applyFill();
    }

    public void setFillAlpha(float alpha) {
        fillAlpha = alpha;
        applyFill();
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        invalidate();
    }

    public void setStrokeColor(String color) {
        strokeColor = parseColor(color, strokeColor);
        invalidate();
    }

    public void setShadowAlpha(float alpha) {
        shadowAlpha = alpha;
        applyShadow();
    }

    public void setShadowColorRGB(String color) {
        shadowColor = parseColor(color, shadowColor);
        applyShadow();
    }

    public void setShadowWidth(float width) {
        shadowWidth = width;
        applyShadow();
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
        applyShadow();
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
        applyShadow();
    }

    public int getLineFeedWidth() {
        return lineFeedWidth;
    }

    public void setLineFeedWidth(int lineFeedWidth) {
        this.lineFeedWidth = lineFeedWidth;
    }

    /** The number of lines the layer is laid out in (set with setLines). */
    public int getLines() {
        return getMaxLines();
    }

    public void setJsonWidth(int jsonWidth) {
        this.jsonWidth = jsonWidth;
    }

    public void setJsonHeight(int jsonHeight) {
        this.jsonHeight = jsonHeight;
    }

    public String getContent() {
        return getText() == null ? "" : getText().toString();
    }

    public void setContent(String content) {
        setText(content);
    }

    public void setTypefacePath(String path) {
        typefacePath = path;
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            setTypeface(Typeface.createFromFile(path));
        }
    }

    private void applyFill() {
        int alpha = Math.round(Math.max(0f, Math.min(1f, fillAlpha)) * 255);
        setTextColor((fillColor & 0x00FFFFFF) | (alpha << 24));
    }

    private void applyShadow() {
        int alpha = Math.round(Math.max(0f, Math.min(1f, shadowAlpha)) * 255);
        setShadowLayer(shadowWidth, offsetX, offsetY, (shadowColor & 0x00FFFFFF) | (alpha << 24));
    }

    private static int parseColor(String color, int fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
