package com.peldavo.gids.baselibs.UI.pullrefresh.raw;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh container; its refresh indicators size themselves by the distance the content
 * rests at while refreshing (the final offset, 64 dp).
 */
public class PullRefreshLayout extends FrameLayout {

    private final int finalOffset;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        finalOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                context.getResources().getDisplayMetrics());
    }

    public int getFinalOffset() {
        return finalOffset;
    }
}
