/*
 * Holder for the list's trailing footer row, which the adapter never binds.
 */
package com.media.editor.selectResoure.recyclerview;

import android.view.View;

public class SelectResFootViewHolder extends SelectResBaseViewHolder {
    public SelectResFootViewHolder(View itemView) {
        super(itemView);
    }
}
