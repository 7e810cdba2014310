/*
 * Shows the project draft lists as pages of a ViewPager with a SmartTabLayout strip above them.
 * onCreate initialises ProjectStore; onViewCreated finds the views and calls initViews, which
 * builds the tab titles, the ProjectDraftTabAdapter, the page listener and the tab styling.
 * Overseas builds get one edit-draft tab, a hidden tab strip and a visible back button. Other
 * builds get three tabs (edit, shoot, quick) and no back button. Selecting a page, or calling
 * resumeCurrentTab, calls onResume on that page's fragment.
 */
package com.media.editor.homepage;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.cloud.config.ResourceUtils;
import app.config3.AnalyticsHelper;
import app.editor.helper.TabLayoutHelper;
import app.fragment.FragmentBridge;
import app.project.ProjectStore;
import common.log.Logger2;

import com.media.editor.Course.Tools;
import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.fragment.BaseFragment;
import com.media.editor.material.adpter.ProjectDraftTabAdapter;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 工程草稿列表Fragment，包括 编辑，拍摄，快速 草稿Tab
 */
public class FragmentMyProjectDraft extends BaseFragment {
    public boolean homeMode;

    public void setHomeMode(boolean homeMode) {
        this.homeMode = homeMode;
    }


    /**
     * Set in onAttach and cleared in onDetach; initViews uses it for dp conversions, so initViews
     * must run while the fragment is attached.
     */
    public Context context;

    public SmartTabLayout tabLayout;
    public ViewPager viewPager;
    public ProjectDraftTabAdapter tabAdapter;
    public List<String> tabTitles = new ArrayList<String>();
    public int selectedTab;
    public TabLayoutHelper pageLoader;
    public ImageView backButton;


    /**
     * Passes the flag through the arguments bundle under the key isShowAd.
     */
    public static FragmentMyProjectDraft newInstance(boolean isShowAd) {
        Bundle args = new Bundle();
        FragmentMyProjectDraft fragment = new FragmentMyProjectDraft();
        args.putBoolean("isShowAd", isShowAd);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drafts on disk are read each time the list is opened; nothing else loads the store.
        ProjectStore.getInstance().init(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_draft, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logger2.e("wjw02", "190903d-FragmentMyProjectDraft-onCreate-01-time->" + System.currentTimeMillis());

        tabLayout = view.findViewById(R.id.tabLayout);
        tabLayout.setVisibility(MediaApplication.isOverseas() ? View.GONE : View.VISIBLE);
        viewPager = view.findViewById(R.id.vp);
        backButton = view.findViewById(R.id.ivBack);
        backButton.setVisibility(MediaApplication.isOverseas()?View.VISIBLE:View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentBridge.addFragment(FragmentMyProjectDraft.this);
            }
        });
        initViews();
    }

    private void initViews() {
        pageLoader = new TabLayoutHelper();

        // Cleared first because the list is a field that outlives the view; without this, the
        // titles would repeat each time the view is rebuilt.
        tabTitles.clear();
        tabTitles.add(ResourceUtils.getString(R.string.edit_draft));

        if (!MediaApplication.isOverseas()) {
            tabTitles.add(ResourceUtils.getString(R.string.shoot_draft));
            tabTitles.add(ResourceUtils.getString(R.string.quick_draft));
        }

        // The child fragment manager makes the page fragments belong to this fragment.
        tabAdapter = new ProjectDraftTabAdapter(getChildFragmentManager(), tabTitles);
        viewPager.setAdapter(tabAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The page's fragment gets onResume each time it is selected, not only when this
                // whole fragment resumes.
                tabAdapter.getItem(position).onResume();

                // Each position logs its own analytics event, and only outside overseas mode; in
                // overseas mode only position 0 exists.
                if (position == 0) {
                    //编辑页面草稿视频
                    if (!MediaApplication.isOverseas()) {
                        AnalyticsHelper.logEvent(getContext(), "qhme_draft_editDraft");
                    }
                } else if (position == 1) {
                    if (!MediaApplication.isOverseas()) {
                        //拍摄草稿
                        AnalyticsHelper.logEvent(getContext(), "qhme_draft_shootDraft");
                    }
                } else if (position == 2) {
                    if (!MediaApplication.isOverseas()) {
                        AnalyticsHelper.logEvent(getContext(), "qhme_draft_vlogDraft");
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // ColorStateList uses the first state set that matches, so selected must come before the
        // empty catch-all. Selected tabs are black; the others are black with 0x66 alpha.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected}, // selected
                new int[]{} // default
        };

        int[] colors = new int[]{
                Color.BLACK,
                0x66000000,
        };

        ColorStateList colorList = new ColorStateList(states, colors);
        tabLayout.setDefaultTabTextColor(colorList);
        // The indicator width and bottom margin are 5dp and 14dp, converted to pixels with the
        // attached context.
        tabLayout.getSmartTabStrip().setIndicatorFixedWidth(Tools.dp2px(context, 5));
        tabLayout.getSmartTabStrip().setIndicatorBottomMargin(Tools.dp2px(context, 14));
        // Runs last, after the adapter is set, because the strip builds its tabs from the pager's
        // adapter titles.
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }


    public void resumeCurrentTab() {

        // Guards against calls made before initViews has created the adapter, or when there are no
        // tabs; otherwise resumes the fragment at the pager's current page.
        if (tabAdapter != null && tabAdapter.getCount()>0) {
            tabAdapter.getItem(viewPager.getCurrentItem()).onResume();
        }
    }

}
