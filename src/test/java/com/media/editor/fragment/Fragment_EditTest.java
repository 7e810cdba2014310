package com.media.editor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.media.editor.R;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.video.EditorController;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.view.frameslide.NewFrameSlideView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The main editor as MainActivity opens it: shared preview on top, timeline below. */
@RunWith(RobolectricTestRunner.class)
public class Fragment_EditTest {

    static Fragment_Edit open() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment_Edit edit = new Fragment_Edit();
        edit.setContext(activity);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, edit).commitNow();
        ShadowLooper.idleMainLooper();
        return edit;
    }

    @Test
    public void editorHostsPreviewAndTimelineAndRunsQueuedWorkOnceReady() {
        final boolean[] ran = {false};
        Fragment_Edit edit = new Fragment_Edit();
        edit.runWhenReady(new Runnable() {
            @Override
            public void run() {
                ran[0] = true;
            }
        });
        assertFalse(ran[0]);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        edit.setContext(activity);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, edit).commitNow();
        ShadowLooper.idleMainLooper();

        assertTrue(ran[0]);
        assertSame(edit, Fragment_Edit.getInstance());
        assertSame(Fragment_Edit.getPreviewLayout(edit), PlayerLayoutControler.getInstance().getRootView().getParent());
        assertTrue(edit.getChildFragmentManager().findFragmentById(R.id.frameslide_container) instanceof Fragment_FrameSlide);
    }

    @Test
    public void editPanelMovesPreviewUpAndBack() {
        Fragment_Edit edit = open();
        edit.setEditPanelState(false, new int[]{300});
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(300, Fragment_Edit.getPreviewParams(edit).bottomMargin);
        assertTrue(edit.isEditShowing());

        edit.setEditPanelState(true, new int[0]);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, Fragment_Edit.getPreviewParams(edit).bottomMargin);
        assertFalse(edit.isEditShowing());
    }

    static MediaData picture(String path) {
        MediaData data = new MediaData();
        data.path = path;
        data.type = 1;
        data.beginTime = 0;
        data.endTime = 3000;
        return data;
    }

    @Test
    public void timelineCopyAndDeleteActOnTheSelectedClip() {
        List<MediaData> clips = EditorController.getInstance().getClipList();
        clips.clear();
        clips.add(picture("/sdcard/DCIM/a.jpg"));
        clips.add(picture("/sdcard/DCIM/b.jpg"));
        Fragment_Edit edit = open();
        Fragment_FrameSlide slide = edit.frameSlide;
        slide.setMode(Fragment_FrameSlide.clipMode);
        slide.getFrameSlideView().getDataController().setSelectedIndex(0);
        slide.updateSelectionState(true, false);

        slide.getView().findViewById(R.id.btn_copy).performClick();
        assertEquals(3, clips.size());
        assertEquals("/sdcard/DCIM/a.jpg", clips.get(1).path);

        slide.updateSelectionState(true, false);
        slide.getView().findViewById(R.id.btn_delete).performClick();
        slide.getView().findViewById(R.id.btn_delete).performClick();

        assertEquals(1, clips.size());
        assertEquals("/sdcard/DCIM/b.jpg", clips.get(0).path);
    }

    @Test
    public void scrollingTheTimelineSeeksThePreview() {
        List<MediaData> clips = EditorController.getInstance().getClipList();
        clips.clear();
        clips.add(picture("/sdcard/DCIM/a.jpg"));
        clips.add(picture("/sdcard/DCIM/b.jpg"));
        Fragment_Edit edit = open();
        Fragment_FrameSlide slide = edit.frameSlide;
        int x = (int) slide.getFrameSlideView().getDataController().timeToPixel(4000);
        slide.slideScrollView.scrollTo(x, 0);
        ShadowLooper.idleMainLooper();

        // the preview lands on the scrolled time, within one frame
        assertEquals(4000, PlayerLayoutControler.getInstance().getCurrentTime(), 40);
    }

    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tappingAClipAndReleasingItsTrimHandleCutsTheClip() {
        List<MediaData> clips = EditorController.getInstance().getClipList();
        clips.clear();
        clips.add(picture("/sdcard/DCIM/a.jpg"));
        clips.add(picture("/sdcard/DCIM/b.jpg"));
        Fragment_Edit edit = open();
        NewFrameSlideView frames = edit.frameSlide.getFrameSlideView();
        Rect clip = frames.getDataController().getClipRect(0, (int) (frames.clipSize + frames.slideOffset));
        float y = frames.clipHeight + frames.slideOffset + 5;

        // a tap selects the clip and opens its trim handles
        touch(frames, MotionEvent.ACTION_DOWN, clip.centerX(), y);
        touch(frames, MotionEvent.ACTION_UP, clip.centerX(), y);
        assertEquals(0, frames.getDataController().getSelectedIndex());
        assertTrue(frames.inEditMode);

        // drag the right handle a third of the clip to the left and let go
        touch(frames, MotionEvent.ACTION_DOWN, clip.right, y);
        touch(frames, MotionEvent.ACTION_MOVE, clip.right - clip.width() / 3f, y);
        touch(frames, MotionEvent.ACTION_UP, clip.right - clip.width() / 3f, y);
        assertEquals(0, clips.get(0).beginTime);
        assertEquals(2000, clips.get(0).endTime);
        assertEquals(3000, clips.get(1).endTime);
    }
}
