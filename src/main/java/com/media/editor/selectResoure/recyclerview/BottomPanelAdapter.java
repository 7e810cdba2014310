package com.media.editor.selectResoure.recyclerview;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.media.editor.R;
import com.media.editor.scan.MediaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's tray: the picked media in pick order, a thumbnail each (with its length for
 * videos). A long press on an item deletes it from the tray and tells the OnItemDeleteListener.
 */
public class BottomPanelAdapter extends RecyclerView.Adapter<BottomPanelAdapter.Holder> {

    public interface OnItemDeleteListener {
        void onItemDelete(MediaBean bean);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView time;

        Holder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.coverImageView);
            time = itemView.findViewById(R.id.timeTextView);
        }
    }

    private final Context context;
    private final List<MediaBean> data = new ArrayList<>();
    private OnItemDeleteListener deleteListener;

    public BottomPanelAdapter(Context context) {
        this.context = context;
    }

    public BottomPanelAdapter setOnItemDeleteListener(OnItemDeleteListener listener) {
        deleteListener = listener;
        return this;
    }

    public List<MediaBean> getData() {
        return data;
    }

    public void addItem(MediaBean bean) {
        data.add(bean);
        notifyItemInserted(data.size() - 1);
    }

    public void removeItem(MediaBean bean) {
        int index = data.indexOf(bean);
        if (index >= 0) {
            data.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_frgament_select_bottom_panel, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final MediaBean bean = data.get(position);
        String thumbPath = TextUtils.isEmpty(bean.thumbPath) ? bean.path : bean.thumbPath;
        Glide.with(context).load(thumbPath).into(holder.cover);
        if (bean.isVideo()) {
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(DateUtils.formatElapsedTime(bean.duration / 1000L));
        } else {
            holder.time.setVisibility(View.GONE);
        }
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                removeItem(bean);
                if (deleteListener != null) {
                    deleteListener.onItemDelete(bean);
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
