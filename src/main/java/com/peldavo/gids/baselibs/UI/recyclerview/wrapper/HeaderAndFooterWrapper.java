/*
 * Wraps an inner list adapter and lays out rows as headers, then items, then footers. Each header
 * and footer is stored in a sparse array under its own view-type key, headers from 100000 up and
 * footers from 20000 up, so one key both marks the row type and finds its view in
 * onCreateViewHolder. Item edits go to the inner adapter first, and RecyclerView hears about the
 * shifted positions only when the edit succeeds. updateLoadState pushes a load state to every
 * footer that implements IBunLoadMore and keeps it for getLoadState.
 */
package com.peldavo.gids.baselibs.UI.recyclerview.wrapper;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ListItem;
import common.lib.app.base.ui.recycler.wrapper.ExportCallback;
import common.lib.app.base.adapter.ItemCreator;

import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleViewAdpter;
import com.peldavo.gids.baselibs.UI.recyclerview.BunViewHolder;
import com.peldavo.gids.baselibs.network.HttpLoader;

import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HeaderAndFooterWrapper extends RecyclerView.Adapter<BunViewHolder>
{
	public BunRecycleViewAdpter innerAdapter;
	/**
	 * Fixed start of the footer key range, used to pick the holder class. nextFooterKey moves on
	 * from it while this value stays put.
	 */
	public int footerKeyStart = 20000;
	/**
	 * Header keys start 80000 above the footer start, so the two key sets only meet after 80000
	 * footers are added.
	 */
	public int nextHeaderKey = 100000;
	public int nextFooterKey = 20000;
	/**
	 * SparseArrayCompat keeps keys sorted and new keys only grow, so index order is insertion
	 * order and keyAt(position) gives the header at that row.
	 */
	public SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
	public SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();
	public IBunLoadMore.BunLoadState loadState = IBunLoadMore.BunLoadState.INIT;
	
	public HeaderAndFooterWrapper(BunRecycleViewAdpter adapter)
	{
		innerAdapter = adapter;
	}
	
	private boolean isHeaderPosition(int position)
	{
		return position < getHeaderCount();
	}
	
	private boolean isFooterPosition(int position)
	{
		// Example: with 2 headers and 5 items, rows 0–1 are headers, 2–6 are items and 7 onward
		// are footers.
		return position >= (getHeaderCount() + getInnerAdapterCount());
	}
	
	public int getHeaderCount()
	{
		return headerViews.size();
	}
	
	public int getFooterCount()
	{
		return footerViews.size();
	}
	
	@Override
	public int getItemViewType(int position)
	{
		if (isHeaderPosition(position))
		{
			return headerViews.keyAt(position);
		}
		if (isFooterPosition(position))
		{
			// A footer's index is its offset past the headers and items; with 2 headers and 5
			// items, row 7 is footer index 0.
			return footerViews.keyAt(position - getHeaderCount() - getInnerAdapterCount());
		}
		// Item rows shift back by the header count, so with 2 headers row 4 asks the inner adapter
		// about item 2.
		return innerAdapter.getItemViewType(position - getHeaderCount());
	}
	
	@Override
	public BunViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// Header and footer keys are checked before the inner adapter, so an inner view type equal
		// to one of these keys would get a header or footer holder.
		if (headerViews.get(viewType) != null)
		{
			View headerView = headerViews.get(viewType);
			return new EmptyHeaderHolder(headerView);
		}
		else if (footerViews.get(viewType) != null)
		{
			View footerView = footerViews.get(viewType);
			// The second footer key gets its own holder; every other footer uses the first footer's
			// holder type.
			if (viewType == footerKeyStart) {
				return new EmptyFooterHolder(footerView);
			} else if (viewType == (footerKeyStart+1)) {
				return new EmptyFooter1Holder(footerView);
			}
			return new EmptyFooterHolder(footerView);
		}
		return innerAdapter.onCreateViewHolder(parent, viewType);
	}
	
	@Override
	public void onBindViewHolder(BunViewHolder holder, int position)
	{
		// Header and footer rows are not bound because their views already hold their content.
		if (isHeaderPosition(position))
		{
			return;
		}
		if (isFooterPosition(position))
		{
			return;
		}
		int pos = position - getHeaderCount();
		innerAdapter.onBindViewHolder(holder, pos);
	}
	
	public int getAdapterItemCount() {
		return getInnerAdapterCount();
	}

	private int getInnerAdapterCount()
	{
		return innerAdapter.getItemCount();
	}
	
	public synchronized void addHeader(View view)
	{
		int nextKey = nextHeaderKey;
		headerViews.put(nextKey, view);
		// indexOfKey gives the new header's row, which is the last header index because keys only
		// grow.
		notifyItemInserted(headerViews.indexOfKey(nextKey));
		nextHeaderKey++;
	}
	
	public synchronized void addFooter(View view)
	{
		int nextKey = nextFooterKey;
		// The footer goes after every current row, so its position is the row count taken before
		// the put.
		int position = getItemCount();
		footerViews.put(nextKey, view);
		notifyItemInserted(position);
		nextFooterKey++;
	}

	@Override
	public void onViewRecycled(@NonNull BunViewHolder holder) {
		super.onViewRecycled(holder);
		// Passes the recycle on to the holder's own onRecycled hook.
		holder.onRecycled();
	}

	@Override
	public int getItemCount()
	{
		return getHeaderCount() + getFooterCount() + getInnerAdapterCount();
	}
	
	public void removeHeader(View view)
	{
		if (headerViews.size() < 1 && view == null)
			return;
		int index = headerViews.indexOfValue(view);
		// A view that is not stored as a header gives index -1, and nothing changes.
		if (index == -1)
			return;
		headerViews.removeAt(index);
		// Headers sit at the start, so the removed header's index is also its adapter position.
		notifyItemRemoved(index);
	}
	
	public BunRecycleViewAdpter getInnerAdapter() {
		return this.innerAdapter;

	}
	
	@Override
	public void onViewAttachedToWindow(BunViewHolder holder)
	{
		// The inner adapter hears every attach, header and footer rows included; only those rows
		// also go on to ExportCallback.
		innerAdapter.onViewAttachedToWindow(holder);
		int position = holder.getLayoutPosition();
		if (isHeaderPosition(position) || isFooterPosition(position))
		{
			ExportCallback.onViewAttachedToWindow(holder);
		}
	}
	
	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView)
	{
		// 头部和尾部在网格布局中占满整行
		ExportCallback.onAttachedToRecyclerView(innerAdapter, recyclerView,  new ExportCallback.SpanSizeProvider() {
			@Override
			public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position)
			{
				int type = getItemViewType(position);
				if (headerViews.get(type) != null)
					return layoutManager.getSpanCount();
				
				if (footerViews.get(type) != null)
					return layoutManager.getSpanCount();

				if (oldLookup != null)
					return oldLookup.getSpanSize(position);

				return 1;
			}
		});
		
		
	}

	// 刷新列表中指定item项
	public void refreshItem(int idx) {
		if (innerAdapter != null) {
			// idx is an inner item index, and adding the header count makes it an adapter row;
			// item 0 with 2 headers is row 2.
			notifyItemChanged(idx + getHeaderCount());
		}
	}

	// 刷新列表中指定item项,带payload参数
	public void refreshItemWithPayload(int idx, ListItem payloadData) {
		if (innerAdapter != null) {
			notifyItemChanged(idx + getHeaderCount(), payloadData);
		}
	}

	public void removeItem(final int position) {
		if (innerAdapter == null)
			return;
		// The row is reported as removed only if the inner adapter removed the item.
		if (!innerAdapter.removeItem(position))
			return;
		final int remove = position + getHeaderCount();
		notifyItemRemoved(remove);
		// count is the number of item rows after the removed one. Example: 2 headers, 8 items and
		// 1 footer, removing item 3, gives remove 5, and after the removal 10 - 5 - 1 = 4 rows,
		// positions 5 to 8.
		final int count = getItemCount() - remove - getFooterCount();
		if (count <= 0)
			return;
		// 延迟600ms再刷新UI
		Handler handler = new Handler(Looper.getMainLooper());
		// The rows that moved up are bound again at their new positions 600 ms later on the main
		// looper.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				notifyItemRangeChanged(remove, count);
			}
		}, 600);
	}
	
	public boolean insertItem(final int position, final ListItem item) {
		if (innerAdapter == null || position < 0 || item == null)
			return false;
		
		final List<ListItem> items = new ArrayList<>();
		items.add(item);
		// A single item goes through insertItems as a one-element list and shares its checks and
		// notify.
		return insertItems(position, items);
	}
	
	public boolean insertItems(final int position, final List<ListItem> items) {
		if (innerAdapter == null || position < 0 || items == null || items.isEmpty()) {
			return false;
		}
		boolean suc = false;
		// The notified start is clamped to the inner count taken before inserting, so with 5 items
		// a position of 9 is reported at row headers + 5.
		int start = Math.min(position, getInnerAdapterCount());
		int insertPosition = innerAdapter.insertItems(position, items);
		// A result of -1 from the inner adapter means nothing was inserted, and nothing is
		// notified.
		if (insertPosition != -1) {
			notifyItemRangeInserted(getHeaderCount() + start, items.size());
		}
		suc = (insertPosition != -1);
		return suc;
	}

	public void moveItem(final int from, final int to) {
		if (innerAdapter == null)
			return;
		final int headerCount = getHeaderCount();
		if (!innerAdapter.moveItem(from, to))
			return;
		// from and to are inner indices, and both shift by the header count taken before the move.
		notifyItemMoved(from + headerCount, to + headerCount);
	}
	
	public void updateItem(final int position, final ListItem item) {
		if (innerAdapter == null)
			return;
		if (!innerAdapter.setItem(position, item))
			return;
		notifyItemChanged(position + getHeaderCount());
	}
	
	// 刷新列表全部数据
	public void refreshAll() {
		if (innerAdapter != null) {
			innerAdapter.clearItems(true);
			// Every row is rebound, headers and footers included, after the inner adapter's
			// clearItems call.
			notifyDataSetChanged();
		}
	}

	// 刷新列表数据源
	public void replaceItems(ItemCreator<ListItem> creator, List<ListItem> items) {
		if (innerAdapter != null) {
			innerAdapter.refreshItems(creator, items);
			notifyDataSetChanged();
		}
	}


	// 获取Item
	public ListItem getItem(int position) {
		if (position < 0 || position >= getItemCount())
			return null;
		// position is an adapter row and becomes an item index by taking off the header count.
		return innerAdapter.getItem(position - getHeaderCount());
	}

	public List<ListItem> getItems(int start, int count) {
		List<ListItem> items = new ArrayList<>();
		// Returns null rather than an empty list when start is outside the rows. The end is
		// clipped to the last row, and header and footer rows are skipped; with 2 headers, start 0
		// and count 4 give items 0 and 1.
		if (start < 0 || start >= getItemCount())
			return null;
		int end = start + count;
		if (end > getItemCount()) {
			end = getItemCount();
		}
		for (int i = start; i < end; ++i)
		{
			if (!isHeaderPosition(i) && !isFooterPosition(i))
			{
				ListItem item = innerAdapter.getItem(i - getHeaderCount());
				if (item != null)
					items.add(item);
			}
		}
		return items;
	}

	public void addItems(int position,List<ListItem> items) {
		if (innerAdapter == null)
			return;
		// Position 0 appends and a negative position counts back from the end, as insertItemsAt
		// does; taken before the insert.
		int index = getHeaderCount() + getInnerAdapterCount() + Math.min(position, 0);
		int count = items.size();
		innerAdapter.insertItemsAt(position,items);
		notifyItemRangeInserted(index, count);
	}

	// 指定列表index遍历列表
	public Iterator<ListItem> iterateItems(int startIdx, int maxCount, Predicate<ListItem> pred) {
		if (innerAdapter != null) {
			return innerAdapter.collectMatches(startIdx, maxCount, pred);
		} else {
			List<ListItem> itemList = new ArrayList<>();
			return itemList.iterator();
		}
	}

	/**
	 * 查询指定index向前方向最多maxCount个，满足条件的item
	 * @param startPos - 起始index
	 * @param maxCount - 最大数量
	 * @param pred - 筛选条件
	 * @return 满足条件的item序列,入参错误或者无满足条件item，返回empty序列不返回null
	 */
	public Iterator<ListItem> filterItems(int startPos, int maxCount, Predicate<ListItem> pred) {
		final List<ListItem> items = new ArrayList<>();
		// Walks back from adapter row startPos to 0. A predicate that throws counts as no match,
		// and the walk stops once maxCount matches are found; with maxCount 0 or less it stops
		// after the first non-null item.
		for (int i = startPos; i >= 0; --i)
		{
			if (!isHeaderPosition(i) && !isFooterPosition(i))
			{
				ListItem item = innerAdapter.getItem(i - getHeaderCount());
				if (item != null) {
					try {
						if (pred.test(item)) {
							items.add(item);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (items.size() >= maxCount) {
						break;
					}
				}

			}
		}
		return items.iterator();
	}

	/**
	 * 查询指定index及其前面count个item
	 * @param startPos - 起始index
	 * @param count - 向前查询的数量
	 * @return 从startPos开始向前的item
	 */
	public Iterator<ListItem> getItemsBefore(int startPos, int count) {
		// Visits startPos down to startPos - count, clamped at 0, so up to count + 1 rows;
		// startPos 5 with count 2 checks rows 5, 4 and 3, skipping header and footer rows.
		int endPos = startPos - count;
		if (endPos < 0)
			endPos = 0;
		final List<ListItem> items = new ArrayList<>();
		for (int i = startPos; i >= endPos; --i)
		{
			if (!isHeaderPosition(i) && !isFooterPosition(i))
			{
				ListItem item = innerAdapter.getItem(i - getHeaderCount());
				if (item != null) {
					items.add(item);
				}
			}
		}

		return items.iterator();
	}

	public void updateLoadState(HttpLoader.HttpLoadPos pos, IBunLoadMore.BunLoadState state)
	{
		SparseArrayCompat<View> views = null;
		// Only the bottom load-more position selects the footers. Any other position leaves views
		// null and returns without changing loadState.
		switch (pos)
		{
			case POSTION_BOTTOM_LOADMORE:
				views = footerViews;
				break;
		}
		if (views == null || views.size() < 1)
			return;
		for (int i = 0; i < views.size(); i++)
		{
			int key = views.keyAt(i);
			View view = views.get(key);
			if (view == null)
				continue;
			// Footers that implement IBunLoadMore get the state; other footer views are left
			// alone.
			if (view instanceof IBunLoadMore)
			{
				((IBunLoadMore)view).setLoadState(state);
			}
		}
		// Reached only when at least one footer exists, so getLoadState keeps the old value when
		// there are no footers.
		loadState = state;
	}

	public IBunLoadMore.BunLoadState getLoadState() {
		return loadState;
	}
}
