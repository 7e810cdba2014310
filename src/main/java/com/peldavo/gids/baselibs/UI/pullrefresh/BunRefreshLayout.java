package com.peldavo.gids.baselibs.UI.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.peldavo.gids.baselibs.UI.pullrefresh.raw.PullRefreshLayout;

/**
 * The app's pull-to-refresh container, whose indicators (app.ui.refresh) may also show text.
 */
public class BunRefreshLayout extends PullRefreshLayout {

    public BunRefreshLayout(Context context) {
        super(context);
    }

    public BunRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
