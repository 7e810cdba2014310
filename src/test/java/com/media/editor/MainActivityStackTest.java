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

    @Test
    public void aSecondFingerEndsTheEdgeSwipe() {
        com.media.editor.flowWindow.FreeSwipeLayout layout =
                new com.media.editor.flowWindow.FreeSwipeLayout(androidx.test.core.app.ApplicationProvider.getApplicationContext());
        layout.setEnable(true);
        int slop = android.view.ViewConfiguration.get(layout.getContext()).getScaledTouchSlop();
        layout.onInterceptTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 2, 100, 0));
        assertTrue(layout.onInterceptTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 2 + 2 * slop, 100, 0)));
        layout.onInterceptTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_POINTER_DOWN, 2 + 2 * slop, 100, 0));
        assertFalse(layout.dragHelper.getDragState() == app.floatwindow.SwipeDragHelper.STATE_DRAGGING);
    }

    @Test
    public void aMeasurePassKeepsTheModeOutOfTheSize() {
        com.media.editor.flowWindow.FreeSwipeLayout layout =
                new com.media.editor.flowWindow.FreeSwipeLayout(androidx.test.core.app.ApplicationProvider.getApplicationContext());
        layout.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.AT_MOST));
        org.junit.Assert.assertEquals(1080, layout.getMeasuredWidthAndState());
        org.junit.Assert.assertEquals(1920, layout.getMeasuredHeightAndState());
    }
}
