package com.media.editor.video.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.os.Environment;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import app.cloud.config.JsonUtils;
import app.editor.material.PathManager;
import app.network2.ApiRequests;
import app.network2.TemplateCallback;

import app.media.album.item.MediaItem;

import com.media.editor.MainActivity;
import com.media.editor.scan.MediaBean;
import com.media.editor.selectResoure.fragment.Fragment_Select;
import com.media.editor.selectResoure.fragment.Fragment_SelectChild_Base;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.video.EditorController;
import com.media.editor.video.template.packaging.Fragment_Packaging_Template;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.ServerTestBase;

/**
 * A template tapped in the Date tab: MainActivity.startTemplate opens the editor activity, whose
 * home page shows the template in the vertical preview pager; "make the same" downloads the
 * template's zip from the local server and unpacks it.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateFlowTest extends ServerTestBase {

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    static List<TemplateData> loadCategory(String id) throws Exception {
        final String[] body = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        ApiRequests.loadMaterials(id, 1, 30, new TemplateCallback() {
            @Override
            public void onResponse(String response) {
                body[0] = response;
                done.countDown();
            }

            @Override
            public void onFailure(int code, String message) {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return JsonUtils.parseList(body[0], TemplateData.class);
    }

    static void photo(File dir, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Opens the second template of the first category and taps "make the same"; returns the activity showing the picker. */
    static MainActivity makeTheSame() throws Exception {
        final MainActivity activity = makeTheSame(1);
        waitForPicker(activity, false, 2);
        return activity;
    }

    /** Waits until the picker is on top with its grid (all media, or photos only) holding at least that many items. */
    static Fragment_Select waitForPicker(final MainActivity activity, final boolean photos, final int items) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment top = activity.getTopFragment();
                if (!(top instanceof Fragment_Select)) {
                    return false;
                }
                Fragment_SelectChild_Base grid = photos ? ((Fragment_Select) top).imageChildFragment : ((Fragment_Select) top).allChildFragment;
                return grid != null && grid.adapter != null && grid.adapter.getItems().size() >= items;
            }
        });
        return (Fragment_Select) activity.getTopFragment();
    }

    /** Opens template N of the first category and taps "make the same"; returns the activity once the zip is unpacked. */
    static MainActivity makeTheSame(int n) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // On Wi-Fi the pager plays the page at once; a mobile network asks first.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        List<TemplateData> templates = loadCategory("206");
        assertEquals(30, templates.size());

        MainActivity.startTemplate(app, n, templates, null);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, started).setup().get();

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment top = activity.getTopFragment();
                return top instanceof TemplateVpFragment && ((TemplateVpFragment) top).getCurTemplateVpFragmentItem() != null;
            }
        });
        final TemplateVpFragmentItem page = ((TemplateVpFragment) activity.getTopFragment()).getCurTemplateVpFragmentItem();
        assertEquals(templates.get(n).getId(), page.templateData.getId());

        page.startMakeText.performClick();
        final File project = new File(PathManager.TEMPLATE_DIR + templates.get(n).filemd5 + File.separator + "project.json");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return project.exists();
            }
        });
        return activity;
    }

    /**
     * Taps "make the same" on "City Lights" (two slots), taps both media of DCIM in the picker's
     * grid and confirms the tray; returns the template's edit page once it is on top.
     */
    static Fragment_Packaging_Template fillTheSlots(List<MediaBean> picked) throws Exception {
        final MainActivity activity = makeTheSame();
        Fragment_Select picker = (Fragment_Select) activity.getTopFragment();
        for (MediaItem item : picker.allChildFragment.adapter.getItems()) {
            if (item.getBean() != null) {
                picked.add(item.getBean());
                picker.allChildFragment.onItemPicked(item.getBean());
            }
        }
        assertEquals(2, picked.size());
        ShadowLooper.idleMainLooper();
        assertEquals(picked, picker.bottomPanelAdapter.getData());
        picker.bottomPanelActionButton.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getTopFragment() instanceof Fragment_Packaging_Template;
            }
        });
        return (Fragment_Packaging_Template) activity.getTopFragment();
    }

    /** The template "City Lights" has two slots: two photos picked in the picker fill them and its edit page opens. */
    @Test
    public void templateOpensInPagerAndFillingItsSlotsReachesTheEditPage() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        photo(dcim, "beach.png", 0xFF2196F3);
        photo(dcim, "forest.png", 0xFF4CAF50);
        List<MediaBean> picked = new ArrayList<>();
        fillTheSlots(picked);
        List<MediaData> clips = EditorController.getInstance().getClipList();
        // The template's preset clip stands first, the two photos fill the slots after it.
        assertEquals(3, clips.size());
        assertEquals(picked.get(0).path, clips.get(1).path);
        assertEquals(picked.get(1).path, clips.get(2).path);
    }
}
