/*
 * A horizontal row of tappable star images with blank spacer views between neighbours, sized and
 * drawn from XML attributes. Tapping a star sets the rating from the star's child index, repaints
 * the stars through fillStars and tells the listener together with the bound object. fillStars
 * relies on the children alternating star, spacer, star, so star n sits at child index 2(n-1).
 */
package com.media.editor.market;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.media.editor.R;

public class RatingBarView extends LinearLayout{

    public float starImageSize,starImageSpace;
    public int starCount;
    public Drawable starEmptyDrawable,starFillDrawable;
    public int rating;
    public boolean clickable = true;
    public Object bindObject;
    public OnRatingListener ratingListener;
    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.HORIZONTAL);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatingBarView);
        // Used as raw pixel values when the attributes are absent.
        starImageSize = ta.getDimension(R.styleable.RatingBarView_starImageSize, 20F);
        starImageSpace = ta.getDimension(R.styleable.RatingBarView_starImageSpace,17F);
        starCount = ta.getInteger(R.styleable.RatingBarView_starCount, 5);
        starEmptyDrawable = ta.getDrawable(R.styleable.RatingBarView_starEmpty);
        starFillDrawable = ta.getDrawable(R.styleable.RatingBarView_starFill);
        ta.recycle();

        for (int i = 0; i < starCount; i++) {
            ImageView image = createStarImage(context, attrs);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickable) {
                        // Spacers make star indices even, so the third star at index 4 gives 4 / 2
                        // + 1 = 3.
                        rating = indexOfChild(v) / 2 + 1;
                        fillStars(rating, false);
                        if (ratingListener != null) {
                            ratingListener.onRatingChanged(bindObject, rating);
                        }
                    }
                }
            });
            addView(image);
            if (i < starCount - 1) {
                View v = new View(getContext());
                v.setLayoutParams(new ViewGroup.LayoutParams((int) starImageSpace, 1));
                addView(v);
            }
        }

    }

    /**
     * Returns the rating field, which only a tap sets; fillStars does not change it.
     */
    public int getStarCount() {
        return rating;
    }

    public void setBindObject(Object bindObject) {
        this.bindObject = bindObject;
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setOnRatingListener(OnRatingListener ratingListener) {
        this.ratingListener = ratingListener;
    }

    public void setStarImageSize(float starImageSize) {
        this.starImageSize = starImageSize;
    }

    /**
     * Only stores the count; stars are built once in the constructor, so no stars are added or
     * removed, though later fillStars calls use the new count.
     */
    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    public void setStarEmptyDrawable(Drawable starEmptyDrawable) {
        this.starEmptyDrawable = starEmptyDrawable;
    }

    public void setStarFillDrawable(Drawable starFillDrawable) {
        this.starFillDrawable = starFillDrawable;
    }

    private ImageView createStarImage(Context context, AttributeSet attrs) {
        ImageView star = new ImageView(context);
        star.setLayoutParams(new ViewGroup.LayoutParams(Math.round(starImageSize), Math.round(starImageSize)));
        star.setPadding(0, 0, 0, 0);
        star.setImageDrawable(starEmptyDrawable);
        star.setMaxWidth(10);
        star.setMaxHeight(10);
        return star;
    }

    /**
     * 填充
     */
    public void fillStars(final int rating, boolean anim) {
        // For rating 3, indices 0 to 4 are visited, filling the stars at 0, 2 and 4; the spacers
        // at 1 and 3 fail the ImageView check but still get the animation.
        for (int i = 0; i < rating * 2 - 1; i++) {
            if (getChildAt(i) instanceof ImageView)
                ((ImageView) getChildAt(i)).setImageDrawable(starFillDrawable);
            if (anim) {
                ScaleAnimation animation = new ScaleAnimation(0f, 0f, 1f, 1f);
                getChildAt(i).startAnimation(animation);
            }
        }
        // Starts one past the last child, where getChildAt returns null and the instanceof check
        // skips it; for rating 3 of 5 it empties the stars at 8 and 6.
        for (int i = starCount * 2 - 1; i >= rating * 2; i--) {
            if (getChildAt(i) instanceof ImageView)
                ((ImageView) getChildAt(i)).setImageDrawable(starEmptyDrawable);
        }
    }

    public interface OnRatingListener {
        void onRatingChanged(Object obj, int rating);
    }
}
