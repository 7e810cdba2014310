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
    public void deletingTheLastClipOffersTheAlbumWithTheScannedFoldersWithoutADamagedFile() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        Files.copy(com.qihoo.standin.Waits.wav("holiday.mp4", 8000, Fragment_EditTest.tone(16000)).toPath(), new File(dcim, "holiday.mp4").toPath());
        // a damaged file (random bytes): the engine reads no duration from it, and the scan leaves it out
        byte[] noise = new byte[4000];
        new java.util.Random(7).nextBytes(noise);
        Files.write(new File(dcim, "bad.mp4").toPath(), noise);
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
