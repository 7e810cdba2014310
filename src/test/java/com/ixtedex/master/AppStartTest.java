package com.ixtedex.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.tabs.TabLayout;
import com.ixtedex.master.ui.fragment.find.FindFragment;
import com.ixtedex.master.ui.fragment.mine.MineFragment;
import com.media.editor.FragmentNewTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void guideOpensHomeAfterThreeSecondsAndTabsSwitch() {
        assertTrue(ApplicationProvider.getApplicationContext() instanceof MainApplication);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertEquals(null, Shadows.shadowOf(guide).getNextStartedActivity());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent next = Shadows.shadowOf(guide).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity home = controller.get();
        TabLayout tabs = home.tabLayout;
        assertEquals(3, tabs.getTabCount());
        assertTrue(home.currentFragment instanceof FragmentNewTemplate);
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        assertTrue(home.currentFragment instanceof FindFragment);
        tabs.getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        assertTrue(home.currentFragment instanceof MineFragment);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("Date").isHidden());
    }

    @Test
    public void leavingTheGuideEarlyDoesNotOpenHome() {
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // Back before the three seconds are up
        controller.get().finish();
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(null, Shadows.shadowOf(controller.get()).getNextStartedActivity());
    }
}
