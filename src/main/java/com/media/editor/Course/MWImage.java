package com.media.editor.Course;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view base of the rounded template thumbnails (RoundView).
 */
public class MWImage extends AppCompatImageView {
    public MWImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
