/*
 * Supplies GPActivity with a WebViewController, created on the first getController call and
 * reused. The finish override only delegates to the superclass.
 */
package com.solradex.wukongtv.module.webview;

import app.webview.bridge.WebViewController;

import com.solradex.framework.activity.GPActivity;
import com.solradex.framework.controller.GPController;

public class WKTVWebViewActivity extends GPActivity {

    public WebViewController controller;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public GPController getController() {
        if( controller == null ) {
            controller = new WebViewController(this);
        }

        return controller;
    }
}
