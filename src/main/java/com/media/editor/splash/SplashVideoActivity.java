/*
 * Shows a full-screen splash video with a skip button and leaves the ending to the player, which
 * finishes this activity when the clip ends, fails or is skipped. onCreate inflates the layout,
 * hands the asset name to SplashVideoPlayer and wires the skip button to the player's startNext.
 * VideoParentFrame wraps the player and resizes it whenever its measured size changes, so a 9:16
 * video covers the frame. Back key downs are consumed here.
 */
package com.media.editor.splash;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.media.editor.R;

/**
 * 引导视频页
 *
 */
public class SplashVideoActivity extends AppCompatActivity {

    /**
     * Set by the first skip tap so later taps return early and startNext, which finishes the
     * activity, runs at most once from the button.
     */
    public boolean skipped = false;
    /**
     * True between a back key down and its key up; any other key up clears it.
     */
    public boolean backPressed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_guide_video);
        // startNext casts the player's context to Activity, so the player must stay in this
        // activity's layout.
        final SplashVideoPlayer player = findViewById(R.id.mVideoSurfaceViewPlayer);
        // Starts loading the asset right away; the player starts it again once its surface is
        // created.
        player.setPathData("splash_start.mp4");
        findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (skipped) {
                    return;
                }
                skipped = true;
                player.startNext("SplashVideoActivity");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        } else {
            // Returning true without calling super keeps the default key-down handling for back
            // from running.
            backPressed = true;
        }
        return true;
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            backPressed = false;
            return super.onKeyUp(keyCode, event);
        }
        // Every branch ends in super.onKeyUp; the flag only records that the matching down event
        // was seen here.
        if (!backPressed) {
            return super.onKeyUp(keyCode, event);
        }
        backPressed = false;
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Container around the player that keeps the player's layout params sized to a 9:16 portrait
     * shape, which may extend past the frame on one side.
     */
    public static class VideoParentFrame extends FrameLayout {

        public SplashVideoPlayer videoPlayer;
        public FrameLayout.LayoutParams playerLayoutParams;
        /**
         * -3 never equals a measured size, which is never negative, so the first onMeasure always
         * fits the video.
         */
        public int lastWidth = -3;
        public int lastHeight = -3;

        public VideoParentFrame(@NonNull Context context) {
            super(context);
            init(context);
        }

        public void init(Context context) {

        }

        // 1.7777778 = 16:9
        public void fitVideoAspect(float width, float height) {
            // When the frame is no taller than 16:9, the width is kept: 1080x1800 gives 1.667, so
            // the player becomes 1080x1920. Otherwise the height is kept: 1080x2340 gives 2.167,
            // so the player becomes 1316x2340.
            if (1.7777778F >= height / width) {
                playerLayoutParams.width = (int) (width);
                playerLayoutParams.height = (int) (width * 1.7777778F);
            } else {
                playerLayoutParams.height = (int) (height);
                playerLayoutParams.width = (int) (height / 1.7777778F);
            }
        }

        @Override
        public void onFinishInflate() {
            super.onFinishInflate();
            // playerLayoutParams stays null until this runs, and fitVideoAspect writes through it.
            videoPlayer = findViewById(R.id.mVideoSurfaceViewPlayer);
            playerLayoutParams = (FrameLayout.LayoutParams) videoPlayer.getLayoutParams();
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int hegiht = MeasureSpec.getSize(heightMeasureSpec);
            // Refits only when the available size changed, so repeated passes with the same specs
            // leave the params alone.
            if (lastWidth != width || lastHeight != hegiht) {
                lastWidth = width;
                lastHeight = hegiht;
                // The params are changed in place before super.onMeasure, so the child is measured
                // at its new size in this same pass.
                fitVideoAspect(width, hegiht);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
        }

        public VideoParentFrame(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }
    }

}
