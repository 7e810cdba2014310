package com.media.editor.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.test.core.app.ApplicationProvider;

import com.media.editor.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The editor's own start screens: each permission gate leads to the editor's MainActivity once, and only when granted; the intro video plays, then closes; startVideoList opens the recommend list. */
@RunWith(RobolectricTestRunner.class)
public class SplashGatesTest {

    private static int startedMainActivities(ShadowApplication app) {
        int count = 0;
        for (Intent intent; (intent = app.getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && MainActivity.class.getName().equals(intent.getComponent().getClassName())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void splashWithPermissionsStartsTheEditorOnce() {
        ShadowApplication app = Shadows.shadowOf((Application) ApplicationProvider.getApplicationContext());
        app.grantPermissions(SplashActivity.requiredPermissions.toArray(new String[0]));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The 3 s timeout finds the splash already finished.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(1, startedMainActivities(app));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void guideAsksUntilGrantedThenStartsTheEditor() {
        ShadowApplication app = Shadows.shadowOf((Application) ApplicationProvider.getApplicationContext());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        String[] asked = Shadows.shadowOf(guide).getLastRequestedPermission().requestedPermissions;
        assertEquals(GuideActivity.requiredPermissions.size(), asked.length);

        // Denied: a blank frame that asks again when tapped; no editor.
        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        guide.onRequestPermissionsResult(GuideActivity.PERMISSION_REQUEST_CODE, asked, denied);
        assertNotNull(guide.viewTemp);
        assertEquals(0, startedMainActivities(app));

        int[] granted = new int[asked.length];
        guide.onRequestPermissionsResult(GuideActivity.PERMISSION_REQUEST_CODE, asked, granted);
        assertEquals(1, startedMainActivities(app));
        assertTrue(guide.isFinishing());
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void theIntroVideoPlaysItsAssetAndThenCloses() {
        SplashVideoActivity intro = Robolectric.buildActivity(SplashVideoActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(SplashVideoPlayer.getMediaPlayer((SplashVideoPlayer) intro.findViewById(com.media.editor.R.id.mVideoSurfaceViewPlayer)).isPlaying());
        assertTrue(!intro.isFinishing());
        // splash_start.mp4 lasts 2 s
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(intro.isFinishing());
    }

    @Test
    public void startVideoListOpensTheRecommendList() {
        MainActivity.templateList = null;
        // as GuideActivity starts it
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainActivity.startVideoList(null, null, "", "", intent);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getTopFragment() instanceof com.media.editor.homepage.Fragment_Recommend);
    }
}
