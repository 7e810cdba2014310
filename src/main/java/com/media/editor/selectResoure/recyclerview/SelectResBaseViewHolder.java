/*
 * Common holder type shared by the adapter's date, media and footer rows.
 */
package com.media.editor.selectResoure.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SelectResBaseViewHolder extends RecyclerView.ViewHolder {

    public SelectResBaseViewHolder(View itemView) {
        super(itemView);
    }
}
