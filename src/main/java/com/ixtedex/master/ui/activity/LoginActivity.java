/*
 * Shows a login screen where the user picks Facebook or Google. A click starts that provider's
 * sign-in through the shared AuthManager, which calls back into this activity through
 * onLoginSuccess, onLoginError or onLoginCancel. A successful provider result is saved and handed
 * to LoginHelper for the app's own login. An inner callback then shows toasts, reports analytics
 * and closes the screen. The AuthManager instance is given this activity as its callback and
 * created in onCreate, receives every onActivityResult, and is destroyed in onDestroy. The
 * from_type extra tags each analytics event sent from here.
 */
package com.ixtedex.master.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import libs.base.core.common.stat.StatTracker;
import common.log.Logger2;
import app.cloud.config.ToastUtils;
import base.ThreadHelper;
import app.login.LoginHelper;
import app.login.LoginStatusListener;
import app.login.manager.AuthManager;
import app.login.spi.LoginCallback;
import app.router.Navigator;
import app.social.sdk.auth.session.UserSession;

import com.peldavo.gids.baselibs.stat.StatEntity;
import com.ixtedex.master.R;
import com.ixtedex.master.base.activity.BunBaseActivity;
import com.ixtedex.master.login.auth.model.AuthInfoWrapper;
import com.ixtedex.master.login.auth.model.FacebookAuthInfo;
import com.ixtedex.master.login.auth.model.GoogleAuthInfo;
import com.ixtedex.master.login.model.LoginInfo;

public class LoginActivity extends BunBaseActivity implements View.OnClickListener, LoginCallback {
    public String TAG = LoginActivity.class.getSimpleName();
    public View loginArea;
    public View faceBookLogin;
    public View googleLogin;
    public View cancelArea;
    public TextView agreementText;
    public AuthManager loginPresenter;
    public String fromType;

    /**
     * Leaves fromType null when there is no intent or no such extra; trackEvent turns that into an
     * empty source.
     */
    private void readFromType() {
        Intent intent = getIntent();
        if (intent != null) {
            fromType = intent.getStringExtra("from_type");
        }
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public Fragment getInitialFragment() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void onPreparePage() {

    }

    @Override
    public void finish() {
        super.finish();
        // Every path that closes this screen, cancel or successful login, exits with the
        // bottom_out animation and no enter animation.
        overridePendingTransition(0, R.anim.bottom_out);
    }

    @Override
    public boolean isImmersive() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the AuthManager so it can complete the Facebook or Google sign-in it
        // started from onClick.
        loginPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The listener is optional. When present, it gets the same platform codes used in
        // onLoginSuccess: 1 for Facebook, 2 for Google.
        LoginStatusListener callback = LoginHelper.getInstance().getListener();

        switch (v.getId()) {
            case R.id.agreement_tv:
                Navigator.startWebView(this, "http://www.agreement.example/app/user");
                break;
            case R.id.cancel_area:
                finish();
                break;
            case R.id.face_book_login:
                loginPresenter.startFacebookLogin(this);
                if (callback != null) {
                    callback.onClickLogin(1);
                }
                trackEvent("home_login_click", "Facebook");
                break;
            case R.id.google_login:
                // When UserSession has no instance, the Google click does nothing at all: no
                // sign-in, no listener call, no analytics.
                if (UserSession.getInstance() == null) {
                    return;
                }
                loginPresenter.startGoogleLogin(this);
                if (callback != null) {
                    callback.onClickLogin(2);
                }
                trackEvent("home_login_click", "Google");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readFromType();

        // The same singleton set up here is used by onActivityResult and onDestroy, so its
        // callback must be set before its onCreate runs.
        loginPresenter = AuthManager.getInstance();
        loginPresenter.setCallback(this);
        loginPresenter.onCreate();

        // Each clickable area gets the listener only if the layout contains it.
        loginArea = findViewById(R.id.login_area);
        if (loginArea != null) {
            loginArea.setOnClickListener(this);
        }
        faceBookLogin = findViewById(R.id.face_book_login);
        if (faceBookLogin != null) {
            faceBookLogin.setOnClickListener(this);
        }
        googleLogin = findViewById(R.id.google_login);
        if (googleLogin != null) {
            googleLogin.setOnClickListener(this);
        }
        cancelArea = findViewById(R.id.cancel_area);
        if (cancelArea != null) {
            cancelArea.setOnClickListener(this);
        }
        agreementText = findViewById(R.id.agreement_tv);
        agreementText.setOnClickListener(this);
        trackEvent("home_login_show", "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loginPresenter.onDestroy();
    }

    @Override
    public void onLoginSuccess(AuthInfoWrapper authInfo) {
        // A null wrapper ends the flow with a toast and leaves the screen open.
        if (authInfo == null) {
            Logger2.error(TAG, "AuthInfo is null");
            ToastUtils.show(this, getResources().getString(R.string.auth_info_empty), Toast.LENGTH_LONG);
            return;
        }
        int platform = authInfo.platform;

        // Callback for the app-side login started below. Its empty onLoginSuccess does nothing;
        // the result is handled in onLoginInfoReceived instead.
        app.login.LoginCallback loginCallback = new app.login.LoginCallback() {
            @Override
            public void onLoginFailed() {
                ToastUtils.show(LoginActivity.this, getResources().getString(R.string.login_fail), Toast.LENGTH_LONG);
                hideLoading();
                if (cancelArea != null) {
                    // Posted to the main thread because the code does not assume this callback
                    // runs on it.
                    ThreadHelper.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            cancelArea.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void onLoginSuccess() {
            }

            @Override
            public void onLoginInfoReceived(LoginInfo loginInfo) {
                ToastUtils.show(LoginActivity.this, getResources().getString(R.string.login_success), Toast.LENGTH_LONG);
                hideLoading();
                // Only a non-null LoginInfo counts as success. For example, a Google user with an
                // empty email reports home_login_success with "google", opens the email screen,
                // and then this activity finishes on the UI thread.
                if (loginInfo != null) {
                    reportLoginSuccess(platform);
                    if (TextUtils.isEmpty(loginInfo.user.email)) {
                        Navigator.startLoginEmail(LoginActivity.this);
                    }
                    runOnUiThread(() -> {
                        finish();
                    });
                } else{
                    ToastUtils.show(LoginActivity.this, getResources().getString(R.string.login_fail), Toast.LENGTH_LONG);
                }
            }
        };
        // Saved before the platform check, so the info is stored even when the platform code is
        // unknown.
        LoginHelper.getInstance().saveThirdAuthInfo(authInfo);
        // Loading is shown only for a known platform and is hidden by the inner callback. Any
        // other code just logs and shows a toast.
        if (platform == 1) {
            FacebookAuthInfo fbAuthInfo = authInfo.fbAuthInfo;
            LoginHelper.getInstance().loginWithFacebook(fbAuthInfo, false, loginCallback, this);
            showLoading();
        } else if (platform == 2) {
            GoogleAuthInfo gAuthInfo = authInfo.gAuthInfo;
            LoginHelper.getInstance().loginWithGoogle(gAuthInfo, false, loginCallback, this);
            showLoading();
        } else {
            Logger2.error(TAG, "AuthInfo platform error.");
            ToastUtils.show(this, getResources().getString(R.string.wrong_platform), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onLoginError(String error) {
        Logger2.error(TAG, "onAuthError() called with: error = [" + error + "]");
        // Shows the provider's error text when it is non-empty, otherwise the generic auth_fail
        // string.
        ToastUtils.show(this, !TextUtils.isEmpty(error) ? error : getResources().getString(R.string.auth_fail), Toast.LENGTH_LONG);
    }

    @Override
    public void onLoginCancel() {
        ToastUtils.show(this, getResources().getString(R.string.auth_cancel), Toast.LENGTH_LONG);
    }

    /**
     * Maps 1 to "fb" and 2 to "google". Any other code reports an empty label.
     */
    private void reportLoginSuccess(int platform) {
        String source = "";
        if (platform == 1) {
            source = "fb";
        } else if (platform == 2) {
            source = "google";
        }
        trackEvent("home_login_success", source);
    }

    /**
     * For example, trackEvent("home_login_click", "Facebook") with fromType null reports a
     * StatEntity("", "Facebook") under home_login_click.
     */
    private void trackEvent(String type, String eid) {
        String from = "";
        if (!TextUtils.isEmpty(fromType)) {
            from = fromType;
        }
        StatTracker.report(type, new StatEntity(from, eid));
    }
}
