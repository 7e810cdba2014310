/*
 * Holds the date text view of a date row; the adapter writes the bean's lastModifiedDate into it
 * when binding type 1 rows.
 */
package com.media.editor.selectResoure.recyclerview;

import android.view.View;
import android.widget.TextView;

import com.media.editor.R;

public class SelectResDateViewHolder extends SelectResBaseViewHolder {
    public TextView dateTextView;

    public SelectResDateViewHolder(View view) {
        super(view);
        dateTextView = view.findViewById(R.id.dateTextView);
    }

    public TextView getDateTextView() {
        return dateTextView;
    }
}
