/*
 * Base class for row binders. ItemAdapter calls bind with a freshly inflated view. bind records
 * the view and item, tags the view with the row position, registers this holder as its click
 * listener, then hands off to the subclass's bindView. Subclasses find child views through
 * findView, which caches lookups for the bound view, and can throttle clicks with isClickAllowed.
 */
package app.ui.list.item;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.model.ListItem;
import app.state.RefreshState;

import com.peldavo.gids.baselibs.R;

public abstract class ListItemHolder implements View.OnClickListener {

    public ListItem binder;
    public View itemView;
    public RefreshState callback;
    public final SparseArray<View> views = new SparseArray<>();
    public long lastClickTime = 0;

    public abstract int getLayoutRes();

    public abstract View bindView(@NonNull View view, @NonNull ListItem item);

    public abstract void onItemClick(View view);

    /**
     * Accepts at most one click per 1000 ms, and a rejected call does not restart the window.
     * Example: accepted at 5000, rejected at 5800, accepted at 6000. onClick does not call this,
     * so subclasses must.
     */
    public boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 1000) {
            return false;
        }
        lastClickTime = currentTime;
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view == null) return;
        // Only clicks on the bound root view reach onItemClick.
        if (view == itemView) {
            onItemClick(itemView);
        }
    }

    public void setCallback(RefreshState callback) {
        this.callback = callback;
    }

    public View bind(View view, ListItem modelBinder, int position) {
        if (view == null || modelBinder == null) {
            return null;
        }
        // The cache is cleared only when a different view is bound, because cached children belong
        // to the old view.
        if (view != itemView) {
            views.clear();
        }
        this.itemView = view;
        this.binder = modelBinder;
        this.itemView.setTag(R.id.video_list_item_postion,position);
        this.itemView.setOnClickListener(this);
        return bindView(view, modelBinder);
    }

    public View findView(int resId) {
        View view = views.get(resId);
        if (view == null && itemView != null) {
            view = itemView.findViewById(resId);
            // A null result is stored too, but get returns null for it, so the lookup runs again
            // next time.
            views.put(resId, view);
        }
        return view;
    }

    public ListItemHolder setText(int textId, CharSequence text) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        TextView textView = (TextView) findView(textId);
        if (textView != null) {
            textView.setText(text);
        }
        return this;
    }

}
