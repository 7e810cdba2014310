/*
 * Adapter that keeps an ordered list of ListItem objects and hands view creation, view types and
 * extra bind work to a BunItemDelegate, while each BunViewHolder binds its own row. Mutating
 * methods change the list and then send the matching RecyclerView notice, and removeItem and
 * clearItems also inform the delegate. refreshItems rebuilds the whole list from an
 * HttpLoadModel's insert mode and keep count, merging new items with the current ones. Attach,
 * detach, recycle and payload binds are forwarded to the holder's hooks. Bulk inserts and clearing
 * lock on the items list object.
 */
package com.peldavo.gids.baselibs.UI.recyclerview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ListItem;
import c.n.a.a.c.g.BunItemDelegate;
import c.n.a.a.i.HttpLoadModel;

import com.peldavo.gids.baselibs.network.HttpLoader;

import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BunRecycleViewAdpter extends RecyclerView.Adapter<BunViewHolder> {

    public BunItemDelegate delegate;
    public static final int DEFAULT_CODE = 181610;
    /**
     * RecyclerView的原始数据对应List，每个item对应了一个ListItem子类
     */

    public List<ListItem> items;
    public int layoutType;

    public BunRecycleViewAdpter(BunItemDelegate delegate,int layoutType) {
        this.delegate = delegate;
        this.items = new ArrayList<>();
        this.layoutType = layoutType;
    }


    /**
     * 通过delegate创建ItemView，回传{@link BunViewHolder}子类实例
     *
     * @param parent
     * @param viewType
     * @return
     * @see {@link #getItemViewType(int)}方法
     * @see {@link BunViewHolder}
     */
    @Override
    public BunViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(delegate == null){
            return null;
        }
        BunViewHolder bunViewHolder = delegate.createViewHolder(parent,viewType);
        if(bunViewHolder != null){
            // The holder keeps the adapter's layoutType in its adapterPosition field.
            bunViewHolder.setAdapterPosition(layoutType);
        }
        return bunViewHolder;
    }

    @Override
    public void onBindViewHolder(final BunViewHolder holder, int position) {
        // Out-of-range positions and null entries are skipped, leaving the holder's earlier
        // content on screen.
        if(holder == null || items == null || position < 0 || position >= items.size()){
            return;
        }

        ListItem listItem = items.get(position);
        if (listItem == null) {
            return;
        }
        // The holder binds first, so the delegate's hook sees holder.item and holder.position
        // already set for this row.
        holder.bindView(listItem, position);
        if(delegate != null){
            delegate.onBindViewHolder(holder,position);
        }

    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BunViewHolder holder) {
        // The holder's hook runs before super here, while attach and recycle call super first.
        holder.onViewDetached(holder);
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(@NonNull BunViewHolder holder) {
        super.onViewRecycled(holder);
        holder.onRecycled();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BunViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.onViewAttached(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull BunViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payload this falls back to a full bind. Otherwise only the first payload is
        // used, and only if it is a ListItem; it goes to holder.onBind without changing the stored
        // item or position, and any other payload leaves the row as it is.
        if(payloads.isEmpty()){
            onBindViewHolder(holder,position);
        }else {
            Object o = payloads.get(0);
            if(o instanceof ListItem){
               holder.onBind((ListItem) o);
            }
        }
    }

    /**
     * 获取指定位置的ListItem对象
     *
     * @param position
     * @return
     */
    public ListItem getItem(int position) {
        // Returns null instead of throwing for an empty list or a position outside 0..size-1.
        if (null == items || items.isEmpty())
            return null;
        int itemSize = items.size();
        if (position < 0 || position >= itemSize) {
            return null;
        }
        return items.get(position);
    }

    /**
     * 数据总数量
     *
     * @return
     */
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 获取指定位置的ItemViewType，若在插入viewType失败，则返回super的Type
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        if(items == null || delegate == null){
            return super.getItemViewType(position);
        }
        if(position<0)
            return super.getItemViewType(position);

        ListItem item = items.get(position);
        return  delegate.getItemViewType(item);
    }

    /**
     * 插入{@link ListItem} 集合
     *
     * @param index 位置
     * @param insertItems 集合
     * @return 插入item 对应到list的索引，-1 表示插入失败
     */
    public int insertItems(int index, List<ListItem> insertItems) {
        if (null == insertItems)
            return -1;
        if (index < 0) {
            return -1;
        }
        // Example: with 5 items, index 9 and 3 new items, index becomes 5, the items fill 5..7,
        // the return is 7 and the notice covers (5, 3). With index 2 instead, the items fill 2..4
        // and the return is 2.
        int lastIndex = index;
        if(index >= items.size()){
            synchronized (items){
                index = items.size();
                items.addAll(insertItems);
                lastIndex = items.size() - 1;
            }
        }else {
            synchronized (items){
                items.addAll(index, insertItems);
                lastIndex = index;
            }
        }
        // An empty insertItems list still passes the checks and sends a zero-length range notice.
        notifyItemRangeInserted(index, insertItems.size());
        return lastIndex;//插入的最后一个item 索引位置
    }


    public int getSize() {
        return getItemCount();
    }


    /**
     * 移除指定位置的ListData对象，若不存在则移除失败
     *
     * @param index 位置
     * @return 移除成功返回true.否则返回false。
     */
    public boolean removeItem(int index) {

        if (items == null
                || items.size() < 1) {
            return false;
        }
        if (index < 0 || index >= items.size()) {
            return false;
        }
        // The item is read before removal so the delegate gets it together with its former index.
        ListItem removed = items.get(index);
        items.remove(index);

        BunItemDelegate dele = delegate;
        if (null != dele) {
            dele.onItemRemoved(removed, index);
        }

        notifyItemRemoved(index);
        return true;
    }

    public void addItems(List<ListItem> items, boolean refresh) {
        // Appends without any notice unless refresh is true; callers passing false send their own,
        // as insertItemsAt does for the end of the list.
        if (null == items || items.size() < 1)
            return;
        synchronized (this.items){
            this.items.addAll(items);
        }

        if (refresh) {
            notifyDataSetChanged();
        }
    }

    public void clearItems(boolean refresh) {
        // An already empty list returns here, so the delegate's onItemsCleared and the refresh are
        // both skipped.
        if (null == items ||  items.isEmpty())
            return;
        synchronized (this.items){
            this.items.clear();
        }
        BunItemDelegate dele = delegate;
        if (null != dele) {
            dele.onItemsCleared();
        }
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    /**
     * 根据模型更新列表内容
     *
     * @param model
     * @param newItems
     */
    public void refreshItems(HttpLoadModel<ListItem> model, List<ListItem> newItems) {

        // model is read before the newItems check, so it must be non-null even when there is
        // nothing to merge.
        HttpLoader.ItemInsertMode insertMode = model.insertMode;
        if (null == newItems || newItems.size() < 1) {
            return;
        }

        // Copy of the current rows taken before anything changes; every merge branch reads only
        // this copy.
        List<ListItem> oldListitems = new ArrayList<>();
        oldListitems.addAll(items);

        List<ListItem> mergedItems = new ArrayList<>();
        if (insertMode == HttpLoader.ItemInsertMode.REPLACE_MOEE) {
            mergedItems.addAll(newItems);
        } else if(insertMode == HttpLoader.ItemInsertMode.REPLACE_HOLDER_MODEL){
            mergedItems.addAll(newItems);
            int insertIterNumber = model.keepCount;
            if(insertIterNumber > 0){
                insertIterNumber = insertIterNumber >= oldListitems.size() ? oldListitems.size() : insertIterNumber;
                for (int i = 0; i < insertIterNumber; i++) {
                    mergedItems.add(oldListitems.get(i));
                }
            }
        }else if(insertMode == HttpLoader.ItemInsertMode.INSERT_AND_REPLACE){
            // At most keepCount old items stay on top, as many as the old list has.
            for (int i = 0; i < model.keepCount && i < oldListitems.size(); i++) {
                mergedItems.add(oldListitems.get(i));
            }
            // The new items follow the kept ones and every other old item is dropped: old [A,B,C],
            // new [X] and keepCount 1 give [A,X].
            mergedItems.addAll(newItems);
        }else {
            // Old items stay on top only when keepCount is positive and the old list has at least
            // that many; otherwise none do. The new items come next, then the rest of the old
            // list: old [A,B,C,D], new [X,Y] and keepCount 1 give [A,X,Y,B,C,D], while keepCount 5
            // gives [X,Y,A,B,C,D].
            int insertIterNumber = model.keepCount;
            if(insertIterNumber > 0 && oldListitems.size() >= insertIterNumber){
                for(int i = 0;i < insertIterNumber;++i){
                    mergedItems.add(oldListitems.get(i));
                }
            }else {
                insertIterNumber = 0;
            }
            mergedItems.addAll(newItems);
            for (int i = insertIterNumber; i < oldListitems.size(); i++) {
                mergedItems.add(oldListitems.get(i));
            }
        }

        /**
         * 避免直接在同一个List上面操作导致的问题
         */
        clearItems(false);
        // The one full-refresh notice from addItems covers both the clear and the re-add, since
        // clearItems is told not to notify.
        addItems(mergedItems, true);
    }

    /**
     * 插入多个ListItem数据对象，replacePos=0 追加到末尾，>0 不处理，<0 从末尾往前偏移插入
     *
     * @param replacePos
     * @param listItems
     */

    public void insertItemsAt(int replacePos, List<ListItem> listItems) {
        if (replacePos == 0) {
            // Start index and count are taken before addItems so the range notice covers exactly
            // the appended rows; listItems must be non-null here.
            int startIndex = items.size();
            int count = listItems.size();
            addItems(listItems, false);
            notifyItemRangeInserted(startIndex, count);

        } else if (replacePos > 0) {

        } else {
            // Example: with 10 items and replacePos -3 the new items go in at index 7; replacePos
            // -11 gives -1 and nothing is inserted.
            int sz = items.size() + replacePos;
            if (sz < 0)
                return;
            synchronized (items){
                items.addAll(sz, listItems);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * 移动一个ListItem数据对象
     *
     * @param dstPos
     * @param srcPos
     * @return
     */
    public boolean moveItem(int dstPos, int srcPos) {
        if (items == null
                || items.size() < 1) {
            return false;
        }

        if (dstPos < 0 || dstPos >= items.size()) {
            return false;
        }

        if (srcPos < 0 || srcPos >= items.size()) {
            return false;
        }

        // Both branches take the item at dstPos out and put it back at srcPos, so [A,B,C] with
        // dstPos 2 and srcPos 0 becomes [C,A,B]. This method sends no adapter notice.
        if (dstPos > srcPos) {
            ListItem listItemData = items.get(dstPos);
            items.remove(dstPos);
            items.add(srcPos, listItemData);
        } else {
            ListItem listItemData = items.get(dstPos);
            items.remove(dstPos);
            items.add(srcPos, listItemData);
        }
        return true;
    }

    public boolean setItem(int position, ListItem listData) {
        int sz = items.size();
        if (position < 0 || position >= sz) {
            return false;
        }
        // A null listData is stored as is, and onBindViewHolder then skips that row.
        items.set(position, listData);
        notifyItemChanged(position);
        return true;
    }

    /**
     * 从position开始收集条目，直到匹配的条目数达到prefetchCount
     * @param position
     * @param prefetchCount
     * @return
     */
    public Iterator<ListItem> collectMatches(int position, int prefetchCount,Predicate<ListItem> sameGest) {
        List<ListItem> dats = new ArrayList<>();
        if(items == null || items.isEmpty())
            return dats.iterator();

        if(position < 0 || position >= items.size())
            return dats.iterator();

        int matchedCount = 0;
        // Every item from position onward is copied, matching or not, until the prefetchCount-th
        // match has been added. Example: from 0, with matches at 1, 3 and 4 and prefetchCount 2,
        // items 0 to 3 come back.
        for(int i = position;i < items.size();++i){
            ListItem itemData = items.get(i);
            try {

                if( sameGest.test(itemData)){
                    ++matchedCount;
                }
                dats.add(itemData);
                if(matchedCount == prefetchCount){
                    break;
                }

            }catch (Exception e){
                // If the predicate throws, that item is left out and the scan goes on.
                e.printStackTrace();
            }

        }
        // The iterator walks a separate list, so later changes to items do not affect it.
        return dats.iterator();
    }


}
