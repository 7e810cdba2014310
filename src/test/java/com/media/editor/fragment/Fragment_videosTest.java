package com.media.editor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.Wait.waitFor;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import app.media.scan.MediaScanner;
import app.media.scan.ScanMediaManager;

import com.media.editor.MainActivity;
import com.media.editor.R;
import com.media.editor.video.EditorController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** The album browser the editor's empty timeline opens: its folders as the media scan found them. */
@RunWith(RobolectricTestRunner.class)
public class Fragment_videosTest {

    @Test
    public void deletingTheLastClipOffersTheAlbumWithTheScannedFolders() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        Files.write(new File(dcim, "holiday.mp4").toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Fragment_Edit edit = Fragment_EditTest.openInActivity();
        MainActivity activity = (MainActivity) edit.getActivity();
        // startScan refuses calls within 1.5 s of the clock's start
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ScanMediaManager.getInstance().startScan(activity);
        MediaScanner.BaseScanner album = MediaScanner.getInstance(activity).filteredMediaScanner;
        waitFor(album::isDone);

        Fragment_FrameSlide slide = edit.frameSlide;
        for (int clips = 2; clips > 0; clips--) {
            slide.getFrameSlideView().getDataController().setSelectedIndex(0);
            slide.updateSelectionState(true, false);
            slide.getView().findViewById(R.id.btn_delete).performClick();
        }
        assertEquals(0, EditorController.getInstance().getClipList().size());
        View add = slide.getView().findViewById(R.id.empty_add);
        assertTrue(add.isShown());

        add.performClick();
        ShadowLooper.idleMainLooper();
        Fragment_SelectRes albums = (Fragment_SelectRes) activity.getTopFragment();
        ShadowLooper.idleMainLooper();
        View phone = albums.videosFragment.folderContainer.getChildAt(0);
        assertEquals("Phone album(1)", ((TextView) phone.findViewById(R.id.item_folder_name)).getText().toString());
    }
}
