package com.media.editor.selectResoure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static start.Wait.waitFor;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Environment;

import androidx.fragment.app.Fragment;

import app.cloud.config.AlertDialogBuilder;
import app.config3.Throttle;

import app.media.album.item.MediaItem;
import app.media.album.query.SelectionHolder;

import com.media.editor.MainActivity;
import com.media.editor.scan.MediaBean;
import com.media.editor.selectResoure.fragment.Fragment_Select;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.video.data.PIPVideoSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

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

    public static void photo(File dir, String name, int color) throws Exception {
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
        // The album cache and the selection are process-wide: an earlier test's picks are dropped.
        SelectionHolder.getInstance().clear();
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

    /** Photos picked in the "All media" grid land in the tray in the order picked; picking one again takes it out. */
    @Test
    public void pickingInAllMediaFillsTheTray() throws Exception {
        Fragment_Select picker = openPicker();
        List<MediaItem> items = picker.allChildFragment.adapter.getItems();
        MediaBean first = null, second = null;
        for (MediaItem item : items) {
            if (item.getBean() == null) continue;
            if (first == null) first = item.getBean(); else if (second == null) second = item.getBean();
        }
        picker.allChildFragment.onItemPicked(first);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(first), picker.bottomPanelAdapter.getData());
        picker.allChildFragment.onItemPicked(second);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(first, second), picker.bottomPanelAdapter.getData());
        picker.allChildFragment.onItemPicked(first);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(second), picker.bottomPanelAdapter.getData());
    }

    /** Without VIP, adding a third picture-in-picture layer stops at the layer-limit dialog instead of the editor. */
    @Test
    public void thirdLayerWithoutVipShowsTheLayerLimit() throws Exception {
        Fragment_Select picker = openPicker();
        editor_context.getInstance().pipStickers.add(new PIPVideoSticker());
        editor_context.getInstance().pipStickers.add(new PIPVideoSticker());
        picker.setSingleEditMode(false);
        picker.setImportMode(true);
        picker.allChildFragment.onItemPicked(picker.allChildFragment.adapter.getItems().get(1).getBean());
        picker.dispatchSelection();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialogBuilder && dialog.isShowing());
        assertSame(picker, ((MainActivity) picker.getActivity()).getTopFragment());
    }
}
