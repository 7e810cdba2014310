package app.editor.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.media.editor.R;

/**
 * Styles the title of a tab's custom view (its tvTitle): colour, and bold for the selected tab.
 */
public class TabStyleUtils {
    public static void setTabTextStyle(TabLayout.Tab tab, String color, boolean bold) {
        View custom = tab.getCustomView();
        TextView title = custom == null ? null : (TextView) custom.findViewById(R.id.tvTitle);
        if (title == null) {
            return;
        }
        title.setTextColor(Color.parseColor(color));
        title.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }
}
