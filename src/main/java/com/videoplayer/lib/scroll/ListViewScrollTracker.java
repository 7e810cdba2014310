package com.videoplayer.lib.scroll;

import android.widget.ListView;

/**
 * The list a feed player follows while it scrolls.
 */
public class ListViewScrollTracker {
    public final ListView listView;

    public ListViewScrollTracker(ListView listView) {
        this.listView = listView;
    }
}
