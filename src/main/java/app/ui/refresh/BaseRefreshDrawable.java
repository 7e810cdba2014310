package app.ui.refresh;

import android.content.Context;

import app.ui.refresh.drawable.RawRefreshDrawable;

import com.peldavo.gids.baselibs.UI.pullrefresh.BunRefreshLayout;

/**
 * Indicator of a BunRefreshLayout; it can also take a background and a text colour.
 */
public abstract class BaseRefreshDrawable extends RawRefreshDrawable {

    public BaseRefreshDrawable(Context context, BunRefreshLayout layout) {
        super(context, layout);
    }

    public void setBackgroundColor(int color) {
    }

    public void setTextColor(int textColor) {
    }
}
