/*
 * Draws floating date headers over a RecyclerView and reserves room for them above each group. A
 * group is a run of consecutive rows with the same header id from the StickyHeaderAdapter, and an
 * id of -1 means no header. getItemOffsets pushes the first row of each group down by its header's
 * height. onDrawOver paints one header per visible group, pinning the topmost one to the top until
 * the next group's header pushes it up.
 */
package com.media.editor.selectResoure.recyclerview.stickyHead;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.shared.core.media.list.sticky.StickyHeaderHelper;
import app.shared.core.media.list.sticky.StickyHeaderAdapter;

public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {
    public static final long NO_HEADER_ID = -1L;
    public StickyHeaderAdapter adapter;

    public StickyRecyclerHeadersDecoration(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views being removed or not yet bound have no adapter position and get no offset.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        if (hasHeader(position)) {
            // Only the first item of each header group gets space reserved for a header. Other
            // items in the same group get no offset.
            if (position > 0 && adapter.getHeaderId(position - 1) == adapter.getHeaderId(position)) {
                return;
            }
            View header = StickyHeaderHelper.getInstance().getHeader(parent, position);
            if (header != null) {
                outRect.set(0, header.getHeight(), 0, 0);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Starting at NO_HEADER_ID makes the first visible row with a header always draw one.
        long previousHeaderId = NO_HEADER_ID;

        int count = parent.getChildCount();
        for (int layoutPosition = 0; layoutPosition < count; layoutPosition++) {
            View child = parent.getChildAt(layoutPosition);
            int adapterPosition = parent.getChildAdapterPosition(child);

            if (adapterPosition != RecyclerView.NO_POSITION && hasHeader(adapterPosition)) {
                long headerId = adapter.getHeaderId(adapterPosition);

                // A header is drawn only when the id changes from the last drawn one, so each
                // visible run of one id gets a single header at its first visible row.
                if (headerId != previousHeaderId) {
                    previousHeaderId = headerId;
                    View header = StickyHeaderHelper.getInstance().getHeader(parent, adapterPosition);

                    int left = child.getLeft();
                    int top = getHeaderTop(parent, child, header, adapterPosition, layoutPosition);

                    canvas.save();
                    // Translating and then restoring keeps later drawing on this canvas unshifted.
                    canvas.translate(left, top);
                    header.draw(canvas);
                    canvas.restore();
                }
            }
        }
    }

    private int getHeaderTop(RecyclerView parent, View child, View header, int adapterPosition, int layoutPosition) {
        int headerHeight = header.getHeight();
        int top = ((int) child.getY()) - headerHeight;
        // Only the topmost visible row's header sticks and can be pushed.
        if (layoutPosition == 0) {
            int count = parent.getChildCount();
            long currentId = adapter.getHeaderId(adapterPosition);
            // find next view with header and compute the offscreen push if needed
            for (int i = 1; i < count; i++) {
                int adapterPos = parent.getChildAdapterPosition(parent.getChildAt(i));
                if (adapterPos != RecyclerView.NO_POSITION) {
                    long nextId = adapter.getHeaderId(adapterPos);
                    if (nextId != currentId) {
                        View next = parent.getChildAt(i);
                        // With header heights 40 and 40 and the next group's row at y=60, the
                        // offset is 60 - 80 = -20, so the current header is drawn 20px above the
                        // top and looks pushed up.
                        int offset = ((int) next.getY()) - (headerHeight + StickyHeaderHelper.getInstance().getHeader(parent, adapterPos).getHeight());
                        if (offset < 0) {
                            return offset;
                        } else {
                            // Only the first row with a different id matters; if it is far enough
                            // down, the search stops.
                            break;
                        }
                    }
                }
            }

            // Otherwise the header is pinned to the top edge and never drawn above 0.
            top = Math.max(0, top);
        }
        return top;
    }

    private boolean hasHeader(int position) {
        return adapter.getHeaderId(position) != NO_HEADER_ID;
    }
}
