/*
 * Binds a list of PublishItem posts into feed cards showing the video cover, author avatar and
 * author name, each card half the screen width less a 9 dp gap and as tall as the video's aspect
 * ratio gives. Items arrive through addItems, which either appends a page or puts a new page in
 * front of what is loaded, then redraws the whole list. Taps on a card or its avatar go to an
 * OnItemActionListener set with setListener, with the bound position and item, and every bind
 * reports a "show" stat carrying the item's feed_id.
 */
package com.ixtedex.master.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.cloud.config.DensityUtil;
import app.cloud.config.ImageUtils;

import libs.base.core.common.stat.StatTracker;

import com.peldavo.gids.baselibs.stat.StatEntity;
import com.ixtedex.master.R;
import com.ixtedex.master.ui.bean.PublishItem;
import com.media.editor.video.template.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class FindRecyclerAdapter extends RecyclerView.Adapter<FindRecyclerAdapter.FindViewHolder> {
    /**
     * Stays null until the first addItems call; getItemCount treats null as zero items.
     */
    public List<PublishItem> items;
    public OnItemActionListener listener;
    public Context context;
    public FindRecyclerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * With refresh false, newItems go at the end; with refresh true, they go in front of the
     * loaded items. For items [A, B] and newItems [C], refresh gives [C, A, B] and no refresh
     * gives [A, B, C]. The copy into temp lets the same list be cleared and refilled in place.
     */
    public void addItems(List<PublishItem> newItems, boolean refresh) {
        if (items == null) {
            items = new ArrayList<>();
        }
        if(!refresh){
            items.addAll(newItems);
        } else {
            List<PublishItem> temp = new ArrayList<>();
            temp.addAll(items);
            items.clear();
            items.addAll(newItems);
            items.addAll(temp);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FindViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(context).inflate(R.layout.item_recycler_find, parent, false);
        return new FindViewHolder(mView);
    }

    public List<PublishItem> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(@NonNull FindViewHolder holder, int position) {
        // Half the screen width after a 9 dp gap; on a 1080 px screen where 9 dp is 27 px, (1080 -
        // 27) / 2 = 526 px.
        final int itemWidth = (DensityUtil.getScreenWidth(context) - DensityUtil.dpToPx(9.0F))/2;
        // The position passed to the listener is the one captured at this bind, while the item is
        // read from items at that index when the tap happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position, items.get(position));
                }
            }
        });
        // Reported on every bind, so a card that is rebound after scrolling reports again.
        StatTracker.report("content_feed", new StatEntity("show","", items.get(position).feed_id));
        ImageUtils.loadThumbnailSized(context, items.get(position).video.cover, holder.coverImage, R.drawable.thumb_empty_bg, R.drawable.thumb_empty_bg);
        ImageUtils.loadImage(context,items.get(position).author.avatar,holder.avatarView);
        holder.userName.setText(items.get(position).author.name);
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAvatarClick(position, items.get(position));
                }
            }
        });
        // A null video, or a width or height string that does not parse as a float, throws inside
        // this block; the catch only prints the trace, so setLayoutParams is skipped for that
        // bind.
        try {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.width = itemWidth;
            if (items != null && position < items.size()) {
                if (items.get(position) != null) {
                    if (Float.parseFloat(items.get(position).video.width) > 0) {
                        // Height follows the video's aspect ratio: a 720 x 1280 video on a 526 px
                        // card gives 526 * 1280 / 720 = 935 px. A zero or negative width, a null
                        // item or an out-of-range position gives a square card instead.
                        layoutParams.height = (int) ((itemWidth * ((Float.parseFloat(items.get(position).video.height)) / (Float.parseFloat(items.get(position).video.width)))));
                    } else {
                        layoutParams.height = itemWidth;
                    }
                } else {
                    layoutParams.height = itemWidth;
                }
            } else {
                layoutParams.height = itemWidth;
            }

            holder.itemView.setLayoutParams(layoutParams);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the card's views, looked up once per inflated layout so each bind reuses them.
     */
    public class FindViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public RoundImageView avatarView;
        public TextView userName;
        public ImageView likeIcon;
        public TextView likeCount;

        public FindViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.cover_img);
            avatarView = itemView.findViewById(R.id.user_avatar);
            userName = itemView.findViewById(R.id.user_name);
            likeIcon = itemView.findViewById(R.id.isLike_icon);
            likeCount = itemView.findViewById(R.id.lick_count);
        }
    }

    /**
     * Returns this so the adapter can be created and given its listener in one expression, as
     * FindFragment does.
     */
    public FindRecyclerAdapter setListener(OnItemActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Callbacks for taps on a whole card and on its avatar; both receive the adapter position and
     * the item bound there.
     */
    public interface OnItemActionListener {
        void onItemClick(int pos, PublishItem item);
        void onAvatarClick(int pos, PublishItem item);
    }
}
