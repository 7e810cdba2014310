package com.media.editor.video.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.PixelFormat;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.media.editor.MainActivity;
import com.media.editor.scan.MediaBean;
import com.media.editor.selectResoure.PickerTest;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.SubtitleSticker;
import com.media.editor.video.template.packaging.Fragment_Packaging_Template;
import com.media.editor.widget.SlowScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import stubserver.ServerTestBase;

/**
 * The template's edit page, reached as TemplateFlowTest reaches it (a class of its own: the
 * picker's album loader keeps its threads, and the app its folders, from the first test of a JVM).
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateEditPageTest extends ServerTestBase {

    static File video(File dir, String name) throws Exception {
        File file = new File(dir, name);
        new FileOutputStream(file).close();
        DataSource source = DataSource.toDataSource(file.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        return file;
    }

    /** The row's seek bar only shows progress (it is disabled), and draws it: its progress layer is not see-through. */
    static void assertSeekBarShows(Fragment_Packaging_Template page) {
        LayerDrawable track = (LayerDrawable) ((SeekBar) page.getView().findViewById(com.media.editor.R.id.bottom_seekbar)).getProgressDrawable();
        assertNotEquals(PixelFormat.TRANSPARENT, ((DrawableWrapper) track.findDrawableByLayerId(android.R.id.progress)).getDrawable().getCurrent().getOpacity());
    }

    /**
     * On the edit page a second tap on a video clip opens its popup; "edit" opens the time range,
     * whose scroll moves the clip's window in the model; confirm keeps it and returns to the page.
     * Then the caption button opens the wheel of mottos; its confirm picks one, which is drawn
     * from the default subtitle style and reaches the model as a subtitle sticker with that text.
     * (One test: a second test of a JVM sees the first one's picker and template folders.)
     */
    @Test
    public void timeRangeAndCaptionOnTheEditPageReachTheModel() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        PickerTest.photo(dcim, "beach.png", 0xFF2196F3);
        File clip = video(dcim, "walk.mp4");
        final Fragment_Packaging_Template page = TemplateFlowTest.fillTheSlots(new ArrayList<MediaBean>());
        final MainActivity activity = (MainActivity) page.getActivity();
        // the player's box lies between the title bar and the template bar at the page's bottom
        View preview = page.getView().findViewById(com.media.editor.R.id.rl_pre_layout_out);
        View bar = page.getView().findViewById(com.media.editor.R.id.templateBottomLayout);
        assertTrue(preview.getHeight() > 0);
        assertEquals(preview.getBottom(), bar.getTop());
        assertSeekBarShows(page);
        List<MediaData> clips = editor_context.getInstance().getClipList();
        int index = -1;
        for (int i = 0; i < clips.size(); i++) {
            if (clip.getAbsolutePath().equals(clips.get(i).path)) index = i;
        }
        assertTrue(index > 0);
        final MediaData video = clips.get(index);
        long length = video.endTime - video.beginTime;

        page.templateRV.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        page.templateRV.layout(0, 0, 1080, 300);
        int shown = page.templateResList_show.indexOf(video);
        View item = page.templateRV.findViewHolderForAdapterPosition(shown).itemView.findViewById(com.media.editor.R.id.preImage);
        item.performClick();
        item.performClick();
        Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(com.media.editor.R.id.btn_edit).performClick();
        ShadowLooper.idleMainLooper();
        TemplateTimeSelectFragment range = (TemplateTimeSelectFragment) activity.getTopFragment();
        long start = range.mSlideView.getDataController().getTimeAtPosition(range.mSlideView.scrollX + 40);
        range.mSlideView.scrollX += 40;
        range.onScrollChanged(SlowScrollView.ScrollType.IDLE);
        ShadowLooper.idleMainLooper();
        assertTrue(start > 0);
        assertEquals(start, video.beginTime);
        assertEquals(start + length, video.endTime);

        range.getView().findViewById(com.media.editor.R.id.edit_ivConfirm).performClick();
        ShadowLooper.idleMainLooper();
        assertSame(page, activity.getTopFragment());
        assertEquals(start, video.beginTime);
        assertSeekBarShows(page);

        page.btnEidtSubtitle.performClick();
        ViewGroup root = (ViewGroup) ((ViewGroup) page.editBottomDialogUtil.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        List<String> mottos = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open("mv_motto.txt"), "UTF-8"));
        for (String line; (line = reader.readLine()) != null; ) mottos.add(line);
        BaseSticker caption = editor_context.getInstance().stickerMap.get(page.mSticker.getIndex());
        assertTrue(caption instanceof SubtitleSticker);
        assertEquals(mottos.get(page.moId), ((SubtitleSticker) caption).getText());
    }
}
