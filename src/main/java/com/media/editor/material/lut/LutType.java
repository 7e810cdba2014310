package com.media.editor.material.lut;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of LUT filters as the auxfilter_settings.json asset lists it: title, folder under
 * lutmap/, colour, place in the camera order and its filters. The index fields hold the group's
 * range in the flat filter list.
 */
public class LutType {
    public String title;
    public String dirname;
    public String color;
    public int cameraSortIndex;
    public List<LutItem> list = new ArrayList<LutItem>();
    public int nStartIndex;
    public int nEndIndex;
    public int nStartIndexRecord;
    public int nEndIndexRecord;
}
