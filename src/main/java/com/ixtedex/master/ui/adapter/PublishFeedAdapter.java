/*
 * Binds PublishItem posts into feed cards that show the cover image with like and share counts,
 * each cover sized to half the display width while keeping the video's aspect ratio.
 * onBindViewHolder parses the video size, falls back to 183 x 247 when a value is zero or
 * unparseable, and hands the result to resizeView before loading the cover. Items come in through
 * setItems, or through addItems, which appends and redraws everything.
 */
package com.ixtedex.master.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.router.Navigator;

import app.common.base.lib.image.ImageLoader;
import app.util.CommonUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtedex.master.R;
import com.ixtedex.master.ui.bean.PublishItem;

import java.util.ArrayList;
import java.util.List;

public class PublishFeedAdapter extends RecyclerView.Adapter<PublishFeedAdapter.ItemHolder> {

    /**
     * Starts empty, so getItemCount returns 0 before any items are given.
     */
    public List<PublishItem> items = new ArrayList<>();
    public int[] defaultSizes = new int[]{247, 137, 183, 183};

    public void setItems(List<PublishItem> items) {
        List<PublishItem> temp = new ArrayList<>();
        temp.addAll(this.items);
        this.items.clear();
        this.items.addAll(items);
        this.items.addAll(temp);
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }

        return 0;
    }

    public void addItems(List<PublishItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent,int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.publish_feed_item,parent,false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder,int position) {
        PublishItem item = items.get(position);
        // Defaults used when the video size is zero or not an integer string.
        int width = 183;
        int height = 247;
        // Both parses share one try: a width that fails leaves both defaults, while a valid width
        // followed by a bad height keeps the parsed width with the 247 height. A string such as
        // "720.5" fails Integer.parseInt.
        try {
            width = Integer.parseInt(item.video.width) != 0 ? Integer.parseInt(item.video.width) : width;
            height = Integer.parseInt(item.video.height) != 0 ? Integer.parseInt(item.video.height) : height;
        } catch (Exception e) {
        }

        // like_num and share_num are Strings, so setText shows them as text rather than reading
        // them as resource ids.
        holder.likeView.setText(item.counter.like_num);
        holder.shareView.setText(item.counter.share_num);


        int displayWidth = CommonUtils.getDisplayMetrics().widthPixels;
        // The target width is half the display width in pixels.
        int viewWith = displayWidth / 2;
        resizeView(holder.coverView, width, height, viewWith);

        ImageLoader.load(holder.coverView, item.video.cover);
        holder.coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator navigator = null;
                List<PublishItem> lefts = new ArrayList<>();
                for (int i=position;i < items.size();i++) {
                    lefts.add(items.get(i));
                }
                navigator.startVideoDetailsForUser(item.author.uid, lefts, holder.coverView.getContext());
            }
        });
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView coverView;
        public final TextView likeView;
        public final TextView shareView;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.publish_feed_item_img);
            likeView = itemView.findViewById(R.id.publish_feed_item_like);
            shareView = itemView.findViewById(R.id.publish_feed_item_share);
        }
    }

    /**
     * Returns without touching the view when either size is zero, which keeps the division below
     * from dividing by zero.
     */
    private void resizeView(View target, int width, int height, int parentMaxWidth) {
        if (target == null || height == 0 || width == 0) {
            return;
        }

        ViewGroup.LayoutParams params = target.getLayoutParams();

        int maxWidth = parentMaxWidth;
        // Keep the aspect ratio while scaling to the available width
        height = height * maxWidth / width;
        // With width 720, height 1280 and a 540 px limit, height becomes 1280 * 540 / 720 = 960
        // and width 540; multiplying before dividing keeps integer rounding loss small.
        width = maxWidth;

        params.width = width;
        params.height = height;
        target.setLayoutParams(params);
    }
}
