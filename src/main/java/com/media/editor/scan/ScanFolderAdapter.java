/*
 * Binds a list of MediaBean items into grid cells, loading image or video thumbnails and showing
 * duration and selection marks. Behaviour splits on SelectResHelper's mode. When the mode is on,
 * the adapter keeps a single selection itself through selectedPath and selectedHolder, and posts
 * the reused selectEvent on each new pick. When it is off, clicks go to the OnItemClickListener
 * and the selection marks come from SelectListHelper. onCreateViewHolder stores the Context that
 * later binds use for image loading.
 */
package com.media.editor.scan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.scan.MediaThumbLoader;
import app.media.scan.SelectListHelper;
import app.config3.SelectResHelper;
import app.cloud.config.DurationFormatter;
import app.cloud.config.ImageUtils;

import base.event.EventDispatcher;
import common.log.Logger;

import com.bumptech.glide.RequestManager;

import com.media.editor.R;
import com.media.editor.eventbus.EventbusEvents;

import java.util.List;

public class ScanFolderAdapter extends RecyclerView.Adapter<ScanFolderAdapter.FolderViewHolder> {
    public static final String TAG = "ScanFolderAdapter";

    public Context context;

    public List<MediaBean> mediaList;
    public OnItemClickListener onItemClickListener;
    public FolderViewHolder selectedHolder;
    /**
     * The Glide manager is used only for video thumbnails; images go through ImageUtils with the
     * stored context.
     */
    public RequestManager requestManager=null;
    //选中事件
    public EventbusEvents.MediaTextEvent selectEvent;
    //选中的文件路径
    public String selectedPath;

    public ScanFolderAdapter(RequestManager requestManager, List<MediaBean> mediaList) {
        this.mediaList = mediaList;
        this.requestManager=requestManager;
        this.selectEvent = new EventbusEvents.MediaTextEvent();
    }


    public interface OnItemClickListener {
        void onItemClick(MediaBean media, int position);
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved for onBindViewHolder, which hands it to ImageUtils; it is always set first because
        // RecyclerView creates a holder before binding it.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_folder, parent, false);
        return new FolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        Logger.log(TAG, "position " + position);
        // Guards against a null list, a position past the end and a null entry; in those cases the
        // holder keeps whatever it showed before.
        if (null == mediaList || position >= mediaList.size()) {
            return;
        }
        MediaBean itemBean = mediaList.get(position);
        if (null == itemBean) {
            return;
        }

        // The tag holds the adapter position as it was at bind time.
        holder.itemView.setTag(position);
        // Only type 1 takes the image branch; TYPE_VIDEO and TYPE_RECORD both take the video
        // branch.
        if (itemBean.type == 1) {//图片
            holder.imageDesc.setVisibility(View.VISIBLE);
            holder.videoDesc.setVisibility(View.GONE);
            ImageUtils.loadImageSafely(context, itemBean.path, holder.thumbnail);
            //缓存下 速度就快了
            MediaThumbLoader.getInstance().loadMediaInfo(itemBean);
        } else {//视频
            holder.imageDesc.setVisibility(View.GONE);
            holder.videoDesc.setVisibility(View.VISIBLE);
            // A zero duration shows 00:00 instead of a formatted value.
            if (itemBean.duration != 0) {
                String duration = DurationFormatter.format(itemBean.duration);
                holder.timeText.setText(duration);
            } else {
                holder.timeText.setText("00:00");
            }
            // A damaged video gets a fixed drawable and skips both thumbnail loading and the
            // duration lookup.
            if (itemBean.damage) {
                holder.thumbnail.setImageResource(R.drawable.thumb_damage);
            } else {
                ImageUtils.loadImageWithRequestManager(requestManager,itemBean.path,holder.thumbnail,R.drawable.thumb_default);
                //运行中的缓存
                MediaThumbLoader.getInstance().loadDuration(itemBean,holder.timeText);
            }
        }
        ///是否是模板页
        if (SelectResHelper.getInstance().isModeOn()) {
            // In this mode the multi-select marks are hidden, and only the overlay and shadow pair
            // from updateSelectState shows the single selection.
            holder.selectCheck.setVisibility(View.GONE);
            holder.indexPanel.setVisibility(View.GONE);
            holder.infoText.setVisibility(View.GONE);
            holder.selectedBg.setVisibility(View.GONE);
            //更新选中状态
            if(selectedPath!=null&&selectedPath.equals(itemBean.path)) {
                // The highlight is recomputed from selectedPath on every bind, since a recycled
                // holder may still carry another item's overlay state.
                updateSelectState(holder,true);
            } else {
                updateSelectState(holder,false);
            }

            // A new pick clears the previous holder, highlights this one and records it, then
            // fills and posts selectEvent with this item's path and bean.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the holder and the path must match for a click to count as a repeat
                    // that does nothing.
                    if (selectedHolder == holder && selectedPath != null && selectedPath.equals(itemBean.path)) {
                        return;
                    }
                    // selectedHolder stays null until the first pick in this adapter.
                    if (selectedHolder != null) {
                        updateSelectState(selectedHolder, false);///把前一个选中的隐藏掉
                    }
                    updateSelectState(holder, true);
                    selectedHolder = holder;
                    selectedPath = itemBean.path;
                    selectEvent.text = itemBean.path;
                    selectEvent.media = itemBean;
                    EventDispatcher.post(selectEvent);
                }
            });

        } else {
            // Passes the position captured at bind time; onItemClickListener is called without a
            // null check, so it must be set before any click in this mode.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(itemBean, position);
                }
            });
            // Selection is looked up by path and type; a selected item hides the empty check and
            // shows the number findSelectedPosition returns for its path.
            if (SelectListHelper.containsPath(itemBean.path, itemBean.type)) {
                holder.selectCheck.setVisibility(View.INVISIBLE);
                holder.indexPanel.setVisibility(View.VISIBLE);
                holder.selectedBg.setVisibility(View.VISIBLE);
                holder.infoText.setText(String.valueOf(SelectListHelper.findSelectedPosition(itemBean.path)));
            } else {
                // Unselected marks use INVISIBLE, which keeps their layout space, whereas the
                // other mode uses GONE.
                holder.selectCheck.setVisibility(View.VISIBLE);
                holder.indexPanel.setVisibility(View.INVISIBLE);
                holder.selectedBg.setVisibility(View.INVISIBLE);
            }
        }
    }

    ///更新item的选中状态
    public void updateSelectState(FolderViewHolder holder, boolean selected) {
        if (selected) {
            holder.selectedOverlay.setVisibility(View.VISIBLE);
            holder.shadow.setVisibility(View.GONE);
        } else {
            holder.selectedOverlay.setVisibility(View.GONE);
            holder.shadow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, matching the guard in onBindViewHolder.
        return mediaList == null ? 0 : mediaList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Looks up each child view once per holder, so binding never searches the layout again.
     */
    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public View imageDesc;
        public View videoDesc;
        public View indexPanel;//右上角数字的panel
        public View selectedBg;//选中的背景颜色
        public View selectCheck;//未选中的状态
        public View selectedOverlay;//选中的状态
        public TextView infoText;//显示的图片、视频信息
        public TextView timeText;//视频时长
        public View shadow;

        public FolderViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.resImage);
            imageDesc = itemView.findViewById(R.id.image_desc);
            videoDesc = itemView.findViewById(R.id.video_desc);
            indexPanel = itemView.findViewById(R.id.index_panel);
            selectedBg = itemView.findViewById(R.id.v_selected_bg);
            selectCheck = itemView.findViewById(R.id.select);
            infoText = itemView.findViewById(R.id.resinfo);
            timeText = itemView.findViewById(R.id.video_time);
            selectedOverlay = itemView.findViewById(R.id.v_res_selected);
            shadow = itemView.findViewById(R.id.res_shadow);

        }
    }
}
