/*
 * Hosts the home screen: a ViewPager filled by HomePageAdapter, kept in step with a bottom bar
 * fragment found in the activity. createView must run before the fragment's view is requested,
 * because onCreateView only returns the view inflated there; onViewCreated then finds the pager,
 * sets up its listeners and jumps to page 0. Tab taps, event-bus events and pager callbacks all
 * change the page through the pager and the static currentTab. onResume and onHiddenChanged read
 * currentTab to tell the activity when page 1 is showing, and forward visibility changes to the
 * attached main-edit fragment.
 */
package com.media.editor.homepage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import core.editor.app.config.ShowStateManager;
import app.listener.ListenerHub;
import common.log.Logger2;

import com.media.editor.MainActivity;
import com.media.editor.R;
import com.media.editor.bottom.BaseBottomBarFragment;
import com.media.editor.bottom.HomePageAdapter;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.fragment.BaseFragment;
import com.media.editor.mainedit.BaseFragment_MainEdit;
import com.media.editor.widget.TabTitleView;

import base.event.EventBusHelper;
import common.log.LogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePageFragment extends BaseFragment implements ViewPager.OnPageChangeListener, TabTitleView.TabSelectListener {
    /**
     * Static, so it is shared by every instance. It is -1 until a page is first set, then written
     * by setCurrentPage and by the pager's page-selected listener.
     */
    public static int currentTab = -1;
    public View rootView;
    public View addIcon;
    /**
     * Set only through setMainEditFragment; every use checks it for null, so the home page works
     * without one.
     */
    public com.media.editor.mainedit.BaseFragment_MainEdit mainEditFragment;
    public com.media.editor.bottom.BaseBottomBarFragment bottomBarFragment;
    public HomePageAdapter pagerAdapter;
    public ViewPager viewPager;
    public static boolean shouldRefresh;
    public static boolean needRefreshDraft;
    public static boolean needRefreshWork;
    public FrameLayout containerLayout;
    public static boolean isFirstLaunch;
    public ProgressBar uploadProgressBar;
    public TextView uploadStateText;
    public RelativeLayout uploadProgressLayout;
    public FrameLayout bottomLayout;

    public FrameLayout getBottomLayout() {
        return bottomLayout;
    }

    /**
     * Reads the pager directly, so it must not be called before onViewCreated has found it.
     */
    public int getCurrentItem2() {
        return viewPager.getCurrentItem();
    }

    /**
     * Returns the adapter's primary fragment only when it is a FragmentMyProjectDraft. It is null
     * while another page is primary, or when the adapter is missing or empty.
     */
    public Fragment getMyProjectFragment() {
        if (pagerAdapter != null && pagerAdapter.getCount() > 0 && pagerAdapter.getPrimaryFragment() instanceof FragmentMyProjectDraft) {
            return pagerAdapter.getPrimaryFragment();
        }
        return null;
    }

    public HomePageAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    /**
     * Same check as getMyProjectFragment, but for Fragment_Recommend; null whenever that page is
     * not the primary one.
     */
    public Fragment getRecommendFragment() {
        if (pagerAdapter != null && pagerAdapter.getCount() > 0 && pagerAdapter.getPrimaryFragment() instanceof Fragment_Recommend) {
            return pagerAdapter.getPrimaryFragment();
        }
        return null;
    }

    public View getRootView() {
        return rootView;
    }

    public int getCurrentTab() {
        return currentTab;
    }


    public ViewGroup getContainerLayout() {
        return containerLayout;
    }

    /**
     * The flag is inverted: playing true tells the main-edit fragment the home page is hidden, and
     * false tells it the home page is shown.
     */
    public void setMainEditState(boolean playing) {
        if (mainEditFragment != null) {
            if (!playing)
                mainEditFragment.onHomeShown();
            else
                mainEditFragment.onHomeHidden();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusEvents.PositionEvent positionEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusEvents.TrimEvent trimEvent) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscriber methods receive events
        // for the whole fragment lifetime, even while its view is gone or hidden.
        EventBusHelper.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the view built by createView rather than inflating one. If createView was not
        // called first, this is null and Android skips onViewCreated, so the pager is never set
        // up.
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusEvents.SaveStateEvent lEvent) {
        Logger2.d("wjw02", "HomePageFragment-PCMsgNotificationClickEvent-01->");
        // Switches to page 1 the same way a tab tap does.
        onTabSelected(1);
    }

    public BaseFragment_MainEdit getMainEditFragment() {
        return mainEditFragment;
    }

    public BaseBottomBarFragment getBottomBarFragment() {
        return bottomBarFragment;
    }

    @Override
    public void onTabSelected(int position) {
        if (viewPager != null) {
            // The second argument says whether the tapped tab is already current, so listeners can
            // tell a reselect from a switch. It is computed before goToPage changes the page.
            ListenerHub.dispatchStateChanged(position, viewPager.getCurrentItem() == position);
            goToPage(position, true);
        }
    }

    private void goToPage(int pageIndex, boolean animationEnabled) {
        setCurrentPage(pageIndex, animationEnabled);
    }

    private void setupViewPager() {
        pagerAdapter = new HomePageAdapter(getActivity(), this.getChildFragmentManager(), this);

        viewPager.addOnPageChangeListener(this);
        // A limit equal to the page count keeps every page's fragment alive once it is created, so
        // switching pages does not recreate them.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(1);
        // Added after the initial setCurrentItem(1), so this listener only sees later changes,
        // such as the jump to page 0 in onViewCreated. It keeps currentTab and the bottom bar in
        // step with swipes as well as with changes made in code.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Logger2.e("wjw02", "HomePageFragment-onPageScrolled-position->" + position + "-positionOffset->" + positionOffset + "-getCurrentItem->" + viewPager.getCurrentItem() + "-getScrollX->" + viewPager.getScrollX() + "-getWidth->" + viewPager.getWidth());
                if (bottomBarFragment != null) {
                    bottomBarFragment.onPageScrolled(viewPager, position, positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                Logger2.e("wjw02", "HomePageFragment-onPageSelected--position->" + position);
                HomePageFragment.currentTab = position;
                if (bottomBarFragment != null) {
                    bottomBarFragment.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Autoplay changes only once scrolling has settled: off on page 0, on on page 1.
                // Failures from the recommend fragment are printed and ignored.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    Logger2.e("wjw02", "HomePageFragment-onPageScrollStateChanged-position->" + state);
                    if (viewPager.getCurrentItem() == 0) {
                        try {
                            pagerAdapter.getRecommendFragment().setAutoPlayVisible(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (viewPager.getCurrentItem() == 1) {
                        try {
                            pagerAdapter.getRecommendFragment().setAutoPlayVisible(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    public void createView(Context context, BaseBottomBarFragment baseBottomBarFragment) {
        // Inflated with no parent; onCreateView later hands this same view to the framework.
        rootView = View.inflate(context, R.layout.home_page, null);
        bottomLayout = rootView.findViewById(R.id.bottom_layout);
        addIcon = rootView.findViewById(R.id.add_icon);
        addIcon.setVisibility(View.GONE);

        // The context must be a FragmentActivity whose layout holds bottom_bar_fragment. If none
        // is found, bottomBarFragment stays null and every bottom-bar call is skipped.
        bottomBarFragment = (BaseBottomBarFragment) ((FragmentActivity) context).getSupportFragmentManager().findFragmentById(R.id.bottom_bar_fragment);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger2.d("wjw02", "HomePageFragment-onHiddenChanged-hidden->" + hidden);
        ((MainActivity) getActivity()).hideViewTracker(false);
        // Before this branch the activity's view tracker is unhidden on both show and hide, and
        // the host must be MainActivity because of the cast. When shown, the state is refreshed
        // and the activity is told if page 1 is current.
        if (!hidden) {
            refreshState();

            if (currentTab == 1) {
                ((MainActivity) getActivity()).onHomeTabShown();
            }
            if (mainEditFragment != null)
                mainEditFragment.onHomeShown();
        } else {
            if (mainEditFragment != null)
                mainEditFragment.onHomeHidden();
        }
        // Forwarded after onHomeShown or onHomeHidden, so the main-edit fragment learns of the
        // home state change before its own hidden flag changes.
        if (mainEditFragment != null)
            mainEditFragment.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The activity's view tracker is hidden while paused. onHiddenChanged unhides it, and so
        // does setCurrentPage for any page other than 1.
        Logger2.d("wjw02", "HomePageFragment-onPause-01->");
        ((MainActivity) getActivity()).hideViewTracker(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.d("wjw02", "HomePageFragment-onResume-01->");
        // A fragment hidden by a transaction is still resumed, so this check limits the refresh to
        // the visible case. The page-1 notice below is sent even when hidden.
        if (!isHidden()) {
            refreshState();
        }
        if (currentTab == 1) {
            ((MainActivity) getActivity()).onHomeTabShown();
        }
    }

    private void refreshState() {
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger2.d("wjw02", "HomePageFragment-onStop-01->");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.view_pager);
        containerLayout = view.findViewById(R.id.layout_container_in);
        uploadProgressBar = view.findViewById(R.id.pb_video_upload);
        uploadStateText = view.findViewById(R.id.tv_upload_video_state);
        uploadProgressLayout = view.findViewById(R.id.rl_video_upload_pb);
        // Order matters here: the pager must be found before setupViewPager, which sets item 1.
        // goToPage then moves it to 0 without animation, so the home page always opens on page 0.
        setupViewPager();
        goToPage(0, false);
        // bottomBarFragment comes from createView, so createView must run before this for the
        // bottom tab to follow.
        if (bottomBarFragment != null)
            bottomBarFragment.setTabSelected(0, true);
    }

    public void setMainEditFragment(BaseFragment_MainEdit mainEditFragment) {
        this.mainEditFragment = mainEditFragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusEvents.ShowStateEvent showStateEvent) {
        // Only clears the singleton's pending flag; a second event finds it already false and does
        // nothing.
        if (ShowStateManager.getInstance().showPending) {
            ShowStateManager.getInstance().showPending = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusEvents.ProjectInfoEvent uploadVideoInfoEvent) {
        if (uploadVideoInfoEvent == null)
            return;
        // These views exist only after onViewCreated, so an event that arrives earlier, or without
        // them, is dropped.
        if (uploadProgressBar == null || uploadStateText == null || uploadProgressLayout == null)
            return;
        if (viewPager != null && !isDetached() && getActivity() != null) {
            // Goes straight to the pager instead of through setCurrentPage, so currentTab changes
            // only through the pager's page-selected listener, and hideViewTracker is not called.
            viewPager.setCurrentItem(1);
            if (bottomBarFragment != null)
                bottomBarFragment.setTabSelected(1, true);
        }
        LogUtil.print("mtest_upload", "onEvent UploadVideoInfoEvent");
    }

    public void setCurrentPage(final int page, boolean anim) {
        // Always jumps without smooth scrolling. currentTab is also written here, so it holds the
        // page even when the pager reports no change because that page was already current.
        viewPager.setCurrentItem(page, false);
        HomePageFragment.currentTab = page;

        // Without an attached activity the page is still set; only the activity call is skipped.
        if (getActivity() == null)
            return;

        // Every page other than 1 unhides the view tracker; page 1 leaves it as it is.
        if (page != 1) {
            ((MainActivity) getActivity()).hideViewTracker(false);
        }
    }
}
