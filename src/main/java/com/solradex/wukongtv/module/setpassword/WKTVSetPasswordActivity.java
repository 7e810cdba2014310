/*
 * Supplies GPActivity with a PasswordController, created on the first getController call and
 * returned on every later one.
 */
package com.solradex.wukongtv.module.setpassword;

import ui.setpassword.PasswordController;

import com.solradex.framework.activity.GPActivity;

public class WKTVSetPasswordActivity extends GPActivity {

    public PasswordController controller;

    @Override
    public PasswordController getController() {
        if (controller == null) {
            controller = new PasswordController(this);
        }
        return controller;
    }
}
