/*
 * Pairs the values for a tab icon's unselected and selected states.
 */
package com.peldavo.golemon.themes.bean;

import java.io.Serializable;

public class SelectableIcon implements Serializable {
    public String unSelect;
    public String selected;
}
