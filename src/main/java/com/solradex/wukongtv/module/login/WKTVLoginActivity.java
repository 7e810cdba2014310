/*
 * Passes a loginType string from the launching intent to a lazily built LoginController, and
 * swallows the back key.
 */
package com.solradex.wukongtv.module.login;

import android.os.Bundle;
import android.view.KeyEvent;

import app.login.controller.LoginController;

import com.solradex.framework.activity.GPActivity;

public class WKTVLoginActivity extends GPActivity {

    public LoginController controller;

    public String loginType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so a controller created during the superclass's setup gets
        // this value rather than null. A missing extra yields null.
        loginType = getIntent().getStringExtra("loginType");
        super.onCreate(savedInstanceState);
    }

    @Override
    public LoginController getController() {
        if (controller == null) {
            controller = new LoginController(this,loginType);
        }
        return controller;
    }

    // Only the back key is consumed; other keys are reported as unhandled.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
