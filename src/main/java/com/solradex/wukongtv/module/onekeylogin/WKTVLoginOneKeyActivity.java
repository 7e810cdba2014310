package com.solradex.wukongtv.module.onekeylogin;

import app.sms.verify.OneKeyLoginController;

import com.solradex.framework.activity.GPActivity;
import com.solradex.framework.controller.GPController;

/**
 * One-key phone login page; its controller does the work.
 */
public class WKTVLoginOneKeyActivity extends GPActivity {

    public OneKeyLoginController controller;

    @Override
    public GPController getController() {
        if (controller == null) {
            controller = new OneKeyLoginController(this);
        }
        return controller;
    }
}
