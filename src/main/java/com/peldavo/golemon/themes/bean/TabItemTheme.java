/*
 * Groups a tab's unselected and selected text styles with a selected background color, a red-dot
 * color and a drawable icon resource.
 */
package com.peldavo.golemon.themes.bean;

import androidx.annotation.DrawableRes;

import java.io.Serializable;

public class TabItemTheme implements Serializable {
    public TextTheme unSelect;
    public TextTheme selected;
    public String SeledBkColor;
    public String ReddotColor;
    public int IconRes;

    /**
     * The red-dot color comes before the selected background color in the parameters.
     */
    public TabItemTheme(TextTheme unSelect, TextTheme selected, String ReddotColor, String seledBkColor,
                        @DrawableRes int iconRes) {
        this.unSelect = unSelect;
        this.selected = selected;
        this.SeledBkColor = seledBkColor;
        this.ReddotColor = ReddotColor;
        this.IconRes = iconRes;
    }
}
