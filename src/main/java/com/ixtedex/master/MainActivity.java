/*
 * Home screen with three tabs whose fragments are built only when first shown and are switched by
 * hiding and showing them in one container. onCreate builds two parallel lists in the same order.
 * tabItems gives each tab view its icon and label, and tabs holds the titles used as fragment tags
 * plus the fragment cache. Selecting a tab reports a click statistic and calls showTab. Storage
 * permissions are checked after setup, and both result handlers store a flag that narrows later
 * prompts. The HomeCallback methods upload and publish a finished composition, put sharing behind
 * a login check, and forward generic statistic events.
 */
package com.ixtedex.master;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import base.lib.network.RequestContext;
import base.core.network.ResponseCallback;
import libs.base.core.common.stat.StatTracker;
import base.util.StatsReporter;
import app.cloud.config.ToastUtils;
import app.base.lib.core.util.permission.PermissionRequest;
import app.common.kit.upload.UploadCallback;
import app.common.kit.upload.UploadManager;
import app.login.LoginStatusListener;
import app.login.LoginHelper;
import app.login.LoginStatusManager;
import app.ui.tab.TabItem2;
import app.router.request.PublishRequest;
import app.selratix.tracking.AnalyticsTracker;
import app.media.editor.compose.ComposeInfo;

import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.permission.BaseMPermission;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnMPermissionDenied;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnMPermissionGranted;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnMPermissionNeverAskAgain;
import com.google.android.material.tabs.TabLayout;
import com.ixtedex.master.base.activity.BunBaseActivity;
import com.ixtedex.master.base.bean.TabItem;
import com.ixtedex.master.networkLemon.LemonRemoteData;
import com.ixtedex.master.ui.fragment.find.FindFragment;
import com.ixtedex.master.ui.fragment.mine.MineFragment;
import com.media.editor.FragmentNewTemplate;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends BunBaseActivity implements AnalyticsTracker.HomeCallback {
    // 权限请求码和权限列表
    public static final int PERMISSION_REQUEST_CODE = 100;
    /**
     * Both storage permissions; the same array is used to find denied ones and for markRequesting,
     * so both must be changed together.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    // Tab相关的常量和变量
    public final String dateTabName = "Date";
    public final String feedTabName = "Feed";
    public final String mineTabName = "Mine";
    /**
     * tabItems sets the visible tab views and tabs holds titles and cached fragments; index i in
     * both lists, the position switch in getFragment and the statistics in the tab listener must
     * all mean the same tab.
     */
    public List<TabItem> tabItems;
    public List<TabItem2> tabs;
    public Fragment currentFragment;
    public TabLayout tabLayout;
    public int currentIndex;

    public boolean pendingInit = false;

    /**
     * 延迟请求权限
     */
    private void requestPermissionsLater() {
        // View.post queues checkPermissions instead of running it inside onCreate, so the prompt
        // comes after the activity has finished its own setup.
        getWindow().getDecorView().post(() -> checkPermissions());
    }

    /**
     * 初始化Tab列表
     */
    private void initTabs() {
        // Order Date, Feed, Mine must match tabItems; each title is also the fragment-manager tag
        // that showTab searches for, so renaming one stops an already added fragment from being
        // found.
        tabs = new ArrayList<>();
        tabs.add(new TabItem2(dateTabName));
        tabs.add(new TabItem2(feedTabName));
        tabs.add(new TabItem2(mineTabName));
    }

    /**
     * 设置Tab布局
     */
    private void setupTabLayout() {
        // One custom view per tabItems entry, added in list order, so a tab's position equals its
        // index in tabItems and tabs.
        for (TabItem tabItem : tabItems) {
            TabLayout.Tab tab = tabLayout.newTab().setCustomView(createTabView(tabItem));
            tabLayout.addTab(tab);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 reports home_tab, 1 reports content_tab, and every other position
                // reports me_tab.
                if (tab.getPosition() == 0) {
                    StatTracker.report("home_tab", new StatEntity("click"));
                } else if (1 == tab.getPosition()) {
                    StatTracker.report("content_tab", new StatEntity("click"));
                } else {
                    StatTracker.report("me_tab", new StatEntity("click"));
                }
                MainActivity.selectTab(MainActivity.this, tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The listener is registered after the tabs are added, so the automatic selection of the
        // first tab fires no callback; showTab(0) puts the first fragment on screen explicitly.
        showTab(0);
    }

    /**
     * 绑定TabLayout
     */
    private void bindTabLayout() {
        tabLayout = findViewById(R.id.tabLayout);
    }

    /**
     * 检查权限
     */
    private void checkPermissions() {
        // A null or empty result means every permission is already granted and nothing is
        // requested.
        List<String> permissions = BaseMPermission.findDeniedPermissions(this, PERMISSIONS);
        if (permissions != null && permissions.size() > 0) {
            // request_permission defaults to true; once a result handler has set it to false,
            // permissions marked never-ask-again are dropped, e.g. if both are denied and one is
            // never-ask-again, only the other is requested, and if none remain no prompt appears.
            boolean needPermission = StatsReporter.getBoolean("maker_config", "request_permission", true);
            if (!needPermission) {
                List<String> ps = BaseMPermission.findNeverAskAgainPermissions(this, PERMISSIONS);
                permissions.removeAll(ps);
                if (permissions.isEmpty()) {
                    return;
                }
            }
            // Marked true before asking; both result handlers reset it to false whatever the
            // outcome.
            BaseMPermission.markRequesting(true, this, PERMISSIONS);
            PermissionRequest.with(this)
                    .requestCode(PERMISSION_REQUEST_CODE)
                    .permissions(permissions.toArray(new String[0]))
                    .request();
        }
    }

    // ==================== 权限回调处理 ====================

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The handlers below are tagged with PERMISSION_REQUEST_CODE, the same code
        // checkPermissions sends.
        PermissionRequest.dispatchResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 选择Tab
     *
     * @param position Tab位置
     */
    public static void selectTab(MainActivity activity,final int position) {
        // No range check here; an out-of-range position reaches getFragment and getTabTag, which
        // both return null for it.
        activity.showTab(position);
    }

    /**
     * 获取指定位置的Fragment
     *
     * @param position Fragment位置
     * @return Fragment实例
     */
    private Fragment getFragment(int position) {
        // With three tabs only 0 to 2 pass; anything else yields null.
        if (position < 0 || position > tabs.size() - 1) {
            return null;
        }
        TabItem2 tabItem = tabs.get(position);
        if (tabItem == null)
            return null;
        // A cached fragment is returned as is, so each tab keeps one instance across switches.
        Fragment fragment = tabItem.fragment;
        if (fragment != null) {
            return fragment;
        }
        // Positions 0, 1 and 2 map to the template, find and mine fragments; the new instance is
        // cached on its TabItem2 before returning.
        if (position == 0) {
            fragment = new FragmentNewTemplate();
        } else if (position == 1) {
            fragment = new FindFragment();
        } else if (position == 2) {
            fragment = MineFragment.newInstanceSafe(null);
        }
        tabItem.fragment = fragment;
        return fragment;
    }

    /**
     * 获取指定位置Tab的标签
     *
     * @param position Tab位置
     * @return Tab标签
     */
    private String getTabTag(int position) {
        // The title doubles as the fragment tag, so it must be unique per tab.
        if (position < 0 || position > tabs.size() - 1) {
            return null;
        }
        TabItem2 tabItem = tabs.get(position);
        if (tabItem == null)
            return null;
        return tabItem.title;
    }

    /**
     * 显示指定位置的Tab
     *
     * @param position Tab位置
     */
    private void showTab(int position) {
        // Recorded before any lookup, so it is set even when the position turns out invalid.
        this.currentIndex = position;

        Fragment showFragment = getFragment(position);
        // Only a different fragment is hidden; reselecting the showing tab leaves it visible.
        if (currentFragment != null && currentFragment != showFragment) {
            // 隐藏当前的fragment
            getSupportFragmentManager().beginTransaction().hide(currentFragment).commitAllowingStateLoss();
        }

        // 获取标签
        String tag = getTabTag(position);

        // 查找下 fragment
        Fragment find = getSupportFragmentManager().findFragmentByTag(tag);

        // No fragment carries this tag yet, so it is added to R.id.fl_content under the tag;
        // commitAllowingStateLoss lets the transaction run even after state was saved, at the cost
        // that the change may be lost if the activity is restored.
        if (find == null) {
            // fragment未添加
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, showFragment, tag).commitAllowingStateLoss();
        } else {
            // The manager can hold an instance under this tag other than the cached one, for
            // example one it restored itself; it replaces the cache so later calls reuse the
            // instance really on screen.
            if (find != showFragment) {
                // 缓存
                cacheFragment(position, find);
            }
            // fragment已添加
            getSupportFragmentManager().beginTransaction().show(find).commitAllowingStateLoss();

            // 使用已添加fragment
            showFragment = find;
        }

        // Kept so the next showTab knows which fragment to hide.
        currentFragment = showFragment;
    }

    /**
     * Both denial and never-ask-again store request_permission as false; the write sits in try so
     * a failure still lets markRequesting be cleared below.
     */
    @OnMPermissionDenied(PERMISSION_REQUEST_CODE)
    @OnMPermissionNeverAskAgain(PERMISSION_REQUEST_CODE)
    public void onPermissionDenied() {
        try {
            ToastUtils.show(this, getString(R.string.permission_denied));
            StatsReporter.putValue("maker_config", "request_permission", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BaseMPermission.markRequesting(false, this, PERMISSIONS);
    }

    /**
     * A grant also stores false, so later checks skip never-ask-again permissions either way;
     * markRequesting is cleared after the try block in all cases.
     */
    @OnMPermissionGranted(PERMISSION_REQUEST_CODE)
    public void onPermissionGranted() {
        try {
            ToastUtils.show(this, getString(R.string.permission_granted));
            StatsReporter.putValue("maker_config", "request_permission", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BaseMPermission.markRequesting(false, this, PERMISSIONS);
    }

    @Override
    public int getContainerId() {
        return 0;
    }

    /**
     * Tab fragments are placed by showTab into R.id.fl_content rather than through this hook.
     */
    @Override
    public Fragment getInitialFragment() {
        return null;
    }

    @Override
    public boolean isImmersive() {
        return false;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * 返回布局资源ID
     */
    @Override
    public int getLayoutId() {
        // This layout must provide the R.id.tabLayout and R.id.fl_content views that bindTabLayout
        // and showTab look up.
        return R.layout.activity_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built first because setupTabLayout iterates it; bindTabLayout and initTabs must also run
        // before setupTabLayout, since it uses tabLayout and its showTab(0) reads tabs.
        tabItems = Arrays.asList(
                new TabItem(R.drawable.tab_data, getString(R.string.tab_date), FragmentNewTemplate.class),
                new TabItem(R.drawable.tab_feed, getString(R.string.tab_feed), FindFragment.class),
                new TabItem(R.drawable.tab_mine, getString(R.string.tab_mine), MineFragment.class)
        );
        bindTabLayout();
        initTabs();
        setupTabLayout();

        // 其他初始化操作
        requestPermissionsLater();
        // The activity passed here implements AnalyticsTracker.HomeCallback.
        AnalyticsTracker.getInstance().init(this);
    }

    /**
     * Ignores a null fragment or an out-of-range position, so the cache only ever receives real
     * fragments at valid slots.
     */
    private void cacheFragment(int position, Fragment find) {
        if (find == null) {
            return;
        }
        if (position < 0 || position > tabs.size() - 1) {
            return;
        }
        TabItem2 tabItem = tabs.get(position);
        if (tabItem == null)
            return;
        tabItem.fragment = find;
    }

    private View createTabView(TabItem tabItem) {
        View view = LayoutInflater.from(this).inflate(R.layout.home_tab, null);
        ImageView tabIcon = view.findViewById(R.id.tab_icon);
        tabIcon.setImageResource(tabItem.icon);
        TextView tab_name = view.findViewById(R.id.tab_name);
        tab_name.setText(tabItem.name);
        return view;
    }

    @Override
    public void onTaskReady(ComposeInfo info) {
        // Stops silently on null info, a null or empty path, or a file that does not exist.
        if (info == null)
            return;
        if (info.getPath() == null || info.getPath().isEmpty()) {
            return;
        }
        File file = new File(info.getPath());
        if (!file.exists())
            return;

        // Uploads with an empty key; on success the returned URL becomes the cover URL and the
        // file length in bytes goes into startTime (a 2048-byte file gives 2048) before
        // publishing, and either upload outcome is reported to the tracker with true or false.
        UploadManager.getInstance().uploadSecureWithKey("", file, new UploadCallback() {
            @Override
            public void onSuccess(final String url) {
                AnalyticsTracker.getInstance().onUploadFinished(info, true);
                PublishRequest request = new PublishRequest();
                info.setCoverUrl(url);
                info.setStartTime(file.length());
                request.submitPublish(info, new ResponseCallback<LemonRemoteData>() {
                    @Override
                    public void onSuccess(LemonRemoteData data, RequestContext call) {
                        super.onSuccess(data, call);
                    }

                    @Override
                    public void onFailure(RequestContext call, int errorCode, String errorMsg) {
                        super.onFailure(call, errorCode, errorMsg);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                AnalyticsTracker.getInstance().onUploadFinished(info, false);
            }
        });

    }

    @Override
    public boolean onShareRequested(Activity activity, ComposeInfo info, String path) {
        // Adds a new listener on every call; a normal or guest login passes this info to
        // notifyTask, while the returned value comes from checkLogin.
        LoginStatusManager.getInstance().addListener(new LoginStatusListener() {
            @Override
            public void onLoginSuccess() {
                AnalyticsTracker.getInstance().notifyTask(info);
            }

            @Override
            public void onGuestLoginSuccess() {
                AnalyticsTracker.getInstance().notifyTask(info);
            }

            @Override
            public void onClickLogin(int type) {

            }

            @Override
            public void onLogout() {

            }

        });
        return LoginHelper.getInstance().checkLogin(activity, path);
    }

    @Override
    public void onInfoReady(String event, String first, String second, String third, String fourth, String fifth, String sixth) {
        try {
            // The six strings go into one StatEntity in the same order; any exception is printed
            // and not rethrown.
            StatTracker.report(event, new StatEntity(first, second, third, fourth, fifth, sixth));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
