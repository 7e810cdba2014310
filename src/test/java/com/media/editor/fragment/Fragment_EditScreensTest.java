package com.media.editor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import app.fragment.FragmentBridge;

import com.media.editor.MainActivity;
import com.media.editor.R;
import com.media.editor.helper.SelectResScaleFragment;
import com.media.editor.scan.MediaBean;
import com.media.editor.selectResoure.fragment.Fragment_Select;
import com.media.editor.simpleEdit.Fragment_SimpleEdit;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.video.EditorController;
import com.media.editor.video.StickerController;
import com.media.editor.video.data.PIPVideoSticker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Collections;
import java.util.List;

/** The bar's entries that open screens of their own over the editor (MainActivity's fragment stack). */
@RunWith(RobolectricTestRunner.class)
public class Fragment_EditScreensTest {

    /** The editor as MainActivity shows it, for the panels that open as screens of their own. */
    static Fragment_Edit openInMainActivity() {
        List<MediaData> clips = EditorController.getInstance().getClipList();
        clips.clear();
        clips.add(Fragment_EditTest.picture("/sdcard/DCIM/a.jpg"));
        clips.add(Fragment_EditTest.picture("/sdcard/DCIM/b.jpg"));
        MainActivity.templateList = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment_Edit edit = new Fragment_Edit();
        edit.setContext(activity);
        FragmentBridge.hideFragment(edit, 0, 0, 0, 0);
        ShadowLooper.idleMainLooper();
        return edit;
    }

    @Test
    public void simpleEditEntryOpensTheSimpleEditOverTheProjectsClips() {
        Fragment_Edit edit = openInMainActivity();
        edit.getView().findViewById(R.id.edit_bar_simple).performClick();
        ShadowLooper.idleMainLooper();
        Fragment_SimpleEdit simpleEdit = (Fragment_SimpleEdit) ((MainActivity) edit.getActivity()).getTopFragment();
        assertEquals(2, Fragment_SimpleEdit.mediaBeans.size());
        assertEquals("/sdcard/DCIM/b.jpg", Fragment_SimpleEdit.mediaBeans.get(1).path);
        assertTrue(simpleEdit.isAdded());
    }

    @Test
    public void scaleEntrySetsTheOutputSizeAndReturnsToTheEditor() throws Exception {
        Fragment_Edit edit = openInMainActivity();
        edit.getView().findViewById(R.id.edit_bar_scale).performClick();
        ShadowLooper.idleMainLooper();
        SelectResScaleFragment scale = SelectResScaleFragment.instance;
        for (SelectResScaleFragment.ScaleOption option : scale.scaleList) {
            if ("16:9".equals(option.ratioLabel)) {
                option.iconContainer.performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        scale.getView().findViewById(R.id.edit_ivConfirm).performClick();
        ShadowLooper.idleMainLooper();

        JSONObject project = new JSONObject(editor_context.getInstance().buildProjectJson());
        assertEquals(16 * project.getInt("videoHight"), 9 * project.getInt("videoWidth"));
        assertFalse(scale.isAdded());
    }

    @Test
    public void pipEntryPutsThePickedPhotoOverThePreviewItsKeyframeIsKeptAndItsHandleDeletesIt() throws Exception {
        Fragment_Edit edit = openInMainActivity();
        File photo = new File(edit.getContext().getCacheDir(), "pip.png");
        java.awt.image.BufferedImage yellow = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                yellow.setRGB(x, y, 0xf0d020);
            }
        }
        javax.imageio.ImageIO.write(yellow, "png", photo);
        edit.getView().findViewById(R.id.edit_bar_pip).performClick();
        ShadowLooper.idleMainLooper();
        Fragment_Select picker = (Fragment_Select) ((MainActivity) edit.getActivity()).getTopFragment();
        MediaBean pick = new MediaBean(1, photo.getPath(), 0, "pip.png");
        picker.addResListener.OnAddResList(Collections.singletonList(pick), null);
        ShadowLooper.idleMainLooper();

        PIPVideoSticker pip = (PIPVideoSticker) StickerController.getInstance().getSticker(edit.selectedSticker);
        assertEquals(photo.getPath(), pip.getPath());
        assertTrue(edit.subtitleView.getImageViewMap().containsKey(pip.getIndex()));
        // the engine draws the picture over the clips, at its place (the middle of the frame)
        final Bitmap[] shown = new Bitmap[1];
        editor_context.videoEditorOf(editor_context.getInstance()).getCaptureImage(90, bitmap -> shown[0] = bitmap);
        assertEquals(Integer.toHexString(shown[0].getPixel(80, 45)), 0xfff0d020, shown[0].getPixel(80, 45));
        assertEquals(0xff000000, shown[0].getPixel(5, 5));

        // the new overlay is selected, so the bar offers its keyframes
        View keyframe = edit.getView().findViewById(R.id.edit_bar_keyframe);
        assertEquals(View.VISIBLE, keyframe.getVisibility());
        assertEquals(View.GONE, edit.getView().findViewById(R.id.edit_bar_speed).getVisibility());
        Fragment_Edit.sPlayTime = 1000;
        Fragment_EditBarTest.choose(edit, R.id.edit_bar_keyframe, 0);
        assertTrue(pip.mapKeyFrameDatas.containsKey(1000L - pip.getStartTime()));

        // its delete handle on the preview takes it out of the project
        edit.subtitleView.getImageViewMap().get(pip.getIndex()).deleteIcon.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(StickerController.getInstance().getSticker(pip.getIndex()));
        assertFalse(edit.subtitleView.getImageViewMap().containsKey(pip.getIndex()));
    }

}
