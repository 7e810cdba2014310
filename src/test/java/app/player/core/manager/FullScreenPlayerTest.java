package app.player.core.manager;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;

import com.dratalia.videoplayer.videomanage.controller.FullScreenControllerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FullScreenPlayerTest {

    @Test
    public void landscapeShowsTheFullScreenControlsOfThePlayer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollStateListener player = PlayerManager.obtainPlayer(activity);
        assertNull(player.getFullScreenView());
        player.toggleFullScreen();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        PlayerManager.onConfigurationChanged(activity, turned);
        FullScreenControllerView controls = player.getFullScreenView();
        assertSame(player, controls.getMediaPlayerControlListener());
        assertEquals(View.VISIBLE, controls.getVisibility());

        controls.getMediaPlayerControlListener().onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        turned.orientation = Configuration.ORIENTATION_PORTRAIT;
        PlayerManager.onConfigurationChanged(activity, turned);
        assertEquals(View.GONE, controls.getVisibility());
    }

    @Test
    public void closingFromCropShrinksTheMarginsToZero() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.dratalia.videoplayer.tracker.FloatLayerView layer = new com.dratalia.videoplayer.tracker.FloatLayerView(activity);
        android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) layer.getVideoPlayerView().getLayoutParams();
        params.leftMargin = params.rightMargin = -155;
        layer.startCloseAnimation();
        // each frame, the margin moves from -155 towards 0, never past it
        layer.animator.addUpdateListener(frame -> assertTrue("" + params.leftMargin, params.leftMargin <= 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, params.leftMargin);
    }

    @Test
    public void fitBeforeTheFirstLayoutThenCropFillsTheLayer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.dratalia.videoplayer.tracker.FloatLayerView layer = new com.dratalia.videoplayer.tracker.FloatLayerView(activity);
        layer.setVideoSize(800, 400);
        int spec = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        layer.measure(spec, spec);
        assertEquals(200, layer.videoContainer.getMeasuredHeight());
        layer.setPlayShowTotal(false);
        layer.measure(spec, spec);
        assertEquals(400, layer.videoContainer.getMeasuredHeight());
        assertEquals(-200, ((android.widget.FrameLayout.LayoutParams) layer.getVideoPlayerView().getLayoutParams()).leftMargin);
    }
}
