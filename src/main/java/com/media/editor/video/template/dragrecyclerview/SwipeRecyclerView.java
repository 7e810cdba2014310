package com.media.editor.video.template.dragrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The template slot grid whose items are dragged into a new order (the ItemTouchHelper of
 * TemplateResShowFragmentRecycler does the dragging).
 */
public class SwipeRecyclerView extends RecyclerView {
    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
