package com.media.editor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.media.editor.R;
import com.media.editor.helper.RatioFragment;
import com.media.editor.simpleEdit.Fragment_SimpleEdit;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.video.EditorController;
import com.media.editor.video.StickerController;
import com.media.editor.video.VideoSettingController;
import com.media.editor.view.SubtitleView;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.ChartletSticker;
import com.media.editor.video.data.PIPVideoSticker;
import com.media.editor.video.data.SubtitleSticker;
import com.qihoo.vue.configs.QhTransition;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The editor's function bar: each entry opens its panel, and the panel's choice reaches the project. */
@RunWith(RobolectricTestRunner.class)
public class Fragment_EditBarTest {

    static Fragment_Edit openWithTwoPhotos() {
        List<MediaData> clips = EditorController.getInstance().getClipList();
        clips.clear();
        clips.add(Fragment_EditTest.picture("/sdcard/DCIM/a.jpg"));
        clips.add(Fragment_EditTest.picture("/sdcard/DCIM/b.jpg"));
        return Fragment_EditTest.open();
    }

    /** The PiP's own turn handle drawn an eighth of a turn round the picture's middle. */
    static void turnPip(Fragment_Edit edit, SubtitleView.BaseChildView child) {
        View handle = child.rotateIcon;
        int[] at = new int[2];
        handle.getLocationInWindow(at);
        float hx = at[0] + handle.getWidth() / 2f, hy = at[1] + handle.getHeight() / 2f;
        edit.subtitleView.getLocationInWindow(at);
        float mx = at[0] + child.getX() + child.getPivotX(), my = at[1] + child.getY() + child.getPivotY();
        double r = Math.hypot(hx - mx, hy - my), a = Math.atan2(hy - my, hx - mx) + Math.PI / 4;
        Fragment_EditScreensTest.finger(handle, handle.getWidth() / 2f, handle.getHeight() / 2f,
                (float) (mx + r * Math.cos(a) - hx), (float) (my + r * Math.sin(a) - hy));
    }

    /** The editor at the project's size, which the preview's box follows, with a caption added. */
    static Fragment_Edit openWithACaption() {
        Fragment_SimpleEdit.resolutionWidth = 960;
        Fragment_SimpleEdit.resolutionHeight = 720;
        Fragment_SimpleEdit.aspectRatio = 4 / 3f;
        Fragment_Edit edit = openWithTwoPhotos();
        edit.getView().findViewById(R.id.edit_bar_text).performClick();
        ShadowLooper.idleMainLooper();
        return edit;
    }

    /** A finger on the preview's overlays at x,y px, moved down by dy in four steps and lifted. */
    static void drag(View overlays, float x, float y, float dy) {
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            overlays.dispatchTouchEvent(MotionEvent.obtain(0, 16 * i, action, x, y + dy * Math.min(i, 4) / 4f, 0));
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The draft's entry of the overlay with that index. */
    static JSONObject kept(int index) throws Exception {
        org.json.JSONArray list = new JSONObject(editor_context.getInstance().buildProjectJson()).getJSONArray("stickerlist");
        for (int i = 0; ; i++) {
            if (list.getJSONObject(i).getInt("index") == index) {
                return list.getJSONObject(i);
            }
        }
    }

    static EditChoicePanel choose(Fragment_Edit edit, int entry, int choice) {
        edit.getView().findViewById(entry).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        EditChoicePanel panel = (EditChoicePanel) edit.getChildFragmentManager().findFragmentById(R.id.edit_panel_container);
        ViewGroup list = panel.getView().findViewById(R.id.choice_list);
        list.getChildAt(choice).performClick();
        ShadowLooper.idleMainLooper();
        return panel;
    }

    @Test
    public void speedEntrySpeedsTheSelectedClipUpWhileSplitIsLocked() throws Exception {
        Fragment_Edit edit = openWithTwoPhotos();
        EditChoicePanel panel = choose(edit, R.id.edit_bar_speed, 2);
        assertTrue(edit.isSplitLocked());
        assertEquals(2.0, EditorController.getInstance().getClipList().get(0).dbSpeed, 0);
        assertEquals(2.0, clipJson(0).getDouble("speed"), 0);
        // the total is the clips' lengths on the timeline: the sped-up photo's and the other's 3 s
        assertEquals(EditorController.getInstance().getClipList().get(0).getRealDuration() + 3000, editor_context.getInstance().getTotalDuration());
        assertTrue(editor_context.getInstance().getTotalDuration() > 4000);

        panel.getView().findViewById(R.id.choice_done).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(edit.isSplitLocked());
    }

    @Test
    public void aTransitionAfterASpeedChangeKeepsTheSpedUpClipsLengthInTheEngine() throws Exception {
        Fragment_Edit edit = openWithTwoPhotos();
        choose(edit, R.id.edit_bar_speed, 2);
        int sped = editor_context.videoEditorOf(editor_context.getInstance()).getJniPlayList().getDuration();
        choose(edit, R.id.edit_bar_transition, 13);
        // the 3 s photo at 2.0x and the other's 3 s, before and after the rebuild the transition starts
        assertEquals(4480, sped);
        assertEquals(sped, editor_context.videoEditorOf(editor_context.getInstance()).getJniPlayList().getDuration());
    }

    @Test
    public void transitionEntryPutsTheChosenTransitionBetweenTheTwoClips() throws Exception {
        Fragment_Edit edit = openWithTwoPhotos();
        // the engine's ids of the two clips, which the transition is anchored at
        EditorController.getInstance().getClipList().get(0).setId("1");
        EditorController.getInstance().getClipList().get(1).setId("2");
        // none comes first, then the engine's kinds in their order: fade is code 12
        choose(edit, R.id.edit_bar_transition, 13);
        assertEquals(QhTransition.fade, EditorController.getInstance().getClipList().get(1).mStartTransition);
        assertEquals("fade", clipJson(1).getString("transition"));
    }

    @Test
    public void textEntryPutsACaptionOnThePreview() {
        Fragment_Edit edit = openWithTwoPhotos();
        edit.getView().findViewById(R.id.edit_bar_text).performClick();
        ShadowLooper.idleMainLooper();

        SubtitleSticker caption = null;
        for (BaseSticker sticker : StickerController.getInstance().getStickerMap().values()) {
            if (sticker instanceof SubtitleSticker) {
                caption = (SubtitleSticker) sticker;
            }
        }
        assertEquals(edit.getString(R.string.edit_bar_text_default), caption.getText());
        assertTrue(edit.subtitleView.getImageViewMap().containsKey(caption.getIndex()));
        // its layers draw no edit-field line under the text
        ViewGroup layers = (ViewGroup) caption.getView();
        for (int i = 0; i < layers.getChildCount(); i++) {
            assertNull(layers.getChildAt(i).getBackground());
        }
    }

    @Test
    public void aCaptionsPencilSetsItsTextAndTheCaptionStaysWhereItStood() {
        Fragment_Edit edit = openWithACaption();
        int hello = edit.selectedSticker;
        // a finger moves the caption down, from its frame's edge beside the text, then taps its pencil
        View frame = edit.subtitleView.getImageViewMap().get(hello);
        drag(edit.subtitleView, frame.getLeft() + frame.getWidth() / 4f, frame.getBottom() - 10, 30);
        float y = StickerController.getInstance().getSticker(hello).getTranslateY();
        assertTrue(y > 0);
        int[] at = new int[2];
        int[] preview = new int[2];
        View pencil = edit.subtitleView.findViewById(R.id.ivEdit);
        pencil.getLocationInWindow(at);
        edit.subtitleView.getLocationInWindow(preview);
        drag(edit.subtitleView, at[0] - preview[0] + pencil.getWidth() / 2f, at[1] - preview[1] + pencil.getHeight() / 2f, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText text = dialog.findViewById(R.id.subtitle_edit_text);
        assertEquals("Hello", text.getText().toString());
        text.setText("Sunny 42");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // the caption built from the new text takes the old one's place
        assertNull(StickerController.getInstance().getSticker(hello));
        BaseSticker caption = StickerController.getInstance().getSticker(edit.selectedSticker);
        assertEquals("Sunny 42", caption.getText());
        assertEquals(y, caption.getTranslateY(), 0);
        assertEquals(y, edit.subtitleView.getImageViewMap().get(caption.getIndex()).getTranslationY(), 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDragOnACaptionsTextMovesTheWholeCaptionAndLeavesItsLettersWhole() {
        Fragment_Edit edit = openWithACaption();
        int hello = edit.selectedSticker;
        // a finger on the middle of the caption's top text layer moves it down
        ViewGroup layers = (ViewGroup) edit.subtitleView.getImageViewMap().get(hello).getViewContent();
        View top = layers.getChildAt(layers.getChildCount() - 1);
        int[] scrollY = new int[layers.getChildCount()];
        for (int i = 0; i < scrollY.length; i++) {
            scrollY[i] = layers.getChildAt(i).getScrollY();
        }
        int[] at = new int[2];
        int[] preview = new int[2];
        top.getLocationInWindow(at);
        edit.subtitleView.getLocationInWindow(preview);
        drag(edit.subtitleView, at[0] - preview[0] + top.getWidth() / 2f, at[1] - preview[1] + top.getHeight() / 2f, 30);
        // the layers stay as they lay, over each other; the caption moved as a whole
        for (int i = 0; i < scrollY.length; i++) {
            assertEquals(0, layers.getChildAt(i).getScrollX());
            assertEquals(scrollY[i], layers.getChildAt(i).getScrollY());
        }
        assertTrue(StickerController.getInstance().getSticker(hello).getTranslateY() > 0);
    }

    @Test
    public void stickerEntryPutsAStickerOnThePreviewInAFrameWhoseDeleteHandleTakesItOut() {
        Fragment_Edit edit = openWithTwoPhotos();
        edit.getView().findViewById(R.id.edit_bar_sticker).performClick();
        ShadowLooper.idleMainLooper();
        int index = edit.pipHelper.sticker.getIndex();
        assertTrue(StickerController.getInstance().getSticker(index) instanceof ChartletSticker);
        assertTrue(edit.subtitleView.getImageViewMap().containsKey(index));
        // the keyframe axis takes a picture-in-picture only
        assertEquals(View.GONE, edit.getView().findViewById(R.id.edit_bar_keyframe).getVisibility());
        View delete = edit.subtitleView.findViewById(R.id.ivDelete);
        assertTrue(delete.isShown());

        int[] at = new int[2];
        int[] preview = new int[2];
        // the picture is drawn in the middle of its frame, where the export draws it
        View picture = edit.subtitleView.getImageViewMap().get(index).getIv();
        View frame = edit.subtitleView.findViewById(R.id.rlActionWindow);
        picture.getLocationInWindow(at);
        frame.getLocationInWindow(preview);
        assertEquals(preview[0] + frame.getWidth() / 2, at[0] + picture.getWidth() / 2, 1);
        assertEquals(preview[1] + frame.getHeight() / 2, at[1] + picture.getHeight() / 2, 1);
        delete.getLocationInWindow(at);
        edit.subtitleView.getLocationInWindow(preview);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            edit.subtitleView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] - preview[0] + delete.getWidth() / 2f,
                    at[1] - preview[1] + delete.getHeight() / 2f, 0));
        }
        ShadowLooper.idleMainLooper();

        assertNull(StickerController.getInstance().getSticker(index));
        assertFalse(edit.subtitleView.getImageViewMap().containsKey(index));
        // the bar offers the clip entries again
        assertEquals(View.VISIBLE, edit.getView().findViewById(R.id.edit_bar_speed).getVisibility());
    }

    @Test
    public void theFramesTurnHandleTurnsAndScalesTheStickerAboutItsCentre() {
        Fragment_Edit edit = openWithTwoPhotos();
        edit.getView().findViewById(R.id.edit_bar_sticker).performClick();
        ShadowLooper.idleMainLooper();
        BaseSticker sticker = StickerController.getInstance().getSticker(edit.pipHelper.sticker.getIndex());
        float scale = sticker.getScaleFactor(), tx = sticker.getTranslateX(), ty = sticker.getTranslateY();
        turn(edit, edit.subtitleView.getImageViewMap().get(sticker.getIndex()));

        assertEquals(45, sticker.getRotateDeg(), 1);
        assertTrue(sticker.getScaleFactor() > scale * 1.1f);
        assertEquals(tx, sticker.getTranslateX(), 0);
        assertEquals(ty, sticker.getTranslateY(), 0);
    }

    /** A finger on the frame's turn handle goes an eighth of a turn round the child's centre, a fifth farther out. */
    static void turn(Fragment_Edit edit, View child) {
        View handle = edit.subtitleView.getControlActionView().rotateIcon;
        int[] at = new int[2];
        int[] preview = new int[2];
        handle.getLocationInWindow(at);
        edit.subtitleView.getLocationInWindow(preview);
        float cx = child.getX() + child.getWidth() / 2f, cy = child.getY() + child.getHeight() / 2f;
        float x = at[0] - preview[0] + handle.getWidth() / 2f - cx, y = at[1] - preview[1] + handle.getHeight() / 2f - cy;
        // a finger on the handle goes a quarter of a half turn round the centre in steps of 3 degrees (each under
        // the snap onto 0), a fifth farther out
        for (int i = 0; i <= 16; i++) {
            double a = Math.toRadians(45 * Math.min(i, 15) / 15.0);
            float r = 1 + 0.2f * Math.min(i, 15) / 15f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 16 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            edit.subtitleView.dispatchTouchEvent(MotionEvent.obtain(0, 16 * i, action,
                    cx + r * (float) (x * Math.cos(a) - y * Math.sin(a)), cy + r * (float) (x * Math.sin(a) + y * Math.cos(a)), 0));
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void tapOnTheTimelineWithAnOverlaySelectedBringsTheClipEntriesBack() {
        Fragment_Edit edit = openWithTwoPhotos();
        edit.getView().findViewById(R.id.edit_bar_text).performClick();
        ShadowLooper.idleMainLooper();
        View speed = edit.getView().findViewById(R.id.edit_bar_speed);
        assertEquals(View.GONE, speed.getVisibility());

        View timeline = edit.getView().findViewById(R.id.slide_area);
        int[] at = new int[2];
        timeline.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            timeline.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 16, action, at[0] + 100, at[1] + 100, 0));
        }
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, speed.getVisibility());
        assertEquals(Fragment_FrameSlide.clipMode, edit.frameSlide.getMode());
        assertEquals(-1, edit.subtitleView.selectedIndex);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void thePipsRightHandleCropsThatSideAndItsTurnHandleTurnsItInPlace() throws Exception {
        Fragment_Edit edit = Fragment_EditScreensTest.openInMainActivity();
        PIPVideoSticker pip = Fragment_EditScreensTest.addPip(edit);
        SubtitleView.BaseChildView child = edit.subtitleView.getImageViewMap().get(pip.getIndex());
        // the right handle drawn 40 px in
        View right = child.rightResizeView;
        Fragment_EditScreensTest.finger(right, right.getWidth() / 2f, right.getHeight() / 2f, -40, 0);
        JSONObject kept = kept(pip.getIndex());
        assertTrue(kept.getDouble("clipRight") > 0.05);
        assertEquals(0, kept.getDouble("clipLeft") + kept.getDouble("clipTop") + kept.getDouble("clipBottom"), 0);
        // the engine draws the picture (32..128 of its 160 px frame) cut at the right
        assertEquals(0xfff0d020, Fragment_EditScreensTest.shown().getPixel(40, 45));
        assertEquals(0xff000000, Fragment_EditScreensTest.shown().getPixel(124, 45));

        float x = pip.centreX_Per, y = pip.centreY_Per;
        turnPip(edit, child);
        kept = kept(pip.getIndex());
        assertEquals(45, kept.getDouble("rotate"), 1);
        assertEquals(x, kept.getDouble("centreX"), 0.01);
        assertEquals(y, kept.getDouble("centreY"), 0.01);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aPipNoLongerSelectedShowsItsPictureWithoutHandles() throws Exception {
        Fragment_Edit edit = Fragment_EditScreensTest.openInMainActivity();
        int index = Fragment_EditScreensTest.addPip(edit).getIndex();
        SubtitleView.BaseChildView child = edit.subtitleView.getImageViewMap().get(index);
        assertTrue(child.deleteIcon.isShown() && child.rotateIcon.isShown() && child.rightResizeView.isShown());
        edit.getView().findViewById(R.id.edit_bar_sticker).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(child.isShown());
        assertFalse(child.deleteIcon.isShown() || child.rotateIcon.isShown() || child.rightResizeView.isShown());
        // off the engine's frame again for the tests after
        edit.onDelete(index, com.media.editor.video.GestureDetector.ControlView.DELETE, com.media.editor.material.bean.MaterialTypeEnum.PIP_VIDEO);
    }

    @Test
    public void filterEntryPutsTheChosenLutOnTheClip() throws Exception {
        Fragment_Edit edit = Fragment_EditTest.openInActivity();
        java.io.File red = new java.io.File(edit.getContext().getCacheDir(), "a.jpg");
        java.awt.image.BufferedImage photo = new java.awt.image.BufferedImage(320, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 240; y++) {
                photo.setRGB(x, y, 0xff0000);
            }
        }
        javax.imageio.ImageIO.write(photo, "png", red);
        choose(edit, R.id.edit_bar_filter, 1);
        // the Mono LUT, as LutManager copies it into the cache
        assertTrue(clipJson(0).getString("lutPath").endsWith("/mono/mono.lut"));
        // the engine shows the red photo through it: grey of red's brightness
        final android.graphics.Bitmap[] shown = new android.graphics.Bitmap[1];
        editor_context.videoEditorOf(editor_context.getInstance()).getCaptureImage(90, bitmap -> shown[0] = bitmap);
        int grey = shown[0].getPixel(80, 45);
        assertEquals(Integer.toHexString(grey), grey & 0xff, grey >> 16 & 0xff);
        assertEquals(Integer.toHexString(grey), 0x4c, grey & 0xff, 6);
    }

    @Test
    public void volumeEntryGoesThroughTheAudioPluginToTheClipsVolume() throws Exception {
        Fragment_Edit edit = openWithTwoPhotos();
        choose(edit, R.id.edit_bar_volume, 1);
        assertEquals(50, clipJson(0).getInt("volume"));
    }

    @Test
    public void ratioEntryReshapesTheProjectAndBackClosesIt() throws Exception {
        Fragment_Edit edit = openWithTwoPhotos();
        edit.getView().findViewById(R.id.edit_bar_ratio).performClick();
        ShadowLooper.idleMainLooper();
        RatioFragment ratio = (RatioFragment) edit.getChildFragmentManager().findFragmentById(R.id.edit_panel_container);
        for (RatioFragment.ScaleBean scale : ratio.scales) {
            if ("1:1".equals(scale.label)) {
                scale.frameOut.performClick();
            }
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        JSONObject project = new JSONObject(editor_context.getInstance().buildProjectJson());
        assertFalse(project.getBoolean("originalFrame"));
        assertEquals(VideoSettingController.getInstance().getResolutionWidth(), VideoSettingController.getInstance().getResolutionHeight());
        // its picture area shows the frame at the playhead
        assertTrue(ratio.imageView.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);

        edit.OnKeyUp(KeyEvent.KEYCODE_BACK, null);
        ShadowLooper.idleMainLooper();
        assertNull(edit.getChildFragmentManager().findFragmentById(R.id.edit_panel_container));
    }

    /** The clip as the project's JSON (the draft) keeps it. */
    static JSONObject clipJson(int index) throws Exception {
        JSONObject json = new JSONObject();
        EditorController.getInstance().getClipList().get(index).build_json(json);
        return json;
    }

    public static class FullHeightPanel extends com.media.editor.base.BaseDialogFragment {
        @Override
        public int getLayoutId() {
            return R.layout.dialog_loading;
        }
    }

    @Test
    public void aPanelAttachedBeforeItShowsTakesTheContainersHeight() {
        androidx.fragment.app.FragmentActivity activity = org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        android.widget.FrameLayout container = new android.widget.FrameLayout(activity);
        activity.setContentView(container);
        ShadowLooper.idleMainLooper();
        FullHeightPanel panel = new FullHeightPanel();
        panel.skipPlayerState = true;
        panel.attachFullHeight(container);
        // a layout pass before the dialog exists, then one once it shows
        container.getViewTreeObserver().dispatchOnGlobalLayout();
        panel.show(activity.getSupportFragmentManager(), "panel");
        ShadowLooper.idleMainLooper();
        container.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(container.getHeight() > 0);
        assertEquals(container.getHeight(), panel.getDialog().getWindow().getAttributes().height);
    }
}
