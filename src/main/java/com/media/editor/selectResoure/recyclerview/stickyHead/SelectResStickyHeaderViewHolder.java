/*
 * Holds the date text of the floating sticky header; it is inflated from the same layout as date
 * rows and filled by the adapter's onBindStickyHeaderViewHolder.
 */
package com.media.editor.selectResoure.recyclerview.stickyHead;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.media.editor.R;

public class SelectResStickyHeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView dateTextView;

    public SelectResStickyHeaderViewHolder(View view) {
        super(view);
        dateTextView = view.findViewById(R.id.dateTextView);
    }

    public TextView getDateTextView() {
        return dateTextView;
    }
}
