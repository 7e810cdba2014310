/*
 * Lays items out in a rectangle by running the four abstract steps for each index from 0 to
 * getItemCount() - 1.
 */
package app.timeline.geometry;

import android.graphics.Rect;

/**
 * Layout aligns things into a rectangular domain
 */
public abstract class ItemLayout {
    public Rect bounds;

    public ItemLayout(int x_low, int y_low, int x_hi, int y_hi) {
        // Upper bounds are exclusive, so (0, 0, 100, 50) stores right 99 and bottom 49.
        bounds = new Rect(x_low, y_low, x_hi - 1, y_hi - 1);
    }

    public void layoutAll(Rect aspect) {
        int n_items = getItemCount();
        for (int i = 0; i < n_items; ++i) {
            layoutItem(i, aspect);
        }
    }

    public Rect getBounds() {
        return bounds;
    }

    public abstract int getItemCount();

    public void layoutItem(int _index, Rect myBounds) {
        // Step results and the rectangle argument are not used here.
        getItemRect(_index);
        fitItem(_index);
        clipItem(_index);
        markItem(_index);
    }

    public abstract Rect getItemRect(int _index);

    public abstract boolean fitItem(int _index);

    public abstract boolean clipItem(int _index);

    public abstract boolean markItem(int _index);
}
