/*
 * Shows a full-screen bottom action sheet of tappable text rows, each with its own click listener.
 * The base class inflates the layout and calls initView, which hooks up the cancel button and the
 * backdrop areas. addItem then appends rows and records their listeners in a map. Before showing,
 * the bottom spacer is stretched to fill the screen below the anchor. Any click dismisses the
 * sheet, after running the tapped row's listener when it has one.
 */
package app.popup.sheet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cloud.config.DensityUtils;
import base.lib.utils.ScreenUtils;

import com.ixtedex.master.R;

import java.util.HashMap;

public class ActionSheetPopup extends BasePopupWindow {


    public Context context;
    public LinearLayout rootLayout;
    public View bottomView;

    public HashMap<View, View.OnClickListener> clickListeners;


    public ActionSheetPopup(Context context) {
        super(context, R.layout.lemon_pop_layout);
        // context is assigned only after super returns, so initView, which runs inside the base
        // constructor, must not use it. addItem needs it and works only after construction.
        this.context = context;

        setClippingEnabled(false);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height is the whole screen and clipping is off, letting the sheet cover the full
        // display.
        setHeight(ScreenUtils.getDisplayMetrics(context).heightPixels);
        clickListeners = new HashMap<>();
    }

    @Override
    public void initView(View contentView) {
        rootLayout = contentView.findViewById(R.id.pop_root);
        contentView.findViewById(R.id.cancel).setOnClickListener(this);
        contentView.findViewById(R.id.content_layout).setOnClickListener(this);
        bottomView = contentView.findViewById(R.id.bottom_view);
        bottomView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_view:
            case R.id.cancel:
            case R.id.content_layout:
                dismiss();
                break;
            default:
                break;
        }
        // Rows are looked up by their view. The cancel button and backdrop views have no entry, so
        // they only dismiss.
        View.OnClickListener ls = clickListeners.get(v);
        if (ls != null) {
            ls.onClick(v);
        }
        dismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomView.getLayoutParams();
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // The spacer spans from the parent's top edge to the screen bottom. For example, a screen
        // height of 2000 px with the parent at y 1500 gives 500 px.
        params.height = ScreenUtils.getDisplayMetrics(context).heightPixels - location[1];
        bottomView.setLayoutParams(params);
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Each call appends two children, a 40 dp bold row and a 1 dp grey divider inset 15 dp on each
     * side, then returns this for chaining. A row with a null listener still dismisses on tap.
     */
    public ActionSheetPopup addItem(String name, View.OnClickListener ls) {

        TextView meun = new TextView(context);
        meun.setText(name);
        meun.setTextSize(18);
        meun.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        meun.setTextColor(Color.BLACK);
        meun.setGravity(Gravity.CENTER);

        rootLayout.addView(meun, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(context, 40)));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#ffd8d8d8"));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(context, 1));
        lp.leftMargin = DensityUtils.dpToPx(context, 15);
        lp.rightMargin = DensityUtils.dpToPx(context, 15);
        rootLayout.addView(line, lp);
        meun.setOnClickListener(this);
        clickListeners.put(meun, ls);
        return this;
    }
}
