/*
 * Base activity that hides the title bar and the status bar for every screen extending it.
 */
package com.media.editor.base;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeFullScreen();
    }

    private void makeFullScreen() {
        Window window = this.getWindow();
        // Subclasses must set their content only after super.onCreate, since requestWindowFeature
        // throws once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//消除标题
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
