/*
 * Base RecyclerView holder that remembers the ListItem and position it was last bound to, tags its
 * row view with that position and registers itself as the row's click listener. Clicks on the row
 * pass a one-second debounce before reaching onItemViewClick, and dispatchItemClick and
 * dispatchItemEvent forward to an optional OnItemActionListener. Subclasses render by overriding
 * bindView(View, ListItem), which the adapter reaches through bindView(ListItem, int) and
 * bindItemView. The adapter's lifecycle methods call the empty attach, detach, recycle and payload
 * hooks.
 */
package com.peldavo.gids.baselibs.UI.recyclerview;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ListItem;

import common.lib.app.base.ui.recycler.holder.ExportCallback;

import com.peldavo.gids.baselibs.R;

import java.util.List;

public abstract class BunViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ExportCallback {

    public ListItem item;
    public int position;
    /**
     * Zero lets the first click through at once.
     */
    public long lastClickTime = 0;

    // 布局类型
    public int adapterPosition = -1;


    public BunViewHolder(View itemView) {
        super(itemView);
    }

    public boolean isClickAllowed() {
        // Only an accepted click moves lastClickTime, so rejected taps do not stretch the window:
        // after a click accepted at 5000 ms, a tap at 5800 is refused and one at 6000 passes,
        // since 1000 is not below 1000.
        long currentTime = System.currentTimeMillis();
        long timeElapsed = currentTime - lastClickTime;
        if (timeElapsed < 1000) {
            return false; // 防止重复点击
        }
        lastClickTime = currentTime;
        return true;
    }

    public void setAdapterPosition(int layoutType) {
        this.adapterPosition = layoutType;
    }

    /**
     * Gives the position stored by bindItem, or -1 before any bind or when the tag holds something
     * other than an Integer.
     */
    public int getTagPosition() {
        Object tag = itemView.getTag(R.id.video_list_item_postion);
        if(null != tag && tag instanceof Integer){
            return (int)tag;
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        if(null == v)
            return;
        // Only clicks on the row view itself are handled; any other view sharing this listener is
        // ignored.
        if (v == itemView) {
            // 检查是否允许点击
            if (isClickAllowed()) {
                onItemViewClick(itemView);
            }
        }
    }

    public boolean bindItem(ListItem data, int position) {
        // On null data nothing changes, so item and position keep the values of the earlier bind.
        if (itemView == null || null == data) {
            return false;
        }

        this.item = data;
        this.position = position;

        itemView.setTag(R.id.video_list_item_postion, position);
        itemView.setOnClickListener(this);
        return true;
    }
    public View bindView(ListItem itemData, int position) {

        // Returns null when bindItem refuses, and otherwise whatever the subclass's bindView
        // returns.
        if (!bindItem(itemData, position)) {
            return null;
        }


        return bindItemView(itemView, itemData);
    }

    /**
     * Row setup and binding under the names the header/footer holders (wrapper.EmptyViewHolder) use:
     * bindItemView hands on to bindView, which returns the view unchanged unless overridden.
     */
    public void initView(View convertView) {
    }

    public View bindView(View convertView, ListItem item) {
        return convertView;
    }

    @Override
    public View bindItemView(View view, ListItem item) {
        return bindView(view, item);
    }

    @Override
    public void onItemViewClick(View view) {
    }

    public BunViewHolder(View itemView, OnItemActionListener listener) {
        this(itemView);
        this.listener = listener;

    }

    /**
     * 内部缓存的{@link OnItemActionListener}
     */
    public OnItemActionListener listener;

    public void dispatchItemClick(ListItem itemData) {
        if (null != listener) {
            listener.onItemClick(position, itemData);
        }
    }

    public ListItem getItem() {
        return item;
    }
    /**
     * The what code goes to onItemLongClick in its position argument.
     */
    public void dispatchItemEvent(int what, ListItem listItem) {
        if (null != listener) {
            listener.onItemLongClick(what, listItem);
        }
    }

    public final SparseArray<View> viewCache = new SparseArray<>();

    public View findViewCached(int resId) {
        View cachedView = viewCache.get(resId);
        if (cachedView == null || itemView != null) {
            cachedView = itemView.findViewById(resId);
            viewCache.put(resId, cachedView);
        }
        return cachedView;
    }

    public BunViewHolder setText(int id, CharSequence cs) {
        // The id must name a TextView or the cast fails; a missing view is skipped quietly, and
        // returning this lets calls be chained.
        TextView tv = (TextView) findViewCached(id);
        if (tv != null) {
            tv.setText(cs);
        }
        return this;
    }


    public interface OnItemActionListener {

        void onItemClick(int position, ListItem item);
        void onItemLongClick(int position, ListItem itemData);
        void onItemsInserted(int layoutType, List<ListItem> items);

        boolean isItemEnabled(int position);
    }

    public void onViewAttached(BunViewHolder holder){

    }
    public void onBind(ListItem withPload){

    }
    public void onViewDetached(BunViewHolder holder){

    }

    public void onRecycled() {

    }
}
