package com.media.editor.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import app.floatwindow.FlowManager;

import com.media.editor.homepage.VideoListRecommend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

/** A course sent to the floating window shows its corner and suspend windows (overlay permission held) until released. */
@RunWith(RobolectricTestRunner.class)
public class FloatingCourseWindowTest {

    @Test
    public void courseShowsInFloatingWindowsUntilReleased() {
        FlowManager flow = FlowManager.getInstance();
        flow.init((Application) ApplicationProvider.getApplicationContext());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoListRecommend course = new VideoListRecommend();
        course.id = 7;

        ShadowSettings.setCanDrawOverlays(false);
        flow.showRecommend(activity, course);
        assertFalse(flow.isSuspendShowing());
        assertTrue(flow.isCollectFlowEnabled(activity));

        ShadowSettings.setCanDrawOverlays(true);
        flow.showRecommend(activity, course);
        // The windows wait for a screen (player, compose...) to hand visibility back.
        assertFalse(flow.isSuspendShowing());
        flow.setFlowVisible(true);
        ShadowLooper.idleMainLooper();
        assertTrue(flow.isSuspendShowing());
        assertTrue(flow.isTipShowing());

        flow.release();
        assertFalse(flow.isSuspendShowing());
        assertFalse(flow.isCollectFlowEnabled(activity));
    }

    @Test
    public void cornerPanelShowsOnShowAndGoesOnHide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.media.editor.flowWindow.CornerAnimRelativeLayout corner = new com.media.editor.flowWindow.CornerAnimRelativeLayout(activity);
        activity.setContentView(corner);
        corner.show();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(android.view.View.VISIBLE, corner.getVisibility());
        corner.hide();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(android.view.View.GONE, corner.getVisibility());
    }
}
