/*
 * A RelativeLayout that keeps the references and values its owner sets: a ratio image view with
 * its display ratio, an item index, a last-loading flag and a float layout. The size and layout
 * overrides only call through, so measuring and layout behave as in a plain RelativeLayout.
 */
package com.media.editor.video.template;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dratalia.videoplayer.tracker.FloatVpRelativeLayout;
import com.dratalia.videoplayer.videomanage.player.RatioImageView;

public class TemplateItemRelative extends RelativeLayout {

    public FloatVpRelativeLayout mFloatVpRelativeLayout;
    public RatioImageView ratioImageView;
    public float per_wh_show;
    public int index;
    /**
     * Starts false and changes only through setLastLoading.
     */
    public boolean last_loading = false;

    public TemplateItemRelative(Context context) {
        super(context);
        init();
    }

    public TemplateItemRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors run init, which has no body.
     */
    private void init() {

    }

    public void setLastLoading(boolean last_loading) {
        this.last_loading = last_loading;
    }

    /**
     * The image view and per_wh_show are only ever set together, as a pair.
     */
    public void setRatioImageView(RatioImageView ratioImageView, float per_wh_show) {
        this.ratioImageView = ratioImageView;
        this.per_wh_show = per_wh_show;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setFloatVpRelativeLayout(FloatVpRelativeLayout mFloatVpRelativeLayout) {
        this.mFloatVpRelativeLayout = mFloatVpRelativeLayout;
    }
}
