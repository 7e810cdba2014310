package com.peldavo.gids.baselibs.UI.recyclerview.wrapper;

import android.view.View;

/**
 * Separate holder type for the wrapper's second footer; it binds nothing itself.
 */
public class EmptyFooter1Holder extends EmptyViewHolder {

    public EmptyFooter1Holder(View itemView) {
        super(itemView);
    }
}
