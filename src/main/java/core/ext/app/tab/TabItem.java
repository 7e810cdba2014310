package core.ext.app.tab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.media.editor.R;

/**
 * One tab of TabTitleView: its view, title, icons, backgrounds and text colours for the checked
 * and unchecked states.
 */
public class TabItem {
    private final ViewGroup view;
    private final TextView title;
    private Drawable iconUnselected;
    private Drawable iconSelected;
    private final Drawable bgUnselected;
    private final Drawable bgSelected;
    private final int unSelectColor;
    private final int selectColor;
    private boolean checked;

    public TabItem(int tag, String title, Drawable iconUnselected, Drawable iconSelected, ViewGroup view,
                   Drawable bgUnselected, Drawable bgSelected, int unSelectColor, int selectColor, boolean showRedDot) {
        this.view = view;
        this.title = view.findViewById(R.id.tab_item_txt);
        this.title.setText(title);
        this.iconUnselected = iconUnselected;
        this.iconSelected = iconSelected;
        this.bgUnselected = bgUnselected;
        this.bgSelected = bgSelected;
        this.unSelectColor = unSelectColor;
        this.selectColor = selectColor;
        refresh();
    }

    public View getView() {
        return view;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        refresh();
    }

    public void setChecked(boolean checked, boolean showRedDot) {
        setChecked(checked);
    }

    public void setIconRes(Context context, int iconRes, boolean gray) {
        Drawable icon = context.getResources().getDrawable(iconRes);
        if (gray) {
            icon = icon.mutate();
            icon.setAlpha(0x66);
        }
        iconUnselected = icon;
        iconSelected = icon;
        refresh();
    }

    public void setStyle(Context context, int style) {
        title.setTextAppearance(context, style);
        refresh();
    }

    public void refresh() {
        Drawable icon = checked ? iconSelected : iconUnselected;
        title.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        int color = checked ? selectColor : unSelectColor;
        if (color != 0) {
            title.setTextColor(color);
        }
        Drawable bg = checked ? bgSelected : bgUnselected;
        if (bg != null) {
            view.setBackground(bg);
        }
    }
}
