/*
 * Lists export qualities for the user to pick. setQualities keeps only entries whose title
 * contains one of four localized quality labels. Each bind then rewrites the entry's title to a
 * newer label and sets its selected flag from CloudConfig, where selected marks a quality as
 * VIP-gated and shows the VIP tag and a highlighted title color. A tap hands the rewritten item to
 * the listener.
 */
package com.media.editor.homepage;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.recommend.ListItemInfo;
import app.cloud.config.CloudConfig;
import app.cloud.config.ResourceUtils;
import app.vip.VipChecker;

import com.media.editor.R;

import java.util.ArrayList;
import java.util.List;

public class SelectQualityRvAdapter extends RecyclerView.Adapter<SelectQualityRvAdapter.QualityViewHolder> {
    public List<ListItemInfo> qualityList;
    public Context context;
    public OnQualitySelectListener clickListener;

    public SelectQualityRvAdapter(Context context) {
        this.context = context;
    }

    private List<ListItemInfo> filterQualities(List<ListItemInfo> list){
        List<ListItemInfo> result = new ArrayList<>();
        for(ListItemInfo listItemInfo : list){
            // Matching uses contains, so a title with extra text around a label is kept. The input
            // order is preserved and all other entries are dropped.
            if (listItemInfo.title.contains(ResourceUtils.getString(R.string.original_video_quality)) ||
                    listItemInfo.title.contains(ResourceUtils.getString(R.string.super_video_quality)) ||
                    listItemInfo.title.contains(ResourceUtils.getString(R.string.high_video_quality)) ||
                    listItemInfo.title.contains(ResourceUtils.getString(R.string.normal_video_quality)) ) {
                result.add(listItemInfo);
            }
        }
        return result;
    }

    @Override
    public int getItemCount() {
        // Null until setQualities runs, so the list shows no rows before then.
        if (qualityList == null)
            return 0;
        return qualityList.size();
    }

    public void setQualities(List<ListItemInfo> list) {
        qualityList = filterQualities(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public QualityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_select_quality, parent, false);

        return new QualityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QualityViewHolder holder, int position) {
        // localizeQuality changes the stored item itself, so the listener and later binds see the
        // rewritten title and flag.
        final ListItemInfo item = localizeQuality(qualityList.get(position));
        holder.titleText.setText(item.title);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.onQualitySelected(item);
            }
        });
        // selected drives both the VIP tag and the title color, which is black when not selected.
        VipChecker.getInstance().updateVisibility(holder.vipTagIcon, item.selected);
        holder.titleText.setTextColor(item.selected?Color.parseColor("#ffc89355"):Color.BLACK);
    }

    public SelectQualityRvAdapter setOnQualityClickListener(OnQualitySelectListener listener) {
        this.clickListener = listener;
        // Returns the adapter so the call can be chained after construction.
        return this;
    }

    public interface OnQualitySelectListener {
        void onQualitySelected(ListItemInfo qualityItem);
    }

    public class QualityViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView vipTagIcon;

        public QualityViewHolder(@NonNull View view) {
            super(view);
            this.vipTagIcon = view.findViewById(R.id.vip_tag);
            this.titleText = view.findViewById(R.id.title_tv);
        }
    }

    private ListItemInfo localizeQuality(ListItemInfo item){
        // On a later bind the rewritten title is matched against the same four labels; if it
        // contains none of them, the item comes back unchanged.
        if (item.title.contains(ResourceUtils.getString(R.string.original_video_quality))) {

            // Uses the shorter side. 1920x1080 gives 1080, above 720, so the 1080p VIP setting
            // applies; 1280x720 gives 720, so the 720p setting applies; 640x480 gives 480 and is
            // never gated.
            if(Math.min(item.height,item.width) > 720){
                item.selected = CloudConfig.isExport1080pVip();
            }else if(Math.min(item.height,item.width) > 480){
                item.selected = CloudConfig.isExport720pVip();
            }else{
                item.selected = false;
            }
            item.title = ResourceUtils.getString(R.string.select_quality_new_original);

        } else if (item.title.contains(ResourceUtils.getString(R.string.super_video_quality))) {
            item.title = ResourceUtils.getString(R.string.select_quality_new_super);
            item.selected = CloudConfig.isExport1080pVip();

        } else if (item.title.contains(ResourceUtils.getString(R.string.high_video_quality))) {
            item.title = ResourceUtils.getString(R.string.select_quality_new_high);
            item.selected = CloudConfig.isExport720pVip();

        } else if (item.title.contains(ResourceUtils.getString(R.string.normal_video_quality))) {
            // Normal quality keeps whatever selected flag the item already had.
            item.title = ResourceUtils.getString(R.string.select_quality_new_normal);
        }
        return item;
    }
}
