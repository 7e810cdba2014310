/*
 * Shows the template home page: a tab strip over a ViewPager whose pages are template grid
 * fragments, one per category. When the view is created, the fragment subscribes to the event bus,
 * shows a placeholder network adapter and requests the category list. The response, or a cached
 * copy of an earlier response if the request fails, is parsed into templates and templateTitles,
 * and setupTemplatePager then swaps in the real adapter. Each time paging settles, dealScrollIdle
 * finds the current page's fragment through the page views' tags, asks it to lazy-load and keeps
 * it in mainTemplateFragment, so share events and the parent layout's fling deltas reach it.
 * Network results are posted to the main-thread handler and dropped once their callback has been
 * abandoned.
 */
package com.media.editor;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.player.core.manager.PlayerManager;
import common.log.DebugLog;
import app.logging.core.LogPrinter;
import app.selratix.tracking.AnalyticsTracker;
import app.log.PreviewWarmer;
import app.cloud.config.DensityUtil;
import app.cloud.config.DensityUtils;
import app.cloud.config.JsonUtils;
import app.network2.ApiRequests;
import app.network2.TemplateCallback;
import app.editor.material.PathManager;
import app.project.ListenerHolder;

import com.media.editor.Course.Tools;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.fragment.BaseFragment;
import com.media.editor.homepage.TemplateResInfo;
import com.media.editor.mainedit.MainPageAdapter;
import com.media.editor.mainedit.MainPageNetAdapter;
import com.media.editor.mainedit.MainTemplateRVFragment;
import com.media.editor.mainedit.NestedRelativeLayoutParent;
import com.media.editor.util.FileUtil;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

import event.bus.BusHelper;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentNewTemplate extends BaseFragment implements NestedRelativeLayoutParent.OnFlingListener {

    // 接口获取的分类id和title
    public ArrayList<TemplateResInfo> templates = new ArrayList<>();
    public ArrayList<String> templateTitles = new ArrayList<>();
    /**
     * The grid fragment last resolved by dealScrollIdle. It is cleared whenever the pager is
     * rebuilt, so until the next idle check onEvent does nothing and onFlingDelta falls back to
     * findCurrentFragment.
     */
    public MainTemplateRVFragment mainTemplateFragment;

    public SmartTabLayout tabLayout;
    public ViewPager viewPager;

    public MainPageNetAdapter netAdapter;
    public MainPageAdapter pagerAdapter;

    /**
     * -1 means no page has been handled since the last rebuild, so the first dealScrollIdle call
     * proceeds even when the current item is 0.
     */
    public int currentPageIndex = -1; // 当前显示页的索引

    /**
     * Carries the network result runs and the delayed idle check; onDestroyView removes everything
     * still pending on it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Directory holding file_template_titles.txt, the raw category reply written on success and
     * read back when a request fails.
     */
    public String cacheDir = PathManager.templateDir;

    /**
     * The category request in flight; starting a new request abandons the old callback, so only
     * the latest reply's posted run gets past its isAbandon check.
     */
    public TemplateCallback templateTypeCallback;

    public NestedRelativeLayoutParent parentLayout;

    public FragmentNewTemplate() {
    }

    /**
     * Wires the nested parent layout so this fragment receives its fling deltas, and styles the
     * tab strip with a zero-width indicator while the placeholder adapter is shown. It then
     * installs the listeners: selecting a page reports a category click, the pager going idle
     * triggers dealScrollIdle, and tab-strip scroll state 1 reports every tab whose view is
     * locally visible as a category show.
     */
    private void initView(View view) {
        parentLayout = view.findViewById(R.id.parent_relative);
        parentLayout.setIsform(1);
        parentLayout.setRvFling(this);
        parentLayout.setTopViewHeight(DensityUtils.dp2px(getContext(), 62));
        parentLayout.setmIsOntopLister(new NestedRelativeLayoutParent.OnTopStateListener() {
            @Override
            public void onTopStateChanged(boolean istop) {
                DebugLog.log("dev02", "-setOntopLister- istop>" + istop);
            }
        });

        tabLayout = view.findViewById(R.id.tabLayout);


        tabLayout.setNeedScroll(false);
        tabLayout.setIndicatorAndDividerColors(Color.parseColor("#8000012C"), Color.WHITE);
        tabLayout.setIndicatorWidth(DensityUtil.dp2px(0)); // 指示器的显示宽度为0
        tabLayout.getSmartTabStrip().setIndicatorFixedWidth(Tools.dp2px(getContext(), 0)); // 固定指示器的宽度
        tabLayout.getSmartTabStrip().setIndicatorBottomMargin(Tools.dp2px(getContext(), 0));

        viewPager = view.findViewById(R.id.viewPager);

        viewPager.setPageMargin(0);
        viewPager.setPageMarginDrawable(new ColorDrawable(getResources().getColor(android.R.color.holo_green_dark)));

        // Keeps up to three pages on each side alive, so several grid fragments' views can be
        // children of the pager at once; that is why dealScrollIdle and findCurrentFragment match
        // by index instead of taking the first tagged child.
        viewPager.setOffscreenPageLimit(3);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Placeholder pages can be selected before templates is filled, so positions past
                // the end of the list are not reported.
                if (templates != null && position < templates.size()) {
                    AnalyticsTracker.getInstance().forwardToCallback(
                            "home_type", "click", "", "", templates.get(position).id, "", "");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    dealScrollIdle();
                }
            }
        });

        tabLayout.setScrollViewListener(new SmartTabLayout.ScrollViewListener() {
            @Override
            public void onScrollStateChanged(int state) {
                if (state == 1) {
                    try {
                        Rect rect = new Rect();

                        tabLayout.getSmartTabStrip().getHitRect(rect);

                        for (int j = 0; j < tabLayout.getSmartTabStrip().getChildCount(); j++) {

                            if (tabLayout.getSmartTabStrip().getChildAt(j) != null) {
                                // getLocalVisibleRect writes each child's own visible part into
                                // rect; the strip's hit rect from above only seeds the buffer.
                                if (tabLayout.getSmartTabStrip().getChildAt(j).getLocalVisibleRect(rect)) { //view是否可见
                                    AnalyticsTracker.getInstance().forwardToCallback(
                                            "home_type", "show", "", "", templates.get(j).id, "", "");//分类上报
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Replaces the placeholder with a MainPageAdapter over templates and restyles the tabs: black
     * text when selected, translucent black otherwise, and a 5dp indicator 14dp above the bottom.
     * It then binds the strip and returns to page 0. currentPageIndex and mainTemplateFragment are
     * reset so the page is resolved again. setCurrentItem(0, false) causes no scroll-state change,
     * so the check is posted 300 ms later, giving the new adapter time to add its tagged page
     * views.
     */
    private void setupTemplatePager() {
        if (netAdapter != null) {
            netAdapter.release();
            netAdapter.notifyDataSetChanged();
        }
        // Drops the old adapter's page views so dealScrollIdle cannot pick a stale tagged child.
        viewPager.removeAllViews();
        pagerAdapter = new MainPageAdapter(getContext(), this, getChildFragmentManager(), templates);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();

        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_selected}; // 选中时
        states[1] = new int[]{}; // 未选中时
        // Colors pair with states by position, and the first matching state wins; the empty state
        // set matches everything, so it has to stay last.
        int[] colors = new int[]{Color.BLACK, 0x66000000};

        ColorStateList colorStateList = new ColorStateList(states, colors);
        tabLayout.setDefaultTabTextColor(colorStateList);

        tabLayout.getSmartTabStrip().setIndicatorFixedWidth(Tools.dp2px(getContext(), 5)); // 固定指示器的宽度
        tabLayout.getSmartTabStrip().setIndicatorBottomMargin(Tools.dp2px(getContext(), 14));

        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(0, false);
        currentPageIndex = -1;
        mainTemplateFragment = null;
        PreviewWarmer.warmUp();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dealScrollIdle();
            }
        }, 300); // 延时300ms
    }

    /**
     * Returns early when the current item lies outside templates (for example while the
     * placeholder is set and templates is empty) or was already handled. Otherwise it records the
     * index and scans the pager's children for a view tagged with the grid fragment whose getIndex
     * equals it. Example: settling on page 2 after page 1 sets currentPageIndex to 2 and
     * lazy-loads the fragment with index 2; a second idle on page 2 returns at once.
     */
    public void dealScrollIdle() {
        final int curIndex = viewPager.getCurrentItem();
        if (curIndex >= templates.size() || curIndex < 0) {
            return;
        }

        if (currentPageIndex == curIndex) {
            return;
        }
        currentPageIndex = curIndex;

        boolean foundOld = false;
        MainTemplateRVFragment cur = null;
        int childCount = viewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewPager.getChildAt(i);
            Object tag = child.getTag();
            if (tag instanceof MainTemplateRVFragment) {
                MainTemplateRVFragment temp = (MainTemplateRVFragment) tag;
                if (temp.getIndex() == curIndex) {
                    cur = (MainTemplateRVFragment) child.getTag();
                    foundOld = true;
                    break;
                }
            }
        }

        // If no tagged child matches, mainTemplateFragment keeps its previous value.
        if (foundOld && cur != null) {
            mainTemplateFragment = cur;
            mainTemplateFragment.lazyLoad();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_new_template, container, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final EventbusEvents.ShareEvent status) {
        if (status == null) {
            return;
        }
        MainTemplateRVFragment f = mainTemplateFragment;
        if (f != null) {
            f.update();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A closed template preview posts ShareEvent; the grid then refreshes.
        BusHelper.register(this);
        // initView has to run first because it assigns viewPager, which setupNetPager uses.
        initView(view);
        // 切换到网络模式
        setupNetPager();
        // setupNetPager has just put the placeholder in its network state, and this switches it
        // straight back; loadTemplateTypes makes the same call again.
        netAdapter.updateNetFragment(false);
        loadTemplateTypes();
    }

    /**
     * The placeholder adapter is created and selected only once per view; later calls just switch
     * it back to its network state.
     */
    private void setupNetPager() {
        if (netAdapter == null) {
            netAdapter = new MainPageNetAdapter(getContext(), this, getChildFragmentManager());
            viewPager.setAdapter(netAdapter);
            viewPager.setCurrentItem(0, false);
        }
        netAdapter.updateNetFragment(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusHelper.unregister(this);
        if (templateTypeCallback != null) {
            templateTypeCallback.abandon();
        }
        handler.removeCallbacksAndMessages(null);
        netAdapter = null;
    }

    /**
     * Resets the player bound to the host activity and sets the global reset flag, both only when
     * such a player exists.
     */
    public void resetEditor() {
        if (PlayerManager.from(getActivity()) != null) {
            PlayerManager.from(getActivity()).reset();
            PlayerManager.setReset(true);
        }
    }

    /**
     * Puts the placeholder back in its non-network state, abandons the previous callback and sends
     * a new category request. On success the reply is saved to the cache file on the callback's
     * own thread, then parsed on the main thread. On failure the cached file is parsed if it is
     * not empty; otherwise the placeholder switches to its network state.
     */
    public void loadTemplateTypes() {
        if (netAdapter != null) {
            netAdapter.updateNetFragment(false);
        }
        if (templateTypeCallback != null) {
            templateTypeCallback.abandon();
        }
        templateTypeCallback = new TemplateCallback() {

            @Override
            public void onFailure(int code, String errMsg) {
                DebugLog.d("dev02", "Fragment_MainEdit-obtainTemplateTypeData-onFailure-code->" + code + "-errMsg->" + errMsg);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A request that was replaced by a later one or ended by onDestroyView
                        // must not rebuild the pager.
                        if (isAbandon()) {
                            return;
                        }
                        // 请求失败时读取本地缓存的分类
                        String json = FileUtil.readFile(cacheDir, "file_template_titles.txt");
                        if (!TextUtils.isEmpty(json)) {
                            try {
                                parseTemplates(json);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            setupNetPager();
                        }
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                LogPrinter.print("mtest", "obtainTemplateTypeData  response: " + response, new Object[0]);
                // The raw reply is cached even when it later fails to parse or is abandoned.
                FileUtil.saveFile(response, cacheDir, PathManager.templateDir, "file_template_titles.txt");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DebugLog.d("dev02", "Fragment_MainEdit-obtainTemplateTypeData-onResponse->" + response + "-abandon->" + isAbandon());

                        if (isAbandon()) {
                            return;
                        }
                        try {
                            parseTemplates(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };

        ApiRequests.loadCategories(templateTypeCallback);
    }

    /**
     * 获取当前页的fragment
     */
    private MainTemplateRVFragment findCurrentFragment() {
        int curIndex = viewPager.getCurrentItem();
        int childCount = viewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewPager.getChildAt(i);
            Object tag = child.getTag();
            if (tag instanceof MainTemplateRVFragment) {
                MainTemplateRVFragment temp = (MainTemplateRVFragment) tag;
                if (temp.getIndex() == curIndex) {
                    return temp;
                }
            }
        }
        return null;
    }


    /**
     * 解析返回的分类
     */
    private void parseTemplates(String response) {
        try {
            List<TemplateResInfo> tempList = JsonUtils.parseList(response, TemplateResInfo.class);
            if (tempList != null && tempList.size() > 0) {
                templates.clear();
                templates.addAll(tempList);
            }

            templateTitles.clear();
            for (int i = 0; i < templates.size(); i++) {
                templateTitles.add(templates.get(i).title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (templates.size() > 0) {
            setupTemplatePager();
        } else {
            setupNetPager();
        }
    }

    /**
     * Returns the nested parent layout typed as a size listener.
     */
    public ListenerHolder.SizeListener getParentLayout() {
        return parentLayout;
    }

    @Override
    public void onFlingDelta(int deltaY, int delta) {
        MainTemplateRVFragment target = mainTemplateFragment;
        if (target == null) {
            target = findCurrentFragment();
        }

        if (target != null) {
            target.flingRecycler(deltaY, delta);
        }
    }
}
