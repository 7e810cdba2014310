/*
 * A RecyclerView adapter that shows a list of MenuEntry items as share buttons of equal width,
 * each with an icon and a title. Tapping a button runs that entry's callback, and setItems
 * replaces the whole list and redraws it.
 */
package com.media.editor.overseashare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.cloud.config.DensityUtil;
import app.share.MenuEntry;

import com.media.editor.R;

import java.util.List;

public class OverSeaShareAdapter extends RecyclerView.Adapter<OverSeaShareAdapter.ShareViewHolder> {

    public List<MenuEntry> items;
    public Context context;

    public OverSeaShareAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list reference rather than a copy, then refreshes every row.
     */
    public void setItems(List<MenuEntry> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        // A null list shows as empty.
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public ShareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_recycler_oversea_share, parent, false);
        return new ShareViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull ShareViewHolder holder, int position) {
        MenuEntry item = items.get(position);
        // A null entry returns before any binding or click handling.
        if (item == null) {
            return;
        }
        holder.name.setText(item.getTitle());
        // The entry's index is used directly as a drawable resource ID.
        holder.icon.setImageResource(item.getIndex());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getCallback() != null) {
                    item.getCallback().run();
                }
            }
        });
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Splits the screen width minus 24dp evenly: 1080 px at density 3 gives (1080-72)/6 = 168
        // px for six items.
        int width = (DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(24.0F)) / items.size();
        params.width = width;
        holder.itemView.setLayoutParams(params);
    }

    public class ShareViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView name;

        public ShareViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.share_icon);
            name = itemView.findViewById(R.id.share_name);
        }

    }
}
