package com.media.editor.material.adpter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.media.editor.homepage.Fragment_MyProject;
import com.media.editor.material.MaterialBaseTabAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * Description:草稿箱 材料
 *
 */
public class ProjectDraftTabAdapter extends MaterialBaseTabAdapter {
    public HashMap<String, Fragment> fragments = new HashMap<>();
    public List<String> pageTitles;

    /**
     * 素材
     */
    public ProjectDraftTabAdapter(FragmentManager fm, List<String> titles) {
        super(fm, titles);
        // Kept in a field of its own so getPageTitle can read the titles by position.
        this.pageTitles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null titles list or an out-of-range position gives an empty title instead of throwing.
        try {
            return pageTitles.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * One drafts page per tab, kept by title so getItem gives the page the pager shows. The
     * quick-draft tab (position 2) lists the template (vlog) drafts.
     */
    @Override
    public Fragment getItem(int position) {
        String key = pageTitles != null && position < pageTitles.size() ? pageTitles.get(position) : String.valueOf(position);
        Fragment fragment = fragments.get(key);
        if (fragment == null) {
            fragment = Fragment_MyProject.newInstance(position == 2);
            fragments.put(key, fragment);
        }
        return fragment;
    }
}
