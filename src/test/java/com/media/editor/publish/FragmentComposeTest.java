package com.media.editor.publish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.content.pm.PackageInfo;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fragment.FragmentBridge;

import com.media.editor.MainActivity;
import com.media.editor.R;
import com.media.editor.fragment.Fragment_Packaging;
import com.media.editor.fragment.Fragment_PackagingTest;
import com.media.editor.overseashare.FaceBookShareActivity;
import com.media.editor.simpleEdit.Fragment_SimpleEdit;
import com.media.editor.video.VideoSettingController;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.video.EditorController;
import com.qihoo.standin.HostCodecs;
import com.qihoo.standin.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The export page as the packaging screen's next button opens it: compose with progress, save to the gallery, share. */
@RunWith(RobolectricTestRunner.class)
public class FragmentComposeTest {

    /** The packaging screen's next button asks the quality (VIP qualities stay closed) and opens the export. */
    @Test
    public void exportAtTheChosenQualityWritesTheFileIndexesItAndSharesItThroughAnIntent() throws Exception {
        MainActivity.templateList = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment_PackagingTest.oneVideoClip(1280, 720);
        // the project's resolution is the clip's (the editor's settings outlive a test)
        VideoSettingController.getInstance().setResolution(1280, 720);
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
        Waits.mainLooperUntil(() -> compose.composeStatus == FragmentCompose.STATE_SUCCESS, 60000);
        assertTrue(new File(compose.outputPath).length() > 0);
        // the export's encoder is built from these settings (ComposeRenderer.startRecord)
        assertEquals(852, VideoSettingController.getInstance().getResolutionWidth());
        assertEquals(480, VideoSettingController.getInstance().getResolutionHeight());
        // the gallery holds the video, and the finished view says so
        String name = new File(compose.outputPath).getName();
        try (Cursor row = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{name}, null)) {
            assertTrue(row.moveToFirst());
            Uri saved = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row.getLong(0));
            try (InputStream in = activity.getContentResolver().openInputStream(saved)) {
                assertArrayEquals(Files.readAllBytes(new File(compose.outputPath).toPath()), in.readAllBytes());
            }
        }
        Waits.mainLooperUntil(() -> compose.completeHint != null && compose.completeHint.getVisibility() == View.VISIBLE);

        // share to Facebook (item 1) hands the file on to the share activity through an Intent
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        Shadows.shadowOf(activity.getPackageManager()).installPackage(facebook);
        RecyclerView share = compose.getView().findViewById(R.id.share_recycler);
        share.measure(0, 0);
        share.layout(0, 0, 1000, 200);
        share.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent sent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(FaceBookShareActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals(compose.outputPath, sent.getStringExtra("videoPath"));

        // share to WhatsApp (item 0) indexes the file under its own type (MediaStore refuses "video/*")
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        Shadows.shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        share.findViewHolderForAdapterPosition(0).itemView.performClick();
        List<ShadowContentResolver.InsertStatement> inserts = Shadows.shadowOf(activity.getContentResolver()).getInsertStatements();
        assertEquals("video/mp4", inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));
    }

    private static RecyclerView qualityList() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView list = (RecyclerView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    /** Two photos exported at 480p: the file holds their pictures in turn, and the project reads its size and length back. */
    @Test
    public void exportOfTwoPhotosEncodesTheirPicturesAndReportsTheFilesSizeAndLength() throws Exception {
        MainActivity.templateList = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        leaveNoExport();
        File dir = java.nio.file.Files.createTempDirectory("photos").toFile();
        int[] colours = {0xd02020, 0x2040d0};
        for (int i = 0; i < colours.length; i++) {
            java.awt.image.BufferedImage photo = new java.awt.image.BufferedImage(800 + 280 * i, 800 + 280 * i, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D paint = photo.createGraphics();
            paint.setColor(new java.awt.Color(colours[i]));
            paint.fillRect(0, 0, photo.getWidth(), photo.getHeight());
            File file = new File(dir, i + ".png");
            javax.imageio.ImageIO.write(photo, "png", file);
            MediaData data = new MediaData();
            data.path = file.getPath();
            data.type = 1;
            data.beginTime = data.beginTimeOld = 0;
            data.endTime = data.endTimeOld = data.duratioin = 3000;
            EditorController.getInstance().addClip(data);
        }
        com.media.editor.video.VideoSettingController.getInstance().setResolution(854, 480);

        final FragmentCompose compose = FragmentCompose.newInstance("fragment_edit", 0, "", "");
        FragmentBridge.hideFragment(compose, 0, 0, 0, 0);
        Waits.mainLooperUntil(() -> compose.composeStatus == FragmentCompose.STATE_SUCCESS, 60000);

        com.qihoo.vue.QhMediaInfo info = new com.qihoo.vue.QhMediaInfo(compose.outputPath);
        assertEquals(854, info.getWidth());
        assertEquals(480, info.getHeight());
        assertTrue(info.getDuration() > 5000 && info.getDuration() < 7000);
        File video = new File(compose.outputPath);
        int first = frameColour(video, 1.0);
        int second = frameColour(video, 4.5);
        assertTrue(Integer.toHexString(first), (first >> 16 & 0xff) > 150 && (first & 0xff) < 90);
        assertTrue(Integer.toHexString(second), (second & 0xff) > 150 && (second >> 16 & 0xff) < 90);
        leaveNoExport();
    }

    /** The free editor's sticker and caption (placed as measured on its preview) and the packaging's watermark are in the export's frames. */
    @Test
    // the caption's picture is drawn by the host's graphics, as on a device
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void exportCarriesTheEditorsStickerAndCaptionAndTheWatermarkInItsCorner() throws Exception {
        MainActivity.templateList = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        leaveNoExport();
        File red = new File(activity.getCacheDir(), "red.png");
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(320, 240, android.graphics.Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xffd02020);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(red)) {
            photo.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        com.media.editor.fragment.Fragment_Edit edit = openEditor(activity, red);
        edit.getView().findViewById(R.id.edit_bar_sticker).performClick();
        edit.getView().findViewById(R.id.edit_bar_text).performClick();
        ShadowLooper.idleMainLooper();
        // the watermark picture, as the launcher copies it
        com.media.editor.fragment.Fragment_packaging_water_mark.copyWatermarkAssets(activity);
        HostCodecs.install();
        Fragment_Packaging packaging = new Fragment_Packaging();
        packaging.setContext(activity);
        FragmentBridge.hideFragment(packaging, 0, 0, 0, 0);
        ShadowLooper.idleMainLooper();
        // as the packaging's export does (doCompose), on the preview as a phone lays it out
        com.media.editor.video.PlayerLayoutControler.getInstance().previewView.layout(0, 0, 720, 540);
        edit.subtitleView.exportStickers(null);
        final FragmentCompose compose = FragmentCompose.newInstance("fragment_edit", 0, "", "");
        FragmentBridge.hideFragment(compose, 0, 0, 0, 0);
        Waits.mainLooperUntil(() -> compose.composeStatus == FragmentCompose.STATE_SUCCESS, 60000);

        android.media.MediaMetadataRetriever video = new android.media.MediaMetadataRetriever();
        video.setDataSource(compose.outputPath);
        android.graphics.Bitmap frame = video.getFrameAtTime(1000000, android.media.MediaMetadataRetriever.OPTION_CLOSEST);
        int width = frame.getWidth();
        int height = frame.getHeight();
        // in the middle the yellow sticker, and the caption's white letters over it
        boolean yellow = false;
        boolean white = false;
        for (int x = width / 3; x < width * 2 / 3; x++) {
            for (int y = height / 3; y < height * 2 / 3; y++) {
                int p = frame.getPixel(x, y);
                yellow |= (p >> 16 & 0xff) > 200 && (p >> 8 & 0xff) > 150 && (p & 0xff) < 100;
                white |= (p >> 16 & 0xff) > 220 && (p >> 8 & 0xff) > 220 && (p & 0xff) > 220;
            }
        }
        assertTrue(yellow);
        assertTrue(white);
        // the watermark's dark plate a quarter of the frame wide in the bottom-right corner, the photo in the bottom-left
        int plate = frame.getPixel(width - width / 4, height - width / 24 - width / 48);
        int corner = frame.getPixel(width / 4, height - width / 24 - width / 48);
        assertTrue(Integer.toHexString(plate), (plate >> 16 & 0xff) < 0x90);
        assertTrue(Integer.toHexString(corner), (corner >> 16 & 0xff) > 0xb0);
        leaveNoExport();
    }

    /** Simple edit's Rotate turns the clip a quarter to the left (270) and hands it on: the engine draws the clip turned. */
    @Test
    public void rotatedClipIsDrawnTurned() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        leaveNoExport();
        java.awt.image.BufferedImage halves = new java.awt.image.BufferedImage(320, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 240; y++) {
                halves.setRGB(x, y, x < 160 ? 0xd02020 : 0x2040d0);
            }
        }
        File photo = new File(activity.getCacheDir(), "halves.png");
        javax.imageio.ImageIO.write(halves, "png", photo);
        openEditor(activity, photo);
        MediaData clip = EditorController.getInstance().getClipList().get(0);
        clip.mAngle = 270;
        // as applyRotation hands it on, onto the clip in place
        com.media.editor.uiInterface.editor_context.getInstance().dealRotateScaleByClip(clip, true);
        com.media.editor.uiInterface.editor_context.getInstance().applyStyleEffect(clip);
        ShadowLooper.idleMainLooper();
        com.media.editor.uiInterface.editor_context.getInstance().seekTo(500);
        final android.graphics.Bitmap[] shown = new android.graphics.Bitmap[1];
        com.media.editor.uiInterface.editor_context.videoEditorOf(com.media.editor.uiInterface.editor_context.getInstance()).getCaptureImage(90, bitmap -> shown[0] = bitmap);
        // the photo's right half (blue) is on top, its left half (red) below
        int top = shown[0].getPixel(80, 10);
        int bottom = shown[0].getPixel(80, 80);
        assertTrue(Integer.toHexString(top), (top & 0xff) > 150 && (top >> 16 & 0xff) < 90);
        assertTrue(Integer.toHexString(bottom), (bottom >> 16 & 0xff) > 150 && (bottom & 0xff) < 90);
        leaveNoExport();
    }

    /** The free editor on two 3 s clips of the photo. */
    private static com.media.editor.fragment.Fragment_Edit openEditor(MainActivity activity, File photo) {
        for (int i = 0; i < 2; i++) {
            MediaData data = new MediaData();
            data.path = photo.getPath();
            data.type = 1;
            data.endTime = 3000;
            EditorController.getInstance().getClipList().add(data);
        }
        com.media.editor.fragment.Fragment_Edit edit = new com.media.editor.fragment.Fragment_Edit();
        edit.setContext(activity);
        FragmentBridge.hideFragment(edit, 0, 0, 0, 0);
        ShadowLooper.idleMainLooper();
        return edit;
    }

    /** The editor's clips and finished export are kept across screens: none are left for the next export. */
    private static void leaveNoExport() {
        EditorController.getInstance().clearAll();
        com.media.editor.video.VideoSettingController.getInstance().setOutputFilePath("");
    }

    /** The colour in the middle of the exported video's frame at the given second, read with jcodec. */
    private static int frameColour(File video, double second) throws Exception {
        org.jcodec.common.model.Picture frame = org.jcodec.api.FrameGrab.getFrameAtSec(video, second);
        org.jcodec.common.model.Picture rgb = org.jcodec.common.model.Picture.create(frame.getWidth(), frame.getHeight(), org.jcodec.common.model.ColorSpace.RGB);
        org.jcodec.scale.ColorUtil.getTransform(frame.getColor(), org.jcodec.common.model.ColorSpace.RGB).transform(frame, rgb);
        int at = (frame.getHeight() / 2 * frame.getWidth() + frame.getWidth() / 2) * 3;
        byte[] data = rgb.getPlaneData(0);
        return ((data[at] + 128) << 16) | ((data[at + 1] + 128) << 8) | (data[at + 2] + 128);
    }

    /** A give-up half a second into the export (the encoder's surface made, the engine not yet drawing into it) ends it quietly. */
    @Test
    public void anExportGivenUpAsItsEncoderStartsEndsWithoutACrash() throws Exception {
        MainActivity.templateList = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        leaveNoExport();
        File photo = new File(activity.getCacheDir(), "photo.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(320, 240, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaData data = new MediaData();
        data.path = photo.getPath();
        data.type = 1;
        data.endTime = data.endTimeOld = data.duratioin = 3000;
        EditorController.getInstance().addClip(data);
        HostCodecs.install();
        FragmentBridge.hideFragment(FragmentCompose.newInstance("fragment_edit", 0, "", ""), 0, 0, 0, 0);
        com.qihoo.vue.internal.renderer.ComposeRenderer renderer = com.media.editor.uiInterface.editor_context
                .videoEditorOf(com.media.editor.uiInterface.editor_context.getInstance()).mComposerRenderer;
        Waits.mainLooperUntil(() -> renderer.recoder != null && renderer.recoder.mSurface != null);
        // the encoder hands its surface on, and the engine is switched to it 500 ms later
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();

        // as the give-up dialog's positive button does
        assertTrue(EditorController.getInstance().cancelCompose2());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        leaveNoExport();
    }

    /** An export whose file can't be made (its folder is gone) fails in the encoder's run: no completion is reported for it. */
    @Test
    public void anEncoderThatCannotWriteItsFileReportsNoCompletion() throws Exception {
        HostCodecs.install();
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "gone/export.mp4");
        org.libsdl.app.encoder.QEScreenRecorder recorder = new org.libsdl.app.encoder.QEScreenRecorder(640, 360, 1000000, 25, 1, file.getPath());
        final boolean[] completed = {false};
        recorder.setOnSurfaceCreatedListener(new org.libsdl.app.encoder.QEScreenRecorder.OnRecorderListener() {
            @Override
            public void onSurfaceCreated(android.view.Surface surface) {
            }

            @Override
            public void onEncodeCompleted() {
                completed[0] = true;
            }
        });
        recorder.start();
        recorder.join(30000);
        recorder.quit();
        assertTrue(!recorder.isAlive());
        assertTrue(!completed[0]);
    }

    /** An export ended before its muxer started (its stop refuses) still releases the muxer. */
    @Test
    public void anEncoderEndedBeforeItsMuxerStartedReleasesTheMuxer() throws Exception {
        HostCodecs.install();
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "ended.mp4");
        org.libsdl.app.encoder.QEScreenRecorder recorder = new org.libsdl.app.encoder.QEScreenRecorder(640, 360, 1000000, 25, 1, file.getPath());
        android.media.MediaMuxer muxer = recorder.mMuxer;
        recorder.quit();
        recorder.start();
        recorder.join(30000);
        assertTrue(!recorder.isAlive());
        assertEquals(0L, (long) org.robolectric.util.ReflectionHelpers.getField(muxer, "mNativeObject"));
    }

    /** The export page's cancel control is a visible bar with a word, and a tap on it asks to give up. */
    @Test
    public void aTapOnCancelDuringTheExportAsksToGiveUp() {
        MainActivity.templateList = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        FragmentCompose compose = FragmentCompose.newInstance("fragment_edit", 0, "", "");
        FragmentBridge.hideFragment(compose, 0, 0, 0, 0);
        ShadowLooper.idleMainLooper();
        ViewGroup cancel = compose.getView().findViewById(R.id.rlReturn);
        cancel.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertTrue(cancel.getMeasuredHeight() > 0);
        assertEquals(compose.getString(R.string.cancel), ((TextView) cancel.getChildAt(0)).getText().toString());

        cancel.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(compose.giveUpDialog.isShowing());
        leaveNoExport();
    }
}
