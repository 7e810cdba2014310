/*
 * Feeds a list of avatar entries to a RecyclerView, inflating one cell per entry and drawing
 * either the entry's image or an add icon when the entry has no source. Each holder remembers the
 * entry and index it was last bound to, so a tap on the cell reports that pair to the single
 * registered listener. The list is held by reference, so the owner can change entries in place and
 * then call the notify methods to redraw.
 */
package com.ixtedex.master.ui.view.avatar;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtedex.master.R;

import app.common.base.lib.image.ImageLoader;
import app.cloud.config.DensityUtils;
import base.lib.utils.ScreenUtils;

import java.util.List;

public class UserAvatarAdapter extends RecyclerView.Adapter<UserAvatarAdapter.AvatarViewHolder> {
    /**
     * Same list object the owner passed in; getItemCount reads its size on every call, so it must
     * not be null.
     */
    public List<AvatarInfoData.AvatarInfo> avatarList;

    public OnAvatarItemClickListener itemClickListener;

    public UserAvatarAdapter(List<AvatarInfoData.AvatarInfo> avatarInfoList) {
        this.avatarList = avatarInfoList;
    }

    @Override
    public int getItemCount() {
        return avatarList.size();
    }

    public void setOnAvatarItemClickListener(OnAvatarItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull AvatarViewHolder holder, int position) {
        AvatarInfoData.AvatarInfo avatarInfo = avatarList.get(position);
        holder.bind(avatarInfo, position);
    }

    @NonNull
    @Override
    public AvatarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View avatarView = LayoutInflater.from(parent.getContext()).inflate(R.layout.avatar_item, parent, false);
        return new AvatarViewHolder(avatarView);
    }

    public class AvatarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AvatarInfoData.AvatarInfo avatarInfo;
        public int position;
        public ImageView addIcon;
        public SimpleDraweeView avatarImage;

        public AvatarViewHolder(@NonNull View itemView) {
            super(itemView);
            addIcon = itemView.findViewById(R.id.iv_add);
            avatarImage = itemView.findViewById(R.id.item_avatar);

            itemView.setOnClickListener(this);
        }

        public void bind(AvatarInfoData.AvatarInfo avatarInfo, int position) {
            this.avatarInfo = avatarInfo;
            this.position = position;

            // Cell width is a quarter of the screen minus 1 dp; for example, a 1080-pixel screen
            // where 1 dp is 3 px gives 270 − 3 = 267 px. Height is fixed at 88 dp.
            int width = ScreenUtils.getScreenWidth(itemView.getContext()) / 4 - DensityUtils.dpToPx(itemView.getContext(), 1);
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = width;
            params.height = DensityUtils.dpToPx(itemView.getContext(), 88);
            if (avatarInfo != null && !TextUtils.isEmpty(avatarInfo.src)) {
                // 添加默认位置信息
                avatarInfo.position = position + 1;
                addIcon.setVisibility(View.GONE);
                avatarImage.setVisibility(View.VISIBLE);
                // Paths under external storage go through the local loader and anything else is
                // loaded as a URL, both at the cell size computed above.
                if (avatarInfo.isLocalPath()) {
                    ImageLoader.loadLocal(avatarImage, params.width, params.height, avatarInfo.src, 0);
                } else {
                    ImageLoader.loadUrl(avatarImage, avatarInfo.src, params.width, params.height);
                }
            } else {
                addIcon.setVisibility(View.VISIBLE);
                avatarImage.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Taps before a listener is set are ignored; the reported entry and index are the ones
            // from the last bind.
            if (itemClickListener != null) {
                itemClickListener.onAvatarItemClick(avatarInfo, position);
            }
        }
    }


    public interface OnAvatarItemClickListener {
        void onAvatarItemClick(AvatarInfoData.AvatarInfo avatarInfo, int pos);
    }

}
