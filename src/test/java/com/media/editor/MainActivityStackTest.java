package com.media.editor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import app.fragment.FragmentBridge;

import com.media.editor.homepage.HomePageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The editor activity's screen stack as the screens drive it through FragmentBridge.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStackTest {

    public static class Screen extends Fragment {
    }

    @Test
    public void screensPushPopAndUnwindThroughTheBridge() {
        // A start without a template list (startVideoList) shows the home page only.
        MainActivity.templateList = null;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getTopFragment() instanceof HomePageFragment);

        Screen first = new Screen();
        Screen second = new Screen();
        FragmentBridge.hideFragment(first, 0, 0, 0, 0);
        FragmentBridge.hideFragment(second, 0, 0, 0, 0);
        ShadowLooper.idleMainLooper();
        assertSame(second, FragmentBridge.getTopFragment());
        assertTrue(first.isHidden());
        assertSame(first, FragmentBridge.findFragment(Screen.class));

        FragmentBridge.addFragment(second);
        ShadowLooper.idleMainLooper();
        assertSame(first, activity.getTopFragment());
        assertFalse(first.isHidden());

        FragmentBridge.removeFragment(HomePageFragment.class);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getTopFragment() instanceof HomePageFragment);

        controller.pause().stop().destroy();
        assertNull(FragmentBridge.delegate);
    }
}
