/*
 * Base pager adapter for material tabs: the titles list sets both the page count and the page
 * labels, and subclasses create each page's fragment.
 */
package com.media.editor.material;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public abstract class MaterialBaseTabAdapter extends FragmentStatePagerAdapter {
    public List<String> titles;
    public MaterialBaseTabAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public abstract Fragment getItem(int position);

    @Override
    public int getCount() {
        // A null list means no pages.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions beyond the list get an empty title instead of an exception.
        if(titles != null && position < titles.size()) {
            return titles.get(position);
        }
        return "";
    }
}
