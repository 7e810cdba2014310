/*
 * Portrait-locked base activity that hands each lifecycle event, activity result and back key to a
 * controller supplied by the subclass through getController. The controller is obtained once in
 * onCreate and dropped in onDestroy, so every forwarding method expects it to exist between those
 * two calls. The activity joins the GPApplication activity list on create and leaves it on
 * destroy. On resume it becomes the application's current activity when the controller asks for
 * it.
 */
package com.solradex.framework.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import com.solradex.engine.activity.LibActivity;
import com.solradex.framework.controller.GPController;
import com.solradex.framework.enter.GPApplication;

/**
 * Activity基类
 *
 */
public abstract class GPActivity extends LibActivity {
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
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置竖屏显示
        // getController is read once here; the stored field, not further calls, is what the other
        // methods use.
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
            // Back is consumed when the controller returns true; otherwise the platform default
            // handling runs.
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
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        controller.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        controller.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only controllers that return true become GPApplication's current activity; otherwise the
        // previous value stays in place.
        if (controller.needCacheToApplication()) {
            GPApplication.getInstance().setCurrentActivity(this);
        }
        controller.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        controller.onWindowFocusChanged(hasFocus);
    }

}
