/*
 * Draws the refresh header as a band filled with a background color and a centered text label.
 * onBoundsChange sets the band's height to the layout's final offset, and draw needs both the text
 * and the bounds set first. start animates textSize over 200 ms from 60% of full size up to full
 * size through its setter, so the label grows in; stop cuts this short. Pull percent, movement and
 * color arrays are ignored.
 */
package app.ui.refresh;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.util.CommonUtils;

import com.peldavo.gids.baselibs.UI.pullrefresh.BunRefreshLayout;

public class TextRefreshDrawable extends BaseRefreshDrawable {
    public String text;
    public Paint paint;
    public int boundsHeight;
    public RectF bounds;
    public Animator animator;

    public int color;
    public int textColor;
    public int textSize;
    public int finalOffset;
    public int padding;

    public int maxTextSize;
    public boolean running;

    public TextRefreshDrawable(Context context, BunRefreshLayout layout) {
        super(context, layout);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // The 15 dp default is also stored as maxTextSize, the animation's end size. Later
        // setTextSize calls do not change that end size.
        textSize = CommonUtils.dpToPx(context,15);
        maxTextSize = textSize;
        padding = CommonUtils.dpToPx(context,12);
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void setPercent(float percent) {
    }

    @Override
    public void moveBy(int offset) {
    }

    @Override
    public void setColors(int[] colors) {
    }

    @Override
    public void setBackgroundColor(int color) {
        this.color = color;
    }

    @Override
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * ObjectAnimator reaches this setter through the property name "textSize", so renaming it
     * breaks the animation. invalidateSelf redraws on each animated value.
     */
    public void setTextSize(int size) {
        textSize = size;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setColor(color);
        canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.bottom, paint);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Puts the text's vertical middle on the band's center. Font top is negative and bottom
        // positive, so subtracting their halves moves the baseline down. Example: center 60, top
        // -20, bottom 6 gives 60 + 10 - 3 = 67.
        int y = (int) (bounds.centerY() - (fm.top / 2) - (fm.bottom / 2));
        canvas.drawText(text, bounds.centerX(), y, paint);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        finalOffset = getLayout().getFinalOffset();
        boundsHeight = finalOffset;
        // The incoming rect is changed in place so its height equals the final offset, whatever
        // height it was given.
        bounds.bottom = bounds.top + finalOffset;
        this.bounds = new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    public void start() {
        running = true;
        animator = createAnimator();
        animator.start();
    }

    @Override
    public void stop() {
        running = false;
        if (animator != null && animator.isRunning()) {
            // end jumps the text to its final size rather than leaving it partway.
            animator.end();
        }
    }

    public float getTextSize() {
        return textSize;
    }

    private Animator createAnimator() {
        AnimatorSet set = new AnimatorSet();
        // The start size is 60% of maxTextSize, truncated. Example: at density 2, 15 dp is 30 px,
        // so the text grows from 18 px to 30 px.
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "textSize", (int) (0.6f * maxTextSize), maxTextSize);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        set.playTogether(animator);
        return set;
    }
}
