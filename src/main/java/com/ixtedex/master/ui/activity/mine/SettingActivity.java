/*
 * Settings screen with rows for going back, choosing a language, the about page, the user
 * agreement, the privacy policy and logout. onClick dispatches each row to a Navigator route. The
 * logout row appears only when User reports a login, and logging out also closes the screen.
 */
package com.ixtedex.master.ui.activity.mine;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.login.LoginHelper;
import app.router.Navigator;

import com.ixtedex.master.R;
import com.ixtedex.master.base.activity.BunBaseActivity;
import com.ixtedex.master.login.user.User;

public class SettingActivity extends BunBaseActivity implements View.OnClickListener {
    public View backView;
    public View languageSelectView;
    public View aboutUsView;
    public View logoutView;

    public final String TAG = "SetupActivity";
    /**
     * Returns 0 with no fragment or container, because the layout is set directly in onCreate.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public boolean isImmersive() {
        return true;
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setupImmersive();
        initViews();
    }

    private void initViews() {
        backView = findViewById(R.id.back);
        backView.setOnClickListener(this);
        languageSelectView = findViewById(R.id.language_select);
        languageSelectView.setOnClickListener(this);
        aboutUsView = findViewById(R.id.about_us_label);
        aboutUsView.setOnClickListener(this);
        logoutView = findViewById(R.id.logout_tv);
        logoutView.setOnClickListener(this);

        // Visibility is decided once when the views are set up and is not refreshed later.
        boolean isLogin = User.getInstance().isLogin();
        if(isLogin) {
            logoutView.setVisibility(View.VISIBLE);
        } else {
            logoutView.setVisibility(View.GONE);
        }

        // These two rows are not kept in fields; they only need the click listener.
        findViewById(R.id.protocol).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.language_select:
                Navigator.startLanguageSelect(this);
                break;
            case R.id.about_us_label:
                Navigator.startAbout(this);
                break;
            case R.id.protocol:
                // Both legal pages open a fixed address through Navigator's web view route.
                Navigator.startWebView(this, "http://www.agreement.example/app/user");
                break;
            case R.id.privacy:
                Navigator.startWebView(this, "http://www.agreement.example/app/privacy");
                break;
            case R.id.logout_tv:
                // The screen closes right after logout instead of staying open on the logged-out
                // state.
                LoginHelper.getInstance().logout(this);
                finish();
                break;
        }
    }
}
