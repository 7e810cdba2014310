/*
 * Supplies GPActivity with a RegisterController, created on the first getController call and
 * returned on every later one.
 */
package com.solradex.wukongtv.module.register;

import app.register.RegisterController;

import com.solradex.framework.activity.GPActivity;

public class WKTVRegisterActivity extends GPActivity {

    public RegisterController controller;

    @Override
    public RegisterController getController() {
        if (controller == null) {
            controller = new RegisterController(this);
        }
        return controller;
    }
}
