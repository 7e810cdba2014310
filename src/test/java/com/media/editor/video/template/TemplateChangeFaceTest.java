package com.media.editor.video.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.Wait.waitFor;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.media.editor.MainActivity;
import com.media.editor.fragment.FragmentSubtitleEdit;
import com.media.editor.selectResoure.PickerTest;
import com.media.editor.selectResoure.fragment.Fragment_SelectChild_Base;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.video.EditorController;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.SubtitleSticker;
import com.media.editor.video.template.packaging.Fragment_Packaging_Template;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.concurrent.Callable;

import stubserver.ServerTestBase;

/**
 * The photo-frame template (type 2, "Photo Frame" in the local server's data): "make the same"
 * opens TemplateChangeFace; a photo picked for the frame's window, a caption typed in
 * FragmentSubtitleEdit, and "next" builds the template's edit page. On a phone's screen (360 dp at
 * xhdpi, text measured as drawn) with its storage mounted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateChangeFaceTest extends ServerTestBase {

    @Test
    public void photoAndCaptionFillTheFrameTemplate() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a blue photo of noise (the picker leaves out files under 10 KB), as large as the card's window
        Bitmap photo = Bitmap.createBitmap(480, 720, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int i = 0; i < 480 * 720; i++) photo.setPixel(i % 480, i / 480, 0xFF0000C0 | random.nextInt(0x40) << 16 | random.nextInt(0x40));
        photo.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(dcim, "beach.png")));
        final MainActivity activity = TemplateFlowTest.makeTheSame(3);
        final TemplateChangeFace face = TemplateFlowTest.waitForTop(activity, TemplateChangeFace.class);
        face.coverImage.performClick();
        Fragment_SelectChild_Base photos = TemplateFlowTest.waitForPicker(activity, 1);
        photos.onItemPicked(photos.adapter.getItems().get(0).getBean());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getTopFragment() == face && face.editImage.getDrawable() != null;
            }
        });
        // the photo lies in the card's box, where its centring on the frame's window is measured
        assertEquals(face.coverImage.getLeft(), ((View) face.picEditParentView.getParent()).getLeft());
        assertEquals(face.coverImage.getWidth(), face.picEditParentView.getWidth());
        face.textEditStartImage.performClick();
        ShadowLooper.idleMainLooper();
        face.subtitleStartTouch.performClick();
        ShadowLooper.idleMainLooper();
        FragmentSubtitleEdit edit = (FragmentSubtitleEdit) face.getChildFragmentManager().findFragmentByTag("FragmentSubtitleEdit");
        EditText field = edit.getDialog().findViewById(com.media.editor.R.id.subtitle_edit_text);
        // 16 letters, the caption's limit in the template
        field.setText("Greetings from P");
        edit.getDialog().findViewById(com.media.editor.R.id.tvConfirm).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Greetings from P", face.templateFileConverter.getFcSubtitle().getText());
        // the caption is shown in the frame as typed
        assertEquals("Greetings from P", ((TextView) edit.editLayout.getChildAt(0)).getText().toString());

        assertEquals(View.VISIBLE, face.mSubtitleView.getCurOnlyChildView().getVisibility());
        face.getView().findViewById(com.media.editor.R.id.next).performClick();
        TemplateFlowTest.waitForTop(activity, Fragment_Packaging_Template.class);
        // the frame's clip and the caption as typed reach the model
        assertEquals(1, EditorController.getInstance().getClipList().size());
        boolean captioned = false;
        for (BaseSticker sticker : editor_context.getInstance().stickerMap.values()) {
            captioned |= sticker instanceof SubtitleSticker && "Greetings from P".equals(((SubtitleSticker) sticker).getText());
        }
        assertTrue(captioned);
        // the photo cut to the frame's window is written and handed on as the frame's picture-in-picture
        File cut = new File(face.templateFileConverter.getFcPipSticker().getPath());
        assertEquals("pic_edit_cut_171026.png", cut.getName());
        assertTrue(cut.length() > 0);
        // the caption's layers on the edit page (whose picture the export takes) hold the whole text
        for (BaseSticker sticker : editor_context.getInstance().stickerMap.values()) {
            if (sticker instanceof SubtitleSticker && "Greetings from P".equals(sticker.getText())) {
                assertEquals("Greetings from P", ((TextView) ((ViewGroup) ((SubtitleSticker) sticker).getView()).getChildAt(1)).getText().toString());
            }
        }
        // the engine draws the cut photo where the template's face layer pins its corners (the
        // frame's window, 0.22..0.78 across, 0.25..0.56 down), the frame's colour below it
        final Bitmap[] shown = new Bitmap[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                editor_context.videoEditorOf(editor_context.getInstance()).getCaptureImage(90, bitmap -> shown[0] = bitmap);
                return (shown[0].getPixel(80, 36) & 0xff) >= 0xc0;
            }
        });
        assertEquals(Integer.toHexString(shown[0].getPixel(80, 75)), 0xffe91e63, shown[0].getPixel(80, 75));
    }

    @Test
    public void aCoverSetAfterMeasuringIsSizedToItsRatio() {
        ChangeFaceOutRelative out = new ChangeFaceOutRelative(androidx.test.core.app.ApplicationProvider.getApplicationContext());
        View cover = new View(out.getContext());
        View text = new View(out.getContext());
        out.addView(cover, new android.widget.RelativeLayout.LayoutParams(10, 10));
        out.addView(text, new android.widget.RelativeLayout.LayoutParams(10, 10));
        int spec = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        out.measure(spec, spec);
        out.setImagePer(cover, text, 2f);
        out.measure(spec, spec);
        assertEquals(200, cover.getMeasuredHeight());
        assertEquals(200, text.getMeasuredHeight());
    }
}
