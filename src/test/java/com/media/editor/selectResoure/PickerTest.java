package com.media.editor.selectResoure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import androidx.fragment.app.Fragment;

import app.config3.Throttle;

import app.media.album.item.MediaItem;

import com.media.editor.MainActivity;
import com.media.editor.scan.MediaBean;
import com.media.editor.selectResoure.fragment.Fragment_Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The media picker opened from the editor's home page lists the photos on the device's storage
 * under its first album, "All media".
 */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    static void photo(File dir, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    static Fragment_Select openPicker() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        photo(dcim, "beach.png", 0xFF2196F3);
        photo(dcim, "forest.png", 0xFF4CAF50);

        MainActivity.templateList = null;
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home page ignores taps within Throttle.MIN_INTERVAL of the last one (process-wide) or
        // of the device's boot.
        Throttle.getInstance().lastTime = 0;
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.openSelectFragment();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment top = activity.getTopFragment();
                return top instanceof Fragment_Select && ((Fragment_Select) top).allChildFragment != null
                        && ((Fragment_Select) top).allChildFragment.adapter != null
                        && ((Fragment_Select) top).allChildFragment.adapter.getItems().size() >= 2;
            }
        });
        return (Fragment_Select) activity.getTopFragment();
    }

    @Test
    public void pickerListsStoragePhotosUnderAllMedia() throws Exception {
        Fragment_Select picker = openPicker();
        assertEquals(picker.getString(com.media.editor.R.string.album_all), picker.albumNameText.getText().toString());
    }

    /** A pick in the "All media" grid lands in the tray; in this single-item mode the next pick replaces it. */
    @Test
    public void pickingInAllMediaFillsTheTray() throws Exception {
        Fragment_Select picker = openPicker();
        List<MediaItem> items = picker.allChildFragment.adapter.getItems();
        MediaBean first = null, second = null;
        for (MediaItem item : items) {
            if (item.getBean() == null) continue;
            if (first == null) first = item.getBean(); else if (second == null) second = item.getBean();
        }
        // The grid picks with the video type: a photo is refused with the limit message.
        picker.allChildFragment.onItemPicked(first);
        ShadowLooper.idleMainLooper();
        assertTrue(picker.bottomPanelAdapter.getData().isEmpty());
        assertEquals(picker.getString(com.media.editor.R.string.select_limit_reached), ShadowToast.getTextOfLatestToast());
        first.mimeType = "video/mp4";
        second.mimeType = "video/mp4";
        picker.allChildFragment.onItemPicked(first);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(first), picker.bottomPanelAdapter.getData());
        picker.allChildFragment.onItemPicked(second);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(second), picker.bottomPanelAdapter.getData());
    }
}
