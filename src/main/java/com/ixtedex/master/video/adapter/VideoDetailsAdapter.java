/*
 * A RecyclerView adapter that inflates one item_video_details row per PublishItem and fills it
 * with the video cover, the author avatar and name, and the like, download and share counters.
 * Callers feed data through addItems, which appends, or setItems, which replaces; both redraw the
 * whole list. onCreateViewHolder builds a VideoHolder that looks up its views once, and
 * onBindViewHolder then writes one item's data into them through the holder's getters.
 */
package com.ixtedex.master.video.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.util.app.image.load.ImageLoadUtil;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtedex.master.R;
import com.ixtedex.master.ui.bean.PublishItem;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailsAdapter extends RecyclerView.Adapter<VideoDetailsAdapter.VideoHolder> {

    /**
     * Public and replaceable: setItems may store a caller's list or null, so getItemCount and
     * addItems both check for null before use.
     */
    public List<PublishItem> items = new ArrayList<>();

    /**
     * A null or empty batch is ignored with no refresh. If setItems left the list null, a new one
     * is made before appending. The whole list is redrawn rather than only the appended range.
     */
    public void addItems(List<PublishItem> publishItems) {
        if (publishItems!=null && publishItems.size()>0) {
            if (items == null) {
                items = new ArrayList<>();
            }
            items.addAll(publishItems);
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the given reference, not a copy, so later addItems calls append into the caller's own
     * list. Passing null makes the list show zero rows.
     */
    public void setItems(List<PublishItem> publishItems) {
        items = publishItems;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items!=null ? items.size(): 0;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_details,parent,false);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        // Reads video, author and counter straight off each item, so all three must be non-null or
        // binding throws.
        PublishItem publishItem = items.get(position);
        ImageLoadUtil.loadImage(holder.getThumb(),publishItem.video.cover);
        ImageLoadUtil.loadImage(holder.getHeadImg(),publishItem.author.avatar);

        holder.getLikeNum().setText(publishItem.counter.like_num);
        holder.getDownNum().setText(publishItem.counter.download_num);
        holder.getShareNum().setText(publishItem.counter.share_num);
        holder.getName().setText(publishItem.author.name);
    }

    /**
     * Every view in the row is found once when the row is inflated, so rebinding a recycled row
     * needs no new lookups. Only the thumbnail, avatar, three counters and name have getters; the
     * other views are reachable only through the public fields.
     */
    public class VideoHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView thumb,headImg;
        public ImageView likeImg,downImg,shareImg,pauseImg;
        public TextView likeNum,downNum,shareNum,name,follow;
        public View makerLt;
        public VideoHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.iv_thumb);
            headImg = itemView.findViewById(R.id.video_head_img);
            likeImg = itemView.findViewById(R.id.video_like_img);
            likeNum = itemView.findViewById(R.id.video_like_num);
            downImg = itemView.findViewById(R.id.video_down_img);
            downNum = itemView.findViewById(R.id.video_down_num);
            shareImg = itemView.findViewById(R.id.video_share_img);
            shareNum = itemView.findViewById(R.id.video_share_num);
            pauseImg = itemView.findViewById(R.id.video_pause_img);
            name = itemView.findViewById(R.id.video_name);
            makerLt = itemView.findViewById(R.id.video_maker_lt);
            follow = itemView.findViewById(R.id.video_follow);
        }

        public SimpleDraweeView getThumb() {
            return thumb;
        }

        public SimpleDraweeView getHeadImg() {
            return headImg;
        }

        public TextView getLikeNum() {
            return likeNum;
        }

        public TextView getDownNum() {
            return downNum;
        }

        public TextView getShareNum() {
            return shareNum;
        }

        public TextView getName() {
            return name;
        }
    }


}
