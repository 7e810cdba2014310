/*
 * Base activity that sets up the content view, the immersive status bar and the first fragment in
 * onCreate, and manages a shared loading dialog and an export task. Subclasses supply the layout,
 * the container id, the initial fragment and the immersive flag through the abstract methods,
 * which onCreate reads in that order. The loading dialog and the ExportTask are created lazily,
 * and both are released in onDestroy. Activity results go to a Facebook CallbackManager, but only
 * once getCallbackManager has created one.
 */
package com.ixtedex.master.base.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import app.ui.lifecycle.LifecycleCallback;
import app.locale.LocaleUtil;
import lib.common.base.core.ui.dialog.LoadingDialog;
import lib.common.base.core.task.ExportCallback;
import lib.common.base.core.task.ExportTask;

import com.peldavo.gids.baselibs.activity.BunActivity;
import com.facebook.CallbackManager;
import com.ixtedex.master.R;

public abstract class BunBaseActivity extends BunActivity implements LifecycleCallback, ExportCallback {

    /**
     * One shared non-cancelable dialog, built on the first showLoading call and reused after that;
     * onDestroy clears it only if it is showing at that moment.
     */
    public LoadingDialog progressDialog;
    public CallbackManager callbackManager;
    /**
     * Set to the current time in onResume and reset to 0 in onPause, so a nonzero value means the
     * activity is resumed.
     */
    public long resumeTime;

    public abstract int getLayoutId();

    public abstract Fragment getInitialFragment();

    public abstract int getContainerId();

    public abstract boolean isImmersive();

    /**
     * When the system UI visibility drops back to 0 (no flags, for example after the user reveals
     * the bars), this reapplies sticky hidden navigation so the bars hide again.
     */
    public void keepScreenImmersive() {
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            if (visibility == 0) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        });
    }

    /**
     * This replaces every current system UI flag rather than adding to them, so flags set earlier,
     * such as a light status bar, are lost.
     */
    public void setLayoutFullscreen() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }


    /**
     * Created by the first onTaskReady call and released in onDestroy; while it is non-null, later
     * onTaskReady calls are ignored.
     */
    public ExportTask helper;

    public void onTaskReady(ExportCallback callback) {
        if (callback == null) {
            return;
        }
        // Only the first callback is used, so a second call with a different callback has no
        // effect until onDestroy has nulled the helper.
        if (helper == null) {
            helper = new ExportTask(BunBaseActivity.this);
            helper.setCallback(callback);
            // Start is posted to the decor view so it runs after the work already queued on the UI
            // thread. The null check covers onDestroy clearing the helper before the post runs.
            getWindow().getDecorView().post(() -> {
                if (helper != null)
                    helper.start();
            });
        }
    }

    /**
     * Uses commitAllowingStateLoss, so it does not throw after the state is saved, but the change
     * can be lost if the activity is restored.
     */
    public void replaceFragment(Fragment fragment) {
        int id = getContainerId();
        getSupportFragmentManager().beginTransaction().replace(id, fragment).commitAllowingStateLoss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Uses a plain commit, unlike replaceFragment, so calling this after onSaveInstanceState
     * throws.
     */
    public void addFragment(Fragment fragment) {
        int id = getContainerId();
        getSupportFragmentManager().beginTransaction().add(id, fragment).commit();
    }

    @Override
    public void showLoading() {
        runOnUiThread(() -> {
            // isDestroyed exists only from API 18, so older devices get the isFinishing check
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (isDestroyed()) {
                    return;
                }
            }

            if (isFinishing()) {
                return;
            }

            // The dialog is built once and reused. If it is already showing, the call returns, so
            // repeated showLoading calls do not stack dialogs.
            if (progressDialog == null) {
                progressDialog = new LoadingDialog.Builder(BunBaseActivity.this)
                        .setCancelable(false)
                        .build();
            }

            if (progressDialog.isShowing()) {
                return;
            }
            progressDialog.show();
        });
    }

    /**
     * Returns whatever fragment sits in the subclass container at the moment of the call, or null
     * if there is none.
     */
    public Fragment getCurrentFragment() {
        int id = getContainerId();
        return getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * Hides the soft keyboard, but only if an input method is active and some view holds focus,
     * because the window token comes from that view.
     */
    public void prepareMenu() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            View focusView = getCurrentFocus();
            if (focusView != null) {
                imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The manager exists only after getCallbackManager has run, so results arriving before
        // that call are not forwarded.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Calls LocaleUtil.initLanguage after each configuration change.
        LocaleUtil.initLanguage(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When needRestart is set, the layout, the immersive setup and the initial fragment are
        // all skipped.
        if (needRestart) {
            return;
        }
        LocaleUtil.applyCurrentLocale(this);
        int layoutId = getLayoutId();
        // A layout id of 0 or below means the subclass sets its own content, so no view is
        // inflated here.
        if (layoutId > 0) {
            setContentView(layoutId);
        }

        if (isImmersive()) {
            initImmersiveBar();
        }

        Fragment fragment = getInitialFragment();
        if (fragment != null) {
            addFragment(fragment);
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy while the window still exists; a dialog
        // that is not showing keeps its reference.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (null != this.helper) {
            // The callback is detached before cancel, and the helper is nulled so that any start
            // still posted from onTaskReady finds null and does nothing.
            this.helper.setCallback(null);
            this.helper.cancel();
            this.helper = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Zeroing the field means a second onPause without an onResume in between skips this
        // block.
        if (resumeTime != 0) {
            long stopTimeMillis = System.currentTimeMillis();
            resumeTime = 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Matches onCreate: when needRestart is set, resumeTime stays 0.
        if (needRestart) {
            return;
        }
        this.resumeTime = System.currentTimeMillis();
    }

    public void setupImmersive() {
        // On API 23 and above applyImmersiveUi always returns true, so the color fallback below
        // runs only on API 19 to 22.
        boolean isApply = applyImmersiveUi(true);
        if (isApply) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View immersiveView = findViewById(R.id.immersive_view);
            if (immersiveView != null) {
                // On those versions the status bar icons cannot be darkened, so the immersive
                // placeholder view is tinted with the app color instead.
                int color = getResources().getColor(R.color.main_Immerse_color);
                immersiveView.setBackgroundColor(color);
            }
        }
    }

    public void enableFullscreen() {
        View decorView = getWindow().getDecorView();
        // This is a read-modify-write, so other system UI flags are kept; disableFullscreen clears
        // the same bit the same way.
        int option = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(option);
    }

    public void disableFullscreen() {
        View decorView = getWindow().getDecorView();
        int option = decorView.getSystemUiVisibility() & (~View.SYSTEM_UI_FLAG_FULLSCREEN);
        decorView.setSystemUiVisibility(option);
    }

    /**
     * Lazily creates the manager that onActivityResult forwards to; every caller gets the same
     * instance.
     */
    public CallbackManager getCallbackManager() {
        if (this.callbackManager == null) {
            this.callbackManager = CallbackManager.Factory.create();
        }

        return this.callbackManager;
    }

    @Override
    public void hideLoading() {
        // This dismisses the dialog with the same thread and lifecycle guards as showLoading. The
        // instance is kept so it can be shown again.
        runOnUiThread(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (isDestroyed()) {
                    return;
                }
            }

            if (isFinishing()) {
                return;
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        });
    }

    public boolean applyImmersiveUi(boolean isUseImmersiveUi) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Change the color scheme of the status bar if we are using app immersive UI flow.
            View decorView = getWindow().getDecorView();
            if (isUseImmersiveUi) {
                // Both branches replace every system UI flag. The light status bar flag gives dark
                // status bar icons over content drawn behind the bar.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }

            return true;
        }

        return false;
    }

    @Override
    public void onProgress(int progress, int total) {
    }

    @Override
    public boolean isLoadingShown() {
        // This reads the dialog state directly, with no hop to the UI thread, so it may not yet
        // reflect a pending showLoading or hideLoading.
        if (progressDialog == null || !progressDialog.isShowing()) {
            return false;
        }
        return true;
    }

    public boolean isPermissionGranted(String permission) {
        // An empty or null permission name counts as granted.
        if (TextUtils.isEmpty(permission)) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = checkSelfPermission(permission);
            return result == PackageManager.PERMISSION_GRANTED;
        }
        // Before API 23 permissions are granted at install time, so this returns true with no
        // check.
        return true;
    }
}
