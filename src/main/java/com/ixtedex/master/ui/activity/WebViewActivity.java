/*
 * Displays a web page in an embedded WebView. It loads the "url" extra after passing it through
 * ServerHost.url. A WebViewClient shows the progress bar when a page starts and hides it when the
 * page finishes, while a WebChromeClient fills the bar with load progress in between. The chrome
 * client also turns JavaScript alerts into native dialogs. Page script can call this activity
 * under the name "android", and the back key walks the WebView history before leaving the screen.
 */
package com.ixtedex.master.ui.activity;

import app.net.ServerHost;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.ixtedex.master.R;
import com.ixtedex.master.base.activity.BunBaseActivity;

public class WebViewActivity extends BunBaseActivity {
    public WebView webView;
    public ProgressBar progressBar;

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public boolean isImmersive() {
        return false;
    }

    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public Fragment getInitialFragment() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url = getIntent().getStringExtra("url");
        webView = findViewById(R.id.content_wb);
        progressBar = findViewById(R.id.progressbar);
        webView.loadUrl(ServerHost.url(url));
        // 添加js交互接口类，并起别名 android
        webView.addJavascriptInterface(this, "android");
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);

        WebSettings webSettings = webView.getSettings();
        // 启用js并设置可以支持缩放
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Destroys the WebView and clears the references to it and to both clients.
        if(webView != null){
            webView.destroy();
            webView = null;
        }
        if(webChromeClient != null){
            webChromeClient = null;
        }
        if (webViewClient != null) {
            webViewClient = null;
        }
    }

    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The default WebViewClient returns false here, so clicked links load inside this
            // WebView rather than in an external browser.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hidden when the page finishes and shown again in onPageStarted, so each navigation
            // gets a fresh bar.
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    };

    public WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressBar != null) {
                // newProgress runs from 0 to 100 and is copied straight into the bar.
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            //支持js的弹窗
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
            // The dialog has only a confirm button and cannot be cancelled.
            b.setMessage(message)
                    .setPositiveButton(getResources().getString(R.string.confirm), null);
            b.setCancelable(false);
            b.create().show();
            // Confirming right away lets page script continue without waiting for the dialog to be
            // dismissed. Returning true stops WebView from showing its own alert as well.
            result.confirm();
            return true;
        }
    };

    //js 调用客户端
    @JavascriptInterface
    public void getClient(String message) {
        Log.i("WebBridge", "html调用客户端:" + message);
    }

    // 点击返回上一页面而不是退出浏览器
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with no history, and any other key, falls through to the default handling.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
