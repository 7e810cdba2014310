/*
 * Slides itself in from, and back out toward, its bottom-right corner. After the first layout it
 * moves itself off by its own measured width and height and becomes gone. show animates the
 * translation back to zero and makes the view visible as the animation starts. hide animates back
 * to that offset and sets the view gone once the animation ends.
 */
package com.media.editor.flowWindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

public class CornerAnimRelativeLayout extends RelativeLayout {
    /**
     * The length of each slide in milliseconds, as passed to the view animator.
     */
    public static final int ANIMATION_DURATION = 300;

    public CornerAnimRelativeLayout(Context context) {
        super(context);
    }


    public void hide() {
        animateTo(true);
    }

    public void show() {
        animateTo(false);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Runs once, after the first layout, when the measured size is known;
                        // removing the listener keeps later layout passes from moving a shown
                        // panel off again.
                        setTranslationX(getMeasuredWidth());
                        setTranslationY(getMeasuredHeight());
                        setVisibility(GONE);
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
        );
    }


    public CornerAnimRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CornerAnimRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void animateTo(final boolean hidden) {
        // For a 400 by 300 layout, hiding targets a translation of (400, 300), which puts its
        // top-left corner where its bottom-right corner was, and showing targets (0, 0).
        animate()
                .translationX(hidden ? getMeasuredWidth() : 0)
                .translationY(hidden ? getMeasuredHeight() : 0)
                .setDuration(ANIMATION_DURATION)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (hidden) {
                            setVisibility(GONE);
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Made visible at the start so the slide in can be seen; on hide, the view
                        // stays visible until the slide out has finished.
                        if (!hidden) {
                            setVisibility(VISIBLE);
                        }
                    }
                })
                .start();
    }
}
