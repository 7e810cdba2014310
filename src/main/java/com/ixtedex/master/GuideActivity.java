/*
 * Splash screen that sets its layout, copies the watermark assets when that feature is on, and
 * opens MainActivity after 3000 ms on the main thread, then finishes itself. onStop cancels the
 * pending launch and onRestart posts it again. Leaving before the delay ends therefore postpones
 * the switch until the user comes back, and each return starts a full new 3000 ms wait.
 */
package com.ixtedex.master;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.media.editor.fragment.Fragment_packaging_water_mark;

public class GuideActivity extends AppCompatActivity {

    private Handler handler;
    private Runnable openMain;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // the export's watermark picture, as the editor's own start screens copy it
        if (Fragment_packaging_water_mark.isFeatureEnabled()) {
            Fragment_packaging_water_mark.copyWatermarkAssets(this);
        }
        handler=new Handler(Looper.getMainLooper());
        openMain = new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(GuideActivity.this,MainActivity.class));
                finish();
            }
        };
        handler.postDelayed(openMain,3000);


    }

    @Override
    protected void onRestart() {
        super.onRestart();
        handler.postDelayed(openMain,3000);
    }

    @Override
    protected void onStop() {
        handler.removeCallbacks(openMain);
        super.onStop();
    }
}
