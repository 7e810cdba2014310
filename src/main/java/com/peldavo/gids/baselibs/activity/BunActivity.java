package com.peldavo.gids.baselibs.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the shell's activities: page hooks (onPreparePage, full screen, swipe back) and an
 * immersive status bar.
 */
public class BunActivity extends AppCompatActivity {

    /** Set when the page must not build its content (BunBaseActivity skips setup then). */
    public boolean needRestart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        onPreparePage();
    }

    /** Called in onCreate before the subclass builds its page. */
    public void onPreparePage() {
    }

    public boolean isFullScreen() {
        return false;
    }

    public boolean isSwipeBackEnabled() {
        return false;
    }

    /** Draws the layout under a transparent status bar. */
    public void initImmersiveBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /** True while the activity is neither finishing nor destroyed. */
    public boolean isAlive() {
        return !isFinishing() && !isDestroyed();
    }
}
