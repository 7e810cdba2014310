/*
 * Pairs a tab title with its fragment; the one-argument constructor leaves the fragment null.
 */
package app.ui.tab;

import androidx.fragment.app.Fragment;

public class TabItem2 {

    public String title;
    public Fragment fragment;

    public TabItem2(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }

    public TabItem2(String title) {
        this(title, null);
    }
}
