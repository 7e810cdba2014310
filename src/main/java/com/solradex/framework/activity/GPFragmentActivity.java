/*
 * Fragment-capable base activity that forwards lifecycle, activity results and the back key to a
 * controller from the abstract getController. Unlike GPActivity, it does not lock orientation and
 * forwards neither onNewIntent nor window focus changes. The controller lives from onCreate to
 * onDestroy, and over that span the activity is kept in GPApplication's activity list.
 */
package com.solradex.framework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.solradex.engine.activity.LibFragmentActivity;
import com.solradex.framework.controller.GPController;
import com.solradex.framework.enter.GPApplication;

/**
 * Activity基类
 *
 */
public abstract class GPFragmentActivity extends LibFragmentActivity {
    /**
     * 控制器
     */
    public GPController controller;

    /**
     * 设置控制器
     */
    private void setController(GPController controller) {
        this.controller = controller;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setController(getController());
        controller.onCreate();
        GPApplication.getInstance().addActivity(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        controller.onDestroy();
        controller = null;
        GPApplication.getInstance().removeAcivity(this);
    }

    /**
     * 获取控制器
     */
    public abstract GPController getController();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isIntercept = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A true result from the controller consumes the back key; false lets the platform
            // handle it.
            isIntercept = controller.onBackKeyEvent();
            if (isIntercept) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        controller.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Becomes the application's current activity only when the controller returns true.
        if (controller.needCacheToApplication()) {
            GPApplication.getInstance().setCurrentActivity(this);
        }
        controller.onResume();
    }

}
