package com.media.editor.view.dragview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import core.common.app.widget.grid.DragViewListener;

/**
 * Grid whose items are reordered by long-pressing one and dragging it over another place. The
 * adapter (a DragGridAdapter) moves the item as the finger passes other items; the listener
 * hears onSortChanged once, when the finger lifts after a move.
 */
public class DragGridView extends GridView implements AdapterView.OnItemLongClickListener {
    public DragViewListener dragViewListener;
    public int dragPosition = INVALID_POSITION;
    public boolean moved;

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(this);
    }

    public void setOnDragViewListener(DragViewListener listener) {
        dragViewListener = listener;
    }

    public DragGridAdapter getDragAdapter() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof DragGridAdapter ? (DragGridAdapter) adapter : null;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        DragGridAdapter adapter = getDragAdapter();
        if (adapter == null || !adapter.isDraggable(position)) {
            return false;
        }
        dragPosition = position;
        moved = false;
        adapter.setDragging(position);
        requestDisallowInterceptTouchEvent(true);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        DragGridAdapter adapter = getDragAdapter();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (adapter != null && target != INVALID_POSITION && target != dragPosition
                        && adapter.isDraggable(target)) {
                    adapter.moveItem(dragPosition, target);
                    dragPosition = target;
                    adapter.setDragging(target);
                    moved = true;
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPosition = INVALID_POSITION;
                if (adapter != null) {
                    adapter.setDragging(INVALID_POSITION);
                }
                if (moved && dragViewListener != null) {
                    dragViewListener.onSortChanged();
                }
                moved = false;
                return true;
        }
        return true;
    }
}
