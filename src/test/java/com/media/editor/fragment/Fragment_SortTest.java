package com.media.editor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.Wait.waitFor;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.media.scan.MediaScanner;

import com.media.editor.MainActivity;
import com.media.editor.R;
import com.media.editor.scan.MediaBean;
import com.media.editor.simpleEdit.Fragment_SimpleEdit;
import com.media.editor.video.EditorController;
import com.media.editor.video.VideoSettingController;
import com.media.editor.view.dragview.DragGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Media handed to the editor by another app (the videoPath extra) opens the clip sort grid. */
@RunWith(RobolectricTestRunner.class)
public class Fragment_SortTest {

    @Test
    public void handedInMediaOpensTheSortGridWhereADragReordersTheClips() {
        String first = Fragment_EditTest.photo(RuntimeEnvironment.getApplication(), "first.jpg");
        String second = Fragment_EditTest.photo(RuntimeEnvironment.getApplication(), "second.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("videoPath", first);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getTopFragment() instanceof Fragment_Sort);
        Fragment_Sort sort = (Fragment_Sort) activity.getTopFragment();

        // "+" added a photo from the picker
        MediaBean added = new MediaBean();
        added.type = 1;
        added.path = second;
        sort.OnAddResList(Collections.singletonList(added), null);
        ShadowLooper.idleMainLooper();
        assertEquals(2, EditorController.getInstance().getClipList().size());
        // the engine plays the two clips, the first one once
        assertEquals(2, com.media.editor.uiInterface.editor_context.videoEditorOf(com.media.editor.uiInterface.editor_context.getInstance()).getJniPlayList().getClipCount());

        // a long press on the first tile, a drag onto the second, and the finger lifts
        DragGridView grid = sort.getView().findViewById(R.id.dragGridView);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1000);
        View target = grid.getChildAt(1);
        grid.onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        long now = SystemClock.uptimeMillis();
        grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, target.getLeft() + 5, target.getTop() + 5, 0));
        grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, target.getLeft() + 5, target.getTop() + 5, 0));
        ShadowLooper.idleMainLooper();

        assertEquals(second, EditorController.getInstance().getClipList().get(0).path);
        assertEquals(first, EditorController.getInstance().getClipList().get(1).path);
    }

    /** The grid's preview and the export take the handed-in clip's shape (a 320x240 picture: a 960x720 project). */
    @Test
    public void handedInMediaGivesTheProjectItsAspectRatio() {
        Fragment_SimpleEdit.aspectRatio = 0;
        VideoSettingController.getInstance().setResolution(-1, -1);
        String clip = Fragment_EditTest.photo(RuntimeEnvironment.getApplication(), "wide.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("videoPath", clip);
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(960, VideoSettingController.getInstance().getResolutionWidth());
        assertEquals(4 / 3f, Fragment_SimpleEdit.aspectRatio, 0.001f);
    }

    /** The grid's "+" opens the album while the media scan still runs: its phone folder lists the device's video once the scan ends. */
    @Test
    public void theAlbumOpenedDuringTheScanListsTheVideoWhenTheScanEnds() throws Exception {
        Fragment_videosTest.holidayVideo();
        String clip = Fragment_EditTest.photo(RuntimeEnvironment.getApplication(), "first.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("videoPath", clip);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // startScan refuses calls within 1.5 s of the clock's start
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // the scan's threads wait until the album is built
        CountDownLatch scanning = new CountDownLatch(1);
        MediaScanner.executor = Executors.newSingleThreadExecutor();
        MediaScanner.executor.execute(() -> {
            try {
                scanning.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        Fragment_Sort sort = (Fragment_Sort) activity.getTopFragment();
        ((DragGridView) sort.getView().findViewById(R.id.dragGridView)).performItemClick(null, 1, 0);
        ShadowLooper.idleMainLooper();
        Fragment_videos album = ((Fragment_SelectRes) activity.getTopFragment()).videosFragment;
        ShadowLooper.idleMainLooper();
        assertEquals("Phone album", ((TextView) album.folderContainer.getChildAt(0).findViewById(R.id.item_folder_name)).getText().toString());

        scanning.countDown();
        waitFor(() -> "Phone album(1)".equals(((TextView) album.folderContainer.getChildAt(0).findViewById(R.id.item_folder_name)).getText().toString()));
        MediaScanner.executor.shutdown();
        MediaScanner.executor = null;
    }
}
