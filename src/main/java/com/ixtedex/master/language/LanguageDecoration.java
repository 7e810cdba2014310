/*
 * Item decoration that adds a 15dp horizontal inset on both sides of every item, leaving the top
 * and bottom untouched.
 */
package com.ixtedex.master.language;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.cloud.config.DensityUtil;

public class LanguageDecoration extends RecyclerView.ItemDecoration {

    /**
     * Converted from dp to pixels once, when the decoration is constructed.
     */
    public int spacing = DensityUtil.dpToPx(15f);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = outRect.left;
    }
}
