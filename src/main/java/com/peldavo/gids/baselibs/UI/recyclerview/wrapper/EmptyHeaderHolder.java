package com.peldavo.gids.baselibs.UI.recyclerview.wrapper;

import android.view.View;

/**
 * Holder that wraps a header view; binding leaves the view unchanged.
 */
public class EmptyHeaderHolder extends EmptyViewHolder {

    public EmptyHeaderHolder(View itemView) {
        super(itemView);
    }
}
