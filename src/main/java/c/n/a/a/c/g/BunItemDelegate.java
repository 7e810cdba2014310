package c.n.a.a.c.g;

import android.view.ViewGroup;

import app.model.ListItem;

import com.peldavo.gids.baselibs.UI.recyclerview.BunViewHolder;

/**
 * What a BunRecycleViewAdpter hands to its owner: row holders, view types, and changes of its items.
 */
public interface BunItemDelegate {

    BunViewHolder createViewHolder(ViewGroup parent, int viewType);

    void onBindViewHolder(BunViewHolder holder, int position);

    int getItemViewType(ListItem item);

    void onItemRemoved(ListItem item, int index);

    void onItemsCleared();
}
