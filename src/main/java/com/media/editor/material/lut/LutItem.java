package com.media.editor.material.lut;

import android.graphics.Bitmap;

/**
 * One LUT filter of the filter list: its file (copied to the cache), thumbnail, and the group it
 * was listed under (folder, title, colour). bFirstType marks the first filter of a group; bm holds
 * its preview picture while the list shows.
 */
public class LutItem {
    public transient Bitmap bm;
    public String filename;
    public String thumb;
    public String dirname;
    public String type;
    public String color;
    public boolean bFirstType;
}
