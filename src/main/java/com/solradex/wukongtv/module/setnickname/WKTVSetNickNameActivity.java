/*
 * Supplies GPActivity with a NickNameController, created on the first getController call and
 * returned on every later one.
 */
package com.solradex.wukongtv.module.setnickname;

import ui.setnickname.NickNameController;

import com.solradex.framework.activity.GPActivity;

public class WKTVSetNickNameActivity extends GPActivity {

    public NickNameController controller;

    @Override
    public NickNameController getController() {
        if (controller == null) {
            controller = new NickNameController(this);
        }
        return controller;
    }
}
