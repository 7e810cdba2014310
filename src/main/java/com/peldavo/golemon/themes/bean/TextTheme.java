/*
 * Text style read by ThemeTextView.applyTheme, with colors stored as strings.
 */
package com.peldavo.golemon.themes.bean;

import java.io.Serializable;

public class TextTheme implements Serializable {
    public String bkcolor;
    public String color;
    public int size;
    public int isbold;

    public TextTheme(String bkcolor, String color, boolean bold, int size){
        this.bkcolor = bkcolor;
        this.color = color;
        // Boldness is stored as 1 or 0, and applyTheme compares it against 1.
        this.isbold = bold ? 1 : 0;
        this.size = size;
    }
}
