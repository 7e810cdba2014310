/*
 * RecyclerView adapter with a single view type that binds LanguageItem rows through
 * LanguageSelectHolder. It passes taps to an ItemClickListener together with the row's position
 * and item.
 */
package com.ixtedex.master.language;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtedex.master.R;

import java.util.List;

public class LanguageSelectAdapter extends RecyclerView.Adapter {

    /**
     * The only view type, so onCreateViewHolder always receives this value and its null branch is
     * never taken.
     */
    public final int viewType = 0;

    public List<LanguageItem> items;
    public ItemClickListener itemClickListener;

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty instead of throwing.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        if (type == viewType) {
            LanguageSelectHolder viewHolder = (LanguageSelectHolder) holder;
            final LanguageItem item = items.get(position);
            viewHolder.bind(item);
            View itemRoot = viewHolder.getItemRoot();
            if (itemRoot != null) {
                // A new listener replaces the old one on each bind. It captures the position and
                // item from that bind, and reads itemClickListener only when tapped, so a listener
                // registered after setItems still receives clicks.
                itemRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v, position, item);
                        }
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == this.viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View root = inflater.inflate(R.layout.language_select_item, parent, false);
            return new LanguageSelectHolder(root);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItems(List<LanguageItem> items) {
        // This keeps the caller's list instead of a copy and redraws every row, so later changes
        // to that list need another notify call to show.
        this.items = items;
        notifyDataSetChanged();
    }

    public interface ItemClickListener {
        void onItemClick(View itemRoot, int position, LanguageItem languageItem);
    }
}
