/*
 * Shows a fixed-size square overlay in the bottom-right corner, built from an inflated layout
 * holding a semicircle view and a corner icon. The base constructor calls refreshView, which sizes
 * the window to 144 dp, inflates the layout once and anchors it at offset 0,0. setExtended swaps
 * the icon and the semicircle's extended state, and setAnimated hides or shows the layout.
 */
package app.floatwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;

import app.cloud.config.DensityUtil;

import com.media.editor.R;
import com.media.editor.flowWindow.CornerAnimRelativeLayout;
import com.media.editor.flowWindow.FlowSemicircleView;

/**
 * 右下角悬浮窗
 */
public class CornerFloatWindow extends FloatWindow implements FloatWindowEvents.Listener {
    /**
     * These fields are assigned inside refreshView while the super constructor is running. They
     * have no initializers, so the assignments survive; adding "= null" would wipe them once super
     * returns.
     */
    public FlowSemicircleView semicircleView;
    public ImageView cornerIcon;
    public CornerAnimRelativeLayout cornerLayout;

    public CornerFloatWindow(Context context) {
        super(context);
    }

    @Override
    public void refreshView() {
        // The window size is re-applied on every refresh, but the layout is inflated only the
        // first time, while contentView is still null.
        final int size = getCornerSize();
        setSize(size, size);

        if (contentView == null) {
            setContentView(LayoutInflater.from(context).inflate(R.layout.layout_float_window_corner, null));
            final CornerAnimRelativeLayout layout = this.cornerLayout = (CornerAnimRelativeLayout) contentView;
            semicircleView = layout.findViewById(R.id.semicircleView);
            cornerIcon = layout.findViewById(R.id.iv_corner);
        }
        // End and bottom gravity with zero offsets pins the window to the corner; the offsets
        // count inward from that edge.
        setPositionAndSize(Gravity.END | Gravity.BOTTOM, 0, 0);

    }

    /**
     * Needs refreshView to have inflated the layout first, since both views are used without a
     * null check.
     */
    @Override
    public void setExtended(boolean expandable) {
        if (expandable) {
            cornerIcon.setImageResource(R.drawable.home_course_ball_suspension_cancel_large);
            semicircleView.setExtend(true);
        } else {
            cornerIcon.setImageResource(R.drawable.home_course_ball_suspension_cancel);
            semicircleView.setExtend(false);
        }
    }

    /**
     * 144 dp converted to pixels for the current display density, used for both width and height.
     */
    public int getCornerSize() {
        return DensityUtil.dip2px(context, 144f);
    }

    /**
     * Animated maps to hiding the corner layout, and not animated maps to showing it.
     */
    @Override
    public void setAnimated(boolean animated) {
        if (animated) {
            cornerLayout.hide();
        } else {
            cornerLayout.show();
        }
    }

}
