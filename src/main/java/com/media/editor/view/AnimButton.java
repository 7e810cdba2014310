/*
 * A custom View that draws a rounded box with centred text and plays a shrink-and-grow scale
 * animation when it is released. initAttributes reads the XML attributes once, fixes the Paint
 * style and builds the animations. onDraw then parses the colour strings on every frame, so
 * setText, setTextColor and setEnable only store values and invalidate. onTouchEvent consumes
 * every event and calls the privately stored click listener only on ACTION_UP while enabled.
 */
package com.media.editor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import androidx.annotation.Nullable;

import com.media.editor.R;

public class AnimButton extends View {

    public int cornerRadius; // 圆角半径
    public String color;  // 颜色
    public int style; // 样式 (0:填充 1:描边 2:既填充又描边)
    /**
     * When 0, onDraw fills these from getWidth/getHeight on the first draw and keeps those values
     * afterwards, so a later resize does not change them.
     */
    public int width, height; // 宽度和高度
    public int strokeWidth; // 描边宽度
    public String text; // 文本
    public Paint paint;
    public String textColor;
    public float textSize;

    public Path path;
    public Rect textBounds;

    public OnClickListener clickListener;
    /**
     * Set only when attrs is non-null. With the one-argument constructor it stays 0, so the
     * stroke-width fallback below also gives 0.
     */
    public float density;
    /**
     * Gates only the animation and click on ACTION_UP, and is changed through setEnable.
     */
    public boolean enabled = true;
    public ScaleAnimation pressAnimation;
    public ScaleAnimation releaseAnimation;
    /**
     * Neither scale animation has a start offset, so both begin together when the set starts, and
     * AnimationSet(true) makes them share the set's interpolator.
     */
    public AnimationSet animationSet;

    public AnimButton(Context context) {
        super(context, null);
        initAttributes(context, null);
    }

    public AnimButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        initAttributes(context, attrs);
    }

    public AnimButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Without both a context and attrs, the fields keep their Java defaults (0 and null), and
        // the fallbacks below patch only stroke width and the colours.
        if (attrs != null && context != null) {
            density = context.getResources().getDisplayMetrics().density;
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AnimButton);
            // Fallbacks are density-scaled pixels: radius 5dp, stroke 1dp and text 13dp. For
            // example, at density 3 the radius falls back to 15 px.
            cornerRadius = (int) a.getDimension(R.styleable.AnimButton_viewRadius, density * 5);
            color = a.getString(R.styleable.AnimButton_viewColor);
            style = a.getInt(R.styleable.AnimButton_viewStyle, 0);
            width = (int) a.getDimension(R.styleable.AnimButton_viewWidth, 0);
            height = (int) a.getDimension(R.styleable.AnimButton_viewHeight, 0);
            strokeWidth = (int) a.getDimension(R.styleable.AnimButton_viewStrokeWidth, density);
            text = a.getString(R.styleable.AnimButton_viewText);
            textSize = a.getDimension(R.styleable.AnimButton_viewTextSize, 13 * density);
            textColor = a.getString(R.styleable.AnimButton_viewTextColor);
            a.recycle();
        }
        paint = new Paint();
        // Any style other than 0, 1 or 2 leaves the Paint at its default style.
        switch (style) {
            case 0: {
                paint.setStyle(Paint.Style.FILL);
                break;
            }
            case 1: {
                paint.setStyle(Paint.Style.STROKE);
                break;
            }
            case 2: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                break;
            }
        }
        // A stroke width of 0 is replaced by the density truncated to int, e.g. density 1.5 gives
        // 1 px.
        if (strokeWidth == 0) {
            strokeWidth = (int) density;
        }
        // Null or empty colours fall back to the same values that setEnable(true) uses.
        if (color == null || color.isEmpty()) {
            color = "#FA323C";
        }
        if (textColor == null || textColor.isEmpty()) {
            textColor = "#FFFFFF";
        }
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        path = new Path();
        textBounds = new Rect();
        initAnimations();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextColor(String color){
        textColor = color;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Lazily takes the current view size for any dimension not given in XML.
        if (width == 0)
            width = getWidth();
        if (height == 0)
            height = getHeight();
        if (color != null && !color.isEmpty()) {
            paint.setColor(Color.parseColor(color));
        }

        path.reset();
        // Centres a width x height box in the view. For example, a 200x100 view with width 160 and
        // height 60 gives left 20, top 20, right 180, bottom 80.
        path.addRoundRect((getWidth() - width) / 2, (getHeight() - height) / 2,
                (getWidth() + width) / 2, (getHeight() + height) / 2,
                cornerRadius, cornerRadius, Path.Direction.CCW);
        canvas.drawPath(path, paint);
        // The same Paint draws the text, so the text colour replaces the box colour. The next
        // frame restores the box colour at the top of onDraw.
        if (text != null && !text.isEmpty() && textSize != 0) {
            paint.setTextSize(textSize);
            if(!textColor.isEmpty())
                paint.setColor(Color.parseColor(textColor));
            paint.getTextBounds(text, 0, text.length(), textBounds);
            int textX = (getWidth() - textBounds.width()) / 2;
            // textBounds.top is negative, the distance above the baseline, so subtracting it
            // centres the glyph box vertically. For example, height 100 and bounds height 30 with
            // top -24 gives a baseline at 35+24=59.
            int textY = (getHeight() - textBounds.height()) / 2 - textBounds.top;
            canvas.drawText(text, textX, textY, paint);
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        clickListener = l;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action keeps the rest of the gesture coming to this view; DOWN
        // and MOVE change nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (!enabled) {

                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!enabled) {

                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (!enabled) {

                } else {
                    // No bounds check is made, so the click fires on ACTION_UP wherever the finger
                    // is lifted.
                    startAnimation(animationSet);
                    if (clickListener != null) {
                        clickListener.onClick(this);
                    }
                }
                break;
            }
        }
        return true;
    }

    /**
     * Overwrites any colours from XML or setTextColor with fixed enabled or disabled values.
     */
    public void setEnable(boolean enable) {
        enabled = enable;
        color = enable ? "#FA323C" : "#3A111A";
        textColor = enable ? "#FFFFFF" : "#33FFFFFF";
        invalidate();
    }

    /**
     * Both scale animations pivot at the view's centre (RELATIVE_TO_SELF 0.5), and both must exist
     * before they are added to the set.
     */
    private void initAnimations() {
        createPressAnimation();
        createReleaseAnimation();
        animationSet = new AnimationSet(true);
        animationSet.addAnimation(pressAnimation);
        animationSet.addAnimation(releaseAnimation);
    }

    private void createPressAnimation() {
        // The null check makes a repeated call reuse the instance and only reset its duration.
        if (pressAnimation == null) {
            pressAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }

        pressAnimation.setDuration(80);
    }

    private void createReleaseAnimation() {
        if (releaseAnimation == null) {
            releaseAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        releaseAnimation.setDuration(120);
    }
}
