/*
 * Shows an about screen with the app name, version name and version code, plus a title bar whose
 * back arrow closes the screen. onCreate runs initViews before showVersionInfo because the latter
 * writes into the text fields the former looks up. A separate tap counter tracks five taps with at
 * most two seconds between them.
 */
package com.ixtedex.master.ui.activity.mine;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixtedex.master.R;
import com.ixtedex.master.base.activity.BunBaseActivity;

public class AboutActivity extends BunBaseActivity {

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public boolean isImmersive() {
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
        return R.layout.activity_setting_about;
    }

    /**
     * Number of taps the counter needs, and the longest allowed gap between taps in milliseconds
     * (2000).
     */
    public final int clickTarget = 5;
    public final int clickIntervalMs = 2 * 1000;

    public long lastClickTime = 0;
    public int clickCount = 0;

    public TextView appVersionText;
    public TextView versionCodeText;
    public TextView versionNameText;

    /**
     * Uses uptime, which is unaffected by wall-clock changes. A tap more than 2000 ms after the
     * last recorded one sets the count to 1 and clears lastClickTime, so the next tap records the
     * time and makes the count 2. Reaching five resets both values to zero and does nothing else.
     */
    private void onVersionClicked() {
        long curClickTime = SystemClock.uptimeMillis();
        if (curClickTime - lastClickTime > clickIntervalMs && lastClickTime != 0) {
            clickCount = 1;
            lastClickTime = 0;
            return;
        }

        lastClickTime = curClickTime;
        clickCount++;
        if (clickCount == clickTarget) {
            clickCount = 0;
            lastClickTime = 0;
        }
    }

    private void showVersionInfo(){
        String versionName = null;
        int versionCode = 0;
        // Both values come from this app's own package info. If the lookup fails, the name stays
        // null and the code stays 0, which displays as "0".
        try {
            versionName = getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).versionName;
            versionCode = getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        appVersionText.setText(getString(R.string.app_name));
        versionNameText.setText(versionName);
        versionCodeText.setText(String.valueOf(versionCode));
    }

    private void initViews() {
        appVersionText = findViewById(R.id.about_version);
        versionCodeText = findViewById(R.id.about_version_code);
        versionNameText = findViewById(R.id.about_version_name);

        // The back arrow and the title are looked up inside the head container, not the whole
        // layout.
        View headViewContainer = findViewById(R.id.head);
        View titleBack = headViewContainer.findViewById(R.id.lift_back);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = headViewContainer.findViewById(R.id.middle_title);
        title.setText(getString(R.string.about_us));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        showVersionInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
