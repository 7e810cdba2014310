/*
 * Caches the views of one media thumbnail row, looking each up by id once at construction so
 * binding needs no repeated searches. The adapter reads them through the getters to set the cover
 * image, video duration, selection mask and badge, and to attach the enlarge-view click with its
 * position tag. The two setters swap in a different badge text view or selection background image,
 * which later binds then use.
 */
package com.media.editor.selectResoure.recyclerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.media.editor.R;

public class SelectResMediaViewHolder extends SelectResBaseViewHolder {
    public ImageView coverImageView;
    public TextView timeTextView;
    public TextView maskTextView;
    public ImageView maskImageView;
    public ImageView seeBigImageView;
    public TextView maskTextViewSign;
    public ImageView selectBgImg;

    public SelectResMediaViewHolder(View view) {
        super(view);
        // A view missing from the inflated layout leaves its field null.
        coverImageView = view.findViewById(R.id.coverImageView);
        timeTextView = view.findViewById(R.id.timeTextView);
        maskTextView = view.findViewById(R.id.maskTextView);
        maskImageView = view.findViewById(R.id.maskImageView);
        seeBigImageView = view.findViewById(R.id.seeBigImageView);
        maskTextViewSign = view.findViewById(R.id.maskTextViewSign);
        selectBgImg = view.findViewById(R.id.selectBgImg);
    }

    public ImageView getCoverImageView() {
        return coverImageView;
    }

    public ImageView getMaskImageView() {
        return maskImageView;
    }

    public TextView getMaskTextView() {
        return maskTextView;
    }

    public TextView getMaskTextViewSign() {
        return maskTextViewSign;
    }

    public ImageView getSeeBigImageView() {
        return seeBigImageView;
    }

    public ImageView getSelectBgImage() {
        return selectBgImg;
    }

    public TextView getTimeTextView() {
        return timeTextView;
    }

    public void setMaskTextViewSign(TextView maskTextViewSign) {
        this.maskTextViewSign = maskTextViewSign;
    }

    public void setSelectBgImg(ImageView selectBgImg) {
        this.selectBgImg = selectBgImg;
    }
}
