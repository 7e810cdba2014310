package com.media.editor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.config3.CoverPathProvider;

import com.media.editor.R;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.video.EditorController;
import com.media.editor.view.CoverSelectView;
import com.qihoo.standin.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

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
    public static void oneVideoClip(int width, int height) throws Exception {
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

    /** The cover tab's strip: the frame under the selection stays bright, the rest is dimmed. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCoverStripDimsEverythingButTheSelectedFrame() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        oneVideoClip(320, 180);
        Fragment_Packaging packaging = new Fragment_Packaging();
        packaging.setContext(activity);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, packaging).commitNow();
        packaging.getView().findViewById(R.id.rb_cover).performClick();
        ShadowLooper.idleMainLooper();

        CoverSelectView strip = packaging.mCoverFragment.coverSelectView;
        Bitmap shot = Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.WHITE);
        strip.draw(new Canvas(shot));
        int h = strip.getHeight();
        int selected = shot.getPixel(strip.scrollOffset + h / 2, h / 2);
        int beside = shot.getPixel(strip.scrollOffset + h + h / 2, h / 2);
        assertTrue(Color.red(selected) > Color.red(beside));
    }
}
