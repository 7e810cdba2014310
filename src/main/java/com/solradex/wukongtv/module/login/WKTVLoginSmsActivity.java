/*
 * Supplies GPActivity with a QuickRegisterController, created on the first getController call and
 * reused, and returned through the wider GPController type.
 */
package com.solradex.wukongtv.module.login;

import app.login.controller.QuickRegisterController;

import com.solradex.framework.activity.GPActivity;
import com.solradex.framework.controller.GPController;

public class WKTVLoginSmsActivity extends GPActivity {

    public QuickRegisterController controller;

    @Override
    public GPController getController() {
        if (controller == null) {
            controller = new QuickRegisterController(this);
        }
        return controller;
    }
}
