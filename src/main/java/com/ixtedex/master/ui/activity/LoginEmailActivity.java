package com.ixtedex.master.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.cloud.config.ToastUtils;
import app.router.request.VideoSearchRequest;
import base.core.network.RequestCallback;
import base.lib.network.RequestContext;

import com.ixtedex.master.R;
import com.ixtedex.master.base.activity.BunBaseActivity;
import com.ixtedex.master.login.user.User;
import com.ixtedex.master.networkLemon.LemonRemoteData;

/**
 * Binds an email (and a password for it) to the logged-in account; opened after a social login
 * that brought no email, and from the Mine page.
 */
public class LoginEmailActivity extends BunBaseActivity {

    public EditText emailInput;
    public EditText passwordInput;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_email;
    }

    @Override
    public Fragment getInitialFragment() {
        return null;
    }

    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public boolean isImmersive() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emailInput = findViewById(R.id.email_input);
        passwordInput = findViewById(R.id.email_password_input);
        findViewById(R.id.lift_back).setOnClickListener(v -> finish());
        findViewById(R.id.email_save).setOnClickListener(v -> save());
    }

    private void save() {
        final String email = emailInput.getText().toString().trim();
        if (TextUtils.isEmpty(email) || !email.contains("@")) {
            ToastUtils.show(this, getString(R.string.email_invalid), 0);
            return;
        }
        new VideoSearchRequest().searchVideos(email, passwordInput.getText().toString(),
                new RequestCallback<LemonRemoteData>() {
                    @Override
                    public void onSuccess(LemonRemoteData data, RequestContext requestContext) {
                        runOnUiThread(() -> {
                            User.getInstance().setEmail(email);
                            finish();
                        });
                    }

                    @Override
                    public void onFailure(RequestContext requestContext, int code, String message) {
                        runOnUiThread(() -> ToastUtils.show(LoginEmailActivity.this,
                                TextUtils.isEmpty(message) ? getString(R.string.email_invalid) : message, 0));
                    }
                });
    }
}
