/*
 * Colors and a tip background drawable for a feed's refresh area. The constructor sets the loading
 * and tip values, and both setters return this so the two background colors can be chained
 * afterwards.
 */
package com.peldavo.golemon.themes.theme;

import androidx.annotation.DrawableRes;

import java.io.Serializable;

public class FeedRefreshTheme implements Serializable {
    public String FeedBkColor;
    public String FreshBkColor;
    public String loadingColor;
    @DrawableRes
    public int TipBk;
    public String tipTextColor;

    public FeedRefreshTheme(String loadingColor, int tipBk, String tipTextColor) {
        this.loadingColor = loadingColor;
        this.TipBk = tipBk;
        this.tipTextColor = tipTextColor;
    }

    public FeedRefreshTheme setFeedBkcolor(String feedBkcolor) {
        FeedBkColor = feedBkcolor;
        return this;
    }

    public FeedRefreshTheme setRefreshBkColor(String refreshBkColor) {
        FreshBkColor = refreshBkColor;
        return this;
    }
}
