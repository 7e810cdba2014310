package app.shared.core.media.list.sticky;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the header view of a row of a StickyHeaderAdapter list once per list and header id, and
 * binds and measures it for that row at each call. A list's headers are let go when it leaves its
 * window.
 */
public class StickyHeaderHelper {
    private static final StickyHeaderHelper INSTANCE = new StickyHeaderHelper();

    private final Map<RecyclerView, Map<Long, RecyclerView.ViewHolder>> headers = new HashMap<>();

    public static StickyHeaderHelper getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public View getHeader(RecyclerView parent, int position) {
        StickyHeaderAdapter<RecyclerView.ViewHolder> adapter = (StickyHeaderAdapter<RecyclerView.ViewHolder>) parent.getAdapter();
        long id = adapter.getHeaderId(position);
        Map<Long, RecyclerView.ViewHolder> listHeaders = headers.get(parent);
        if (listHeaders == null) {
            listHeaders = new HashMap<>();
            headers.put(parent, listHeaders);
            parent.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    headers.remove(v);
                    v.removeOnAttachStateChangeListener(this);
                }
            });
        }
        RecyclerView.ViewHolder holder = listHeaders.get(id);
        if (holder == null) {
            holder = adapter.onCreateStickyHeaderViewHolder(parent);
            listHeaders.put(id, holder);
        }
        adapter.onBindStickyHeaderViewHolder(holder, position);
        View header = holder.itemView;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        ViewGroup.LayoutParams params = header.getLayoutParams();
        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(),
                params == null ? ViewGroup.LayoutParams.MATCH_PARENT : params.width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(),
                params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height);
        header.measure(childWidth, childHeight);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }
}
