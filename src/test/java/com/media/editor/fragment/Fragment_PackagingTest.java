package com.media.editor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.config3.CoverPathProvider;
import app.fragment.FragmentBridge;

import com.media.editor.MainActivity;
import com.media.editor.R;
import com.media.editor.publish.FragmentCompose;
import com.media.editor.simpleEdit.Fragment_SimpleEdit;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.video.EditorController;
import com.media.editor.video.VideoSettingController;
import com.qihoo.standin.HostCodecs;
import com.qihoo.standin.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** The packaging screen as the editor's export button opens it, watermark tab first. */
@RunWith(RobolectricTestRunner.class)
public class Fragment_PackagingTest {

    @Test
    public void removingTheWatermarkIsRefusedWithoutVip() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment_Packaging packaging = new Fragment_Packaging();
        packaging.setContext(activity);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, packaging).commitNow();
        ShadowLooper.idleMainLooper();
        assertNotNull(packaging.mPictureFragment);

        CheckBox picture = packaging.mPictureFragment.getView().findViewById(R.id.cb_use_picture);
        assertTrue(picture.isChecked());
        picture.performClick();
        ShadowLooper.idleMainLooper();

        // billing answers not-VIP and the cloud flag makes removal a VIP feature: the box snaps back
        assertTrue(picture.isChecked());
    }

    /** A video clip of the given size, alone on the editor's timeline. */
    static void oneVideoClip(int width, int height) throws Exception {
        File clip = Waits.tempFile("clip.mp4", new byte[4096]);
        DataSource source = DataSource.toDataSource(clip.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        MediaData data = new MediaData();
        data.path = clip.getPath();
        data.type = 0;
        data.beginTime = data.beginTimeOld = 0;
        data.endTime = data.endTimeOld = data.duratioin = 3000;
        EditorController.getInstance().getClipList().clear();
        EditorController.getInstance().addClip(data);
    }

    @Test
    public void tabsSwitchAndTheCoverTabTakesAFrameAsCover() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        oneVideoClip(320, 180);
        Fragment_Packaging packaging = new Fragment_Packaging();
        packaging.setContext(activity);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, packaging).commitNow();
        ShadowLooper.idleMainLooper();

        packaging.getView().findViewById(R.id.rb_head).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(packaging.mHeadFragment.isVisible());
        assertTrue(packaging.mPictureFragment.isHidden());

        packaging.getView().findViewById(R.id.rb_cover).performClick();
        ShadowLooper.idleMainLooper();
        final Fragment_packaging_cover cover = packaging.mCoverFragment;
        assertTrue(packaging.mHeadFragment.isHidden());
        cover.getView().findViewById(R.id.editTextView).performClick();
        Waits.mainLooperUntil(() -> cover.coverImage.getVisibility() == View.VISIBLE);
        // the frame at the picked time is written as the project's cover; "change" replaces "edit"
        assertTrue(new File(CoverPathProvider.getCoverPath()).length() > 0);
        assertEquals(View.VISIBLE, cover.changeText.getVisibility());

        packaging.getView().findViewById(R.id.rb_picture).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(packaging.mPictureFragment.isVisible());
        assertTrue(cover.isHidden());
    }

    static RecyclerView qualityList() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView list = (RecyclerView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    @Test
    public void nextAsksTheQualityAndExportsAtTheChosenSizeVipQualitiesStayClosed() throws Exception {
        MainActivity.templateList = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        oneVideoClip(1280, 720);
        // as MainActivity.openEditor leaves it: the project's ratio from the editor's resolution
        Fragment_SimpleEdit.resolutionWidth = VideoSettingController.getInstance().getResolutionWidth();
        Fragment_SimpleEdit.resolutionHeight = VideoSettingController.getInstance().getResolutionHeight();
        Fragment_SimpleEdit.aspectRatio = Fragment_SimpleEdit.resolutionWidth / Fragment_SimpleEdit.resolutionHeight;
        // Robolectric empties the host's codec list after each test; the engine stand-in filled it once
        HostCodecs.install();
        Fragment_Packaging packaging = new Fragment_Packaging();
        packaging.setContext(activity);
        FragmentBridge.hideFragment(packaging, 0, 0, 0, 0);
        ShadowLooper.idleMainLooper();

        packaging.getView().findViewById(R.id.next_btn).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = qualityList();
        assertEquals(3, list.getAdapter().getItemCount());
        // original and 720p carry the VIP tag (cloud defaults), 480p does not
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.vip_tag).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.vip_tag).getVisibility());

        // 720p: billing answers unpaid, so nothing is exported
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertSame(packaging, activity.getTopFragment());

        packaging.getView().findViewById(R.id.next_btn).performClick();
        ShadowLooper.idleMainLooper();
        list = qualityList();
        TextView normal = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.title_tv);
        assertEquals(activity.getString(R.string.select_quality_new_normal), normal.getText().toString());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowLooper.idleMainLooper();

        final FragmentCompose compose = (FragmentCompose) activity.getTopFragment();
        Waits.mainLooperUntil(() -> compose.composeStatus == FragmentCompose.STATE_SUCCESS);
        assertTrue(new File(compose.outputPath).length() > 0);
        // the export's encoder is built from these settings (ComposeRenderer.startRecord)
        assertEquals(852, VideoSettingController.getInstance().getResolutionWidth());
        assertEquals(480, VideoSettingController.getInstance().getResolutionHeight());
    }
}
