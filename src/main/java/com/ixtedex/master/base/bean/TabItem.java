/*
 * Serializable holder that pairs an icon resource id and a display name with the Fragment class to
 * show for a tab.
 */
package com.ixtedex.master.base.bean;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

public class TabItem implements Serializable {

    public int icon;

    public String name;

    public Class<? extends Fragment> fragmentClass;

    public TabItem(int icon, String name, Class<? extends Fragment> fragmentClass) {
        this.icon = icon;
        this.name = name;
        this.fragmentClass = fragmentClass;
    }
}
