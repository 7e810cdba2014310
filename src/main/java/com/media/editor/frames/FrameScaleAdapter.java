/*
 * Binds a list of ProductInfo entries to RecyclerView tiles. Each tile shows the entry's price as
 * its label text, its code as an image resource, and its enabled flag as the selected state of
 * both views. onCreateViewHolder attaches one click listener to each new view. onBindViewHolder
 * stores the bound position in that view's tag, and the click listener reads the tag to report the
 * item and position last bound to the view.
 */
package com.media.editor.frames;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data2.ProductInfo;

import com.media.editor.R;

import java.util.List;

public class FrameScaleAdapter extends RecyclerView.Adapter<FrameScaleAdapter.ScaleViewHolder> {

    public List<ProductInfo> items;
    public OnItemClickListener onItemClickListener;

    public FrameScaleAdapter(List<ProductInfo> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows, so the adapter can be built before data arrives.
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(ScaleViewHolder holder, int position) {
        int realPosition = position;
        final ProductInfo item = items.get(realPosition);
        // A null entry leaves the recycled view as it was, including its old tag and contents.
        if (item == null) {
            return;
        }
        // The click listener reads this tag, so it must be set before the view can be clicked.
        holder.itemView.setTag(realPosition);
        holder.nameText.setText(item.price);
        // code is used directly as a drawable resource id, so it must name a valid resource.
        holder.iconView.setImageResource(item.code);
        if(item.enabled) {
            holder.iconView.setSelected(true);
            holder.nameText.setSelected(true);
        } else {
            holder.iconView.setSelected(false);
            holder.nameText.setSelected(false);
        }
    }

    @Override
    public ScaleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.frame_scale_item, viewGroup, false);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until setOnItemClickListener is called.
                if (onItemClickListener != null) {
                    int realPosition = (Integer) itemView.getTag();
                    onItemClickListener.onItemClick(itemView, items.get(realPosition), realPosition);
                }
            }
        });
        return new ScaleViewHolder(itemView);
    }

    public interface OnItemClickListener {

        void onItemClick(View view, ProductInfo data, int position);
    }

    public static class ScaleViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public ImageView iconView;

        public ScaleViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_frame_scale_item_display_name);
            iconView = itemView.findViewById(R.id.iv_frame_scale_item);
        }

    }
}
