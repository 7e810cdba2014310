/*
 * Shows the app's launch screen, makes sure the runtime permissions are granted, then hands off to
 * MainActivity. onCreate runs initViews, which calls checkPermissions to fill the static
 * pendingPermissions set and request anything missing. If nothing is missing, goToMain launches at
 * once and a three-second MSG_TIMEOUT is queued. Otherwise startCountdown may show a dated
 * campaign image from SplashManager, and a Timer counts down through MessageHandler until skip.
 * Every launch is stored in startActivityRunnable and only run by dealStartActivity once
 * pendingPermissions is empty. onRequestPermissionsResult either resumes that launch or shows a
 * tap-to-retry screen. finish() only logs, so the screen closes only through super.finish().
 */
package com.media.editor.splash;

import ad.sdk.api.core.base.load.AdLoader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import common.log.Logger2;
import app.cloud.config.PrefUtil;
import app.cloud.config.ResourceUtils;
import app.tracking.AnalyticsSender;
import com.base.app.helper.AdHelper;
import app.config3.AnalyticsHelper;

import com.media.editor.Course.Tools;
import com.media.editor.MainActivity;
import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.fragment.Fragment_packaging_water_mark;
import com.media.editor.homepage.BannerResInfo;
import com.media.editor.homepage.VideoListRecommend;

import base.DelayedExecutor;
import common.log.DebugLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Kept open until both the pending-permission check and a launch request are satisfied; the back
 * key is swallowed so the user cannot leave early.
 */
public class SplashActivity extends Activity{

    /**
     * Message codes for MessageHandler: a countdown step, the end of the countdown, and the
     * three-second fallback queued by initViews.
     */
    public static final int MSG_TICK = 0;
    public static final int MSG_FINISH = 1;
    public static final int MSG_TIMEOUT = 2;
    /**
     * Request code for ActivityCompat.requestPermissions; onRequestPermissionsResult handles only
     * this code.
     */
    public static final int PERMISSION_REQUEST = 1;

    public static final String TAG = "SplashActivity";
    /**
     * Remaining seconds. The Timer thread decrements it and MessageHandler reads it on the main
     * thread to redraw the label.
     */
    public int countdownSeconds;
    /**
     * Read by MSG_TIMEOUT; while false, the timeout may force the exit to MainActivity.
     */
    public boolean adReady;
    public boolean timedOut;
    public boolean finishOnResume;
    public Timer countdownTimer;
    public ImageView splashImageView;
    public TextView countdownView;
    public TextView skipView;
    public TextView adSkipNumView;
    /**
     * Selects the Timer period in startCountdown: 1000 ms per step when a skip button is shown, 50
     * ms otherwise.
     */
    public boolean skipEnabled;
    public RelativeLayout rootLayout;
    public LinearLayout adLayout;

    /**
     * Passed to MainActivity by goToMain. It is filled from the launch intent's KEY_H5_URL
     * parameter or from a type-1 campaign click.
     */
    public String h5Url="";
    public String secondaryUrl="";
    public List<VideoListRecommend> recommendList=new CopyOnWriteArrayList<>();
    public List<BannerResInfo> bannerList=new CopyOnWriteArrayList<>();

    public int pendingCount = 0;

    /**
     * The latest deferred launch. Each call to startActivity or startMainActivity replaces it, and
     * dealStartActivity runs it only after every permission is granted.
     */
    public Runnable startActivityRunnable=null;

    /**
     * Static, so it is shared by every SplashActivity instance in the process and outlives one
     * activity. Holds each permission found missing and not yet granted.
     */
    public static Set<String> pendingPermissions = new LinkedHashSet<>();
    //运行时必需检测的权限
    public static Set<String> requiredPermissions = new LinkedHashSet<>();
    //checkPermissions数据来源
    public static Set<String> checkPermissions = new LinkedHashSet<>();

    public FrameLayout fallbackLayout;

    /**
     * When false, dealStartActivity launches the target but leaves this screen open;
     * finishActivity can then close it later.
     */
    public boolean canFinish=true;
    public AdHelper adHelper;
    public AdLoader adLoader;
    public Handler mainHandler=new Handler(Looper.getMainLooper());


    /**
     * Removed from DelayedExecutor on every exit path, so a queued instance of it does not run
     * after leaving.
     */
    public Runnable emptyTask=new Runnable() {
        @Override
        public void run() {

        }
    };

    /**
     * Shared exit used by the skip buttons, the end of the countdown and the timeout message.
     */
    public static void skip(SplashActivity ins) {
        ins.goToMain();
    }

    /**
     * Sets up a visible skip button with a fixed three-second count and switches the Timer to
     * one-second steps.
     */
    private void showDefaultSkip() throws Exception {
        countdownSeconds = SplashManager.getInstance().getSplashData(this).duration;
        countdownSeconds = 3;
        skipView.setVisibility(View.VISIBLE);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skip(SplashActivity.this);
            }
        });
        String skipstr = ResourceUtils.getString(R.string.skip)+" "+countdownSeconds;
        skipView.setText(skipstr);
        skipEnabled = true;
    }

    /**
     * Builds the MainActivity intent and routes it through startMainActivity, so the launch still
     * waits for permissions. The timer is cancelled first so no later MSG_FINISH re-enters this
     * method.
     */
    private void goToMain(){
        Log.d("mtest","skip");
        Logger2.d("wjw02",SplashActivity.class.getSimpleName()+"-skip-01->");
        if(countdownTimer!=null)
            countdownTimer.cancel();

        Intent intent=new Intent(SplashActivity.this, MainActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Logger2.d("wjw02",SplashActivity.class.getSimpleName()+"-skip-firstIntall->"+isFirstBoot());
        Logger2.d("wjw02",SplashActivity.class.getSimpleName()+"-skip-mH5->"+h5Url);

        startMainActivity(recommendList, bannerList,h5Url,secondaryUrl, intent);

        DelayedExecutor.remove(emptyTask);
        // This only logs because finish() is overridden. The actual close happens in
        // dealStartActivity when the launch runs.
        SplashActivity.this.finish();

        Logger2.d("wjw02",SplashActivity.class.getSimpleName()+"-skip-99->");
    }

    public static boolean isAdReady(SplashActivity ins){
        return ins.adReady;
    }

    public static List getRecommendList(SplashActivity ins){
        return ins.recommendList;
    }
    public static List getBannerList(SplashActivity ins){
        return ins.bannerList;
    }
    public static String getH5Url(SplashActivity ins){
        return ins.h5Url;
    }
    public static String setH5Url(SplashActivity ins,String url){
        return ins.h5Url=url;
    }
    public static String getSecondaryUrl(SplashActivity ins){
        return ins.secondaryUrl;
    }

    public static Runnable getEmptyTask(SplashActivity ins){
        return ins.emptyTask;
    }

    public static boolean setTimedOut(SplashActivity ins,boolean boo){
        return ins.timedOut=boo;
    }

    public static void callCheckPermissions(SplashActivity ins, Context mainActivity) {
        ins.checkPermissions(mainActivity);
    }

    static {
        // Filled once when the class loads; checkPermissions copies these into checkPermissions on
        // every call.
        requiredPermissions.add("android.permission.READ_PHONE_STATE");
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
     * Deliberately does not call super.finish(), so the many finish() calls in this class cannot
     * close the screen before the deferred launch has run.
     */
    @Override
    public void finish() {

        Logger2.d("wjw02", "190718per-SplashActivity-finish->");
        //真正的关闭由dealStartActivity或finishActivity完成
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the ad helper created by startCountdown or startCountdownTimed; it is null when
        // permissions were already granted at start.
        if (adHelper != null) {
            adHelper.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsSender.onPause(this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger2.d("wjw02", "190718per-SplashActivity-onRequestPermissionsResult-requestCode->"+requestCode
                +"-permissions.length->"+permissions.length
                +"-grantResults.length->"+grantResults.length);

        for (String ye: permissions) {Logger2.d("wjw02", "190718per-SplashActivity-onRequestPermissionsResult-grantResults-hString->"+ye);
        }

        for (int ye: grantResults) {Logger2.d("wjw02", "190718per-SplashActivity-onRequestPermissionsResult-grantResults-value->"+ye);
        }
        switch (requestCode) {
            case PERMISSION_REQUEST:
                // A granted permission leaves the pending set. Denied ones stay, and entries
                // beyond grantResults' length are ignored.
                if (permissions.length>0&&grantResults.length>0) {
                    for (int i = 0; i < permissions.length; i++) {
                        if (i<grantResults.length) {
                            Logger2.d("wjw02", "190718per-SplashActivity-onRequestPermissionsResult-grantResults["+i+"]->"+grantResults[i]);
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                pendingPermissions.remove(permissions[i]);
                            }
                        }
                    }
                }

                Logger2.d("wjw02", "190718per-SplashActivity-onRequestPermissionsResult-grantResults-permissionsSet_now.size()->"+pendingPermissions.size());

                //Android 6.0/7.0下剩余不超过两个权限时，忽略这两项
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M||Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                    // Example on API 24: with pending {WRITE_SETTINGS, CHANGE_NETWORK_STATE}, both
                    // are dropped, the set becomes empty and the launch proceeds. With
                    // {READ_PHONE_STATE, CHANGE_NETWORK_STATE}, one entry remains. Removing an
                    // absent entry does nothing.
                    if (pendingPermissions.size()<=2) {
                        try {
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


                }

                // Something is still denied, so the launch stays blocked.
                if (pendingPermissions.size()>0) {

                    for (String hString: pendingPermissions) {Logger2.d("wjw02", "190718per-SplashActivity-onRequestPermissionsResult-grantResults-no-hString->"+hString);
                    }

                    // Replaces the splash layout with a blank full-screen view; tapping anywhere
                    // re-runs the permission check and requests the remaining permissions again.
                    fallbackLayout=new FrameLayout(this);
                    this.setContentView(fallbackLayout);
                    fallbackLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger2.d("wjw02", "190718per-SplashActivity-onRequestPermissionsResult-onClick");
                            callCheckPermissions(SplashActivity.this,SplashActivity.this);
                        }
                    });
                } else {
                    //权限均已授予，继续跳转
                    dealStartActivity();
                }
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        AnalyticsSender.onResume(this);

        // Lets code that sets finishOnResume go straight to MainActivity on the next resume.
        if (finishOnResume) {
            goToMain();
        }
    }

    /**
     * The single gate for leaving the splash. It does nothing until both a launch has been
     * requested and pendingPermissions is empty, then runs the launch and closes unless canFinish
     * is false. The runnable is not cleared, so a later call runs it again.
     */
    private void dealStartActivity() {
        Logger2.d("wjw02", "190718per-SplashActivity-"
                +"dealStartActivity\n"
                +"-permissionsSet_now.size()->"+pendingPermissions.size()
                +"\n-startActivityRunnable->"+startActivityRunnable);
        if (startActivityRunnable==null)return;
        //仍有权限未授予时不跳转
        if (pendingPermissions.size()>0) return;

        startActivityRunnable.run();
        Logger2.d("wjw02", "190903d-SplashActivity-"
                +"dealStartActivity-super_finish_able->"+canFinish+"-time->"+System.currentTimeMillis());
        if (canFinish) {
            super.finish();
        }
    }
    private boolean shouldSkipSplash() {
        return false;
    }

    //屏蔽返回键
    @Override
    public void onBackPressed() {
    }



    /**
     * Intercepts every startActivity on this activity, including the campaign-click branches, and
     * defers the real start through dealStartActivity.
     */
    @Override
    public void startActivity(Intent intent) {

        // getComponent() is null for implicit intents; the exception that causes is limited to
        // this logging block.
        try {
            Logger2.d("wjw02", "190903d-SplashActivity-"
                    +"startActivity-getClassName->"+intent.getComponent().getClassName());
            Logger2.d("wjw02", "190718per-SplashActivity-"
                    +"startActivity-getClassName->"+intent.getComponent().getClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        //等权限处理完成后再真正启动
        startActivityRunnable = new Runnable() {
            @Override
            public void run() {
                // Calls Activity.startActivity directly, because calling this.startActivity would
                // only store a new runnable again.
                SplashActivity.super.startActivity(intent);
            }
        };

        dealStartActivity();
    }

    /**
     * Defers the hand-off to MainActivity.startVideoList with the given lists and URLs until
     * permissions allow it.
     */
    public void startMainActivity(List<VideoListRecommend> recommends, List<BannerResInfo> banners, String mH5,String secondaryUrl, Intent intent){
        Logger2.d("wjw02", "190718per-SplashActivity-"
                +"startMainActivity->");

        startActivityRunnable = new Runnable() {
            @Override
            public void run() {
                MainActivity.startVideoList(recommends, banners,mH5,secondaryUrl, intent);
            }
        };
        dealStartActivity();
    }


    /**
     * Called from outside this class to keep the splash alive after the launch; finishActivity
     * then closes it.
     */
    public void setCanFinish(boolean canFinish) {
        this.canFinish=canFinish;
    }

    /**
     * Bypasses the logging-only finish() override to really close the activity.
     */
    public void finishActivity() {
        super.finish();
    }

    public void initViews(Bundle savedInstanceState){
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Runs before the layout is inflated. When nothing is missing, its dealStartActivity call
        // returns at once, because no launch has been requested yet.
        checkPermissions(this);

        if (Fragment_packaging_water_mark.isFeatureEnabled()) {
            Fragment_packaging_water_mark.copyWatermarkAssets(this);
        }

        DebugLog.log("mtest", TAG, new Object[0]);

        // Views are inflated here but only attached by showSplash when a campaign with a skip
        // button is shown.
        rootLayout=(RelativeLayout)View.inflate(SplashActivity.this, R.layout.activity_splash, null);
        splashImageView=rootLayout.findViewById(R.id.splash_bg);
        countdownView=rootLayout.findViewById(R.id.splash_oval);
        skipView=rootLayout.findViewById(R.id.splash_rec);
        adLayout=rootLayout.findViewById(R.id.layout_ad);

        // Default of one step: with no campaign, the 50 ms Timer reaches zero on its first run and
        // exits about 50 ms later.
        countdownSeconds = 1;

        // Permissions are being requested, so show the splash and countdown while the dialog is
        // open; the launch it ends with stays queued until permissions are granted.
        if (pendingPermissions.size() > 0) {
            startCountdown(savedInstanceState);
            return;
        }

        // All permissions are held, so the launch runs and the screen closes right away. The
        // message below is then dropped by MSG_TIMEOUT's isFinishing check.
        goToMain();
        // Constructed on the main thread, so its messages are handled on the UI looper where views
        // may be changed.
        Handler handler = new MessageHandler(SplashActivity.this);
        DebugLog.log("SplashAdHelper", "delay  :" + 3000L, new Object[0]);
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 3000L);
    }

    /**
     * Order matters: showSplash sets countdownSeconds and skipEnabled before the Timer period is
     * chosen from skipEnabled.
     */
    public void startCountdown(Bundle savedInstanceState) {
        try {
            skipEnabled = false;
            showSplash();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (shouldSkipSplash()) {
            finish();
            return;
        }
        Handler handler = new MessageHandler(SplashActivity.this);

        //显示跳过按钮时按秒倒计时，否则快速进入主页
        long delay = skipEnabled ? 1000 : 50;
        // Example: a campaign duration of 5 with skip shown gives steps at 1 s (4, 3, 2, 1 as
        // MSG_TICK) and MSG_FINISH at 5 s. Without skip, the same five steps take about 250 ms.
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread; only the handler messages touch views.
                countdownSeconds -= 1;
                if (countdownSeconds < 1) {
                    handler.sendEmptyMessage(MSG_FINISH);
                    countdownTimer.cancel();
                } else {
                    handler.sendEmptyMessage(MSG_TICK);
                }
            }
        }, delay, delay);
        // Only onClosed acts: it stops the countdown and leaves at once instead of waiting for it
        // to end.
        adHelper = new AdHelper(SplashActivity.this);
        adHelper.setListener(new AdHelper.Listener() {
            @Override
            public void onReady() {
            }

            @Override
            public void onClosed() {
                countdownTimer.cancel();
                countdownTimer.purge();
                goToMain();
            }

            @Override
            public void onError() {
            }
        });

        // The KEY_H5_URL parameter is read after the countdown has started; it is used only when
        // goToMain runs later.
        readH5UrlFromIntent();
    }

    /**
     * Like startCountdown, but the count comes from an ad display time in milliseconds and the
     * ad's own skip controls are shown.
     */
    public void startCountdownTimed(Bundle savedInstanceState,boolean timed,long timeAd) {
        try {

            skipEnabled = false;

            countdownSeconds = 3;

            if (timed) {
                // Partial seconds round up. For example, 2500 ms gives 2 + 1 = 3 and 4000 ms gives
                // 4; with timed false the count stays 3.
                if (timeAd%1000==0) {
                    countdownSeconds = (int)(timeAd/1000);
                } else {
                    countdownSeconds = (int)(timeAd/1000)+1;
                }
            }



            // Clamped to 2..10 seconds: 500 ms gives 1 and is raised to 2, and 15000 ms gives 15
            // and is capped at 10.
            if (countdownSeconds>10) {
                countdownSeconds=10;
            }

            if (countdownSeconds<2) {
                countdownSeconds=2;
            }

            skipView.setVisibility(View.VISIBLE);
            skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    skip(SplashActivity.this);
                }
            });
            String skipstr = ResourceUtils.getString(R.string.skip)+" "+countdownSeconds;
            skipView.setText(skipstr);
            skipEnabled = true;

            // The plain skip text is hidden but kept VISIBLE, so MSG_TICK still takes the skip
            // branch and updates ad_skip_num.
            skipView.setAlpha(0);
            adSkipNumView = rootLayout.findViewById(R.id.ad_skip_num);
            rootLayout.findViewById(R.id.logon_pic_bg_b).setVisibility(View.VISIBLE);
            rootLayout.findViewById(R.id.logon_pic_bg).setVisibility(View.VISIBLE);
            rootLayout.findViewById(R.id.ad_skip_bg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    skip(SplashActivity.this);
                }
            });
            if (adSkipNumView!=null) {
                adSkipNumView.setText(countdownSeconds+"");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (shouldSkipSplash()) {
            finish();
            return;
        }
        Handler handler = new MessageHandler(SplashActivity.this);

        //显示跳过按钮时按秒倒计时，否则快速进入主页
        long delay = skipEnabled ? 1000 : 50;
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdownSeconds -= 1;
                if (countdownSeconds < 1) {
                    handler.sendEmptyMessage(MSG_FINISH);
                    countdownTimer.cancel();
                } else {
                    handler.sendEmptyMessage(MSG_TICK);
                }
            }
        }, delay, delay);

        adHelper = new AdHelper(SplashActivity.this);
        adHelper.setListener(new AdHelper.Listener() {
            @Override
            public void onReady() {
            }

            @Override
            public void onClosed() {
                countdownTimer.cancel();
                countdownTimer.purge();
                finish();
            }

            @Override
            public void onError() {
            }
        });

        readH5UrlFromIntent();
    }



    /**
     * Leaves h5Url unchanged when the intent has no data, the parameter is missing, or extractUrl
     * finds no URL; each of these ends in an exception swallowed below.
     */
    private void readH5UrlFromIntent(){
        try {
            if (getIntent().getData()!=null) {
                String mH5 = getIntent().getData().getQueryParameter("KEY_H5_URL");

                // Keeps only the first URL-shaped substring of the parameter value.
                mH5=extractUrl(mH5);

                h5Url=mH5;
            }

        } catch (Exception e) {
            //链接无效时忽略
        }
    }

    private boolean isFirstBoot(){
        boolean firstInstall = (boolean) PrefUtil.get(this, "first_boot_20180815", true);

        return false;
    }

    /**
     * Shows the stored campaign only if it exists, the current time is within startTime..endTime
     * in milliseconds, and an image file is found. Otherwise the default count and 50 ms steps
     * remain.
     */
    private void showSplash() throws Exception {
        if (isFirstBoot()){
            return;
        }

        SplashManager.SplashData data=SplashManager.getInstance().getSplashData(this);
        long now=System.currentTimeMillis();
        if (data == null || now > data.endTime || now < data.startTime) {
            return;
        }

        // Set before the image check, so a valid campaign without an image still changes the
        // length of the countdown.
        countdownSeconds = data.duration;

        if (!TextUtils.isEmpty(SplashManager.getInstance().getSplashImagePath(this))) {
            if (data.showSkip == 1) {
                skipView.setVisibility(View.VISIBLE);
                skipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        skip(SplashActivity.this);
                    }
                });
                String skipstr = ResourceUtils.getString(R.string.skip)+" "+countdownSeconds;
                skipView.setText(skipstr);

                // Switches the countdown to one-second steps and attaches the inflated layout.
                skipEnabled = true;
                setContentView(rootLayout);
            } else {
                countdownView.setVisibility(View.VISIBLE);
                countdownView.setText(countdownSeconds + "");
            }
        } else {
            return;
        }
        // The click target is attached only after a campaign has passed every check above.
        splashImageView.setOnClickListener(new View.OnClickListener() {
            // Field of this listener object; after one handled click further taps are ignored.
            public boolean canClick = true;
            @Override
            public void onClick(View v) {
                Log.d("mtest", "splash skip opentype: " + data.opentype
                        + " canClick: " + canClick + " targetUrl: " + data.targetUrl);
                if(!canClick) {
                    return;
                }
                //1:网页 3:模板分类 4:模板 5:主页 7:教程
                if (data.opentype == 1) {
                    // An empty URL returns before canClick is cleared, so this case can be tapped
                    // again.
                    if(TextUtils.isEmpty(data.targetUrl)) {
                        return;
                    }
                    countdownTimer.cancel();
                    Intent intent=new Intent(SplashActivity.this, MainActivity.class);
                    intent.putExtra("from", "splash");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("openType", data.opentype);
                    intent.putExtra("tplid", data.tplid + "");
                    intent.putExtra("targetUrl", data.targetUrl);
                    // The campaign URL replaces any h5Url taken from the launch intent before the
                    // hand-off.
                    setH5Url(SplashActivity.this,data.targetUrl);

                    startMainActivity(getRecommendList(SplashActivity.this),getBannerList(SplashActivity.this),getH5Url(SplashActivity.this),getSecondaryUrl(SplashActivity.this),intent);
                    DelayedExecutor.remove(getEmptyTask(SplashActivity.this));

                    if (!MediaApplication.isOverseas()) {
                        HashMap<String, String> p = new HashMap<>();
                        p.put("url", data.targetUrl);
                        p.put("opentype", data.opentype + "");
                        AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(),
                                "qhme_splash_cover_click", p);
                    }

                    SplashActivity.this.finish();

                } else if (data.opentype == 3) {
                    countdownTimer.cancel();
                    Intent intent=new Intent(SplashActivity.this, MainActivity.class);
                    intent.putExtra("from", "splash");
                    intent.putExtra("toVTemplate",true);
                    intent.putExtra("templateTypeId", data.tplid + "");
                    intent.putExtra("openType", data.opentype);
                    intent.putExtra("tplid", data.tplid + "");
                    intent.putExtra("targetUrl", data.targetUrl);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Goes through the overridden startActivity, so this launch also waits for
                    // permissions.
                    SplashActivity.this.startActivity(intent);

                    if (!MediaApplication.isOverseas()) {
                        HashMap<String, String> p = new HashMap<>();
                        p.put("tplid", data.tplid + "");
                        p.put("opentype", data.opentype + "");
                        AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(),
                                "qhme_splash_cover_click", p);
                    }
                    SplashActivity.this.finish();
                } else if (data.opentype == 4) {
                    countdownTimer.cancel();
                    Intent intent=new Intent(SplashActivity.this, MainActivity.class);
                    intent.putExtra("from", "splash");
                    intent.putExtra("templateId", data.tplid + "");
                    intent.putExtra("openType", data.opentype);
                    intent.putExtra("tplid", data.tplid + "");
                    intent.putExtra("targetUrl", data.targetUrl);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    SplashActivity.this.startActivity(intent);

                    if (!MediaApplication.isOverseas()) {
                        HashMap<String, String> p = new HashMap<>();
                        p.put("tplid", data.tplid + "");
                        p.put("opentype", data.opentype + "");
                        AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(),
                                "qhme_splash_cover_click", p);
                    }
                    SplashActivity.this.finish();
                } else if (data.opentype == 5) {
                    countdownTimer.cancel();
                    Intent intent=new Intent(SplashActivity.this, MainActivity.class);
                    intent.putExtra("from", "splash");
                    intent.putExtra("openType", data.opentype);
                    intent.putExtra("tplid", data.tplid + "");
                    intent.putExtra("targetUrl", data.targetUrl);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    SplashActivity.this.startActivity(intent);

                    if (!MediaApplication.isOverseas()) {
                        HashMap<String, String> p = new HashMap<>();
                        p.put("tplid", data.tplid + "");
                        p.put("opentype", data.opentype + "");
                        AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(),
                                "qhme_splash_cover_click", p);
                    }
                    SplashActivity.this.finish();
                } else if (data.opentype == 7) {
                    countdownTimer.cancel();
                    Intent intent=new Intent(SplashActivity.this, MainActivity.class);
                    intent.putExtra("from", "splash");
                    intent.putExtra("playCourseId", data.tplid + "");
                    intent.putExtra("openType", data.opentype);
                    intent.putExtra("tplid", data.tplid + "");
                    intent.putExtra("targetUrl", data.targetUrl);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    SplashActivity.this.startActivity(intent);

                    if (!MediaApplication.isOverseas()) {
                        HashMap<String, String> p = new HashMap<>();
                        p.put("tplid", data.tplid + "");
                        p.put("opentype", data.opentype + "");
                        AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(),
                                "qhme_splash_cover_click", p);
                    }
                    SplashActivity.this.finish();
                }
                // Also reached for unmatched opentype values, which launch nothing but still
                // disable further clicks.
                canClick = false;
            }
        });
    }

    /**
     * Returns the first match of an http, ftp or https URL whose host is a dotted name ending in
     * 2–6 letters or an IPv4 address, with an optional port and path. Matching ignores case.
     */
    public static String extractUrl(String str) {
        String regex = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(str);
        // With no match, group() throws IllegalStateException, and a null input fails in
        // matcher(). Callers must catch these.
        matcher.find();
        return matcher.group();
    }

    /**
     * Reports an opened URL, but only when MediaApplication.isOverseas() is false.
     */
    private void reportOpenUrl(String url){
        if (!MediaApplication.isOverseas()) {
            HashMap<String, String> p = new HashMap<>();
            p.put("url", url);
            AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(),
                    "qhme_splash_open_url", p);
        }
    }

    /**
     * 将必需权限加入待检测集合
     */
    private void addRequiredPermissions() {
        checkPermissions.addAll(requiredPermissions);
    }

    /**
     * The context must be an Activity for the permission request; a ClassCastException is caught
     * and logged. Permissions already pending stay in the set even if now granted, until a result
     * removes them.
     */
    private void checkPermissions(Context mainActivity) {
        // LinkedHashSet ignores duplicates, so repeated calls do not grow the list.
        addRequiredPermissions();
        //检测所需权限授权情况，未授权的加入待申请列表
        for (String permission_str: checkPermissions) {

            boolean mPermission=Tools.hasPermission(mainActivity, permission_str);
            Logger2.d("wjw02", "190718per-SplashActivity-checkPermission-mPermission->"
                    +mPermission
                    +"-permission_str->"+permission_str);
            if (!mPermission) {
                pendingPermissions.add(permission_str);
            }
        }

        if (pendingPermissions.size()>0) {
            // Requests every permission still pending, not only those found missing in this pass.
            String[] permission= pendingPermissions.toArray(new String[0]);
            for (String permission_str: permission) {
                Logger2.d("wjw02", "190718per-SplashActivity-checkPermission-each-permission_str->"+permission_str);
            }

            try {
                Logger2.log("wjw02", "190718per-SplashActivity-checkPermission-requestPermissions-01");
                ActivityCompat.requestPermissions((Activity) mainActivity, permission,PERMISSION_REQUEST);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.d("wjw02", "190718per-SplashActivity-checkPermission-Exception->"+e.getMessage());
            }

        } else {
            // Nothing is missing, so any launch already requested can proceed now.
            dealStartActivity();
            return;
        }
    }

    /**
     * Holds the activity weakly so delayed messages, such as the three-second timeout, do not keep
     * a closed splash in memory.
     */
    public static class MessageHandler extends Handler {
        public WeakReference<SplashActivity> activityRef;
        public MessageHandler(SplashActivity act) {
            activityRef=new WeakReference<>(act);
        }
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity has been collected are dropped.
            SplashActivity act=activityRef.get();
            if(act == null){
                return;
            }
            switch (msg.what) {
                case MSG_TICK:
                    // The plain countdown label takes priority; the skip-button text is updated
                    // only when that label is not visible.
                    if (act.countdownView != null && act.countdownView.getVisibility() == View.VISIBLE) {
                        act.countdownView.setText(act.countdownSeconds + "");
                    } else if (act.skipView != null && act.skipView.getVisibility() == View.VISIBLE) {
                        String skipstr = ResourceUtils.getString(R.string.skip)+" "+act.countdownSeconds;
                        act.skipView.setText(skipstr);
                        if (act.adSkipNumView!=null) {
                            act.adSkipNumView.setText(act.countdownSeconds + "");
                        }
                    }
                    break;
                case MSG_FINISH:
                    if(act!=null){
                        skip(act);
                    }

                    break;
                case MSG_TIMEOUT:
                    if(act!=null) {
                        // goToMain has already run and finished the splash when no ad waits.
                        if (!isAdReady(act) && !act.isFinishing()) {
                            Logger2.d("wjw02", "190903d-SplashAdHelper-timeout");
                            setTimedOut(act, true);
                            skip(act);
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }
}
