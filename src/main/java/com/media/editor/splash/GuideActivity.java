/*
 * Checks at launch that a fixed set of runtime permissions is granted, then hands off to
 * MainActivity. onCreate clears both guide flags and, in overseas builds, calls
 * requestMissingPermissions. That method fills the static pendingPermissions set with every
 * permission not yet held, then either starts MainActivity at once or asks the system for the
 * missing ones. onRequestPermissionsResult drops each granted entry and starts MainActivity once
 * the set is empty; otherwise it shows a blank view that asks again when tapped. The static
 * recommendation and banner lists, set by startMainWith, are passed on to MainActivity when it
 * starts.
 */
package com.media.editor.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import common.log.DebugLog;
import app.cloud.config.DensityUtil;

import app.billing.BillingManager;

import com.media.editor.Course.Tools;
import com.media.editor.MainActivity;
import com.media.editor.MediaApplication;
import com.media.editor.fragment.Fragment_packaging_water_mark;
import com.media.editor.homepage.BannerResInfo;
import com.media.editor.homepage.VideoListRecommend;

import common.log.Logger2;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GuideActivity extends Activity {
    public static final int PERMISSION_REQUEST_CODE = 1;
    public static final String TAG = "SplashActivity";
    public Button closeButton;
    public FrameLayout contentRoot;
    public LinearLayout indicatorLayout;
    /**
     * Read with permissionChecked: requestMissingPermissions starts MainActivity directly only
     * while both are false, and onRequestPermissionsResult does nothing further while this one is
     * true.
     */
    public boolean isShowGuide = true;
    public int pageIndex;
    public TextView tipText;
    public ViewPager viewPager;
    public FrameLayout viewTemp;
    public boolean permissionChecked = true;
    /**
     * Starts true, is cleared in onResume and set again in onStop, so it is false only between
     * those two callbacks.
     */
    public boolean isStopped = true;
    public boolean layoutReady = false;
    /**
     * The listener ignores every layout pass until layoutReady is set by the runnable posted in
     * setupLayoutListener. Passes that happen before that runnable runs are therefore skipped.
     */
    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (!GuideActivity.this.layoutReady) {
                return;
            }
            GuideActivity.this.onLayoutReady();
        }
    };
    /**
     * Filled by hasNavigationBar on API 17 and later as the gap in pixels between the real and
     * usable display heights. It stays 0 until that method runs.
     */
    public int navBarHeight = 0;
    public static Set<String> requiredPermissions = new LinkedHashSet<>();
    /**
     * Static, so it outlives this activity and is shared across instances in the process.
     * LinkedHashSet ignores duplicates and keeps insertion order, which is the order sent to the
     * permission dialog.
     */
    public static Set<String> pendingPermissions = new LinkedHashSet<>();
    public static Set<String> allPermissions = new LinkedHashSet<>();
    /**
     * These two lists are only assigned by startMainWith and are read in startMainActivity; they
     * may still be null when MainActivity starts.
     */
    public static List<VideoListRecommend> recommendList = null;
    public static List<BannerResInfo> bannerList = null;

    static {
        requiredPermissions.add("android.permission.READ_EXTERNAL_STORAGE");
        requiredPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        requiredPermissions.add("android.permission.VIBRATE");
        requiredPermissions.add("android.permission.INTERNET");
        requiredPermissions.add("android.permission.CHANGE_WIFI_STATE");
        requiredPermissions.add("android.permission.CHANGE_NETWORK_STATE");
        requiredPermissions.add("android.permission.ACCESS_NETWORK_STATE");
        requiredPermissions.add("android.permission.ACCESS_WIFI_STATE");
    }

    /**
     * allPermissions is a set, so calling this again adds nothing new.
     */
    private void collectRequiredPermissions() {
        allPermissions.addAll(requiredPermissions);
    }

    private void onLayoutReady() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It must be requested before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (MediaApplication.isOverseas()) {
            BillingManager.getInstance().release();
        }
        this.isShowGuide = false;
        this.permissionChecked = false;
        // When isOverseas is false, onCreate neither requests permissions nor starts MainActivity.
        if (MediaApplication.isOverseas()) {
            requestMissingPermissions(this);
        }
        if (Fragment_packaging_water_mark.isFeatureEnabled()) {
            Fragment_packaging_water_mark.copyWatermarkAssets(this);
        }
        DensityUtil.register(this);
        Logger2.log("mtest", " isShowGuide: " + this.isShowGuide, new Object[0]);
        DebugLog.debug("wjw02", "191009g-GuideActivity-onCreate-99-time->" + System.currentTimeMillis());
        Logger2.log("mtest", "GuideActivity", new Object[0]);
    }

    private void startMainActivity() {
        // Acts as a guard, so callers may invoke this freely; nothing happens while any permission
        // is still awaited.
        if (pendingPermissions.size() > 0) {
            return;
        }
        DebugLog.debug("wjw02", "191009g-GuideActivity-dealStartActivity-01-time->" + System.currentTimeMillis());
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Missing extras become empty strings, so startVideoList never receives null for the H5 or
        // video id arguments.
        String h5 = getIntent().getStringExtra("mH5");
        String videoId = getIntent().getStringExtra("videoId");
        MainActivity.startVideoList(recommendList, bannerList, h5 == null ? "" : h5, videoId == null ? "" : videoId, intent);
        // Finishing removes this screen from the back stack once MainActivity has been launched.
        finish();
    }

    private void setupLayoutListener() {
        this.contentRoot = findViewById(android.R.id.content);
        // The posted runnable runs only after the current message, which normally includes the
        // first layout pass, so the early global-layout callbacks return without calling
        // onLayoutReady.
        this.contentRoot.post(new Runnable() {
            @Override
            public void run() {
                GuideActivity.this.layoutReady = true;
            }
        });
        this.contentRoot.getViewTreeObserver().addOnGlobalLayoutListener(this.globalLayoutListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DensityUtil.unregister(this);
        // viewPager is assigned nowhere in this class and may be null, so listeners are cleared
        // only when it exists.
        ViewPager viewPager = this.viewPager;
        if (viewPager != null) {
            viewPager.clearOnPageChangeListeners();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is routed to the close button's click handler. Every key-up is consumed, whatever
        // the key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Logger2.log("mtest", "onKeyUp   btnClose: " + this.closeButton, new Object[0]);
            // Clicking the close button stands in for Back; with no button, Back is swallowed and
            // the activity stays open.
            Button button = this.closeButton;
            if (button == null) {
                return true;
            }
            button.performClick();
            return true;
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.isStopped) {
            this.isStopped = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        this.isStopped = true;
    }

    private void requestMissingPermissions(Context context) {
        collectRequiredPermissions();
        // A permission already in pendingPermissions from an earlier pass is added again
        // harmlessly, because the set ignores duplicates.
        for (String permission : allPermissions) {
            if (!Tools.hasPermission(context, permission)) {
                pendingPermissions.add(permission);
            }
        }
        // From onCreate both flags are already false, so this branch depends only on whether
        // anything is pending.
        if (pendingPermissions.size() <= 0 && !this.isShowGuide && !this.permissionChecked) {
            startMainActivity();
        } else if (pendingPermissions.size() > 0) {
            // toArray keeps the set's insertion order, for example READ then
            // WRITE_EXTERNAL_STORAGE if both are missing.
            String[] permissions = pendingPermissions.toArray(new String[0]);
            try {
                // The context must be an Activity for this cast.
                ActivityCompat.requestPermissions((Activity) context, permissions, PERMISSION_REQUEST_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Empty arrays, which the platform can deliver when the request is interrupted, leave
            // the pending set unchanged.
            if (permissions.length > 0 && grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    // The index check guards against grantResults being shorter than permissions.
                    // Denied permissions stay pending.
                    if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        pendingPermissions.remove(permissions[i]);
                    }
                }
            }
            int sdkInt = Build.VERSION.SDK_INT;
            // On API 23/24, stop waiting for these two once only a few permissions are left
            if ((sdkInt == Build.VERSION_CODES.M || sdkInt == Build.VERSION_CODES.N) && pendingPermissions.size() <= 2) {
                try {
                    // Example: on API 23 with pending {WRITE_EXTERNAL_STORAGE,
                    // CHANGE_NETWORK_STATE}, size 2 passes the check. WRITE_SETTINGS is absent, so
                    // its removal is a no-op, and dropping CHANGE_NETWORK_STATE leaves one entry,
                    // so MainActivity still does not start.
                    pendingPermissions.remove("android.permission.WRITE_SETTINGS");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    pendingPermissions.remove("android.permission.CHANGE_NETWORK_STATE");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Once the set is empty, MainActivity is started; it is started only when isShowGuide
            // is false.
            if (pendingPermissions.size() <= 0) {
                if (!this.isShowGuide) {
                    startMainActivity();
                }
            } else if (!this.isShowGuide) {
                // The empty full-screen FrameLayout is the only content, so tapping anywhere
                // re-runs the permission check for permissions still denied.
                this.viewTemp = new FrameLayout(this);
                setContentView(this.viewTemp);
                this.viewTemp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (MediaApplication.isOverseas()) {
                            GuideActivity.this.requestMissingPermissions(GuideActivity.this);
                        }
                    }
                });
            }
        }
    }

    public boolean hasNavigationBar() {
        // getRealSize exists from API 17, so older devices fall back to a hardware-key heuristic
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            defaultDisplay.getSize(size);
            defaultDisplay.getRealSize(realSize);
            // Example: real height 2340 and usable height 2214 give navBarHeight 126 and return
            // true. Equal heights give 0 and false.
            this.navBarHeight = realSize.y - size.y;
            return realSize.y != size.y;
        }
        // On this path navBarHeight keeps its previous value. A bar is assumed when the device has
        // neither a permanent menu key nor a hardware Back key.
        return !ViewConfiguration.get(this).hasPermanentMenuKey() && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }

    /**
     * Stores the lists in static fields before starting the intent, so an instance of this
     * activity created by that intent can forward them in startMainActivity.
     */
    public static void startMainWith(List<VideoListRecommend> recommends, List<BannerResInfo> banners, Intent intent) {
        recommendList = recommends;
        bannerList = banners;
        // The application context is used instead of an activity, so the intent itself must carry
        // FLAG_ACTIVITY_NEW_TASK when it targets an activity.
        if (intent != null && MediaApplication.getAppContext() != null) {
            MediaApplication.getAppContext().startActivity(intent);
        }
    }
}
