package com.media.editor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import app.clip.FlowLogToFile;
import app.fragment.FragmentBridge;

import com.media.editor.MainActivity;
import com.media.editor.R;
import com.media.editor.helper.SelectResScaleFragment;
import com.media.editor.scan.MediaBean;
import com.media.editor.selectResoure.fragment.Fragment_Select;
import com.media.editor.simpleEdit.Fragment_SimpleEdit;
import com.media.editor.util.FileUtil;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.video.EditorController;
import com.media.editor.video.StickerController;
import com.media.editor.video.data.PIPVideoSticker;
import com.media.editor.view.SubtitleView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
        // the project's size, which the preview's box follows, as an import sets it
        Fragment_SimpleEdit.resolutionWidth = 960;
        Fragment_SimpleEdit.resolutionHeight = 720;
        Fragment_SimpleEdit.aspectRatio = 4 / 3f;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment_Edit edit = new Fragment_Edit();
        edit.setContext(activity);
        FragmentBridge.hideFragment(edit, 0, 0, 0, 0);
        ShadowLooper.idleMainLooper();
        return edit;
    }

    @Test
    public void simpleEditTrimsAClipWithAPresetAndConfirmKeepsTheProjectsClips() {
        Fragment_Edit edit = Fragment_EditTest.openInActivity();
        edit.getView().findViewById(R.id.edit_bar_simple).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Fragment_SimpleEdit simpleEdit = (Fragment_SimpleEdit) ((MainActivity) edit.getActivity()).getTopFragment();
        assertEquals(2, Fragment_SimpleEdit.mediaBeans.size());
        // the first 3 s photo takes the 2 s preset, and Confirm returns to the editor
        View twoSeconds = simpleEdit.getView().findViewById(R.id.time_2s);
        assertTrue(twoSeconds.isEnabled());
        twoSeconds.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        simpleEdit.getView().findViewById(R.id.next).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        List<MediaData> clips = EditorController.getInstance().getClipList();
        assertEquals(2, clips.size());
        assertEquals(2000, clips.get(0).getRealDuration());
        assertEquals(5000, editor_context.getInstance().getTotalDuration());
        assertFalse(simpleEdit.isAdded());
    }

    @Test
    public void simpleEditsRotateIsKeptInTheProjectOnConfirm() throws Exception {
        Fragment_Edit edit = Fragment_EditTest.openInActivity();
        FlowLogToFile.getInstance().createNewFileLog(FlowLogToFile.editDir);
        edit.getView().findViewById(R.id.edit_bar_simple).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Fragment_SimpleEdit simpleEdit = (Fragment_SimpleEdit) ((MainActivity) edit.getActivity()).getTopFragment();
        simpleEdit.getView().findViewById(R.id.rotate).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        simpleEdit.getView().findViewById(R.id.next).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // the first clip, turned a quarter to the left, is turned in the draft written at Confirm; the second stays upright
        org.json.JSONArray playlist = new JSONObject(FileUtil.readFileText(FlowLogToFile.getInstance().getFile())).getJSONArray("playlist");
        assertEquals(270, playlist.getJSONObject(0).getInt("angle"));
        assertEquals(0, playlist.getJSONObject(1).getInt("angle"));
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
        // the preview's box takes that shape
        assertEquals(16 / 9f, Fragment_SimpleEdit.aspectRatio, 0.01);
        View box = edit.subtitleView;
        assertEquals(16 / 9f, box.getWidth() / (float) box.getHeight(), 0.02);
    }

    /** The PiP entry with the yellow photo picked in the album, over the editor of two photos. */
    static PIPVideoSticker addPip(Fragment_Edit edit) throws Exception {
        File photo = new File(edit.getContext().getCacheDir(), "pip.png");
        java.awt.image.BufferedImage yellow = new java.awt.image.BufferedImage(800, 600, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 800; x++) {
            for (int y = 0; y < 600; y++) {
                yellow.setRGB(x, y, 0xf0d020);
            }
        }
        javax.imageio.ImageIO.write(yellow, "png", photo);
        edit.getView().findViewById(R.id.edit_bar_pip).performClick();
        ShadowLooper.idleMainLooper();
        Fragment_Select picker = (Fragment_Select) ((MainActivity) edit.getActivity()).getTopFragment();
        MediaBean pick = new MediaBean(1, photo.getPath(), 0, "pip.png");
        picker.addResListener.OnAddResList(Collections.singletonList(pick), null);
        // and closes, as its confirm does, back to the editor
        FragmentBridge.addFragment(picker);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        PIPVideoSticker pip = (PIPVideoSticker) StickerController.getInstance().getSticker(edit.selectedSticker);
        assertEquals(photo.getPath(), pip.getPath());
        return pip;
    }

    /** A finger down at x,y px inside the view, dragged by dx,dy in four moves and lifted, through its window. */
    static void finger(View view, float x, float y, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float done = Math.min(i, 4) / 4f;
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 16 * i, action, at[0] + x + dx * done, at[1] + y + dy * done, 0));
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The engine's frame at the playhead (160x90). */
    static Bitmap shown() {
        final Bitmap[] shown = new Bitmap[1];
        editor_context.videoEditorOf(editor_context.getInstance()).getCaptureImage(90, bitmap -> shown[0] = bitmap);
        return shown[0];
    }

    @Test
    public void pipEntryPutsThePickedPhotoOverThePreviewAFingerMovesItAndItsHandleDeletesIt() throws Exception {
        Fragment_Edit edit = openInMainActivity();
        PIPVideoSticker pip = addPip(edit);
        SubtitleView.BaseChildView child = edit.subtitleView.getImageViewMap().get(pip.getIndex());
        // its frame lies on the preview, round the picture the engine draws in the middle
        assertTrue(child.getLeft() + child.getTranslationX() > 0 && child.getRight() + child.getTranslationX() < edit.subtitleView.getWidth());
        assertEquals(0xfff0d020, shown().getPixel(40, 15));
        assertEquals(0xff000000, shown().getPixel(140, 85));

        // a finger drags the picture down and right: the engine draws it there and the draft keeps its place
        View picture = child.getLineOutView();
        finger(picture, picture.getWidth() / 4f, picture.getHeight() / 4f, 0.1f * edit.subtitleView.getWidth(), 0.1f * edit.subtitleView.getHeight());
        assertEquals(0xfff0d020, shown().getPixel(140, 85));
        assertEquals(0xff000000, shown().getPixel(40, 15));
        JSONObject kept = new JSONObject(editor_context.getInstance().buildProjectJson()).getJSONArray("stickerlist").getJSONObject(0);
        assertEquals(0.6, kept.getDouble("centreX"), 0.01);

        // a finger's tap on its delete handle takes it out of the project and off the engine's frame
        finger(child.deleteIcon, child.deleteIcon.getWidth() / 2f, child.deleteIcon.getHeight() / 2f, 0, 0);
        assertNull(StickerController.getInstance().getSticker(pip.getIndex()));
        assertFalse(edit.subtitleView.getImageViewMap().containsKey(pip.getIndex()));
        assertEquals(0xff000000, shown().getPixel(140, 85));
    }

    @Test
    public void pipKeyframesAtTwoTimesShowThePictureAtTwoPlaces() throws Exception {
        Fragment_Edit edit = openInMainActivity();
        PIPVideoSticker pip = addPip(edit);
        // the bar offers the keyframes of the new (selected) overlay only
        assertEquals(View.VISIBLE, edit.getView().findViewById(R.id.edit_bar_keyframe).getVisibility());
        assertEquals(View.GONE, edit.getView().findViewById(R.id.edit_bar_speed).getVisibility());
        edit.setSeekTarget(0);
        EditChoicePanel panel = Fragment_EditBarTest.choose(edit, R.id.edit_bar_keyframe, 0);
        panel.getView().findViewById(R.id.choice_done).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // at 00:02 a finger moves it left, where the second key keeps it
        edit.setSeekTarget(2000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View picture = edit.subtitleView.getImageViewMap().get(pip.getIndex()).getLineOutView();
        finger(picture, picture.getWidth() / 4f, picture.getHeight() / 4f, -0.25f * edit.subtitleView.getWidth(), 0);
        Fragment_EditBarTest.choose(edit, R.id.edit_bar_keyframe, 0);

        edit.setSeekTarget(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0xfff0d020, shown().getPixel(120, 45));
        assertEquals(0xff000000, shown().getPixel(20, 45));
        edit.setSeekTarget(2000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0xfff0d020, shown().getPixel(20, 45));
        assertEquals(0xff000000, shown().getPixel(120, 45));
        // the draft keeps both keys
        JSONObject kept = new JSONObject(editor_context.getInstance().buildProjectJson()).getJSONArray("stickerlist").getJSONObject(0);
        assertEquals(2000, kept.getJSONArray("keyFrames").getJSONObject(1).getLong("time"));
    }

}
