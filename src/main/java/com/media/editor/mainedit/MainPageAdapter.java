/*
 * Pager adapter that builds one MainTemplateRVFragment per TemplateResInfo in the given list, each
 * told its template, its index and the owning FragmentNewTemplate. FragmentStatePagerAdapter calls
 * getItem only for pages with no live or saved fragment, so the list must stay in step with pages
 * already built.
 */
package com.media.editor.mainedit;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import common.log.Logger2;

import com.media.editor.FragmentNewTemplate;
import com.media.editor.homepage.TemplateResInfo;

import java.util.ArrayList;

public class MainPageAdapter extends FragmentStatePagerAdapter {
    public ArrayList<TemplateResInfo> templates = new ArrayList<>();
    public Context context;
    public FragmentNewTemplate templateFragment;

    public MainPageAdapter(Context context, FragmentNewTemplate templateFragment, FragmentManager fm, ArrayList<TemplateResInfo> templates) {
        super(fm);
        // The caller's list replaces the empty default and is held, not copied, so later changes
        // to it show up in getCount and the titles.
        this.templates = templates;
        this.context = context;
        this.templateFragment = templateFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Any exception, such as a position past the end, yields an empty title instead of
        // propagating.
        try {
            return templates.get(position).title;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public int getCount() {
        return templates.size();
    }

    @Override
    public Fragment getItem(int position) {
        Logger2.d("dev02", "MainPageAdapter-getItem-index->"+position);
        // Builds a new fragment on each call, so the same position asked for twice gets two
        // separate fragments.
        Fragment fragment = new MainTemplateRVFragment();
        ((MainTemplateRVFragment)fragment).setTemplateSource(templateFragment,
                templates.get(position), position);
        return fragment;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // The inherited PagerAdapter result is POSITION_UNCHANGED, so notifyDataSetChanged keeps
        // existing pages rather than rebuilding them.
        return super.getItemPosition(object);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
    }
}
