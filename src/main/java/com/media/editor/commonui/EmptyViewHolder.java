/*
 * An empty holder that BaseRecyclerViewAdapter returns when createItem gives null; binding skips
 * it.
 */
package com.media.editor.commonui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 空的ViewHolder 防止奔溃
 */
public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
