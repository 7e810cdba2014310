package com.media.editor.video.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.Wait.waitFor;

import android.os.Environment;
import android.view.View;
import android.widget.PopupWindow;

import com.media.editor.MainActivity;
import com.media.editor.selectResoure.fragment.Fragment_Select;
import com.media.editor.selectResoure.fragment.Fragment_SelectChild_Base;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.video.template.packaging.Fragment_Packaging_Template;
import com.media.editor.view.frameslide.CutMusicSlideView;
import com.media.editor.widget.SlowScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.ServerTestBase;

/**
 * The wide-film template (type 3, "Wide Film" in the local server's data) opens its edit page on
 * the template's own video clip; the clip's popup "replace" takes a video of the user's in its
 * place.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateReplaceTest extends ServerTestBase {

    @Test
    public void replaceTakesTheUsersVideoForTheWideFilmsClip() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        final File clip = TemplateEditPageTest.video(dcim, "walk.mp4");
        final MainActivity activity = TemplateFlowTest.makeTheSame(4);
        final Fragment_Packaging_Template page = TemplateFlowTest.waitForTop(activity, Fragment_Packaging_Template.class);
        assertEquals(1, page.templateResList_show.size());
        assertTrue(page.templateResList_show.get(0).path.endsWith("film.mp4"));

        page.templateRV.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        page.templateRV.layout(0, 0, 1080, 300);
        page.templateRV.findViewHolderForAdapterPosition(0).itemView.findViewById(com.media.editor.R.id.preImage).performClick();
        PopupWindow popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(com.media.editor.R.id.btn_replace).performClick();
        Fragment_SelectChild_Base videos = TemplateFlowTest.waitForPicker(activity, 1);
        videos.onItemPicked(videos.adapter.getItems().get(0).getBean());
        ShadowLooper.idleMainLooper();
        ((Fragment_Select) activity.getTopFragment()).bottomPanelActionButton.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return clip.getAbsolutePath().equals(page.templateResList_show.get(0).path);
            }
        });
        MediaData replaced = editor_context.getInstance().getClipList().get(0);
        assertEquals(clip.getAbsolutePath(), replaced.path);
        // a 4:3 video in the 16:9 film is scaled to fill its width
        assertEquals(16f / 9 / (4f / 3), replaced.scale_w, 0.01f);
        // the engine plays the video for the template clip's 4 s, the page's length
        ShadowLooper.idleMainLooper();
        assertEquals(4000, editor_context.videoEditorOf(editor_context.getInstance()).getJniPlayList().getDuration());

        // the time range's strip spans the video's 6 s and its window the clip's 4 s: swiped to
        // its end, the window ends on the strip's last frame and keeps the video's last 4 s
        page.templateRV.findViewHolderForAdapterPosition(0).itemView.findViewById(com.media.editor.R.id.preImage).performClick();
        Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(com.media.editor.R.id.btn_edit).performClick();
        TemplateTimeSelectFragment range = TemplateFlowTest.waitForTop(activity, TemplateTimeSelectFragment.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        range.mSlidePanel.scrollTo(range.mSlidePanel.getChildAt(0).getWidth(), 0);
        range.onScrollChanged(SlowScrollView.ScrollType.IDLE);
        assertEquals(2000, replaced.beginTime);
        assertEquals(6000, replaced.endTime);
        int windowEnd = range.mSlidePanel.getScrollX() + range.mSlidePanel.getWidth() - range.mSlideView.viewWidth / CutMusicSlideView.boundDivisor;
        assertEquals(windowEnd, range.mSlideView.getDataController().getRangeRect(0, 0).right);
    }
}
