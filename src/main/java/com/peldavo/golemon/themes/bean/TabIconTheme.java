/*
 * Links a SelectableIcon to a topicid and classid pair.
 */
package com.peldavo.golemon.themes.bean;

import java.io.Serializable;

public class TabIconTheme implements Serializable {
    public int topicid;
    public int classid;
    public SelectableIcon icon;
}
