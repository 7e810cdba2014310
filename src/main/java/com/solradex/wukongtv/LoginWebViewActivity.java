/*
 * Shows a web page in a WebView under a title bar whose back button closes the screen. The page
 * address comes from the starting Intent.
 */
package com.solradex.wukongtv;

import app.net.ServerHost;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import ui.titlebar.TitleBarView;

import com.login.R;

public class LoginWebViewActivity extends Activity {
    public static final String EXTRA_URL = "url";

    /**
     * Puts the address under EXTRA_URL, which onCreate reads back.
     */
    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, LoginWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_web_view);

        WebView wv = findViewById(R.id.webview);
        // The raw extra is passed through ServerHost.url before loading.
        wv.loadUrl(ServerHost.url(getIntent().getStringExtra(EXTRA_URL)));

        TitleBarView titleBarView = new TitleBarView(findViewById(R.id.title)) {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onActClick() {

            }
        };

        titleBarView.analyzeView();
        // Both texts are cleared, leaving only the back button meaningful.
        titleBarView.setActText("");
        titleBarView.setTitleText("");
    }
}
