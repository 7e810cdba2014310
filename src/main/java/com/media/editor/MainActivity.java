/*
 * Hosts the home page and keeps its own ordered stack of fragments; every fragment change goes
 * through pushFragment, popTo or removeFragment, with currentFragment tracking the one shown.
 * Intents carrying shared media, notification bundles, a mediaBean extra or a template id reset
 * the editing state and send media through an optimize step into the sort and edit fragments,
 * converting images to video first where the list holds any. Back and key events pass through
 * Fragment_Edit's key listeners, the current fragment, the feed player and the stack before the
 * exit dialog. It also drives a swipe-out corner for collecting courses and checks storage, camera
 * and overlay permissions. Analytics events are logged only when MediaApplication.isOverseas() is
 * false, and static fields publish the template list, recommend lists, last video id and
 * visibility flags to other classes.
 */
package com.media.editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import c.g0.login.UserLoginManager;
import app.recommend.OnBackPressedListener;
import app.floatwindow.FlowManager;
import app.floatwindow.OverlayPermissionHelper;
import app.fragment.FragmentBridge;
import app.fragment.FragmentListener;
import app.fragment.KeyEventHandler;
import app.fragment.SelectGridHelper;
import app.editor.core.fragment.TopScaleHelper;
import app.config3.AnalyticsHelper;
import app.config3.DeviceLevelInfoManager;
import app.config3.MediaCallbacks;
import app.config3.ProgressDialogHelper;
import app.config3.SelectResHelper;
import app.config3.Throttle;
import common.log.DebugLog;
import app.editor.material.PathManager;
import app.lut.LutManager;
import app.editor.helper.FragmentStack;
import app.network2.ApiRequests;
import app.config3.CloudConfigLoader;
import app.network2.TemplateCallback;
import app.bravozo.BravoZoHelper;
import app.project.ProjectChangeListener;
import app.project.ProjectStore;
import app.clip.FlowLogToFile;
import app.data2.ProductInfo;
import app.media.scan.MediaQueries;
import app.media.scan.SelectListHelper;
import app.tracking.AnalyticsSender;
import app.cloud.config.AlertDialogBuilder;
import app.cloud.config.CacheCleaner;
import app.cloud.config.JsonUtils;
import app.cloud.config.NetworkUtil;
import app.cloud.config.PrefUtil;
import app.cloud.config.ResourceUtils;
import app.cloud.config.ToastUtils;
import app.player.core.manager.PlaybackListener;
import app.player.core.manager.PlayerManager;
import app.player.core.manager.ScrollStateListener;
import app.player.core.view.config.PlayerConfig;
import app.player.core.view.host.PlayerHost;
import core.session.EditSession;

import com.dratalia.videoplayer.videomanage.PlayerMessageState;
import com.dratalia.videoplayer.videomanage.controller.FullScreenControllerView;
import com.dratalia.videoplayer.videomanage.meta.EnumShareType;
import com.media.editor.Course.Tools;
import com.media.editor.base.BaseTopEditFragment;
import com.media.editor.bottom.BaseBottomBarFragment;
import com.media.editor.bottom.BottomBarFragment;
import com.media.editor.bottom.BottomBarFragment_new;
import com.media.editor.bottom.HomePageAdapter;
import com.media.editor.dialog.LoadingDialog;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.flowWindow.FlowSemicircleView;
import com.media.editor.flowWindow.FreeSwipeLayout;
import com.media.editor.flowWindow.PlayCourseIndependentFragment;
import com.media.editor.fragment.BaseFragment;
import com.media.editor.fragment.Fragment_Edit;
import com.media.editor.fragment.Fragment_Packaging;
import com.media.editor.fragment.Fragment_SelectRes;
import com.media.editor.fragment.Fragment_Sort;
import com.media.editor.fragment.OnKeyFragment;
import com.media.editor.helper.SelectResScaleFragment;
import com.media.editor.homepage.BannerResInfo;
import com.media.editor.homepage.FragmentMyProjectDraft;
import com.media.editor.homepage.Fragment_Recommend;
import com.media.editor.homepage.HomePageFragment;
import com.media.editor.homepage.VideoListRecommend;
import com.media.editor.homepage.recommend.VerticalVpCommentFragment;
import com.media.editor.mainedit.BaseFragment_MainEdit;
import com.media.editor.mainedit.Fragment_MainEdit;
import com.media.editor.mainedit.MainTemplateRVFragment;
import com.media.editor.material.fragment.FragmentVideoPlayer;
import com.media.editor.publish.FragmentCompose;
import com.media.editor.scan.MediaBean;
import com.media.editor.selectResoure.fragment.Fragment_Select;
import com.media.editor.simpleEdit.Fragment_SimpleEdit;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.util.FileUtil;
import com.media.editor.video.EditorController;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.TitleMediaController;
import com.media.editor.video.VideoSettingController;
import com.media.editor.video.constants.VideoConfig;
import com.media.editor.video.manager.ImageToVideoController;
import com.media.editor.video.template.TemplateChangeFace;
import com.media.editor.video.template.TemplateData;
import com.media.editor.video.template.TemplateFileConverter;
import com.media.editor.video.template.TemplateListFragment;
import com.media.editor.video.template.TemplateResShowFragmentRecycler;
import com.media.editor.video.template.TemplateVpFragment;
import com.media.editor.video.template.packaging.Fragment_Packaging_Template;
import com.media.editor.video.template.packaging.Fragment_Packaging_Template_Frame;
import com.media.editor.widget.TabTitleView;
import com.qihoo.ffmpegcmd.QhThumbnail;
import com.qihoo.vue.QhMediaInfo;
import com.solradex.framework.enter.GPApplication;

import base.DelayedExecutor;
import base.event.EventRegistry;
import common.log.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.libsdl.app.SDLActivity;

/**
 * Acts as FragmentBridge's delegate (set in initActivity) and as ProjectStore's listener. The
 * fragment-named interface methods below all end in pushFragment, removeFragment or popTo,
 * sometimes under a different name: hideFragment pushes, and addFragment removes.
 */
public class MainActivity extends AppCompatActivity implements FragmentListener, ProjectChangeListener, PlaybackListener, TabTitleView.TabSelectListener, FreeSwipeLayout.SwipeListener, OverlayPermissionHelper.PermissionCallback, FreeSwipeLayout.ExtraMotionListener {
    public static final String TAG = "MainActivity";

    /**
     * Set to the newest activity in initActivity; onDestroy leaves it pointing at the destroyed
     * one.
     */
    public static MainActivity instance = null;

    /**
     * Request code for the video picker: onActivityResult opens the select fragment and queries
     * the picked video for it.
     */
    public static final int REQUEST_PICK_VIDEO = 1000;

    public static final int REQUEST_CAPTURE = 100;

    /**
     * Filled by startVideoList before it starts the activity; getRecommendList, getBannerList and
     * syncLikeState read these lists.
     */
    public static List<VideoListRecommend> videoRecommendList;
    public static List<BannerResInfo> bannerList;
    /**
     * The layout's root view, which is also the FreeSwipeLayout; set in initActivity and nulled in
     * onDestroy.
     */
    public static ViewGroup rootContainer;
    /**
     * Read by popTo to choose between showing the main-edit panel (true) and collapsing the bottom
     * bar (false).
     */
    public static boolean isHomeTabMode;
    /**
     * Set by startTemplate just before it starts the activity, and read back through the static
     * getters.
     */
    public static MainTemplateRVFragment templateFragment;
    public static List<TemplateData> templateList;
    public static int templateIndex;
    /**
     * Written only by setOrientationFlag: true for 0, false for any other value.
     */
    public static boolean isPortrait;

    /**
     * Local broadcast actions that localReceiver listens for once registerPlayReceiver has run.
     */
    public static final String ACTION_VIDEO_PAUSED = "action_video_paused";
    public static final String ACTION_VIDEO_COMPLETED = "action_video_completed";
    /**
     * Id of the last video whose broadcast localReceiver accepted; a broadcast repeating this id
     * is dropped.
     */
    public static String lastVideoId = "";
    /**
     * True after start, resume and resumeFragments; false after stop, onSaveInstanceState and
     * destroy.
     */
    public static boolean isActivityVisible = true;
    public static boolean isAlive = false;
    public static final int REQUEST_ACCOUNT_DELETE = 1010;
    /**
     * Cleared by trackAddEdit before it opens the select fragment.
     */
    public static boolean isEditFlow = false;
    public static final String[] STORAGE_PERMISSIONS = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.MOUNT_UNMOUNT_FILESYSTEMS"};

    public RelativeLayout operateCorner;
    public FlowSemicircleView semicircleView;
    /**
     * {left, top, right, bottom} in screen pixels, computed once on the first layout of
     * operateCorner; null until then.
     */
    public int[] cornerBounds;
    /**
     * Last inside/outside result from onExtraMotionEvent, so the semicircle changes only on a
     * transition.
     */
    public boolean isInsideCorner = false;
    public boolean pendingFlag = false;
    public String pendingSource = "";
    /**
     * Set by setCourse; while null, onSwipe and onCourseTap do nothing.
     */
    public VideoListRecommend currentCourse;
    public VideoListRecommend pendingCourse;
    public TextView cornerTitle;
    public ImageView cornerIcon;
    /**
     * The view registered by handVpFragmentAdd; disableSwipe unregisters it only while this is
     * set.
     */
    public View vpFragmentView;
    public int homeTab;
    public LoadingDialog loadingDialog;

    /**
     * Accepts a broadcast only when both the duration and vid extras are non-empty and vid differs
     * from lastVideoId, then stores vid. Example: two broadcasts for vid "a" in a row store it
     * once and skip the second. Nothing else is done with duration.
     */
    public BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger2.log("MainActivity", "onReceive:" + intent.getAction());
            if (intent == null) return;

            String dur = intent.getStringExtra("duration");
            String vid = intent.getStringExtra("vid");
            Logger2.log("MainActivity", "onReceive: dur:" + dur + "  vid:" + vid);

            if (TextUtils.isEmpty(dur) || TextUtils.isEmpty(vid)) return;

            if (vid.equals(getLastVideoId())) {
                Logger2.log("MainActivity", "onReceive: last dot is equals,so skip");
                return;
            }
            setLastVideoId(vid);
        }
    };

    public ConnectivityReceiver networkReceiver;
    public IntentFilter networkFilter;
    public MediaProjectionManager mediaProjectionManager;

    /**
     * Each dialog is built on first use and then reused.
     */
    public AlertDialogBuilder exitDialog;
    public AlertDialogBuilder tipDialog;
    public AlertDialogBuilder playDialog;
    public AlertDialogBuilder noticeDialog;

    /**
     * Set in onDestroy; removeFragment returns early once it is true.
     */
    public boolean isDestroying;
    /**
     * While isFragmentSuspended is true, pushFragment stashes its fragment in pendingFragment;
     * onResumeFragments pushes it.
     */
    public boolean isFragmentSuspended;
    public Fragment pendingFragment;
    /**
     * The fragment pushFragment, popTo or removeFragment last made current. It is usually the
     * stack top, but not after re-pushing a fragment that is already stacked.
     */
    public Fragment currentFragment;
    /**
     * Ordered bottom to top; the last entry is the top. Created in initActivity.
     */
    public List<Fragment> fragmentStack;
    public HomePageFragment homePageFragment;
    public BaseBottomBarFragment bottomBar;
    public Context appContext;
    public View topScaleLayout;
    public TopScaleHelper topScaleHelper;
    public long lastBackTime = 0L;
    /**
     * Created during construction; onDestroy clears all of its pending messages.
     */
    public final Handler handler = new Handler();
    /**
     * Makes the output-directory cleanup in checkWritePermission run once per activity instance.
     */
    public boolean isCacheCleaned = false;

    public FreeSwipeLayout swipeLayout;
    public ViewGroup playerContainer;
    /**
     * Views registered by storeChildViews; restoreChildViews unregisters them without emptying the
     * list.
     */
    public List<View> childViews = new ArrayList<>();

    /**
     * Draft path remembered by the VideoClipLossEvent handler for the tip dialog's delete button.
     */
    public String pendingPath;
    public FrameLayout bottomPanel;
    public int pendingState;
    public ClipboardManager clipboardManager;
    public String pendingUrl;

    public static MainTemplateRVFragment getTemplateFragment() {
        return templateFragment;
    }

    public static int getTemplateIndex() {
        return templateIndex;
    }

    public static ViewGroup getRootContainer() {
        return rootContainer;
    }

    public static List<TemplateData> getTemplateList() {
        return templateList;
    }

    public static String getLastVideoId() {
        return lastVideoId;
    }

    /**
     * Stores vid and returns it unchanged.
     */
    public static String setLastVideoId(String vid) {
        lastVideoId = vid;
        return vid;
    }

    /**
     * Closes the edit session and shows the progress dialog from a worker thread; releaseTracking
     * closes the session again and hides the dialog.
     */
    private void initTracking() {
        EditSession.close();
        ProgressDialogHelper.getInstance().showDialogInChildThread(this);
    }

    private void initLegacy() {
    }

    /**
     * Below API 23 nothing is requested. The LinkedHashSet keeps insertion order and collapses the
     * repeated write-storage entry, so that permission is requested once. The phone-state
     * permission is added only when MediaApplication.isOverseas() is false, and the request goes
     * out with code 123.
     */
    private void requestStoragePermissions() {
        if (android.os.Build.VERSION.SDK_INT < 23) {
            return;
        }
        Set<String> perms = new LinkedHashSet<String>();
        perms.add("android.permission.WRITE_EXTERNAL_STORAGE");
        perms.add("android.permission.READ_LOGS");
        perms.add("android.permission.WRITE_EXTERNAL_STORAGE");
        perms.add("android.permission.SET_DEBUG_APP");
        if (!MediaApplication.isOverseas()) {
            perms.add("android.permission.READ_PHONE_STATE");
        }
        ActivityCompat.requestPermissions(this, perms.toArray(new String[0]), 123);
    }

    /**
     * Walks home page, then pager adapter, then recommend fragment, and stops at the first null,
     * so it does nothing before the home page is built. Otherwise it clears the recommend list's
     * active item and calls PlayerManager.stopAll.
     */
    private void refreshRecommend() {
        if (homePageFragment == null) return;
        HomePageAdapter adapter = homePageFragment.getPagerAdapter();
        if (adapter == null) return;
        Fragment_Recommend recommend = adapter.getRecommendFragment();
        if (recommend == null) return;
        recommend.clearActiveItem();
        PlayerManager.stopAll();
    }

    /**
     * The right button deletes the draft at pendingPath through deleteDraftFile, so pendingPath
     * must be set before this is called. The left button only dismisses. An exception thrown by
     * show() is caught and printed.
     */
    private void showTipDialog() {
        if (tipDialog == null) {
            tipDialog = new AlertDialogBuilder(this)
                    .setMessage(ResourceUtils.getString(R.string.MainActivity7))
                    .setLeftButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getTipDialog(MainActivity.this).dismiss();
                        }
                    }, ResourceUtils.getString(R.string.i_know), "")
                    .setRightButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainActivity activity = MainActivity.this;
                            deleteFileOf(activity, getPendingPathOf(activity));
                            getTipDialog(MainActivity.this).dismiss();
                        }
                    }, ResourceUtils.getString(R.string.MainActivity8), "");
        }

        try {
            tipDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * addType is computed before setRecommend replaces the stored recommend: "new" when none was
     * stored, "replace" otherwise. With overlay permission, FlowManager.startFlow runs and the
     * event is logged at once. Without it the permission is requested, and the answer comes back
     * through onActivityResult to onGranted or onDenied.
     */
    private void toggleCourseCollect() {
        FlowManager.getInstance().setCollectFlow(this, true);
        String addType = FlowManager.getInstance().getRecommend() == null ? "new" : "replace";
        FlowManager.getInstance().setRecommend(currentCourse, true);
        if (OverlayPermissionHelper.canDrawOverlays(this)) {
            FlowManager.getInstance().startFlow(this);
            HashMap<String, String> params = new HashMap<>();
            params.put("type", currentCourse.favority == 1 ? "swipe_collected" : "swipe_uncollected");
            params.put("id", "" + currentCourse.id);
            params.put("addType", addType);
            if (!MediaApplication.isOverseas()) {
                AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(), "qhme_flow_playCourse", params);
            }
        } else {
            OverlayPermissionHelper.requestOverlayPermission(this);
        }
    }

    /**
     * Runs 3000 ms after creation, posted in initActivity. Besides the open events it starts LUT,
     * device-level and cloud-config loading. A missing from extra is sent as an empty string.
     */
    private void trackOpenEvent() {
        if (NetworkUtil.isConnected(appContext) && !NetworkUtil.isWifi(appContext)) {
            if (!MediaApplication.isOverseas()) {
                AnalyticsHelper.logEvent(appContext, "qhme_home_nonwifi");
            }
        }

        Intent intent = getIntent();
        String from = intent.getStringExtra("from");
        if (from == null) {
            from = "";
        }
        if (!MediaApplication.isOverseas()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("from", from);
            AnalyticsHelper.logEventWithParams(appContext, "QEdit_open", params);
        }

        LutManager.getInstance().init();
        DeviceLevelInfoManager.getInstance().requestDeviceLevel();
        ApiRequests.loadCloudConfig(new CloudConfigLoader(this));
        initLegacy();
    }

    private void releaseTracking() {
        EditSession.close();
        ProgressDialogHelper.getInstance().hideInChildThread();
    }

    /**
     * Built once. The exit button removes the current fragment, recycles the thumbnail instance,
     * finishes the app's activities and ends the process with System.exit(1), so nothing after
     * that call runs.
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new AlertDialogBuilder(this)
                    .setMessage(ResourceUtils.getString(R.string.MainActivity4))
                    .setRightButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentFragment != null) {
                                removeCurrentFragment();
                            }
                            QhThumbnail.getInstance().recycle();
                            getExitDialog(MainActivity.this).dismiss();
                            MediaApplication.getInstance().finishActivities();
                            System.exit(1);
                        }
                    }, ResourceUtils.getString(R.string.exist), "")
                    .setLeftButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getExitDialog(MainActivity.this).dismiss();
                        }
                    }, ResourceUtils.getString(R.string.cancel), "");
        }

        exitDialog.show();
    }

    /**
     * Needs homePageFragment.createView to have run, because the bar and the bottom layout are
     * read from the home page. The activity becomes the tab listener, and tab 1 is marked
     * selected.
     */
    private void initBottomBar() {
        bottomBar = homePageFragment.getBottomBarFragment();
        bottomPanel = homePageFragment.getBottomLayout();
        bottomBar.setOnTabClickListener(this);
        bottomBar.setTabSelected(1, false);
    }

    /**
     * Called only when MediaApplication.isOverseas() is false, which matches the guarded
     * unregister in onDestroy.
     */
    private void registerPlayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_VIDEO_PAUSED);
        filter.addAction(ACTION_VIDEO_COMPLETED);
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, filter);
    }

    /**
     * Used by the cancel button of the write-permission dialog to run the check again.
     */
    public static void checkWritePermissionOf(MainActivity activity, Activity param) {
        activity.checkWritePermission(param);
    }

    /**
     * Waits 500 ms on handler, then runs handleNotificationButMainEditShown through runOnUiThread.
     * onDestroy clears handler's queue, so a check still pending at destroy never runs.
     * onNewIntent calls this after setIntent, so the check reads the newest intent.
     */
    private void scheduleNotificationCheck() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleNotificationOf(MainActivity.this);
                    }
                });
            }
        }, 500);
    }

    public static void openEditorDirectOf(MainActivity activity, List param) {
        activity.openEditorDirect(param);
    }

    /**
     * Acts on notification_type in the intent's from_notification bundle. Type 2 opens the select
     * fragment unless a Fragment_SelectRes or Fragment_Edit is already stacked. Types 3 and 5 open
     * notification_url with an ACTION_VIEW intent, and 4 does nothing. Any other value, including
     * a missing key that getInt reads as 0, unwinds the stack and selects home tab 0. Without an
     * intent or bundle nothing happens.
     */
    private void handleNotificationButMainEditShown() {
        Intent intent = getIntent();
        if (intent == null) return;

        Bundle bundle = intent.getBundleExtra("from_notification");
        if (bundle == null) return;

        int type = bundle.getInt("notification_type");
        bundle.getInt("notification_open");
        String url = bundle.getString("notification_url");
        bundle.getString("notification_imgurl");

        switch (type) {
            case 2: {
                boolean hasSelectRes = false;
                // Scans the whole stack, not only the top.
                for (int i = 0; i < fragmentStack.size(); i++) {
                    if (fragmentStack.get(i) instanceof Fragment_SelectRes ||
                            fragmentStack.get(i) instanceof Fragment_Edit) {
                        hasSelectRes = true;
                    }
                }
                if (!hasSelectRes) {
                    openSelectFragment();
                }
                return;
            }
            case 3:
            case 5: {
                Intent browserIntent = new Intent();
                browserIntent.setAction("android.intent.action.VIEW");
                browserIntent.setData(Uri.parse(url));
                startActivity(browserIntent);
                return;
            }
            case 4: {
                return;
            }
            default: {
                List<Fragment> fragments = fragmentStack;
                // Walks from the top down. The first Fragment_Edit found gets popTo, a back key-up
                // and removal; the first Fragment_SelectRes gets popTo and removal; reaching the
                // home page stops without popping. Example: [Home, SelectRes, Edit, Compose] pops
                // Compose, sends back to Edit, then removes Edit, leaving [Home, SelectRes].
                for (int i = fragments.size() - 1; i >= 0; i--) {
                    Fragment f = fragments.get(i);
                    if (f instanceof Fragment_Edit) {
                        popTo(Fragment_Edit.class);
                        ((Fragment_Edit) f).OnKeyUp(KeyEvent.KEYCODE_BACK, null);
                        onFragmentRemoved(f);
                        break;
                    }
                    if (f instanceof Fragment_SelectRes) {
                        popTo(Fragment_SelectRes.class);
                        onFragmentRemoved(f);
                        break;
                    }
                    if (f instanceof HomePageFragment) {
                        break;
                    }
                }
                // Runs in every default case, also when nothing was popped.
                homePageFragment.onTabSelected(0);
            }
        }
    }

    public static void loadDeferredData(MainActivity instance) {
        instance.trackOpenEvent();
    }

    public static AlertDialogBuilder getExitDialog(MainActivity activity) {
        return activity.exitDialog;
    }

    public static void handleNotificationOf(MainActivity activity) {
        activity.handleNotificationButMainEditShown();
    }

    /**
     * Returns appContext, which initActivity sets to the activity itself.
     */
    public static Context contextOf(MainActivity activity) {
        return activity.appContext;
    }

    /**
     * Deletes the file. For a .txt draft it also deletes the subtitle-directory entry with the
     * same base name. Example: "/d/p/draft7.txt" gives a start just after the last separator and
     * an end at the last dot, so name is "draft7" and PathManager.subtitleDir + "draft7" is
     * deleted. ProjectStore then rescans so draft lists see the change. A null or empty path does
     * nothing.
     */
    private void deleteDraftFile(String path) {
        if (TextUtils.isEmpty(path)) return;

        FileUtil.deleteFile(path);
        if (!TextUtils.isEmpty(path) && path.endsWith(".txt")) {
            int idx = path.lastIndexOf(File.separator);
            if (idx != -1) {
                int end = path.lastIndexOf(".");
                idx++;
                String name = path.substring(idx, end);
                FileUtil.deleteFile(PathManager.subtitleDir + name);
            }
        }

        ProjectStore.getInstance().scanFiles();
    }

    /**
     * Null or empty responses, a parse result with no items, and parse exceptions all do nothing;
     * onFailure ignores the error. The view-pager start is posted to the main looper, so it runs
     * on the main thread whatever thread calls onResponse, and it opens the parsed list at index
     * 0.
     */
    private void fetchTemplate(String id) {
        ApiRequests.loadMaterialsByIds(id, new TemplateCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    if (response == null || response.isEmpty())
                        return;
                    Logger2.log("mtest", "template  response: " + response);
                    final List<TemplateData> templates = JsonUtils.parseList(response, TemplateData.class);
                    if (templates == null || templates.size() <= 0) {
                        return;
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            TemplateListFragment.startViewPager(0, MainActivity.this, templates, null);
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    public List<VideoListRecommend> getRecommendList() {
        return videoRecommendList;
    }

    /**
     * Shows the course dialog for FlowManager's stored recommend and logs the current fragment's
     * simple name, or "unknow" when there is none. Then it pauses playback: the layout
     * controller's dealStartPause runs for any top fragment, and a TemplateVpFragment's current
     * item or a FragmentVideoPlayer is paused as well. With an empty stack nothing is paused.
     */
    public void showPlayCourseDialog() {
        String tag = currentFragment != null ? currentFragment.getClass().getSimpleName() : "unknow";
        PlayCourseIndependentFragment dialog = new PlayCourseIndependentFragment();
        dialog.setRecommend(FlowManager.getInstance().getRecommend());
        dialog.show(getSupportFragmentManager(), PlayCourseIndependentFragment.class.getSimpleName());

        if (!MediaApplication.isOverseas()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("name", tag);
            AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(), "qhme_click_flow_playCourse", params);
        }

        Fragment topFragment = getTopFragment();
        if (topFragment == null) return;

        try {
            PlayerLayoutControler.getInstance().dealStartPause();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!(topFragment instanceof Fragment_Edit)) {
            if (topFragment instanceof TemplateVpFragment) {
                TemplateVpFragment vp = (TemplateVpFragment) topFragment;
                if (vp.getCurTemplateVpFragmentItem() != null) {
                    vp.getCurTemplateVpFragmentItem().dealPausePlay(true);
                }
            } else if (topFragment instanceof FragmentVideoPlayer) {
                FragmentVideoPlayer player = (FragmentVideoPlayer) topFragment;
                if (player != null) {
                    player.onPause();
                }
            }
        }
    }

    /**
     * Does nothing without a current course or when the user isn't logged in; offline and logged
     * out, it also shows a network toast. Both favority branches toggle the collection; only the
     * branch for values other than 1 logs the collect event.
     */
    public void onCourseTap() {
        if (currentCourse == null) return;
        if (!UserLoginManager.getInstance(this).isLoggedIn()) {
            if (!NetworkUtil.isConnected(this)) {
                ToastUtils.showShort(ResourceUtils.getString(R.string.maybe_net_disconnect));
                return;
            }
            return;
        }

        if (currentCourse.favority == 1) {
            toggleCourseCollect();
        } else {
            toggleCourseCollect();
            if (!MediaApplication.isOverseas()) {
                HashMap<String, String> params = new HashMap<>();
                params.put("id", "" + currentCourse.id);
                params.put("type", "swipe");
                AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(), "qhme_collect_playCourse", params);
            }
        }
    }

    /**
     * Undoes handVpFragmentAdd by turning off swiping and unregistering the remembered view.
     * vpFragmentView itself stays set.
     */
    public void disableSwipe() {
        if (vpFragmentView != null) {
            swipeLayout.setEnable(false);
            swipeLayout.removeSwipeView(vpFragmentView);
        }
    }

    /**
     * Registers every child of playerContainer as a swipe view and appends it to childViews. The
     * list is never emptied, so a second call adds the same views again.
     */
    public void storeChildViews() {
        int count = playerContainer.getChildCount();
        if (count <= 0) return;

        for (int i = 0; i < count; i++) {
            View child = playerContainer.getChildAt(i);
            childViews.add(child);
            swipeLayout.addSwipeView(child);
        }
    }

    public void restoreChildViews() {
        if (childViews.isEmpty()) return;

        for (View v : childViews) {
            swipeLayout.removeSwipeView(v);
        }
    }

    /**
     * Needs a non-empty stack, because get(size - 1) throws on an empty list.
     * commitAllowingStateLoss lets it run even after the state has been saved.
     */
    public void showTopFragment() {
        for (Fragment f : fragmentStack) {
            DebugLog.debug("trace01", "190625r-fragment.getClass().getName(): " + f.getClass().getName());
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment top = fragmentStack.get(fragmentStack.size() - 1);
        transaction.show(top);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The bottom bar's layout id picks the page-specific event: 0 logs the home event, 1 logs the
     * find event, and other ids log neither. The tab and do_video events follow with from "1".
     */
    public void trackAddEdit() {
        isEditFlow = false;
        openSelectFragment();

        if (bottomBar.getLayoutId() == 0) {
            if (!MediaApplication.isOverseas()) {
                AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_home_add_edit");
            }
        } else if (bottomBar.getLayoutId() == 1) {
            if (!MediaApplication.isOverseas()) {
                AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_find_add_edit");
            }
        }

        if (!MediaApplication.isOverseas()) {
            AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_tab_centerAdd_edit");
            HashMap<String, String> params = new HashMap<>();
            params.put("from", "1");
            AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(), "qhme_do_video", params);
        }
    }

    /**
     * Same pattern as trackAddEdit, but it starts the record flow and logs the shoot events with
     * from "2".
     */
    public void trackAddShoot() {
        startRecordFlow();

        if (bottomBar.getLayoutId() == 0) {
            if (!MediaApplication.isOverseas()) {
                AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_home_add_shoot");
            }
        } else if (bottomBar.getLayoutId() == 1) {
            if (!MediaApplication.isOverseas()) {
                AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_find_add_shoot");
            }
        }

        if (!MediaApplication.isOverseas()) {
            AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_tab_centerAdd_shoot");
            HashMap<String, String> params = new HashMap<>();
            params.put("from", "2");
            AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(), "qhme_do_video", params);
        }
    }

    /**
     * Reads the FragmentManager back-stack top, using the entry's name as a tag. Returns null with
     * an empty back stack; onBackPressed and onKeyUp then fall back to currentFragment from this
     * class's own stack.
     */
    public Fragment getCurrentFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            String tag = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
            return fm.findFragmentByTag(tag);
        }
        return null;
    }

    /**
     * Registers the pager view for swiping and turns swiping on; disableSwipe reverses both.
     */
    public void handVpFragmentAdd(View view) {
        vpFragmentView = view;
        swipeLayout.addSwipeView(view);
        swipeLayout.setEnable(true);
    }

    @Override
    public void onBackRequested() {
        this.onBackPressed();
    }

    /**
     * Wi-Fi is checked first, so a Wi-Fi connection returns 1, any other connection returns 2, and
     * offline returns 0.
     */
    @Override
    public int getNetworkType() {
        if (NetworkUtil.isWifi(MediaApplication.getAppContext())) {
            return 1;
        } else if (NetworkUtil.isConnected(MediaApplication.getAppContext())) {
            return 2;
        }
        return 0;
    }

    /**
     * OverlayPermissionHelper callback when the overlay permission is still missing; onGranted
     * handles the granted case.
     */
    @Override
    public void onDenied() {
        ToastUtils.showShort(ResourceUtils.getString(R.string.permission_float_window_manual));
    }

    /**
     * A picker result with data opens the select fragment before querying the picked video, then
     * returns before the overlay helper sees it; a picker result with null data does nothing.
     * Account-delete results are only logged. Every code except the picker's then goes to
     * OverlayPermissionHelper, which receives this activity as its callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_VIDEO) {
            if (data != null) {
                openSelectFragment();
                Uri selectedImage = data.getData();
                MediaBean bean = MediaQueries.queryVideo(getApplicationContext(), selectedImage);
                if (bean != null) {
                    MediaQueries.setCurrentBean(bean);
                }
            }
            return;
        } else if (requestCode == REQUEST_ACCOUNT_DELETE && resultCode == Activity.RESULT_OK && data != null) {
            try {
                Logger2.log("mtest", "account_delete  data: " + data);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        OverlayPermissionHelper.onActivityResult(this, requestCode, resultCode, data, this);
    }

    /**
     * While the requested orientation is landscape or sensor-landscape, back goes to the
     * full-screen player's back button and never pops a fragment; when
     * MediaApplication.isOverseas() is true it is ignored. Otherwise the FragmentManager's top
     * fragment, or currentFragment when the back stack is empty, can consume it through
     * OnBackPressedListener before the default handling.
     */
    @Override
    public void onBackPressed() {
        DebugLog.debug("trace01", "MainActivity--onBackPressed--01->");
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            if (MediaApplication.isOverseas()) return;
            try {
                // appContext is the activity itself, because initActivity overwrites it with this,
                // so the cast holds. A missing player or host throws inside the try and is only
                // printed.
                ScrollStateListener player = PlayerManager.getPlayer((Activity) appContext);
                PlayerHost playerHost = player.getPlayerHost();
                FullScreenControllerView uiController = playerHost.getFullScreenView();
                if (uiController == null) return;
                uiController.getVideoControllerView().onBackClick();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return;
        }
        Fragment topFragment = getCurrentFragment();
        if (topFragment == null) {
            topFragment = currentFragment;
        }
        if (topFragment instanceof OnBackPressedListener) {
            boolean needHandled = ((OnBackPressedListener) topFragment).onBackPressed();
            if (needHandled) return;
        }
        super.onBackPressed();
    }

    /**
     * Keeps isPortrait in step with the real orientation: portrait sets flag 0 and landscape sets
     * 8. PlayerManager hears of the change only when MediaApplication.isOverseas() is false.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getCurrentFragment();
            setOrientationFlag(0);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setOrientationFlag(8);
        }
        if (MediaApplication.isOverseas()) return;
        PlayerManager.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity(savedInstanceState);
    }

    /**
     * Clears the shared flags and the root view, and drops every pending handler message,
     * including the notification check and the deferred load. The FragmentBridge delegate is
     * cleared only if it still points here, so a newer MainActivity that already registered itself
     * keeps its registration. One outer try wraps everything, so an exception skips all remaining
     * steps.
     */
    @Override
    public void onDestroy() {
        try {
            isAlive = false;
            isActivityVisible = false;
            rootContainer = null;
            handler.removeCallbacksAndMessages(null);
            isDestroying = true;
            if (FragmentBridge.delegate == this) {
                FragmentBridge.setDelegate(null);
            }
            topScaleHelper.release();
            super.onDestroy();
            SDLActivity.getInstance().onDestroy();
            EventRegistry.unregister(this);
            NetworkUtil.unregister(MediaApplication.getAppContext());
            try {
                if (!MediaApplication.isOverseas()) {
                    LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            unregisterReceiver(networkReceiver);
            ToastUtils.reset();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Any AlphaEvent opens the select fragment on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusEvents.AlphaEvent event) {
        openSelectFragment();
    }

    /**
     * In course mode, back and both volume keys pass and first re-show the top stacked fragment;
     * otherwise only back passes. Every other key returns false without reaching super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ArrayList<KeyEventHandler> keyListeners;
        Logger2.log("mtest", " onKeyDown ");
        if (Tools.isCourseMode()) {
            if (KeyEvent.KEYCODE_BACK != keyCode && KeyEvent.KEYCODE_VOLUME_UP != keyCode && KeyEvent.KEYCODE_VOLUME_DOWN != keyCode) {
                return false;
            } else {
                showTopFragment();
            }
        } else if (KeyEvent.KEYCODE_BACK != keyCode) {
            return false;
        }

        DebugLog.debug("trace01", "MainActivity--onKeyDown--01->");
        try {
            // The last registered Fragment_Edit key listener gets the first chance, but only if it
            // is a SelectResScaleFragment, OnKeyFragment or FragmentCompose; returning true
            // consumes the key.
            keyListeners = Fragment_Edit.getKeyListeners();
            if (keyListeners.size() > 0) {
                KeyEventHandler topHandler = keyListeners.get(keyListeners.size() - 1);
                if (topHandler instanceof SelectResScaleFragment) {
                    if (topHandler.OnKeyDown(keyCode, event)) return true;
                } else if (topHandler instanceof OnKeyFragment) {
                    if (topHandler.OnKeyDown(keyCode, event)) return true;
                } else if (topHandler instanceof FragmentCompose) {
                    if (topHandler.OnKeyDown(keyCode, event)) return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        KeyEventHandler fragment = null;
        Logger2.log(MainActivity.class.getName(), "OnKeyDown");
        // If currentFragment isn't a KeyEventHandler the cast fails, the Throwable is swallowed
        // and fragment stays null, so the key goes to super.
        try {
            fragment = (KeyEventHandler) currentFragment;
        } catch (Throwable e) {
        }
        // A handler that declines the key ends the call here: a TemplateVpFragment finishes the
        // activity and returns true, and any other handler returns false. A handler that accepts
        // it falls through to super.
        if (fragment != null && !fragment.OnKeyDown(keyCode, event)) {
            if (fragment instanceof TemplateVpFragment) {
                finish();
                return true;
            }
            Logger2.log(MainActivity.class.getName(), "OnKeyDown  return false");
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back key-up is resolved in this order: the top Fragment_Edit key listener, the current
     * fragment's OnKeyUp, the feed player, a Fragment_Select on top, the exit dialog when at most
     * one fragment is stacked, the top fragment's back listener, and finally removal of
     * currentFragment. Each stage that handles the key returns, mostly with false, so super is
     * skipped.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Logger2.log("mtest", " onKeyUp ");
        if (KeyEvent.KEYCODE_BACK != keyCode) {
            return false;
        }

        // The flag is set just before the fragment's OnKeyUp runs. The retry below therefore calls
        // OnKeyUp only when the key-listener stage threw before reaching it, never a second time.
        boolean fragmentKeyUpCalled = false;
        try {
            ArrayList<KeyEventHandler> keyListeners = Fragment_Edit.getKeyListeners();
            if (keyListeners.size() > 0) {
                KeyEventHandler topHandler = keyListeners.get(keyListeners.size() - 1);
                if (topHandler instanceof SelectResScaleFragment) {
                    if (topHandler.OnKeyUp(keyCode, event)) return true;
                } else if (topHandler instanceof OnKeyFragment) {
                    if (topHandler.OnKeyUp(keyCode, event)) return true;
                }
            }
            if (currentFragment instanceof KeyEventHandler) {
                KeyEventHandler fragment = (KeyEventHandler) currentFragment;
                fragmentKeyUpCalled = true;
                if (fragment != null && !fragment.OnKeyUp(keyCode, event)) {
                    return false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!fragmentKeyUpCalled && currentFragment instanceof KeyEventHandler) {
            try {
                KeyEventHandler fragment = (KeyEventHandler) currentFragment;
                if (!fragment.OnKeyUp(keyCode, event)) {
                    return false;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (!MediaApplication.isOverseas()) {
                // Only when MediaApplication.isOverseas() is false. A full-screen player leaves
                // full screen, forcing portrait if that throws; a playing player is stopped.
                // Either way the key is consumed.
                ScrollStateListener currentPlayer = PlayerManager.getPlayer(this);
                if (currentPlayer != null) {
                    if (currentPlayer.isFullScreen()) {
                        try {
                            PlayerHost playerHost = currentPlayer.getPlayerHost();
                            FullScreenControllerView uiController = playerHost.getFullScreenView();
                            if (uiController != null)
                                uiController.getVideoControllerView().onBackClick();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            try {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                        return false;
                    }
                    if (currentPlayer.isPlaying()) {
                        currentPlayer.stop();
                        return false;
                    }
                }
            }

            boolean selectFrag = false;
            try {
                // A Fragment_Select on top is asked through OnBackPressedListener first. If it
                // doesn't handle back, selectFrag still keeps the exit dialog below from showing,
                // even with a single stacked fragment.
                if (fragmentStack.size() >= 1) {
                    Fragment topFragment = fragmentStack.get(fragmentStack.size() - 1);
                    if (topFragment instanceof Fragment_Select) {
                        selectFrag = true;
                        OnBackPressedListener backListener = (OnBackPressedListener) topFragment;
                        if (backListener.onBackPressed()) return false;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // With at most one stacked fragment, back shows the exit dialog and returns true. If
            // the FragmentManager's top fragment is an OnBackPressedListener, default key-up
            // handling runs instead.
            if (!selectFrag && fragmentStack.size() <= 1) {
                Fragment fragment = getCurrentFragment();
                if (fragment instanceof OnBackPressedListener) {
                    return super.onKeyUp(keyCode, event);
                }
                showExitDialog();
                return true;
            }
            Fragment topFragment = getCurrentFragment();
            if (topFragment == null) {
                topFragment = currentFragment;
            }
            if (topFragment instanceof OnBackPressedListener) {
                boolean handled = ((OnBackPressedListener) topFragment).onBackPressed();
                if (handled) {
                    return false;
                }
            }
            // Removal goes through onFragmentRemoved, so a TemplateVpFragment finishes the
            // activity rather than popping.
            if (currentFragment != null) {
                removeCurrentFragment();
                return false;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * setIntent must come first, because scheduleNotificationCheck, handleShareIntent and the
     * extras below all read getIntent(). Shared media here passes false, so it is checked against
     * the top fragment. When MediaApplication.isOverseas() is true, nothing after the share
     * handling runs.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Log.d("mtest", "onNewIntent");
        scheduleNotificationCheck();
        handleShareIntent(false);
        if (MediaApplication.isOverseas()) return;
        try {
            Intent dataIntent = this.getIntent();
            // A missing extras bundle throws inside the try and is printed. A present mediaBean is
            // imported as a one-item list through importMedia.
            MediaBean obj = (MediaBean) dataIntent.getExtras().get("mediaBean");
            if (obj != null) {
                List<MediaBean> list = new ArrayList<>();
                list.add(obj);
                importMedia(list);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // A non-empty templateId loads that template and opens it in the view pager.
            String templateId = getIntent().getStringExtra("templateId");
            if (!(null == templateId || templateId.isEmpty())) {
                fetchTemplate(templateId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Forwards the pause to the SDL activity singleton and stops page timing.
     */
    @Override
    public void onPause() {
        super.onPause();
        SDLActivity.getInstance().onPause();
        AnalyticsSender.onPageStop(this);
    }

    /**
     * The write-permission check runs on every resume. After a return from app settings, the
     * dialog shows again until access is granted, and the one-time cleanup runs once it is.
     */
    @Override
    public void onResume() {
        super.onResume();
        DebugLog.info("trace01", "190903d-MainActivity-onResume-01-time->" + System.currentTimeMillis());
        isActivityVisible = true;
        // The VIP gate's purchase flow starts on the activity the user is on.
        GPApplication.getInstance().setCurrentActivity(this);

        checkWritePermission(this);

        SDLActivity.getInstance().onResume();

        AnalyticsSender.onPageStart(this);
    }

    /**
     * isFragmentSuspended is cleared before the stashed fragment is pushed, because pushFragment
     * would otherwise stash it again. Only the last fragment pushed during suspension survives.
     * With a loaded timeline (duration > 0) the player seeks back to Fragment_Edit's play time.
     */
    @Override
    public void onResumeFragments() {
        isActivityVisible = true;
        isFragmentSuspended = false;
        Fragment pending = pendingFragment;
        if (pending != null) {
            onFragmentPopped(pending);
        }
        pendingFragment = null;
        if (PlayerLayoutControler.getInstance().getDuration() > 0L) {
            PlayerLayoutControler.getInstance().needSeek(Fragment_Edit.getPlayTime());
        }
        super.onResumeFragments();
    }

    /**
     * Only marks the activity as not visible; super is not called, which the MissingSuperCall
     * suppression allows.
     */
    @SuppressLint({"MissingSuperCall"})
    @Override
    public void onSaveInstanceState(Bundle outState) {
        isActivityVisible = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        isActivityVisible = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isActivityVisible = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SDLActivity.getInstance().onWindowFocusChanged(hasFocus);
    }

    /**
     * Goes through onFragmentRemoved, so a current TemplateVpFragment closes the activity instead
     * of being popped.
     */
    public void removeCurrentFragment() {
        if (currentFragment != null) {
            onFragmentRemoved(currentFragment);
        }
    }

    /**
     * Throttled, so rapid triggers open it once. The player layout, cover, flow log and every
     * static selection holder are cleared before the select fragment is created, so a new
     * selection never starts with items from the last one. The fragment is set to single-edit mode
     * and handed to FragmentBridge.hideFragment.
     */
    public void openSelectFragment() {
        if (!Throttle.getInstance().canTrigger()) return;

        PlayerLayoutControler.getInstance().reset(true);
        TitleMediaController.getInstance().clearCover();
        FlowLogToFile.getInstance().resetFile();
        Fragment_SelectRes.selectedResList.clear();
        Fragment_SelectRes.setSelectedRes(null);
        SelectListHelper.clearSelection();
        SelectListHelper.selectedCount = 0;
        Fragment_Select fragment = Fragment_Select.newInstance(true, 1, 1, 8, true);
        fragment.setSingleEditMode(true);
        FragmentBridge.hideFragment(fragment, 0, 0, 0, 0);
    }

    public void startRecordFlow() {
        checkAndStartRecord(false);
    }

    /**
     * Runs only when PlayerManager isn't busy, a player exists, the activity isn't finishing and
     * the home page's current item is 1. For a paused or pausing player it calls pausePlayback
     * when PlayerConfig.keepPlaying is true and resumePlayback when it is false. A manual pause is
     * left unchanged, and the player is shown in every case that reaches here.
     */
    public void showViewTracker() {
        Log.v(TAG, ">> doShowViewTracker begin");
        if (PlayerManager.isBusy()) return;
        if (PlayerManager.getPlayer(this) != null
                && !isFinishing()
                && homePageFragment.getCurrentItem2() == 1) {
            PlayerMessageState state = PlayerManager.getState();
            if (state == PlayerMessageState.PAUSED || state == PlayerMessageState.PAUSING) {
                if (PlayerConfig.keepPlaying) {
                    PlayerManager.pausePlayback();
                } else {
                    PlayerManager.resumePlayback();
                }
            } else if (state == PlayerMessageState.MANUAL_PAUSED
                    || state == PlayerMessageState.MANUAL_PAUSING) {
            }
            PlayerManager.getPlayer(this).show();
        }
        Log.v(TAG, "<< doShowViewTracker end");
    }

    public List<BannerResInfo> getBannerList() {
        return bannerList;
    }

    /**
     * Top of this class's own stack, or null when the stack is empty; unlike getCurrentFragment,
     * it ignores the FragmentManager back stack.
     */
    public Fragment getTopFragment() {
        if (fragmentStack.size() <= 0) return null;
        int index = fragmentStack.size() - 1;
        Fragment result = null;
        try {
            result = fragmentStack.get(index);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public FreeSwipeLayout getSwipeLayout() {
        return swipeLayout;
    }

    /**
     * Puts the home page back on its first tab.
     */
    public void resetHomeTab() {
        // Safe to call before the home page exists: it then does nothing.
        if (homePageFragment != null) {
            homePageFragment.onTabSelected(0);
        }
    }

    public HomePageFragment getHomePage() {
        return homePageFragment;
    }

    /**
     * Returns 0 before initActivity has created the stack, because the NullPointerException is
     * caught.
     */
    public int getFragmentCount() {
        try {
            return fragmentStack.size();
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    public static void deleteFileOf(MainActivity activity, String param) {
        activity.deleteDraftFile(param);
    }

    public static RelativeLayout getOperateCorner(MainActivity activity) {
        return activity.operateCorner;
    }

    /**
     * Reached from CompletedRunnable once image-to-video generation finishes.
     */
    public static void openEditorOf(MainActivity activity, List param) {
        activity.openEditor(param);
    }

    /**
     * Builds one select result per bean: type 0 marks a video, and position is the list index. It
     * then applies each clip's crop, copies the project resolution and resets the settings.
     * Finally it loads the sort and edit fragments and shows the edit fragment, with the progress
     * dialog shown before and hidden after.
     */
    private void openEditor(List<MediaBean> list) {
        ArrayList<SelectGridHelper.SelectResultItem> selectResultItems = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            MediaBean media = list.get(i);
            SelectGridHelper.SelectResultItem item = new SelectGridHelper.SelectResultItem();
            item.isVideo = (media.type == 0);

            item.mediaBean = media;
            item.position = i;
            item.label = "";
            selectResultItems.add(item);
        }

        for (int i = 0; i < list.size(); i++) {
            MediaData mediaData = list.get(i).mediaData;
            // Crops every clip whose mediaData is set, except type 2 with endCropTime ≤ 0.
            // beginTime takes the crop start. endTime takes the crop end, except for type 1 when
            // endTimeOld equals 10*1000*1000. Example: a type 2 clip with endCropTime 0 is
            // untouched; a type 1 clip with endTimeOld 10000000 is cropped and its begin moved,
            // but its endTime is kept.
            if (mediaData != null && (mediaData.type != 2 || mediaData.endCropTime > 0)) {
                EditorController.getInstance().cropClip(i, mediaData.beginCropTime, mediaData.endCropTime);
                mediaData.beginTime = mediaData.beginCropTime;
                if (mediaData.type != 1 || mediaData.endTimeOld != 10 * 1000 * 1000) {
                    mediaData.endTime = mediaData.endCropTime;
                }
            }
        }

        for (int idx = 0; idx < list.size(); idx++) {
            if (list.size() <= idx) {
                ToastUtils.showShort(ResourceUtils.getString(R.string.sorry_select_bug_please_return));
                return;
            }
            selectResultItems.get(idx).mediaBean.path = list.get(idx).path;
        }

        ProgressDialogHelper.getInstance().showDialogInChildThread(this);

        FlowLogToFile.getInstance().createNewFileLog(new String[]{"recordScreenDraft"});
        VideoSettingController.getInstance().listToFile();
        TitleMediaController.getInstance().setIndexName("");
        Fragment_SimpleEdit.resolutionWidth = VideoSettingController.getInstance().getResolutionWidth();
        Fragment_SimpleEdit.resolutionHeight = VideoSettingController.getInstance().getResolutionHeight();
        // These values are read before reset() on the next line, so the static values keep the
        // settings as they were before the reset.
        Fragment_SimpleEdit.aspectRatio = Fragment_SimpleEdit.resolutionWidth / Fragment_SimpleEdit.resolutionHeight;
        VideoSettingController.getInstance().reset();

        // The sort fragment and the edit fragment share the same selectResultItems, so both see
        // the same order.
        Fragment_Sort sortFragment = new Fragment_Sort();
        sortFragment.setContext(this);
        sortFragment.loadMediaList(list, selectResultItems);

        Fragment_Edit editFragment = new Fragment_Edit();
        editFragment.setContext(this);
        editFragment.onCameraFinished();
        editFragment.loadMediaItems(selectResultItems, this);

        FragmentBridge.hideFragment(editFragment, 0, 0, 0, 0);

        ProgressDialogHelper.getInstance().hideInChildThread();
    }

    /**
     * Collects media from an ACTION_SEND or ACTION_SEND_MULTIPLE intent that has a MIME type,
     * keeps at most the first 8 recognised items, and imports them. Paths come from the MediaStore
     * data column and are lowercased only for the extension match. .mp4, .avi, .mov, .webm, .wmv
     * and .acc are queried as video, and .jpg, .png and .jpeg as image. Any other path, an empty
     * path, or a bean the query can't build is skipped.
     */
    private void handleShareIntent(boolean skipFragmentCheck) {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        List<Uri> uriList = new ArrayList<>();
        List<MediaBean> mediaList = new ArrayList<>();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            Uri uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
            String filePath = getFilePath(uri);
            if (filePath != null && !filePath.isEmpty()) {
                filePath = filePath.toLowerCase();
            }

            // Example: "/dcim/IMG_1.JPG" becomes "/dcim/img_1.jpg", which ends with .jpg, so
            // MediaQueries.queryImage runs on the original uri.
            if (filePath != null && !filePath.isEmpty() && (
                    filePath.endsWith(".mp4") ||
                            filePath.endsWith(".avi") ||
                            filePath.endsWith(".mov") ||
                            filePath.endsWith(".webm") ||
                            filePath.endsWith(".wmv") ||
                            filePath.endsWith(".acc"))) {
                MediaBean media = MediaQueries.queryVideo(this, uri);
                if (media != null) {
                    mediaList.add(media);
                }
            } else if (filePath != null && !filePath.isEmpty() && (
                    filePath.endsWith(".jpg") ||
                            filePath.endsWith(".png") ||
                            filePath.endsWith(".jpeg"))) {
                MediaBean media = MediaQueries.queryImage(this, uri);
                if (media != null) {
                    mediaList.add(media);
                }
            }
        }

        if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            // A missing stream list is treated as empty, so the loop adds nothing.
            if (uris == null) uris = new ArrayList<>();
            for (Uri uri : uris) {
                String filePath = getFilePath(uri);
                if (filePath == null) continue;
                if (!filePath.isEmpty()) {
                    filePath = filePath.toLowerCase();
                }
                if (filePath.isEmpty() || !(
                        filePath.endsWith(".mp4") ||
                                filePath.endsWith(".avi") ||
                                filePath.endsWith(".mov") ||
                                filePath.endsWith(".webm") ||
                                filePath.endsWith(".wmv") ||
                                filePath.endsWith(".acc"))) {
                    if (filePath.isEmpty() || !(
                            filePath.endsWith(".jpg") ||
                                    filePath.endsWith(".png") ||
                                    filePath.endsWith(".jpeg")
                    )) {
                        continue;
                    }

                    MediaBean media = MediaQueries.queryImage(this, uri);
                    if (media == null) continue;
                    mediaList.add(media);
                    continue;
                }

                MediaBean media = MediaQueries.queryVideo(this, uri);
                if (media == null) continue;
                mediaList.add(media);
            }
        }

        List<MediaBean> effectList = new ArrayList<>();
        if (mediaList.size() == 0) return;

        // Example: 11 shared items keep items 0–7; 3 items keep all 3.
        if (mediaList.size() <= 8) {
            effectList.addAll(mediaList);
        } else {
            for (int i = 0; i < 8; i++) {
                effectList.add(mediaList.get(i));
            }
        }

        Log.d(TAG, "mediaBeans.size():" + mediaList.size());
        // initActivity passes true and onNewIntent passes false. With false, an editing screen on
        // top (edit, packaging, template, compose, select, simple-edit and the like) blocks the
        // import with a toast, so the open project isn't replaced.
        if (skipFragmentCheck) {
            prepareShareImport(effectList);
            return;
        }

        Fragment topFragment = getTopFragment();
        if (topFragment instanceof Fragment_Edit
                || topFragment instanceof Fragment_Packaging_Template
                || topFragment instanceof TemplateChangeFace
                || topFragment instanceof FragmentCompose
                || topFragment instanceof Fragment_Packaging_Template_Frame
                || topFragment instanceof Fragment_Select
                || topFragment instanceof TemplateResShowFragmentRecycler
                || topFragment instanceof Fragment_Packaging
                || topFragment instanceof Fragment_SelectRes
                || topFragment instanceof Fragment_SimpleEdit) {
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("skin", "0");
                AnalyticsHelper.logEventWithParams(this, "qhme_systemshare_import", params);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            ToastUtils.showLong(ResourceUtils.getString(R.string.project_being_edit_share_video_after));
            return;
        }

        // Before importing, the static home flags are set so the home page refreshes later. The
        // home page fragment is removed through FragmentBridge, and the player, cover and flow log
        // are reset.
        Fragment_MainEdit.pendingHideFlag = false;
        BottomBarFragment_new.isEnabledForOs = false;
        HomePageFragment.shouldRefresh = true;
        HomePageFragment.isFirstLaunch = true;
        FragmentBridge.removeFragment(HomePageFragment.class);
        PlayerLayoutControler.getInstance().reset(true);
        TitleMediaController.getInstance().clearCover();
        FlowLogToFile.getInstance().resetFile();
        prepareShareImport(effectList);
    }

    public static String getPendingPathOf(MainActivity activity) {
        return activity.pendingPath;
    }

    public void setSlideEnabled(boolean enable) {
        if (swipeLayout != null) {
            swipeLayout.setEnable(enable);
        }
    }

    /**
     * Second entry from the top, or null when fewer than two fragments are stacked.
     */
    @Override
    public Fragment getPreviousFragment() {
        if (fragmentStack.size() <= 1) return null;
        int index = fragmentStack.size() - 2;
        Fragment result = null;
        try {
            result = fragmentStack.get(index);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Any ColorEvent opens the template list with source "3".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusEvents.ColorEvent event) {
        openVlogTemplate("3");
    }

    public static AlertDialogBuilder getTipDialog(MainActivity activity) {
        return activity.tipDialog;
    }

    /**
     * A context that isn't a MainActivity fails the cast; the exception is caught and nothing
     * happens.
     */
    public static void refreshRecommendOf(Context context) {
        try {
            MainActivity activity = (MainActivity) context;
            activity.refreshRecommend();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Throttled. Whichever of camera and record-audio is missing is requested, with a hint
     * matching the missing set, and the method stops there. Only with both granted does it reset
     * the player layout, cover and flow log.
     */
    public void checkAndStartRecord(boolean autoConfirm) {
        if (!Throttle.getInstance().canTrigger()) return;

        boolean hasCamera = Tools.hasPermission(appContext, "android.permission.CAMERA");
        boolean hasRecord = Tools.hasPermission(appContext, "android.permission.RECORD_AUDIO");

        if (!hasCamera && hasRecord) {
            Tools.requestPermissions(appContext, ResourceUtils.getString(R.string.permission_camera_hint),
                    new String[]{"android.permission.CAMERA"});
            return;
        } else if (hasCamera && !hasRecord) {
            Tools.requestPermissions(appContext, ResourceUtils.getString(R.string.permission_record),
                    new String[]{"android.permission.RECORD_AUDIO"});
            return;
        } else if (!hasCamera && !hasRecord) {
            Tools.requestPermissions(appContext, ResourceUtils.getString(R.string.permission_camera_record),
                    new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"});
            return;
        }

        PlayerLayoutControler.getInstance().reset(true);
        TitleMediaController.getInstance().clearCover();
        FlowLogToFile.getInstance().resetFile();
    }

    /**
     * EventbusEvents.enabled works as a one-shot latch: the first event sets it, and every later
     * one returns at once; nothing in this class sets it back. The loading dialog is dismissed
     * first. A loss remembers the draft path, shows the tip dialog and hides the progress dialog.
     * Duration 1 or 2 opens the packaging template with the cached converter's first subtitle.
     * Duration 0 shows Fragment_Edit, reusing a stacked one or building a new one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusEvents.VideoClipLossEvent event) {
        DebugLog.debug("trace01", "MainActivity-EventbusEvents.VideoClipLoss-event->" + event + "-VideoClipLoss_Deal->" + EventbusEvents.enabled);
        if (EventbusEvents.enabled) return;
        EventbusEvents.enabled = true;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        DebugLog.debug("trace01", "Fragment_MyProject-EventbusEvents.VideoClipLoss-01-event->" + event);
        if (event != null) {
            DebugLog.debug("trace01", "Fragment_MyProject-EventbusEvents.VideoClipLoss-01-event.hasLoss->" + event.loss);
            if (event.loss) {
                // Must be set before showTipDialog, because its delete button reads pendingPath.
                pendingPath = event.path;
                showTipDialog();
                stopProcessing();
            } else if (event.duration == 1) {
                TemplateFileConverter converter = new TemplateFileConverter();
                converter.readByCache(MainActivity.this);
                Fragment_Packaging_Template stringFragment = new Fragment_Packaging_Template();
                stringFragment.setContext(MainActivity.this);
                stringFragment.setEditableSubtitleText(converter.getFirstSubtitle());
                stringFragment.setTemplateFileConvert(converter);

                FragmentBridge.hideFragment(stringFragment, 0, 0, 0, 0);
            } else if (event.duration == 2) {
                TemplateFileConverter converter = new TemplateFileConverter();
                converter.readByCache(MainActivity.this);
                Fragment_Packaging_Template stringFragment = new Fragment_Packaging_Template();
                stringFragment.setContext(MainActivity.this);
                stringFragment.setEditableSubtitleText(converter.getFirstSubtitle());
                stringFragment.setTemplateFileConvert(converter);
                FragmentBridge.hideFragment(stringFragment, 0, 0, 0, 0);
            } else if (event.duration == 0) {
                // A stacked Fragment_Edit only gets onCameraFinished; a new one gets split index
                // 1, the context and the event's source before it is shown.
                Fragment_Edit fragment = (Fragment_Edit) FragmentBridge.findFragment(Fragment_Edit.class);
                if (fragment == null) {
                    fragment = new Fragment_Edit();
                    fragment.setSplitIndex(1);
                    fragment.setContext(MainActivity.this);
                    fragment.loadSource(event.source);
                } else {
                    fragment.onCameraFinished();
                }

                FragmentBridge.hideFragment(fragment, 0, 0, 0, 0);
            }
        }
    }

    public static void openMediaOf(MainActivity activity, List param) {
        activity.openMedia(param);
    }

    /**
     * Needs a non-empty list, which handleShareIntent guarantees by returning on zero items. The
     * resolution comes from the first item, with width and height swapped when getDirect() returns
     * 90 or 270: a 1920x1080 item with 90 gives count 1080 and status 1920. After BravoZoHelper's
     * optimize step the beans go to openMediaList; the error callback does nothing.
     */
    private void prepareShareImport(List<MediaBean> effectList) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("skin", "1");
            AnalyticsHelper.logEventWithParams(this, "qhme_systemshare_import", params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        ProductInfo product = new ProductInfo();
        product.price = ResourceUtils.getString(R.string.original_size);
        QhMediaInfo mediaInfo = new QhMediaInfo(effectList.get(0).path);
        if (mediaInfo.getDirect() == 90 || mediaInfo.getDirect() == 270) {
            product.count = effectList.get(0).height;
            product.status = effectList.get(0).width;
        } else {
            product.count = effectList.get(0).width;
            product.status = effectList.get(0).height;
        }

        SelectResHelper.applyResolution(product);
        BravoZoHelper.getHelper().startOptimize(true, this, effectList, new MediaCallbacks.MediaListener() {
            @Override
            public void onMediaLoaded(List<MediaBean> list) {
                openMediaList(list);
            }

            @Override
            public void onError() {
            }
        });
    }

    public static int[] setCornerBounds(MainActivity activity, int[] bounds) {
        activity.cornerBounds = bounds;
        return bounds;
    }

    /**
     * Pushes with monitor false, so the current fragment stays shown under the new one.
     */
    @Override
    public void onFragmentAdded(Fragment fragment) {
        pushFragment(fragment, false);
    }

    /**
     * From API 23 it checks the write-storage grant. Below 23, a non-empty subtitle path counts as
     * access. Everything else returns false, including a denied grant on API 23 and later.
     */
    public boolean hasStoragePermission(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (PermissionChecker.checkSelfPermission(context,
                    "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } else if (!TextUtils.isEmpty(PathManager.getPath("subtitle"))) {
            return true;
        }
        return false;
    }

    /**
     * A TemplateVpFragment closes the whole activity instead of being popped. Any other fragment
     * leaves the stack, and removing a FragmentCompose also seeks the player back to 0.
     */
    @Override
    public void onRemoveFragment(Fragment param, boolean animated) {
        String clazz = param != null ? param.getClass().getSimpleName() : "";
        editor_context.getInstance().logAndCheckpoint(TAG,
                "OnRemoveFragment begin.... clazz: " + clazz);
        if (param instanceof TemplateVpFragment) {
            finish();
        } else {
            removeFragment(param);
            if (param instanceof FragmentCompose) {
                PlayerLayoutControler.getInstance().seekTo(0L);
            }
        }
    }

    /**
     * Plain platform AlertDialog with confirm and cancel buttons; each listener runs when its
     * button is clicked.
     */
    public static void showAlertDialog(Activity activity, String message,
                                       DialogInterface.OnClickListener onPositiveListener,
                                       DialogInterface.OnClickListener onNegativeListener) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(ResourceUtils.getString(R.string.ensure), onPositiveListener)
                .setNegativeButton(ResourceUtils.getString(R.string.cancel), onNegativeListener)
                .create().show();
    }

    /**
     * Pushes with monitor true, which hides the current non-home fragment; onResumeFragments uses
     * this route for a stashed fragment.
     */
    @Override
    public void onFragmentPopped(Fragment fragment) {
        onPopFragment(fragment, true);
    }

    /**
     * Finds the first fragment whose class equals fragClazz exactly (subclasses don't match),
     * drops everything above it, shows it and makes it current. If nothing matches, nothing is
     * removed and currentFragment is untouched, but the static flags below are still consumed.
     */
    @Override
    public void popTo(Class fragClazz) {
        int index = 0;
        while (true) {
            if (index >= fragmentStack.size()) {
                index = -1;
                break;
            }
            if (fragmentStack.get(index).getClass().equals(fragClazz)) {
                break;
            }
            index++;
        }
        if (index != -1) {
            // drop every fragment stacked above the target
            int next = index + 1;
            // Each pass removes the last entry from both the list and the FragmentManager in its
            // own transaction, until the target is last. Example: [Home, A, B, C] with target A at
            // index 1 removes C, then B.
            while (next < fragmentStack.size()) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(fragmentStack.remove(fragmentStack.size() - 1));
                transaction.commitAllowingStateLoss();
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (fragmentStack.size() > index) {
                Fragment fragment = fragmentStack.get(index);
                if (fragment != null && fragment instanceof HomePageFragment) {
                    ((HomePageFragment) fragment).setMainEditState(true);
                    if (!MediaApplication.isOverseas()) {
                        AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_home_show");
                    }
                }
                transaction.show(fragment);
                currentFragment = fragment;
            }
            transaction.commitAllowingStateLoss();
            if (fragmentStack.size() > index) {
                AnalyticsSender.onFragmentStart(this, fragmentStack.get(index).getClass().getName());
            }
        }
        // These static flags are one-shot requests. Each is cleared as soon as it is seen, even
        // when the current fragment isn't the home page and nothing else is done.
        if (Fragment_MainEdit.pendingHideFlag) {
            Fragment_MainEdit.pendingHideFlag = false;
            if (currentFragment instanceof HomePageFragment && isHomeTabMode) {
                setOrientationFlag(8);
                BaseFragment_MainEdit.show(this);
            }
        }
        if (BottomBarFragment.pendingBarReset) {
            BottomBarFragment.pendingBarReset = false;
            if (currentFragment instanceof HomePageFragment && !isHomeTabMode) {
                setOrientationFlag(8);
                bottomBar.setExpanded(false);
            }
        }
        if (HomePageFragment.shouldRefresh) {
            HomePageFragment.shouldRefresh = false;
            if (currentFragment instanceof HomePageFragment) {
                // Priority is tab 2, then 3, then 1, else 0, and only the chosen flag is cleared.
                // Example: with pendingTabThree and pendingTabOne both set, tab 3 is selected and
                // pendingTabOne waits for the next refresh.
                if (Fragment_MainEdit.pendingTabTwo) {
                    Fragment_MainEdit.pendingTabTwo = false;
                    bottomBar.selectTab(2);
                } else if (Fragment_MainEdit.pendingTabThree) {
                    Fragment_MainEdit.pendingTabThree = false;
                    bottomBar.selectTab(3);
                } else if (Fragment_MainEdit.pendingTabOne) {
                    Fragment_MainEdit.pendingTabOne = false;
                    bottomBar.selectTab(1);
                } else {
                    bottomBar.selectTab(0);
                }
                if (HomePageFragment.isFirstLaunch) {
                    setOrientationFlag(0);
                }
            }
        }
    }

    /**
     * Makes newFragment current. While suspended, the fragment is only stashed, and a later stash
     * replaces an earlier one. An already-stacked fragment is shown in place and keeps its
     * position, so currentFragment can then differ from the stack top. A new fragment is added to
     * R.id.fragment_notify, tagged with its simple class name, and appended.
     */
    public void pushFragment(final Fragment newFragment, boolean monitor) {
        if (isFragmentSuspended) {
            pendingFragment = newFragment;
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        boolean isHome = newFragment instanceof HomePageFragment;

        // Transition setup for non-home fragments. A locked BaseTopEditFragment prepares the
        // transaction itself through commitTransaction. Other fragments get the slide animations,
        // unless they are a Fragment_Edit or a BaseFragment whose keep-alive is off.
        if (!isHome) {
            BaseFragment baseFragment;
            if (newFragment instanceof BaseFragment && !(baseFragment = (BaseFragment) newFragment).isKeepAlive()) {
                baseFragment.setKeepAlive(false);
            } else {
                BaseTopEditFragment topEditFragment;
                if (newFragment instanceof BaseTopEditFragment && (topEditFragment = (BaseTopEditFragment) newFragment).isLocked()) {
                    topEditFragment.commitTransaction(transaction);
                } else if (!(newFragment instanceof Fragment_Edit)) {
                    transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_alpha_out);
                }
            }
        }

        // monitor true hides the outgoing fragment. The home page is never hidden here, so screens
        // pushed over it are layered on top.
        if (currentFragment != null && monitor && !(currentFragment instanceof HomePageFragment)) {
            transaction.hide(currentFragment);
        }

        if (fragmentStack.contains(newFragment)) {
            transaction.show(newFragment);
        } else {
            transaction.add(R.id.fragment_notify, newFragment, newFragment.getClass().getSimpleName());
            fragmentStack.add(newFragment);
        }

        transaction.commitAllowingStateLoss();

        if (currentFragment != null && currentFragment instanceof HomePageFragment) {
            ((HomePageFragment) currentFragment).setMainEditState(false);
            if (!MediaApplication.isOverseas()) {
                AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_home_show");
            }
        }

        currentFragment = newFragment;

        // Entering home sets the portrait flag only while the bottom panel is not visible; any
        // other fragment clears it.
        if (isHome) {
            if (bottomPanel.getVisibility() != View.VISIBLE) {
                setOrientationFlag(0);
            }
        } else {
            setOrientationFlag(8);
        }

        if (newFragment != null) {
            AnalyticsSender.onFragmentStart(this, newFragment.getClass().getName());
        }
    }

    /**
     * Without write access it shows a toast and a dialog. The confirm button opens this app's
     * system settings page, and the cancel button runs the check again, so the dialog keeps
     * returning until access is granted. With access, the first call per activity starts the
     * output-directory cleanup on DelayedExecutor.
     */
    private void checkWritePermission(final Activity activity) {
        if (!hasStoragePermission(activity)) {
            ToastUtils.showLong(ResourceUtils.getString(R.string.permission_write));
            ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE");
            if (!MediaApplication.isOverseas()) {
                ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_PHONE_STATE");
            }

            showAlertDialog(this, ResourceUtils.getString(R.string.permission_write), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Log.d(TAG, "getPackageName(): " + activity.getPackageName());
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                    activity.startActivity(intent);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkWritePermissionOf(MainActivity.this, activity);
                }
            });
        } else if (!isCacheCleaned) {
            isCacheCleaned = true;
            // remove unfinished output files left in the video output directory
            DelayedExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Example: QV_12.tmp is deleted, while QV_12.mp4 and out.tmp are kept. A
                    // missing directory or a failed listing does nothing.
                    File file = new File(VideoConfig.getVideoOutputDir());
                    if (file.isDirectory()) {
                        File[] fs = file.listFiles();
                        if (fs != null && fs.length > 0) {
                            for (File f : fs) {
                                if (f.getName().startsWith("QV_") && !f.getName().endsWith(".mp4")) {
                                    f.delete();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * The orientation flags are set before the destroy and membership checks, so they change even
     * when nothing is removed. Removing the last fragment hides the notify panel and leaves
     * currentFragment null. Otherwise the new top becomes current and is shown, and a home page
     * that regains the top is switched back to main-edit state.
     */
    public void removeFragment(Fragment fragment) {
        if (fragment instanceof Fragment_Edit) {
            getCurrentFragment();
            setOrientationFlag(0);
        }
        if (getTopFragment() instanceof FragmentMyProjectDraft) {
            setOrientationFlag(8);
        } else {
            getTopFragment();
        }

        if (isDestroying) return;
        if (!fragmentStack.contains(fragment)) return;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragmentStack.remove(fragment);
        // attachFragmentView makes the panel visible again when the next fragment view is
        // attached.
        if (fragmentStack.size() == 0) {
            View panel = findViewById(R.id.fragment_notify_panel);
            if (panel.getVisibility() == View.VISIBLE) {
                panel.setVisibility(View.GONE);
            }
            currentFragment = null;
        } else {
            currentFragment = fragmentStack.get(fragmentStack.size() - 1);
        }
        transaction.remove(fragment);
        if (currentFragment != null && currentFragment instanceof HomePageFragment) {
            ((HomePageFragment) currentFragment).setMainEditState(true);
            if (!MediaApplication.isOverseas()) {
                AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_home_show");
            }
        }
        if (currentFragment != null) {
            if (currentFragment instanceof HomePageFragment) {
                getCurrentFragment();
                if (getCurrentFragment() == null) {
                    setOrientationFlag(0);
                }
            }
            transaction.show(currentFragment);
        }
        transaction.commitAllowingStateLoss();
        if (fragment != null) {
            AnalyticsSender.onFragmentStop(this, fragment.getClass().getName());
        }

        if (currentFragment instanceof FragmentMyProjectDraft) {
            setOrientationFlag(8);
        }
    }

    /**
     * The order here matters. requestWindowFeature precedes setContentView; the root view must be
     * a FreeSwipeLayout; fragmentStack and the FragmentBridge delegate exist before the home page
     * is attached; and initBottomBar needs createView done. When MediaApplication.isOverseas() is
     * true, caches are cleared first. Otherwise the play receiver is registered and the watermark
     * event may be logged.
     */
    public void initActivity(Bundle savedInstanceState) {
        DebugLog.info("trace01", "190903d-MainActivity-onCreate-01-time->" + System.currentTimeMillis());
        DebugLog.debug("trace01", "MainActivity-onCreate-01->");
        DebugLog.debug("trace01", "190903d-MainActivity-onCreate-time->" + System.currentTimeMillis());
        DebugLog.debug("trace01", "191009g-MainActivity-onCreate-01-time->" + System.currentTimeMillis());
        isAlive = true;
        appContext = MediaApplication.getAppContext();
        // appContext ends up as the activity itself, which onBackPressed relies on when it casts
        // appContext to Activity.
        appContext = this;
        if (MediaApplication.isOverseas()) {
            WebView webView = new WebView(this);
            webView.destroy();
            Context app = MediaApplication.getAppContext();
            CacheCleaner.clearCache(app);
        }

        EventRegistry.register(this);

        Window window = getWindow();
        // Must come before setContentView, because the platform refuses feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        PrefUtil.put(this, "KEY_APP__First_INstall_201908231150", Boolean.valueOf(false));

        setContentView(R.layout.activity_main1);
        rootContainer = findViewById(R.id.rootView);
        swipeLayout = (FreeSwipeLayout) rootContainer;
        swipeLayout.addSwipeListener(this);
        swipeLayout.setOnExtraMotionEventListener(this);

        playerContainer = findViewById(R.id.player_container);

        operateCorner = findViewById(R.id.operate_corner);
        // Runs on the first layout only, since the listener removes itself, so cornerBounds
        // reflects the corner's first position. The box has the corner's own size and sits up and
        // to the left of its top-left point, which is exactly where onSwipe's full translation of
        // (-width, -height) moves it. Example: a 180x180 corner at (900, 1700) gives {720, 1520,
        // 900, 1700}.
        operateCorner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                getOperateCorner(MainActivity.this).getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                int width = getOperateCorner(MainActivity.this).getWidth();
                int height = getOperateCorner(MainActivity.this).getHeight();
                setCornerBounds(MainActivity.this, new int[]{x - width, y - height, x, y});
                getOperateCorner(MainActivity.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        semicircleView = operateCorner.findViewById(R.id.semicircleView);
        cornerTitle = operateCorner.findViewById(R.id.tv_corner);
        cornerIcon = operateCorner.findViewById(R.id.iv_corner);

        // First write-permission check; onResume repeats it on every resume.
        checkWritePermission(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        }

        requestStoragePermissions();

        window.setStatusBarColor(Color.parseColor("#ff0c0c0d"));
        // Created only here, so everything that reads the stack depends on initActivity having
        // run.
        fragmentStack = new ArrayList<Fragment>();
        FragmentBridge.setDelegate(this);
        instance = this;
        topScaleLayout = findViewById(R.id.layout_top_scale);
        topScaleHelper = new TopScaleHelper(this);
        // Scale callbacks reach currentFragment only if it implements
        // TopScaleHelper.ScaleListener; otherwise the failed cast is swallowed and nothing
        // happens.
        topScaleHelper.setScaleListener(new TopScaleHelper.ScaleListener() {
            @Override
            public void onScaleUp() {
                TopScaleHelper.ScaleListener fragment = null;
                try {
                    fragment = (TopScaleHelper.ScaleListener) currentFragment;
                } catch (Throwable e) {
                }
                if (fragment != null) {
                    fragment.onScaleUp();
                }
            }

            @Override
            public void onScaleDown() {
                TopScaleHelper.ScaleListener fragment = null;
                try {
                    fragment = (TopScaleHelper.ScaleListener) currentFragment;
                } catch (Throwable e) {
                }
                if (fragment != null) {
                    fragment.onScaleDown();
                }
            }
        });

        PlayerLayoutControler.getInstance().setActivity(this);

        editor_context.getInstance().refreshPreview720p();
        editor_context.getInstance().setActivity(this);

        ProjectStore.getInstance().addListener(this);
        SDLActivity.getInstance().onCreate(this);
        PlayerLayoutControler.getInstance();
        NetworkUtil.register(MediaApplication.getAppContext());

        homePageFragment = new HomePageFragment();
        // bottomBar is still null when it is passed here; initBottomBar fills it from the home
        // page on the next line.
        homePageFragment.createView(this, bottomBar);
        initBottomBar();
        BaseFragment.attachFragmentTo(this, homePageFragment);

        scheduleNotificationCheck();
        if (!MediaApplication.isOverseas()) {
            PlayerManager.setPlayerListener(this);
        }
        // The deferred load (open events, LUT, device level, cloud config) runs after 3000 ms;
        // onDestroy's handler clear cancels it if the activity is destroyed sooner.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadDeferredData(MainActivity.this);
            }
        }, 3000);

        if (!MediaApplication.isOverseas()) {
            registerPlayReceiver();
            try {
                if (!MediaApplication.isOverseas()) {
                    // Whole days since the stored start, by integer division: 3.7 days gives 3.
                    // The event is logged for days 0 through 15 when a start is stored. Day 16 or
                    // later, or a start a full day or more in the future (negative days), logs
                    // nothing.
                    long startTime = (Long) PrefUtil.get(this, "KEY_ACTIVITY_WATERMARK", Long.valueOf(0L));
                    int disDay = (int) ((System.currentTimeMillis() - startTime) / 1000L / 60L / 60L / 24L);
                    if (startTime != 0L && 15 - disDay >= 0 && disDay >= 0) {
                        AnalyticsHelper.logEvent(this, "qhme_activity_dis_water_open_app");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        ProgressDialogHelper.getInstance().init(this);
        DeviceLevelInfoManager.getInstance().loadFromLocal();
        networkFilter = new IntentFilter();
        networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered for CONNECTIVITY_CHANGE; onDestroy unregisters it, and its onReceive does
        // nothing.
        networkReceiver = new ConnectivityReceiver();
        registerReceiver(networkReceiver, networkFilter);

        // The media handed in by another app opens in the sort grid over the home page (both go
        // through the fragment delegate set above).
        String videoPath = getIntent().getStringExtra("videoPath");
        if (!TextUtils.isEmpty(videoPath)) {
            BaseFragment.addMediaFile(this, videoPath);
            // The project's resolution (the import sets it from the clip when none is set): the grid's preview and the export take its shape.
            Fragment_SimpleEdit.resolutionWidth = VideoSettingController.getInstance().getResolutionWidth();
            Fragment_SimpleEdit.resolutionHeight = VideoSettingController.getInstance().getResolutionHeight();
            Fragment_SimpleEdit.aspectRatio = Fragment_SimpleEdit.resolutionWidth / Fragment_SimpleEdit.resolutionHeight;
        }
        // true skips the editing-screen check, because this runs while the activity is being
        // created.
        handleShareIntent(true);
    }

    /**
     * Position in this class's stack, or -1 for null input, a missing stack or no match.
     */
    public int indexOfFragment(Fragment fragment) {
        if (fragment == null || fragmentStack == null) return -1;
        return fragmentStack.indexOf(fragment);
    }

    /**
     * Swipe state 3 makes a current VerticalVpCommentFragment exit with "swipe". States 2 and 3
     * put the corner back at zero translation, undoing onSwipe.
     */
    @Override
    public void onStateChanged(int state) {
        if (state == 3) {
            Fragment fragment = currentFragment;
            if (fragment instanceof VerticalVpCommentFragment) {
                ((VerticalVpCommentFragment) fragment).exitWithType("swipe");
            }
        }
        if (state == 2 || state == 3) {
            operateCorner.setTranslationX(0.0F);
            operateCorner.setTranslationY(0.0F);
        }
    }

    /**
     * Same steps as openEditor: build the select results, apply the crops, copy the resolution,
     * load the sort and edit fragments and show the edit fragment. openMedia reaches it after the
     * optimize step, without openMediaList's image-to-video check.
     */
    private void openEditorDirect(List<MediaBean> list) {
        ArrayList<SelectGridHelper.SelectResultItem> selectResultItems = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            MediaBean media = list.get(i);
            SelectGridHelper.SelectResultItem item = new SelectGridHelper.SelectResultItem();
            item.isVideo = (media.type == 0);

            item.mediaBean = media;
            item.position = i;
            item.label = "";
            selectResultItems.add(item);
        }

        for (int i = 0; i < list.size(); i++) {
            MediaData mediaData = list.get(i).mediaData;
            if (mediaData != null && (mediaData.type != 2 || mediaData.endCropTime > 0)) {
                EditorController.getInstance().cropClip(i, mediaData.beginCropTime, mediaData.endCropTime);
                mediaData.beginTime = mediaData.beginCropTime;
                if (mediaData.type != 1 || mediaData.endTimeOld != 10 * 1000 * 1000) {
                    mediaData.endTime = mediaData.endCropTime;
                }
            }
        }

        for (int idx = 0; idx < list.size(); idx++) {
            if (list.size() <= idx) {
                ToastUtils.showShort(ResourceUtils.getString(R.string.sorry_select_bug_please_return));
                return;
            }
            selectResultItems.get(idx).mediaBean.path = list.get(idx).path;
        }

        ProgressDialogHelper.getInstance().showDialogInChildThread(this);

        FlowLogToFile.getInstance().createNewFileLog(new String[]{"recordScreenDraft"});
        VideoSettingController.getInstance().listToFile();
        TitleMediaController.getInstance().setIndexName("");
        Fragment_SimpleEdit.resolutionWidth = VideoSettingController.getInstance().getResolutionWidth();
        Fragment_SimpleEdit.resolutionHeight = VideoSettingController.getInstance().getResolutionHeight();
        Fragment_SimpleEdit.aspectRatio = Fragment_SimpleEdit.resolutionWidth / Fragment_SimpleEdit.resolutionHeight;
        VideoSettingController.getInstance().reset();

        Fragment_Sort sortFragment = new Fragment_Sort();
        sortFragment.setContext(this);
        sortFragment.loadMediaList(list, selectResultItems);

        Fragment_Edit editFragment = new Fragment_Edit();
        editFragment.setContext(this);
        editFragment.onCameraFinished();
        editFragment.loadMediaItems(selectResultItems, this);

        FragmentBridge.hideFragment(editFragment, 0, 0, 0, 0);
    }

    /**
     * Hides the progress dialog from a worker thread; the clip-loss handler calls it after showing
     * the tip dialog.
     */
    private void stopProcessing() {
        ProgressDialogHelper.getInstance().hideInChildThread();
    }

    /**
     * The recommend tab of the home page is shown again: its feed player comes back into view
     * (hideViewTracker hid it).
     */
    public void onHomeTabShown() {
        if (PlayerManager.getPlayer(this) != null) {
            PlayerManager.getPlayer(this).show();
        }
    }

    /**
     * A video was liked or unliked in one list; the same video in the feed list the activity
     * keeps gets the same state.
     */
    public void syncLikeState(String videoId, boolean liked, boolean fromList) {
        if (videoRecommendList == null) {
            return;
        }
        for (VideoListRecommend item : videoRecommendList) {
            // String.valueOf turns the id into text for the comparison, so id 42 matches "42", and
            // every matching entry in the list is updated.
            if (String.valueOf(item.id).equals(videoId)) {
                item.liked = liked;
            }
        }
    }

    /**
     * With immediate false, the players are always cleared and the current one hidden. With
     * immediate true, that happens only when a player exists and is starting, started, preparing,
     * prepared or completed; a paused or idle player is left alone.
     */
    public void hideViewTracker(boolean immediate) {
        Log.v(TAG, ">> doHiddenViewTracker begin");
        PlayerMessageState state = PlayerManager.getState();
        if ((PlayerManager.getPlayer(this) != null && immediate
                && (PlayerMessageState.STARTING == state
                || PlayerMessageState.STARTED == state
                || PlayerMessageState.PREPARING == state
                || PlayerMessageState.PREPARED == state
                || PlayerMessageState.PLAYBACK_COMPLETED == state))
                || !immediate) {
            PlayerManager.clearPlayers();
            if (PlayerManager.getPlayer(this) != null) {
                PlayerManager.getPlayer(this).hide();
            }
        }
        Log.v(TAG, ">> doHiddenViewTracker end");
    }

    /**
     * Matches the fully qualified class name exactly and returns the first index found from the
     * bottom.
     */
    public int findFragmentIndex(String className) {
        if (className == null || fragmentStack == null) return -1;
        for (int i = 0; i < fragmentStack.size(); i++) {
            Fragment f = fragmentStack.get(i);
            if (f != null && f.getClass().getName().equals(className)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Hides the feed player and marks it hidden before the template list is handed to
     * FragmentBridge, then logs source as from; ColorEvent passes "3".
     */
    public void openVlogTemplate(String source) {
        setOrientationFlag(8);
        if (PlayerManager.getPlayer(this) != null) {
            PlayerManager.getPlayer(this).hide();
            PlayerManager.setHidden(true);
        }

        TemplateListFragment fragment = new TemplateListFragment();
        fragment.setData(MainActivity.this);
        FragmentBridge.hideFragment(fragment, 0, 0, 0, 0);
        if (!MediaApplication.isOverseas()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("from", source);
            AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(), "qhme_vlog_click_add", params);
        }
    }

    /**
     * 0 sets isPortrait; every other value, such as the 8 used elsewhere, clears it.
     */
    public void setOrientationFlag(int orientation) {
        if (orientation == 0) {
            MainActivity.isPortrait = true;
        } else {
            MainActivity.isPortrait = false;
        }
    }

    @Override
    public void onAskPlay(String vid) {
        if (!MediaApplication.isOverseas()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("vid", vid);
            AnalyticsHelper.logEventWithParams(appContext, "qhme_home_askplay", params);
        }
    }

    /**
     * When a Fragment_Edit is on top, the import waits until its runWhenReady fires; otherwise
     * openMedia runs at once.
     */
    private void importMedia(List<MediaBean> list) {
        Fragment topFragment = getTopFragment();
        if (topFragment instanceof Fragment_Edit) {
            Fragment_Edit edit = (Fragment_Edit) topFragment;
            edit.runWhenReady(new Runnable() {
                @Override
                public void run() {
                    openMediaOf(MainActivity.this, list);
                }
            });
        } else {
            openMedia(list);
        }
    }

    /**
     * OverlayPermissionHelper callback once the overlay permission is granted; it starts
     * FlowManager for this activity.
     */
    @Override
    public void onGranted() {
        FlowManager.getInstance().startForActivity(this);
    }

    public Fragment findFragmentByName(String name) {
        return findFragment(name, false);
    }

    /**
     * True for any view id other than the author-info layout and the play-area title.
     */
    private boolean isOtherView(int v) {
        return (v != R.id.layout_author_info && v != R.id.play_area_title);
    }

    /**
     * Sets the home refresh flags, resets the player, cover and flow log, and derives the
     * resolution from the first bean as prepareShareImport does, so the list must be non-empty. It
     * then runs the optimize step and opens the editor through openEditorDirect.
     */
    private void openMedia(List<MediaBean> list) {
        Fragment_MainEdit.pendingHideFlag = false;
        BottomBarFragment_new.isEnabledForOs = false;
        HomePageFragment.shouldRefresh = true;
        HomePageFragment.isFirstLaunch = true;
        PlayerLayoutControler.getInstance().reset(true);
        TitleMediaController.getInstance().clearCover();
        FlowLogToFile.getInstance().resetFile();
        ProductInfo product = new ProductInfo();
        product.price = ResourceUtils.getString(R.string.original_size);
        QhMediaInfo mediaInfo = new QhMediaInfo(list.get(0).path);
        if (mediaInfo.getDirect() == 90 || mediaInfo.getDirect() == 270) {
            product.count = list.get(0).height;
            product.status = list.get(0).width;
        } else {
            product.count = list.get(0).width;
            product.status = list.get(0).height;
        }
        SelectResHelper.applyResolution(product);
        BravoZoHelper.getHelper().startOptimize(true, this, list, new MediaCallbacks.MediaListener() {
            @Override
            public void onMediaLoaded(List<MediaBean> list) {
                openEditorDirectOf(MainActivity.this, list);
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * A list with any image goes through genVideos, whose completion reaches openEditor through
     * DelayedExecutor.executeOnMain and CompletedRunnable. A list of videos only goes straight to
     * openEditor. The same list serves as generation input and as the list the editor opens.
     */
    public void openMediaList(List<MediaBean> list) {
        ImageToVideoController controller = new ImageToVideoTask(this, list, list);
        if (controller.checkHasImage()) {
            controller.genVideos();
        } else {
            openEditor(list);
        }
    }

    /**
     * Reads the MediaStore data column of the first row. It returns "" when there is no cursor, no
     * row or any exception, and null when the column value itself is null, so callers check both.
     */
    private String getFilePath(Uri uri) {
        try {
            String[] projection = new String[]{MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

            if (cursor != null) {
                if (cursor.moveToNext()) {
                    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    String path = cursor.getString(column_index);
                    cursor.close();
                    return path;
                } else {
                    cursor.close();
                    return "";
                }
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Stores the lists in the static fields even when intent is null. With an intent it adds the
     * h5 and id extras and starts it from the application context. A non-activity context needs
     * FLAG_ACTIVITY_NEW_TASK on that intent.
     */
    public static void startVideoList(List<VideoListRecommend> list, List<BannerResInfo> banners, String source, String token, final Intent intent) {
        videoRecommendList = list;
        bannerList = banners;
        if (intent == null) return;

        intent.putExtra("h5", source);
        intent.putExtra("id", token);

        if (MediaApplication.getAppContext() != null) {
            MediaApplication.getAppContext().startActivity(intent);
        }
    }

    /**
     * Publishes the template list, index and source fragment through static fields, then starts
     * MainActivity in a new task from the application context. The static getters hand these
     * values to whoever reads them afterwards. Nothing starts when the application context is
     * null, but the fields are still set.
     */
    public static void startTemplate(Context context, int idx, List<TemplateData> templates, MainTemplateRVFragment fragment) {
        Intent intent = new Intent();
        templateList = templates;
        templateFragment = fragment;
        templateIndex = idx;
        intent.setClass(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (MediaApplication.getAppContext() != null) {
            MediaApplication.getAppContext().startActivity(intent);
        }
    }

    /**
     * Logs a checkpoint, then pushes with monitor true.
     */
    @Override
    public void onPopFragment(Fragment fragment, boolean animated) {
        String clazz = fragment != null ? fragment.getClass().getSimpleName() : "";
        editor_context.getInstance().logAndCheckpoint(TAG, "OnPopFragment begin... clazz: " + clazz);
        pushFragment(fragment, true);
    }

    @Override
    public void onFragmentRemoved(Fragment fragment) {
        onRemoveFragment(fragment, true);
    }

    /**
     * The draft lists reload themselves when shown.
     */
    @Override
    public void onProjectsChanged() {
    }

    @Override
    public void showFragment(Fragment fragment) {
        onFragmentAdded(fragment);
    }

    @Override
    public void hideFragment(Fragment fragment) {
        onFragmentPopped(fragment);
    }

    /**
     * Only toggles visibility; the stack and currentFragment are left as they are.
     */
    @Override
    public void setFragmentHidden(Fragment fragment, boolean hidden) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (hidden) {
            transaction.hide(fragment);
        } else {
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * visible is passed as monitor: true hides the current non-home fragment under the new one,
     * and false leaves it shown.
     */
    @Override
    public void setFragmentVisible(Fragment fragment, boolean visible) {
        pushFragment(fragment, visible);
    }

    @Override
    public Fragment findFragment(Class fragmentClass) {
        return getFragment(fragmentClass);
    }

    /**
     * Removes the given fragment through onFragmentRemoved.
     */
    @Override
    public void addFragment(Fragment fragment) {
        onFragmentRemoved(fragment);
    }

    /**
     * Unwinds the stack to the first fragment of exactly this class.
     */
    @Override
    public void removeFragment(Class<?> fragmentClass) {
        popTo(fragmentClass);
    }

    /**
     * First stacked fragment whose class equals fragClazz exactly (subclasses don't count), or
     * null.
     */
    @Override
    public Fragment getFragment(Class fragClazz) {
        for (int i = 0; i < fragmentStack.size(); i++) {
            Fragment f = fragmentStack.get(i);
            if (f.getClass().equals(fragClazz)) return f;
        }
        return null;
    }

    /**
     * Makes the notify panel visible and applies the margins to the view's parent when that parent
     * uses RelativeLayout params. A view without a parent throws inside the try and is only
     * printed.
     */
    @Override
    public void attachFragmentView(Fragment param, View view, int left, int top, int right, int bottom) {
        try {
            View panel = findViewById(R.id.fragment_notify_panel);
            if (panel.getVisibility() == View.GONE) {
                panel.setVisibility(View.VISIBLE);
            }

            View parent = (View) view.getParent();
            if (parent.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parent.getLayoutParams();
                layoutParams.setMargins(left, top, right, bottom);
            }
            view.requestLayout();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onNonWifiPlay(String vid) {
        if (!MediaApplication.isOverseas()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("vid", vid);
            getCurrentFragment();
            AnalyticsHelper.logEventWithParams(appContext, "qhme_home_nonwifiplay", params);
        }
    }

    /**
     * Logs the mute state 100 ms later, with "1" for true and "0" for false. It posts on a new
     * Handler, so onDestroy's clear of the handler field doesn't cancel it.
     */
    @Override
    public void onMuteChanged(final boolean value) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!MediaApplication.isOverseas()) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("mute", "" + (value ? 1 : 0));
                    AnalyticsHelper.logEventWithParams(contextOf(MainActivity.this), "qhme_home_mute", params);
                }
            }
        }, 100);
    }

    /**
     * Ignored until the home page exists; otherwise the tab id is remembered in homeTab and
     * forwarded.
     */
    @Override
    public void onTabSelected(int id) {
        if (homePageFragment != null) {
            this.homeTab = id;
            homePageFragment.onTabSelected(id);
        }
    }

    /**
     * Moves the corner up and left as the swipe progresses, reaching one full corner size at half
     * progress: f = clamp(progress × 2, 0, 1). Example: progress 0.3 with width 180 gives f 0.6
     * and translationX −108; progress 0.7 gives f 1. Nothing moves without a current course.
     */
    @Override
    public void onSwipe(float progress) {
        if (currentCourse == null) return;

        float f = Math.min(Math.max(progress * 2.0F, 0.0F), 1.0F);
        int width = operateCorner.getWidth();
        int height = operateCorner.getHeight();
        operateCorner.setTranslationX(-width * f);
        operateCorner.setTranslationY(-height * f);
    }

    /**
     * Raw screen coordinates are tested against cornerBounds, and the semicircle extends or
     * retracts only when the inside state changes. Lifting a finger inside the box triggers
     * onCourseTap. Before the first layout cornerBounds is null, so every point counts as outside.
     */
    @Override
    public void onExtraMotionEvent(MotionEvent event) {
        boolean inside = isInRect(cornerBounds, (int) event.getRawX(), (int) event.getRawY());
        if (isInsideCorner != inside) {
            if (inside) {
                semicircleView.setExtend(true);
            } else {
                semicircleView.setExtend(false);
            }
            isInsideCorner = inside;
        }

        if (event.getActionMasked() == MotionEvent.ACTION_UP && isInsideCorner) {
            onCourseTap();
        }
    }

    /**
     * null clears the course, which stops onSwipe and onCourseTap, and leaves the title text as it
     * was. Otherwise favority 1 picks one title and any other value picks the other.
     */
    public void setCourse(VideoListRecommend course) {
        currentCourse = course;
        if (course == null) return;
        if (course.favority == 1) {
            cornerTitle.setText(ResourceUtils.getString(R.string.MainActivity5));
        } else {
            cornerTitle.setText(ResourceUtils.getString(R.string.MainActivity6));
        }
    }

    /**
     * rect is {left, top, right, bottom}, and the edges count as inside. Example with {720, 1520,
     * 900, 1700}: (900, 1600) is inside and (901, 1600) is outside. A null rect or one whose
     * length isn't 4 is outside.
     */
    private boolean isInRect(int[] rect, int x, int y) {
        int top = 1;
        int bottom = 3;
        int left = 0;
        int right = 2;
        if ((rect == null) || (rect.length != 4)) {
            return false;
        }
        if ((y >= rect[top]) && (y <= rect[bottom]) && (x >= rect[left]) && (x <= rect[right])) {
            return true;
        }
        return false;
    }

    /**
     * critical true matches only the direct superclass's full name, ignoring the fragment's own
     * class; false matches the fragment's own full class name. Returns the first match from the
     * bottom of the stack, or null, including for an empty name.
     */
    public Fragment findFragment(String fragName, boolean critical) {
        if (TextUtils.isEmpty(fragName)) return null;
        List<Fragment> fragments = fragmentStack;
        if (fragments == null) return null;

        for (Fragment i : fragments) {
            Logger2.log(MainActivity.class.getName(), " getFragment  fragment.getClass().getName(): " + i.getClass().getName() + "  fragmentClassName: " + fragName);
            if (critical) {
                if (i.getClass().getSuperclass() != null && i.getClass().getSuperclass().getName().equals(fragName)) {
                    Logger2.log(MainActivity.class.getName(), " fragment: " + i);
                    return i;
                }
                continue;
            }
            if (i.getClass().getName().equals(fragName)) {
                Logger2.log(MainActivity.class.getName(), " fragment: " + i);
                return i;
            }
        }
        return null;
    }

    /**
     * Drops ads before binding: 5 items with one ad bind 4. The fragment is handed to
     * FragmentBridge.setFragmentVisible with false and also pushed onto FragmentStack.
     */
    public void openVerticalRecommend(Fragment_Recommend pager, List<VideoListRecommend> list, int[] rect, int idx, boolean isRecommend) {
        List<VideoListRecommend> valid = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            VideoListRecommend item = list.get(i);
            if (!item.isAd) {
                valid.add(item);
            }
        }
        setOrientationFlag(8);
        VerticalVpCommentFragment fragment = new VerticalVpCommentFragment();
        fragment.bindRecommend(this, valid, pager, rect, idx);
        if (isRecommend) {
            fragment.setFromType(VerticalVpCommentFragment.FromTypeEnum.FROM_RECOMMEND);
        }

        FragmentBridge.setFragmentVisible(fragment, false);
        FragmentStack.getInstance().push(fragment);
    }

    public void openVerticalComments(Fragment_MainEdit pager, List<VideoListRecommend> list, int[] rect, int idx, VerticalVpCommentFragment.FromTypeEnum from, boolean... flags) {
        // Defaults autoResume to 1, which turns auto-resume on.
        openVerticalComments(pager, list, rect, idx, from, 1, flags);
    }

    /**
     * autoResume 1 turns auto-resume on and any other value turns it off. Unlike
     * openVerticalRecommend, the list is bound unfiltered, with the caller's flags applied first.
     */
    public void openVerticalComments(Fragment_MainEdit pager, List<VideoListRecommend> list, int[] rect, int idx, VerticalVpCommentFragment.FromTypeEnum from, int autoResume, boolean... flags) {
        VerticalVpCommentFragment fragment = new VerticalVpCommentFragment();
        fragment.setFlagOverride(flags);
        fragment.bindMainEdit(this, list, pager, rect, idx);
        fragment.setFromType(from);
        fragment.setAutoResume(autoResume == 1);

        FragmentBridge.setFragmentVisible(fragment, false);
        FragmentStack.getInstance().push(fragment);
    }

    /**
     * Stores the flag and its source together; they are not read elsewhere in this class.
     */
    public void setPendingExtra(boolean value, String source) {
        pendingFlag = value;
        pendingSource = source;
    }

    private void cleanupLegacy() {
    }

    private void handleFile(File file, String name) {
    }

    @Override
    public void onShareTypeSelected(EnumShareType shareType) {
    }

    public void onPlayStateChanged(String url, boolean playing, boolean paused) {
    }

    @Override
    public void onOpened(int idx) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusEvents.IgnoredEvent event) {
    }

    public class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
