package core.common.app.widget.grid;

/**
 * Told by com.media.editor.view.dragview.DragGridView when a drag has put the items in a new order.
 */
public interface DragViewListener {
    void onSortChanged();
}
