/*
 * Base PopupWindow that sizes itself from overridable getters, dismisses on outside touch and
 * takes focus. It inflates the given layout and passes that layout to initView for subclass
 * wiring.
 */
package app.popup.sheet;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow封装基类
 */
public abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener {

    public int getPopupWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public int getPopupHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public int toMeasureSpec(int side) {
        // WRAP_CONTENT becomes an UNSPECIFIED spec, and any other value is taken as an exact pixel
        // size. For example, 300 gives EXACTLY 300.
        int spec = side == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY;
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(side), spec);
    }

    public abstract void initView(View contentView);

    public BasePopupWindow(Context context, int layoutId) {
        super(context);
        setHeight(getPopupHeight());
        setWidth(getPopupWidth());
        setOutsideTouchable(true);


        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));

        View contentView = LayoutInflater.from(context).inflate(layoutId, null, false);
        setContentView(contentView);
        // initView runs inside this constructor, before subclass field initializers and
        // constructor bodies have run.
        initView(contentView);
    }

}
