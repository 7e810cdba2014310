/*
 * Feeds a RecyclerView of media picks grouped by date. Each MediaItem becomes a date row (type 1)
 * or a media thumbnail row (type 2), and one footer row is appended after all items. The type
 * comes from the item's getPosition value, so createItem and bindItem must agree on it.
 * getHeaderId takes each bean's lastModifiedDateId, which lets the sticky-header decoration gather
 * consecutive rows under one floating date header filled by onBindStickyHeaderViewHolder. Taps on
 * a thumbnail's enlarge view go to the OnSeeDetailClickListener, and other clicks go to the base
 * adapter.
 */
package com.media.editor.selectResoure.recyclerview;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import app.shared.core.media.list.sticky.StickyHeaderAdapter;
import app.cloud.config.ImageUtils;
import app.media.album.item.MediaItem;
import app.media.album.query.SelectionHolder;

import com.media.editor.R;
import com.media.editor.commonui.BaseRecyclerViewAdapter;
import com.media.editor.scan.MediaBean;
import com.media.editor.selectResoure.recyclerview.stickyHead.SelectResStickyHeaderViewHolder;

public class SelectResBaseAdapter extends BaseRecyclerViewAdapter<MediaItem, SelectResBaseViewHolder>
        implements StickyHeaderAdapter<SelectResStickyHeaderViewHolder> {

    /**
     * View type of the appended footer row; it is negative so it differs from the item types 1 and
     * 2.
     */
    public static final int FOOT_VIEW_TYPE = -100;
    /**
     * Receives taps on a media row's enlarge view, with the adapter position stored at bind time.
     */
    public OnSeeDetailClickListener itemSeeDetailClickListener;

    public SelectResBaseAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer: with 10 items the count is 11 and position 10 is the
        // footer.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last slot is always the footer, checked before any item lookup.
        if (position == getItemCount() - 1) {
            return FOOT_VIEW_TYPE;
        } else {
            MediaItem bean = getItem(position);
            if (bean != null) {
                // The item's getPosition value serves as the view type: 1 for a date row, 2 for a
                // media row.
                return bean.getPosition();
            }
        }
        return 0;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.seeBigImageView) {
            // This position was stored in the tag at bind time in bindItem.
            int position = (int) view.getTag(R.id.tag_base_recyclerView_click);
            // Taps are dropped when the list is empty or the stored position is outside 0 to
            // getItemCount() - 1, so the listener only gets positions in that range.
            if (getItems() == null || getItems().isEmpty() || position < 0 || position >= getItemCount()) {
                return;
            }
            itemSeeDetailClickListener.onSeeDetailClick(view, position);
        } else {
            super.onClick(view);
        }
    }

    public void setOnItemSeeDetailClickListener(OnSeeDetailClickListener listener) {
        itemSeeDetailClickListener = listener;
    }

    @Override
    public SelectResBaseViewHolder createItem(ViewGroup parent, int viewType) {
        SelectResBaseViewHolder viewHolder = null;
        View view;
        // Types 1, 2 and FOOT_VIEW_TYPE each get their own layout and holder; any other type
        // leaves the holder null.
        if (viewType == 1) {
            view = inflater.inflate(R.layout.layout_item_select_resorce_date, parent, false);
            viewHolder = new SelectResDateViewHolder(view);
        } else if (viewType == 2) {
            view = inflater.inflate(R.layout.layout_item_sellect_resource_media, parent, false);
            viewHolder = new SelectResMediaViewHolder(view);
        } else if (viewType == FOOT_VIEW_TYPE) {
            view = inflater.inflate(R.layout.layout_res_select_item_foot, parent, false);
            viewHolder = new SelectResFootViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void bindItem(SelectResBaseViewHolder viewHolder, int position) {
        MediaItem mediaItem = getItem(position);
        // Only date and media rows get content; a row with no item or no bean is left as it is.
        if (mediaItem == null) {
            return;
        }
        MediaBean data = mediaItem.getBean();
        if (data == null) {
            return;
        }
        // The casts below rely on createItem having built the holder for this same type value.
        int viewType = mediaItem.getPosition();
        if (viewType == 1) {
            SelectResDateViewHolder dateHolder = (SelectResDateViewHolder) viewHolder;
            dateHolder.getDateTextView().setText(data.lastModifiedDate);
        } else if (viewType == 2) {
            SelectResMediaViewHolder mediaHolder = (SelectResMediaViewHolder) viewHolder;
            // The thumbnail is requested square at the holder's current width, and a thumbnail
            // path is preferred over the full media path.
            int itemWidth = mediaHolder.itemView.getWidth();
            String url = data.path;
            if (!TextUtils.isEmpty(data.thumbPath)) {
                url = data.thumbPath;
            }
            ImageUtils.loadImageSizedSimple(context, itemWidth, itemWidth, url, mediaHolder.getCoverImageView());
            if (data.isVideo()) {
                mediaHolder.getTimeTextView().setVisibility(View.VISIBLE);
                // Duration is divided by 1000 before being formatted as seconds: 65000 becomes 65,
                // shown as 01:05.
                mediaHolder.getTimeTextView().setText(DateUtils.formatElapsedTime(data.duration / 1000));
            } else {
                mediaHolder.getTimeTextView().setVisibility(View.GONE);
            }
            if (data.isSelected()) {
                mediaHolder.getMaskTextView().setVisibility(View.VISIBLE);
                mediaHolder.getMaskTextViewSign().setVisibility(View.VISIBLE);
                mediaHolder.getSelectBgImage().setImageResource(R.drawable.icons_import_enlarge_select);
                // With exactly one selection the badge shows a blank and the single-pick mask
                // image; with more, the badge shows this item's selection index, such as 3.
                if (SelectionHolder.getInstance().getSelectedCount() == 1) {
                    //单个
                    mediaHolder.getMaskTextViewSign().setText(" ");
                    mediaHolder.getMaskImageView().setVisibility(View.VISIBLE);
                } else {
                    //多个
                    mediaHolder.getMaskTextViewSign().setText("" + data.getSelectIndex());
                    mediaHolder.getMaskImageView().setVisibility(View.GONE);
                }
            } else {
                mediaHolder.getMaskTextView().setVisibility(View.GONE);
                mediaHolder.getMaskTextViewSign().setVisibility(View.GONE);
                mediaHolder.getSelectBgImage().setImageResource(R.drawable.icons_import_enlarge_unselect);
                mediaHolder.getMaskImageView().setVisibility(View.GONE);
            }

            // The adapter position is stored on the enlarge view so onClick can report which item
            // was tapped.
            mediaHolder.getSeeBigImageView().setTag(R.id.tag_base_recyclerView_click, mediaHolder.getAdapterPosition());
            mediaHolder.getSeeBigImageView().setOnClickListener(this);

        }
    }

    @Override
    public long getHeaderId(int position) {
        MediaItem mediaItem = getItem(position);
        if (mediaItem == null || mediaItem.getBean() == null) {
            // -1 matches NO_HEADER_ID in the decoration, so such rows get neither a header nor
            // header space.
            return -1;
        }
        // Rows sharing a lastModifiedDateId fall under one header; the decoration compares
        // neighbouring rows, so each date's items need to be consecutive.
        return mediaItem.getBean().lastModifiedDateId;
    }

    @Override
    public SelectResStickyHeaderViewHolder onCreateStickyHeaderViewHolder(ViewGroup parent) {
        // Built from the same layout as date rows, so the floating header looks like an in-list
        // date row.
        View view = inflater.inflate(R.layout.layout_item_select_resorce_date, parent, false);
        return new SelectResStickyHeaderViewHolder(view);
    }

    @Override
    public void onBindStickyHeaderViewHolder(SelectResStickyHeaderViewHolder holder, int pos) {
        MediaItem bean = getItem(pos);
        if (bean == null || bean.getBean() == null) {
            return;
        }
        holder.getDateTextView().setText(bean.getBean().lastModifiedDate);
    }

    public interface OnSeeDetailClickListener {
        void onSeeDetailClick(View view, int position);
    }
}
