/*
 * Holder for rows with no content: binding returns no view and clicks do nothing, while the base
 * class still tags the row and stores its item.
 */
package com.peldavo.gids.baselibs.UI.recyclerview;

import android.view.View;

import androidx.annotation.NonNull;

import app.model.ListItem;

public class EmptyViewHolder extends BunViewHolder {
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public View bindItemView(@NonNull View view, @NonNull ListItem listItem) {
        return null;
    }

    @Override
    public void onItemViewClick(View view) {

    }
}
