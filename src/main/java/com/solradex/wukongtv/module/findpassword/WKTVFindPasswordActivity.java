/*
 * Supplies GPActivity with a FindPasswordController.
 */
package com.solradex.wukongtv.module.findpassword;

import login.findpassword.FindPasswordController;

import com.solradex.framework.activity.GPActivity;

public class WKTVFindPasswordActivity extends GPActivity {

    public FindPasswordController controller;

    @Override
    public FindPasswordController getController() {
        // Created once, on the first call, and bound to this activity.
        if (controller == null) {
            controller = new FindPasswordController(this);
        }
        return controller;
    }
}
