/*
 * Defines the common base for the framed text-sticker views, which inflate their own layout, size
 * it to a height and report the final width through RectWidthProvider.
 */
package com.qihoo.sticker.internal.templates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import core.base.sticker.template.api.RectWidthProvider;

public abstract class BaseTextStickerView extends FrameLayout implements RectWidthProvider {

    /**
     * Every subclass constructor truncates incoming text to this many characters before laying it
     * out.
     */
    public static final int maxTextLength = 12;
    /**
     * Subclasses set this before calling layoutSticker, which applies it as the text button's top
     * padding.
     */
    public int textTopPadding = 0;
    public int rectWidth;

    public BaseTextStickerView(@NonNull Context context) {
        super(context);
    }

    public BaseTextStickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void layoutSticker(int height, String text, int textLength);

    public abstract void setText(String text);
}
