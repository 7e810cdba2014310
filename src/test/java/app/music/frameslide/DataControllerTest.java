package app.music.frameslide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import androidx.test.core.app.ApplicationProvider;

import app.fragment.ClipInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class DataControllerTest {
    private DataController controller;

    @Before
    public void setUp() {
        controller = new DataController(ApplicationProvider.getApplicationContext());
        controller.setFrameWidth(100);
        controller.setViewportWidth(800);
        TreeMap<Integer, ClipInfo> clips = new TreeMap<Integer, ClipInfo>();
        clips.put(0, clip(0, 1000, 5000));   // 4 s
        clips.put(1, clip(1, 0, 2000));      // 2 s
        controller.setClips(null, clips, false);
    }

    private static ClipInfo clip(int index, long start, long end) {
        ClipInfo clip = new ClipInfo();
        clip.index = index;
        clip.startTime = start;
        clip.endTime = end;
        return clip;
    }

    @Test
    public void clipsLieEndToEndAndThePlayheadFindsTheirTime() {
        // Default scale: one 100 px cell per second.
        assertEquals(600, controller.getContentWidth());
        assertEquals(400, controller.getClipRanges().get(1).left);
        assertEquals(4000, controller.getClipStartTime(1));
        Rect rect = controller.getClipRect(1, 10);
        assertEquals(400 + 400, rect.left);   // half a viewport of padding
        assertEquals(4, controller.getClipFrameCount(0));

        controller.setScrollPosition(450);
        assertEquals(4500, controller.getCurrentTime());
        assertEquals(1, controller.getPlayIndex());
        controller.setScrollPosition(5000);
        assertEquals(6000, controller.getCurrentTime());
    }

    @Test
    public void fitAndZoomKeepTimeAndPixelsInverse() {
        controller.playbackController.fitDuration(3000, 800, -1L);
        assertEquals(800, controller.timeToPixel(3000));
        controller.playback.clampZoom(2f);
        assertEquals(1600, controller.timeToPixel(3000));
        assertEquals(3000, controller.pixelToTime(1600));
        // Zoom is held within MAX_ZOOM of the fitted scale.
        controller.playback.clampZoom(100f);
        assertEquals(Math.round(800 * TimeScale.MAX_ZOOM), controller.timeToPixel(3000));
    }

    @Test
    public void trimStopsAtTheSourceLimits() {
        controller.setSelectedIndex(0);
        ClipInfo clip = controller.getClip(0);
        clip.editStart = 1000;
        clip.editEnd = 5000;
        clip.endTimeLimit = 6000;
        assertTrue(controller.applyTrim(-50, 1000, true));
        assertEquals(500, clip.editStart);
        assertFalse(controller.applyTrim(-200, 1000, true));
        assertEquals(0, clip.editStart);
        assertFalse(controller.applyTrim(300, 5000, false));
        assertEquals(6000, clip.editEnd);
        assertFalse(controller.applyTrim(-10000, 5000, false));
        assertEquals(clip.editStart + DataController.MIN_CLIP_DURATION, clip.editEnd);
    }

    @Test
    public void leftTrimmedClipCellsStartAtTheEditedStart() {
        controller.setSelectedIndex(0);
        ClipInfo clip = controller.getClip(0);
        clip.editStart = 2000;
        clip.editEnd = 5000;
        assertEquals(2000, controller.getFrameTime(0, 0).lTimeDiff);
        assertEquals(3000, controller.getFrameTime(0, 1).lTimeDiff);
    }
}
