package com.media.editor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static start.Wait.waitFor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.media.scan.MediaScanner;
import app.media.scan.ScanMediaManager;

import com.bytedance.common.a.ThumbnailCompat;
import com.media.editor.MainActivity;
import com.media.editor.R;
import com.media.editor.video.EditorController;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The picker the editor's empty timeline opens: its album with the folders the media scan found, and a folder's "See all". */
@RunWith(RobolectricTestRunner.class)
public class Fragment_videosTest {

    @Test
    public void deletingTheLastClipOffersTheAlbumWithTheScannedFoldersWithoutADamagedFile() throws Exception {
        Fragment_SelectItems picker = openTheAlbumOfAnEmptyTimeline();
        View phone = picker.resSelectFragment.videosFragment.folderContainer.getChildAt(0);
        assertEquals("Phone album(1)", ((TextView) phone.findViewById(R.id.item_folder_name)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAlbumsVideoTileShowsAFrameOfTheVideo() throws Exception {
        Fragment_SelectItems picker = openTheAlbumOfAnEmptyTimeline();
        View phone = picker.resSelectFragment.videosFragment.folderContainer.getChildAt(0);
        ImageView tile = phone.findViewById(R.id.resImage);
        // the holiday video is white, the tile's placeholder grey
        waitFor(() -> ((BitmapDrawable) tile.getDrawable()).getBitmap().getPixel(20, 20) == Color.WHITE);
    }

    @Test
    public void seeAllListsTheFolderInThePickerAndItsPickLandsOnTheTimeline() throws Exception {
        Fragment_SelectItems picker = openTheAlbumOfAnEmptyTimeline();
        View phone = picker.resSelectFragment.videosFragment.folderContainer.getChildAt(0);
        phone.findViewById(R.id.v_item_folder_status).performClick();
        ShadowLooper.idleMainLooper();
        // the album gives way to the picker's grid, which lists the folder's video
        assertFalse(picker.resSelectFragment.isAdded());
        assertEquals(1, picker.videoMediaList.size());
        String holiday = picker.videoMediaList.get(0).path;

        View row = picker.videoList.getAdapter().getView(0, null, picker.videoList);
        row.findViewById(R.id.resitem_1).findViewById(R.id.v_thumb).performClick();
        picker.getView().findViewById(R.id.templateNext).performClick();
        waitFor(() -> EditorController.getInstance().getClipList().size() == 1);
        assertEquals(holiday, EditorController.getInstance().getClipList().get(0).path);
    }

    @Test
    public void aSmallThumbnailOfAVideoComesAtTheAskedSize() throws Exception {
        Bitmap mini = ThumbnailCompat.createThumbnail(holidayVideo().getPath(), MediaStore.Images.Thumbnails.MINI_KIND, 32);
        assertEquals(32, mini.getWidth());
        assertEquals(24, mini.getHeight());
    }

    /** A real 4 s white MP4 in the device's camera folder, which the picker's preview player can read. */
    static File holidayVideo() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        File holiday = new File(dcim, "holiday.mp4");
        SequenceEncoder video = SequenceEncoder.createSequenceEncoder(holiday, 10);
        for (int frame = 0; frame < 40; frame++) {
            Picture white = Picture.create(64, 48, ColorSpace.RGB);
            Arrays.fill(white.getData()[0], (byte) 127);
            video.encodeNativeFrame(white);
        }
        video.finish();
        return holiday;
    }

    /** The editor with a scanned album on the device (a video and a damaged file); its clips deleted, its "+" tapped. */
    private static Fragment_SelectItems openTheAlbumOfAnEmptyTimeline() throws Exception {
        File dcim = holidayVideo().getParentFile();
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
        Fragment_SelectItems picker = (Fragment_SelectItems) activity.getTopFragment();
        ShadowLooper.idleMainLooper();
        return picker;
    }
}
