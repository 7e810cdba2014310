/*
 * Web view that loads pages without the cache and keeps same-host navigation inside itself. After
 * each page load it hands the page body back to Java to detect a login. initWebView sets up
 * JavaScript, a combined user agent and a bridge exposed to pages as local_data. onPageFinished
 * then runs script that passes document.body.innerHTML to JsDataBridge.setSource, which calls the
 * registered listener when the content signals success.
 */
package com.media.editor.view;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.network2.ApiRequests;

import com.alibaba.fastjson.JSON;
import com.media.editor.upload.bo.CommonResponse;

public class XWebView extends WebView {
    public OnLoginSuccessListener loginSuccessListener;

    /**
     * setSource calls this listener directly, so set it before loading a page that may report a
     * login.
     */
    public void setOnLoginSuccessListener(OnLoginSuccessListener listener) {
        this.loginSuccessListener = listener;
    }

    public interface OnLoginSuccessListener {
        public void onLoginSuccess();
    }

    public XWebView(Context context) {
        super(context);
        initWebView();
    }

    public XWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public XWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 缓存相关
        getSettings().setJavaScriptEnabled(true);// 支持js
        // A fixed mobile browser string followed by the app's own user agent from ApiRequests, so
        // pages see both.
        String userAgent = "Mozilla/5.0 (Linux; Android 4.1.1; Galaxy Nexus Build/JRO03C) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19";// UA
        userAgent += " " + ApiRequests.getUserAgent();
        getSettings().setUserAgentString(userAgent);
        addJavascriptInterface(new JsDataBridge(), "local_data");// js 调 java代码方面
        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With no current URL there is no host to compare, so the link loads here.
                String currentHost = view.getUrl() == null ? null : Uri.parse(view.getUrl()).getHost();
                if (currentHost != null && !currentHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
                    // 外部站点交给系统浏览器打开，不在本视图内加载
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // NEW_TASK lets the intent start from a non-activity context. A missing
                    // handler is ignored, and the link still counts as handled, so it never loads
                    // inside this view.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // 没有可处理该链接的应用
                    }
                    return true;
                }
                // Same-host links load in this view; returning true keeps the default handling
                // from loading them a second time.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every page load, so setSource sees each page in turn.
                view.loadUrl("javascript:window.local_data.setSource(document.body.innerHTML);");// 获取页面源码，通过方法setSource返回，具体可看JsDataBridge
            }
        });

    }

    /**
     * 本地和js代码相互调用方法
     */
    public class JsDataBridge {
        /**
         * 获得网页内容代码，在这里可对html代码解析。
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public int setSource(final String value) {
            // 这里拿到的值就是页面源码
            // 对返回数据进行分析，判断是否成功登录
            if (value.contains("<div")) {
                // 如果web端返回的是返回App的按钮，则视为登录成功
                if (value.contains("返回快剪辑")) {
                    // setSource runs on the WebView's JavaScript bridge thread, not the main
                    // thread, so the listener is called there.
                    loginSuccessListener.onLoginSuccess();
                }

            } else {
                // A body without a div is parsed as a JSON response, and a code of 0 counts as
                // success.
                CommonResponse commonRsp = JSON.parseObject(value, CommonResponse.class);
                if (commonRsp != null && commonRsp.code == 0) {
                    loginSuccessListener.onLoginSuccess();
                }
            }
            // The injected script does not use this return value.
            return 0;
        }
    }
}
