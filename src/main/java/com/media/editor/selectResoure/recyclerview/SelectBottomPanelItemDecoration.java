package com.media.editor.selectResoure.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of the picker tray's horizontal list: outerSpace before the first and after the last
 * item, innerSpace between items.
 */
public class SelectBottomPanelItemDecoration extends RecyclerView.ItemDecoration {
    private final int outerSpace;
    private final int innerSpace;

    public SelectBottomPanelItemDecoration(int outerSpace, int innerSpace) {
        this.outerSpace = outerSpace;
        this.innerSpace = innerSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        outRect.left = position == 0 ? outerSpace : innerSpace / 2;
        outRect.right = position == count - 1 ? outerSpace : innerSpace / 2;
    }
}
