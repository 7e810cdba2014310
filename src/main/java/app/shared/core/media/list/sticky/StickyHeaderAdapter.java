package app.shared.core.media.list.sticky;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter whose rows are grouped under sticky headers: rows with the same header id share
 * one header (-1: none).
 */
public interface StickyHeaderAdapter<VH extends RecyclerView.ViewHolder> {
    long getHeaderId(int position);

    VH onCreateStickyHeaderViewHolder(ViewGroup parent);

    void onBindStickyHeaderViewHolder(VH holder, int position);
}
