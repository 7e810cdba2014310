/*
 * Turns a list of ListItem values into row views. For each row it asks an ItemHolderFactory for a
 * holder, inflates that holder's layout and lets the holder bind the item. If the item, factory,
 * holder or layout id is missing, the row gets an empty placeholder View instead of an error.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.list.item.ListItemHolder;

import app.model.ListItem;

public class ItemAdapter extends ArrayAdapter<ListItem> {

    /**
     * Must be set through setBinder before rows render; while it is null, every row is an empty
     * View.
     */
    public ItemHolderFactory binder;

    public ItemAdapter(@NonNull Context context, int resource) {
        super(context, resource);
    }

    public void setBinder(ItemHolderFactory binder) {
        this.binder = binder;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ListItem item = getItem(position);
        if (item == null) {
            return new View(getContext());
        }
        if (binder == null) {
            return new View(getContext());
        }
        // createHolder runs on every getView call. Whether holders are reused depends only on the
        // factory.
        ListItemHolder listItemHolder = binder.createHolder(item);
        if (listItemHolder == null) {
            return new View(getContext());
        }
        int layoutResId = listItemHolder.getLayoutRes();
        // Zero or negative values are not valid layout resources, so they give a placeholder.
        if (layoutResId <= 0) {
            return new View(getContext());
        }
        // A new view is inflated on each call. attachToRoot false means the parent only supplies
        // layout params, and the list attaches the returned view itself.
        View view = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
        if (view != null) {
            return listItemHolder.bind(view, item, position);
        }
        return new View(getContext());
    }
}
