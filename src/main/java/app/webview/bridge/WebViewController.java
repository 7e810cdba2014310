/*
 * Drives the in-app web page screen. onCreate reads the launching intent's extras, builds the
 * title bar, sets up the BridgeWebView and its JavaScript interfaces, and loads the URL, finishing
 * the activity when none is given. Pages call back through jsCallJava, the "WukongCallback"
 * handler and the share bridge, each forwarded to a listener the host sets. Share data collects in
 * one ShareInfo that goes to the ShareClickListener when the share button is tapped. Back
 * navigation first walks web history, then may open the main screen when this activity is first in
 * the application's list.
 */
package app.webview.bridge;

import app.net.ServerHost;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import app.service.web.jsbridge.CallbackData;
import app.service.web.jsbridge.DefaultWebViewHandler;
import app.service.web.jsbridge.ExportCallback;
import app.toolkit.version.AppVersion;
import app.login.core.util.ApiResponseUtils;
import ui.titlebar.TitleBarView;

import com.login.R;
import com.solradex.framework.broadcast.GPBroadCast;
import com.solradex.framework.controller.GPController;
import com.solradex.framework.data.GPDataManager;
import com.solradex.framework.enter.GPApplication;
import com.solradex.framework.handler.GPHandler;
import com.solradex.framework.network.GPNetwork;
import com.solradex.framework.util.tools.Tools;
import com.solradex.manager.LibTaskController;
import com.solradex.wukongtv.data.ShareInfo;
import com.solradex.wukongtv.data.UserDataManager;
import com.solradex.wukongtv.module.webview.WKTVWebViewActivity;
import com.solradex.wukongtv.util.widget.jsbridge.BridgeWebView;

import java.util.HashMap;

public class WebViewController extends GPController {

    /**
     * Assigned in onCreate; onBackKeyEvent and reloadPage dereference it, so they rely on onCreate
     * having run.
     */
    public BridgeWebView webView;

    public String url;
    public String noCookieUrl;
    public View shareButton;

    /**
     * Overwritten in onCreate from the "back_to_main" extra, which defaults to true when absent.
     */
    public boolean backToMain = false;
    public WKTVWebViewActivity activity;
    /**
     * Lets onResume skip a reload on the first resume, which follows the initial load in onCreate.
     */
    public boolean firstResume = true;
    public GPHandler handler;
    public GPNetwork network;
    public View titleView;
    public TitleBarView titleBar;
    public boolean showShare = false;
    public ShareInfo shareInfo;
    public String jumpFrom;
    public WebViewController(WKTVWebViewActivity contexts) {
        super(contexts);
        this.activity = contexts;

    }

    /**
     * Must run after webView is found in onCreate. The controller itself is exposed as
     * "wukong_android", making jsCallJava callable from pages. The share bridge is added only when
     * showShare is false: the page then decides through showShareBoolean whether the button
     * appears. With showShare true, the button is shown from the start and the page cannot toggle
     * it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "wukong_android");

        if (!showShare) {
            webView.addJavascriptInterface(new ShareJsBridge(this), "wukong_android_share");
        }
    }

    @Override
    public void onCreate() {
        // getExtras returns null for an intent without extras and the next call would then throw,
        // so every launch must carry extras, including "Url".
        Bundle bundle = activity.getIntent().getExtras();
        String title = bundle.getString("Title");
        url = bundle.getString("Url");
        noCookieUrl = bundle.getString("NoCookieUrl");
        boolean hidetitle = bundle.getBoolean("hidetitle");
        boolean showRefresh = bundle.getBoolean("showRefresh", false);
        showShare = bundle.getBoolean("showShare", false);
        shareInfo = (ShareInfo) bundle.getSerializable("shareInfo");
        String qtString = bundle.getString("from");
        backToMain = bundle.getBoolean("back_to_main", true);
        jumpFrom = bundle.getString("jump_from");
        if (!TextUtils.isEmpty(jumpFrom)) {
            HashMap<String, String> mapData = new HashMap<>();
            mapData.put("from", jumpFrom);
        }

        // After this a ShareInfo always exists, and the "from" value fills its qt string only when
        // the supplied one left it empty.
        if (shareInfo == null) {
            shareInfo = new ShareInfo();
        }
        if (TextUtils.isEmpty(shareInfo.getQtString())) {
            shareInfo.setQtString(qtString);
        }

        activity.setContentView(R.layout.webview_bridge_layout);
        titleView = activity.findViewById(R.id.title);
        shareButton = titleView.findViewById(R.id.title_share);
        titleBar = new TitleBarView(titleView) {
            @Override
            public void onBackClick() {
                // The title-bar back button leaves the page outright, unlike the hardware back
                // key, which first walks web history.
                if (!returnToMain(activity)) {
                    activity.finish();
                }
            }

            @Override
            public void onActClick() {
                // Refresh is refused with a short toast when no network is available.
                if (!Tools.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, "网络未连接", Toast.LENGTH_SHORT).show();
                    return;
                }
                reloadPage();
            }
        };
        titleBar.analyzeView();
        if (hidetitle) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
        if (title != null) {
            titleBar.hidePic();
            titleBar.setTitleText(title);
        } else {
            titleBar.hideTitleText();
        }
        if (showRefresh) {
            titleBar.showRefreshButton();
        } else {
            titleBar.hideRefreshButton();
        }
        titleBar.hideActButton();
        webView = activity.findViewById(R.id.web_view);
        setupWebView();
        webView.getSettings().setAllowFileAccess(true);
        // Pages without a declared charset are decoded as GBK, and LOAD_NO_CACHE sends every load,
        // including reloads on resume, to the network.
        webView.getSettings().setDefaultTextEncodingName("GBK");
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setDownloadListener(new DownloadHandler());
        String userAgent = webView.getSettings().getUserAgentString();
        // Pages and servers see the stock agent followed by ",plat:5kongtv android,app_version:"
        // and the version name.
        userAgent += ",plat:5kongtv android,";
        userAgent += "app_version:" + AppVersion.getVersionName();
        webView.getSettings().setUserAgentString(userAgent);
        webView.setDefaultHandler(new DefaultWebViewHandler());
        // Events sent to "WukongCallback" go through dispatchCallback and are dropped when no
        // CallbackListener is set.
        webView.registerHandler("WukongCallback", new ExportCallback() {

            @Override
            public void handle(String event, CallbackData data) {
                dispatchCallback(event, data);
            }
        });

        if (showShare) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareClickListener != null) {
                        // The URL is read at tap time, so after navigating inside the WebView the
                        // page now shown is shared, not the starting URL.
                        shareInfo.setUrl(webView.getUrl());
                        shareClickListener.onShare(webView, shareInfo);
                    }
                }
            });
        } else {
            shareButton.setVisibility(View.GONE);
        }
        // A missing or empty URL finishes the activity before any load; otherwise prepareUrl runs
        // on the raw value, and the page loads from the form ServerHost.url returns.
        if (!TextUtils.isEmpty(url)) {
            ApiResponseUtils.prepareUrl(url);
        } else {
            activity.finish();
            return;
        }
        webView.loadUrl(ServerHost.url(url));
    }

    @Override
    public void onResume() {
        // Every resume after the first reloads the current page, for example when returning from
        // another activity.
        if (!firstResume) {
            reloadPage();
        }
        firstResume = false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // webView is null only if onCreate did not get far enough to find it.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
    }

    @Override
    public String getName() {
        return "网页页面";
    }

    @Override
    public boolean needCacheToApplication() {
        return true;
    }

    @Override
    public boolean onBackKeyEvent() {
        // Returning true consumes the key; false leaves it to the caller once history is exhausted
        // and no return to the main screen happens.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else if (returnToMain(activity)) {
            return true;
        }
        return false;
    }

    private boolean returnToMain(Activity act) {
        // Index 0 means this activity is the earliest in the application's activity list; only
        // then, and when backToMain is set, it starts the main screen by intent action and
        // finishes.
        if (backToMain && GPApplication.getInstance().getActivityList().indexOf(act) == 0) {
            act.startActivity(new Intent("com.wukongtv.wukongtv.main.MainActivity"));
            act.finish();
            return true;
        }
        return false;
    }

    @Override
    public GPDataManager initDataManager() {
        return UserDataManager.getInstance();
    }

    @Override
    public GPHandler initHandler() {
        // Created once and reused; dealMessage ignores every message.
        if (handler == null) {
            handler = new GPHandler(this) {
                @Override
                public void dealMessage(Message msg) {
                }
            };
        }
        return handler;
    }

    @Override
    public GPNetwork initNetwork() {
        if (network == null) {
            // Wraps the handler field, so initHandler must have run first or the broadcast is
            // built with null.
            GPBroadCast broadCast = new GPBroadCast(handler);
            network = new GPNetwork(broadCast);
        }
        return network;
    }

    public class DownloadHandler implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Downloads are not handled in the WebView; the URL goes to any app that handles
            // ACTION_VIEW, and nothing happens when none exists.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no app can handle this download
            }
        }
    }

    public void reloadPage() {
        // Does nothing before a page has a URL; otherwise the current URL is prepared again, as
        // onCreate does before the first load.
        if (!TextUtils.isEmpty(webView.getUrl())) {
            ApiResponseUtils.prepareUrl(webView.getUrl());
            webView.reload();
        }
    }

    // 传递回调
    public CallbackListener callbackListener;
    public ShareClickListener shareClickListener;
    public JsCallListener jsCallListener;
    /**
     * Callable from page JavaScript as wukong_android.jsCallJava, which the WebView runs on its
     * own bridge thread rather than the UI thread; the listener receives the raw string.
     */
    @JavascriptInterface
    public void jsCallJava(String data) {
        if (jsCallListener != null) {
            jsCallListener.onJsCall(webView, data);
        }
    }
    public void dispatchCallback(String event, CallbackData data) {
        if (callbackListener != null) {
            callbackListener.onCallback(event, data);
        }
    }

    public void setCallbackListener(CallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    /**
     * Called from the share bridge off the UI thread, so the view change is posted through
     * LibTaskController rather than done here; showing also re-attaches the click listener with
     * the same tap behaviour as onCreate.
     */
    public void updateShareButton(final boolean show) {
        LibTaskController.post(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    if (shareButton != null) {
                        shareButton.setVisibility(View.VISIBLE);
                        shareButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (shareClickListener != null) {
                                    shareInfo.setUrl(webView.getUrl());
                                    shareClickListener.onShare(webView, shareInfo);
                                }
                            }
                        });
                    }
                } else {
                    if (shareButton != null) {
                        shareButton.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    /**
     * shareInfo is null only before onCreate runs, and the value is then dropped; the same holds
     * for setSharePic and setDesc.
     */
    public void setShareTitle(String title) {
        if (shareInfo == null) {
            return;
        }
        shareInfo.setTitle(title);
    }

    public void setSharePic(String url) {
        if (shareInfo == null) {
            return;
        }
        shareInfo.setPic(url);
    }

    public void setDesc(String desc) {
        if (shareInfo == null) {
            return;
        }
        shareInfo.setDesc(desc);
    }

    public interface CallbackListener {
        void onCallback(String event, CallbackData data);
    }

    public interface ShareClickListener {
        void onShare(BridgeWebView webView, ShareInfo shareInfo);
    }
    public interface JsCallListener {
        void onJsCall(WebView webView, String data);
    }
    public void setShareClickListener(ShareClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    public void setJsCallListener(JsCallListener jsCallListener) {
        this.jsCallListener = jsCallListener;
    }
}
