package com.media.editor.video.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static start.Wait.waitFor;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import app.cloud.config.JsonUtils;
import app.editor.material.PathManager;
import app.network2.ApiRequests;
import app.network2.TemplateCallback;

import app.media.album.item.MediaItem;

import com.media.editor.MainActivity;
import com.media.editor.scan.MediaBean;
import com.media.editor.selectResoure.PickerTest;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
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

    /** Opens the second template of the first category and taps "make the same"; returns the activity showing the picker. */
    static MainActivity makeTheSame() throws Exception {
        final MainActivity activity = makeTheSame(1);
        waitForPicker(activity, 2);
        return activity;
    }

    /** Waits until a fragment of that type is on top of the activity; returns it. */
    static <T> T waitForTop(final MainActivity activity, final Class<T> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return type.isInstance(activity.getTopFragment());
            }
        });
        return type.cast(activity.getTopFragment());
    }

    /** Waits until the picker is on top with its shown grid (all media, videos or photos) holding at least that many items; returns that grid. */
    static Fragment_SelectChild_Base waitForPicker(final MainActivity activity, final int items) throws Exception {
        final Fragment_SelectChild_Base[] shown = new Fragment_SelectChild_Base[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment top = activity.getTopFragment();
                if (!(top instanceof Fragment_Select)) {
                    return false;
                }
                Fragment_Select picker = (Fragment_Select) top;
                for (Fragment_SelectChild_Base grid : new Fragment_SelectChild_Base[]{picker.allChildFragment, picker.videoChildFragment, picker.imageChildFragment}) {
                    if (grid != null && grid.adapter != null && grid.adapter.getItems().size() >= items) {
                        shown[0] = grid;
                        return true;
                    }
                }
                return false;
            }
        });
        return shown[0];
    }

    /** Opens template N of the first category and taps "make the same"; returns the activity once the zip is unpacked. */
    static MainActivity makeTheSame(int n) throws Exception {
        TemplateVpFragmentItem page = openTemplate(n);
        page.startMakeText.performClick();
        waitForUnpacked(page);
        return (MainActivity) page.getActivity();
    }

    /** Opens template N of the first category in the preview pager; returns its page. */
    static TemplateVpFragmentItem openTemplate(int n) throws Exception {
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
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, started).setup().visible().get();

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment top = activity.getTopFragment();
                return top instanceof TemplateVpFragment && ((TemplateVpFragment) top).getCurTemplateVpFragmentItem() != null;
            }
        });
        final TemplateVpFragmentItem page = ((TemplateVpFragment) activity.getTopFragment()).getCurTemplateVpFragmentItem();
        assertEquals(templates.get(n).getId(), page.templateData.getId());
        return page;
    }

    static void waitForUnpacked(TemplateVpFragmentItem page) throws Exception {
        final File project = new File(PathManager.TEMPLATE_DIR + page.templateData.filemd5 + File.separator + "project.json");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return project.exists();
            }
        });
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
        return waitForTop(activity, Fragment_Packaging_Template.class);
    }

    /** Taps the first slot of the edit page twice (select, then its popup) and the popup's "edit"; returns the shown crop page. */
    static View openCrop(Fragment_Packaging_Template page) throws Exception {
        page.templateRV.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        page.templateRV.layout(0, 0, 1080, 300);
        View item = page.templateRV.findViewHolderForAdapterPosition(0).itemView.findViewById(com.media.editor.R.id.preImage);
        item.performClick();
        item.performClick();
        Shadows.shadowOf(page.getActivity().getApplication()).getLatestPopupWindow().getContentView().findViewById(com.media.editor.R.id.btn_edit).performClick();
        TemplateScaleMoveFragment crop = waitForTop((MainActivity) page.getActivity(), TemplateScaleMoveFragment.class);
        ShadowLooper.idleMainLooper();
        return crop.getView();
    }

    /** On a mobile network "make the same" asks first and fetches nothing; Continue downloads and unpacks the template. */
    @Test
    public void onTheMobileNetworkNothingIsDownloadedBeforeContinue() throws Exception {
        final TemplateVpFragmentItem page = openTemplate(0);
        ConnectivityManager connectivity = (ConnectivityManager) page.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        ShadowToast.reset();
        page.startMakeText.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.fileDownloadHelper.isWifiPending();
            }
        });
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertFalse(new File(PathManager.TEMPLATE_DIR + page.templateData.filemd5 + ".zip").exists());
        assertNull(ShadowToast.getTextOfLatestToast());
        ArrayList<View> buttons = new ArrayList<>();
        page.fileDownloadHelper.dialog.getWindow().getDecorView().findViewsWithText(buttons, "Continue", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        waitForUnpacked(page);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** A download that fails (the archive is gone from the server) gives "make the same" back, to be tapped again. */
    @Test
    public void aFailedDownloadLeavesMakeTheSameToTapAgain() throws Exception {
        final TemplateVpFragmentItem page = openTemplate(2);
        page.templateData.file += ".gone";
        page.startMakeText.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.startMakeText.isEnabled();
            }
        });
        assertEquals(page.getString(com.media.editor.R.string.make_the_same), page.startMakeText.getText().toString());
    }

    /** The template "City Lights" has two slots: two photos picked in the picker fill them and its edit page opens. */
    @Test
    public void templateOpensInPagerAndFillingItsSlotsReachesTheEditPage() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        PickerTest.photo(dcim, "beach.png", 0xFF2196F3);
        PickerTest.photo(dcim, "forest.png", 0xFF4CAF50);
        List<MediaBean> picked = new ArrayList<>();
        Fragment_Packaging_Template page = fillTheSlots(picked);
        List<MediaData> clips = EditorController.getInstance().getClipList();
        // The template's preset clip stands first, the two photos fill the slots after it.
        assertEquals(3, clips.size());
        assertEquals(picked.get(0).path, clips.get(1).path);
        assertEquals(picked.get(1).path, clips.get(2).path);

        // the first photo's popup "edit" opens the crop on the clip's fitted, centred picture: kept
        // untouched, the clip stays as it was; filled, the photo's middle covers the frame
        MediaData photo = page.templateResList_show.get(0);
        openCrop(page).findViewById(com.media.editor.R.id.edit_ivConfirm).performClick();
        waitForTop((MainActivity) page.getActivity(), Fragment_Packaging_Template.class);
        assertEquals(0.5f, photo.centreX_Per, 0f);
        assertEquals(0.5f, photo.centreY_Per, 0f);
        assertEquals(1f, photo.scale_w, 0f);
        View root = openCrop(page);
        root.findViewById(com.media.editor.R.id.scale_out).performClick();
        root.findViewById(com.media.editor.R.id.edit_ivConfirm).performClick();
        waitForTop((MainActivity) page.getActivity(), Fragment_Packaging_Template.class);
        // a 320x240 photo fills the 9:16 frame at 4/3 over 9/16 = 2.37 times its fitted size
        assertEquals(2.37f, photo.scale_w, 0.01f);
        assertEquals(0.5f, photo.centreY_Per, 0.001f);
        // the engine draws the photo through the crop: it covers the frame from its top row to its bottom row
        com.media.editor.uiInterface.editor_context.getInstance().seekTo(com.media.editor.uiInterface.editor_context.getInstance().getDurationUpTo(1) + 500);
        final android.graphics.Bitmap[] shown = new android.graphics.Bitmap[1];
        com.media.editor.uiInterface.editor_context.videoEditorOf(com.media.editor.uiInterface.editor_context.getInstance()).getCaptureImage(90, bitmap -> shown[0] = bitmap);
        // (the picker lists photos of the same file time in either order: the first pick's colour is read from it)
        int first = android.graphics.BitmapFactory.decodeFile(picked.get(0).path).getPixel(0, 0);
        assertEquals(first, shown[0].getPixel(shown[0].getWidth() / 2, 0) | 0xff000000);
        assertEquals(first, shown[0].getPixel(shown[0].getWidth() / 2, shown[0].getHeight() - 1) | 0xff000000);
    }
}
