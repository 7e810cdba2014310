/*
 * A serializable background for drawing: a solid color, an image address, or a gradient of colors
 * with an angle, plus a corner radius. Each constructor fills one form, and hasBk, isRadius and
 * isWhiteBk report which one is set.
 */
package com.peldavo.golemon.themes.bean;

import android.graphics.Color;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BackgroundTheme implements Serializable {
    public String bkcolor;
    public String bkimg;
    public List<String> Linearcolor;
    public int engle;
    public int radius;


    /**
     * A "#" prefix stores a color, and an http, https or res prefix stores an image. Any other or
     * empty string leaves both null, so hasBk returns false unless a gradient exists.
     */
    public BackgroundTheme(String bk) {
        if (TextUtils.isEmpty(bk)) return;
        if (bk.startsWith("#")) this.bkcolor = bk;
        boolean isImg = bk.startsWith("http://") || bk.startsWith("https://") || bk.startsWith("res://");
        if (isImg) this.bkimg = bk;
    }

    public BackgroundTheme(String start, String end, int angle) {
        Linearcolor = new ArrayList<>();
        Linearcolor.add(start);
        Linearcolor.add(end);
        engle = angle;
    }

    public BackgroundTheme(List<String> colors, int angle) {
        // The list is kept as given, not copied. A null or empty list leaves Linearcolor null.
        if (!(colors == null || colors.isEmpty())) Linearcolor = colors;
        engle = angle;
    }

    public boolean hasBk() {
        if (TextUtils.isEmpty(bkcolor) && TextUtils.isEmpty(bkimg)) {
            if (Linearcolor == null || Linearcolor.isEmpty()) return false;
        }
        return true;
    }

    public boolean isRadius() {
        return radius > 0;
    }

    public boolean isWhiteBk() {
        // Alpha is masked off, so "#00FFFFFF" also counts as white. Color.parseColor throws
        // IllegalArgumentException on a malformed string.
        return !TextUtils.isEmpty(bkcolor) && (Color.parseColor(bkcolor) & 0x00FFFFFF) == 0x00FFFFFF;
    }
}
