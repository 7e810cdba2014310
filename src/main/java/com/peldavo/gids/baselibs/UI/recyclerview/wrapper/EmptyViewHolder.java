/*
 * A view holder that only carries a ready-made view. initView does nothing and bindView returns
 * the view unchanged, so header and footer rows keep the content their own code set.
 */
package com.peldavo.gids.baselibs.UI.recyclerview.wrapper;

import android.view.View;

import androidx.annotation.NonNull;

import app.model.ListItem;

import com.peldavo.gids.baselibs.UI.recyclerview.BunViewHolder;

public class EmptyViewHolder extends BunViewHolder{

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initView(View convertView) {

    }

    @Override
    public View bindView(@NonNull View convertView, @NonNull ListItem item) {
        return convertView;
    }

}
