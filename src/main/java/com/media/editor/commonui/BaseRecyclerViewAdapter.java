/*
 * A generic RecyclerView adapter that owns its item list and pairs each list change with the
 * matching notify call, so subclasses only supply createItem and bindItem. When a row is bound,
 * its item view is tagged with a marker and its holder, and the adapter registers itself as the
 * click and long-click handler. onClick and onLongClick read those tags back and take the holder's
 * current adapter position. They forward to the listeners only when that position is inside the
 * list. A null from createItem becomes an EmptyViewHolder, which binding skips. Listeners must be
 * set before rows are bound, because registration happens only at bind time.
 */
package com.media.editor.commonui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.media.editor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @param <T>  An Bean model
 * @param <VH> ViewHolder extend RecyclerView.ViewHolder
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Created once in the constructor. setItems refills this same list instead of replacing the
     * reference.
     */
    public List<T> items;
    public LayoutInflater inflater;
    public Context context;

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
        // The field has no initializer, so a new ArrayList is always created here.
        if (items == null) {
            items = new ArrayList<>();
        }
        inflater = LayoutInflater.from(this.context);
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * A null argument is ignored, with no change and no notify. An empty list clears the current
     * items and triggers a full refresh.
     */
    public void setItems(List<T> items) {
        if (items != null) {
            if (!this.items.isEmpty()) {
                this.items.clear();
            }
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public T getItem(int position) {
        // Negative or too-large positions return null instead of throwing.
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * This and the other notify wrappers below do not touch items. The caller must change the list
     * first so the counts match.
     */
    public void refreshAt(int position) {
        notifyItemChanged(position);
    }

    public void insertedAt(int position) {
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        notifyItemMoved(fromPosition, toPosition);
    }

    public void removedAt(int position) {
        notifyItemRemoved(position);
    }

    /**
     * An index equal to size is rejected. The removal happens before the notify so the adapter
     * count has already dropped.
     */
    public void removeAt(int index) {
        if (items != null && index < items.size()) {
            items.remove(index);
            removedAt(index);
        }
    }

    public void refreshRange(int position, int itemCount) {
        notifyItemRangeChanged(position, itemCount);
    }

    public void insertRange(int position, int itemCount) {
        notifyItemRangeInserted(position, itemCount);
    }

    public void removeRange(int position, int itemCount) {
        notifyItemRangeRemoved(position, itemCount);
    }

    /**
     * Requires index < size, so this cannot append at the end (add does that). Null items are
     * ignored.
     */
    public void addAt(int index, T item) {
        if (items != null && item != null && index < items.size()) {
            items.add(index, item);
            insertedAt(index);
        }

    }

    public void setAt(int index, T item) {
        if (items != null && index < items.size()) {
            items.set(index, item);
            refreshAt(index);
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Returns -1 for a null bean or an empty list. Otherwise List.indexOf matches by equals.
     */
    public int indexOf(T bean) {
        List temp = getItems();
        if (bean != null && temp != null && !temp.isEmpty()) {
            return temp.indexOf(bean);
        }
        return -1;
    }

    public boolean isEmpty2() {
        return this.items == null || !(this.items.size() > 0);
    }

    public void add(T item) {
        if (items != null && item != null) {
            // The size before adding is the new item's position. With 3 items, the new one is
            // announced at 3.
            int index = items.size();
            items.add(item);
            insertedAt(index);
        }
    }

    public void addAll(List<T> items) {
        if (this.items != null && items != null && !items.isEmpty()) {
            // Old size is the start of the inserted range: 3 existing plus 2 new gives
            // insertRange(3, 2).
            int index = this.items.size();
            this.items.addAll(items);
            insertRange(index, items.size());
        }
    }

    public void remove(T item) {
        if (items != null && item != null) {
            // The index is looked up before removal because the item is gone afterwards. Only the
            // first equal element is removed, and nothing is notified if the item was absent.
            int index = indexOf(item);
            items.remove(item);
            if (index != -1) {
                notifyItemRemoved(index);
            }
        }
    }

    public void removeAll(List<T> items) {
        if (this.items != null && !this.items.isEmpty()) {
            // A full refresh is used because removed items may sit at scattered positions.
            this.items.removeAll(items);
            refresh();
        }
    }

    public void clear2() {
        items.clear();
        notifyDataSetChanged();
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(RecyclerView.ViewHolder holder, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }

    public OnItemClickListener itemClickListener;
    public OnItemLongClickListener itemLongClickListener;

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An EmptyViewHolder carries no data and gets no click wiring.
        if (holder == null || (holder instanceof EmptyViewHolder)) {
            return;
        }
        // The marker tag lets onClick and onLongClick ignore views that are not item views. The
        // holder tag lets them find the position at click time rather than at bind time.
        holder.itemView.setTag(R.id.tag_base_recyclerView_click_isItemView, true);
        holder.itemView.setTag(R.id.tag_base_recyclerView_click, holder);
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(this);
        }
        if (itemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(this);
        }
        // Unchecked cast. Non-empty holders come from createItem, so they are of type VH.
        bindItem((VH) holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Empty payloads mean a full bind, and super routes that to the two-argument
        // onBindViewHolder above. Otherwise only bindItemPayload runs, so click registration is
        // not repeated.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            bindItemPayload((VH) holder, position, payloads);
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag(R.id.tag_base_recyclerView_click_isItemView);
        if (tag instanceof Boolean && ((Boolean) tag)) {
            tag = v.getTag(R.id.tag_base_recyclerView_click);
            if (tag instanceof RecyclerView.ViewHolder) {
                RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) tag;
                // The adapter position reflects moves and removals since binding. It is -1 while a
                // layout is pending, which the range check rejects.
                int position = holder.getAdapterPosition();
                if (getItems() != null && !getItems().isEmpty() && position >= 0 && position < getItemCount()) {
                    itemClickListener.onItemClick(holder, position);
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        boolean result = false;
        Object tag = v.getTag(R.id.tag_base_recyclerView_click_isItemView);
        if (tag instanceof Boolean && ((Boolean) tag)) {
            tag = v.getTag(R.id.tag_base_recyclerView_click);
            if (tag instanceof RecyclerView.ViewHolder) {
                RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) tag;
                int position = holder.getAdapterPosition();
                if (getItems() != null && !getItems().isEmpty() && position >= 0 && position < getItemCount()) {
                    itemLongClickListener.onItemLongClick(holder, position);
                    // Returning true consumes the long press so no click follows.
                    result = true;
                }
            }
        }
        return result;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VH vh = createItem(parent, viewType);
        // A bare FrameLayout stands in when the subclass returns no holder.
        return vh == null ? new EmptyViewHolder(new FrameLayout(context)) : vh;
    }

    public abstract VH createItem(ViewGroup parent, int viewType);

    public abstract void bindItem(VH holder, int position);

    public void bindItemPayload(VH holder, int position, List<Object> payloads) {

    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * The payload reaches bindItemPayload inside the payloads list, so the row gets a partial
     * rebind.
     */
    public void refreshPayload(int position, Object payload) {
        notifyItemChanged(position, payload);
    }
}
