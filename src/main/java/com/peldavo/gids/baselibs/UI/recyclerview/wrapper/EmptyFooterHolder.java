package com.peldavo.gids.baselibs.UI.recyclerview.wrapper;

import android.view.View;

/**
 * Holder that wraps a footer view the wrapper gives it; it binds nothing.
 */
public class EmptyFooterHolder extends EmptyViewHolder {

    public EmptyFooterHolder(View itemView) {
        super(itemView);
    }
}
