/*
 * Reveals or hides its contents with a wipe from the top: every draw clips the canvas to a
 * full-width rectangle of height × progress. show animates progress from 0 to 1 and hide from 1 to
 * 0 over 300 ms with an accelerate-decelerate curve. Each frame calls setProgress, which
 * invalidates the view so the next draw rebuilds the clip. Start, end, cancel and repeat events
 * are passed to a RippleAnimListener, split by show or hide, and RippleAnimAdapter lets callers
 * override only the ones they need.
 */
package com.media.editor.selectResoure.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

public class RectRippleLayout extends RelativeLayout {
    public final String TAG = RectRippleLayout.class.getSimpleName();
    public Path path;

    public int width;
    public int height;

    /**
     * Fraction of the height left visible, from 0 to 1; it starts at 1 so the layout is fully
     * shown before any animation.
     */
    public float progress = 1f;
    /**
     * Progress of the cached path; together with width and height it tells updatePath when to
     * rebuild.
     */
    public float lastProgress;

    public ValueAnimator animator;

    public RippleAnimListener rippleAnimListener;

    public RectRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RectRippleLayout(Context context) {
        super(context);
        init();
    }

    private void updatePath() {
        // The path is rebuilt only when progress or size has changed since the last draw.
        if (progress == lastProgress && width == getWidth() && height == getHeight()) {
            return;
        }
        lastProgress = progress;
        width = getWidth();
        height = getHeight();
        path.reset();
        // For example, height 200 and progress 0.25 keep the top 50px visible.
        path.addRect(0, 0, width, height * progress, Path.Direction.CW);
    }

    private int dp(float value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        // Restoring to this save count afterwards stops the clip from affecting whatever draws
        // after this view.
        int saveCount = canvas.save();
        updatePath();
        // Clipping before super.draw cuts off the background and the children alike below the
        // progress line.
        canvas.clipPath(path);
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    private void init() {
        // A view group with no background is marked to skip drawing, and the framework then calls
        // dispatchDraw instead of draw, which would bypass the clip; a transparent background
        // keeps draw in the path.
        if (getBackground() == null) {
            setBackgroundColor(Color.TRANSPARENT);
        }
        path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
    }

    public void show() {
        animate(true, 0, 1);
    }

    public void hide() {
        animate(false, 1, 0);
    }

    private void animate(final boolean show, final float start, final float end) {
        if (animator != null) {
            // Cancelling a running animation fires its cancel callback with that earlier run's
            // show or hide flag, so hiding during a show reports a show cancel before the hide
            // start.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(start, end).setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value is recomputed from the interpolated fraction; in a hide, a fraction of
                // 0.25 gives 1 + 0.25 × (0 - 1) = 0.75.
                float value = start + animation.getAnimatedFraction() * (end - start);
                setProgress(value);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (show) {
                    rippleAnimListener.onShowAnimationStart(animator);
                } else {
                    rippleAnimListener.onHideAnimationStart(animator);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (show) {
                    rippleAnimListener.onShowAnimationEnd(animation);
                } else {
                    rippleAnimListener.onHideAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (show) {
                    rippleAnimListener.onShowAnimationCancel(animation);
                } else {
                    rippleAnimListener.onHideAnimationCancel(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (show) {
                    rippleAnimListener.onShowAnimationRepeat(animation);
                } else {
                    rippleAnimListener.onHideAnimationRepeat(animation);
                }
            }
        });
        animator.start();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // postInvalidate can be called from threads other than the UI thread; the next draw picks
        // up the new progress.
        postInvalidate();
    }

    public void setRippleAnimListener(RippleAnimListener rippleAnimListener) {
        this.rippleAnimListener = rippleAnimListener;
    }

    public interface RippleAnimListener {
        void onShowAnimationStart(Animator animation);

        void onShowAnimationEnd(Animator animation);

        void onShowAnimationCancel(Animator animation);

        void onShowAnimationRepeat(Animator animation);

        void onHideAnimationStart(Animator animation);

        void onHideAnimationEnd(Animator animation);

        void onHideAnimationCancel(Animator animation);

        void onHideAnimationRepeat(Animator animation);
    }

    /**
     * Gives every callback an empty body.
     */
    public static abstract class RippleAnimAdapter implements RippleAnimListener {

        @Override public void onShowAnimationStart(Animator animation) {
        }

        @Override public void onShowAnimationEnd(Animator animation) {
        }

        @Override public void onShowAnimationCancel(Animator animation) {
        }

        @Override public void onShowAnimationRepeat(Animator animation) {
        }

        @Override public void onHideAnimationStart(Animator animation) {
        }

        @Override
        public void onHideAnimationEnd(Animator animation) {
        }

        @Override public void onHideAnimationCancel(Animator animation) {
        }

        @Override public void onHideAnimationRepeat(Animator animation) {
        }

    }
}
