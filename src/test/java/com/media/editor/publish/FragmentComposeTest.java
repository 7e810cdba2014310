package com.media.editor.publish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.content.pm.PackageInfo;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import app.fragment.FragmentBridge;

import com.media.editor.MainActivity;
import com.media.editor.R;
import com.media.editor.overseashare.FaceBookShareActivity;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.video.EditorController;
import com.qihoo.standin.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

/** The export page as the packaging screen's next button opens it: compose with progress, save to the gallery, share. */
@RunWith(RobolectricTestRunner.class)
public class FragmentComposeTest {

    @Test
    public void exportWritesTheFileIndexesItAndSharesItThroughAnIntent() throws Exception {
        MainActivity.templateList = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        File clip = Waits.wav("clip.wav", 8000, new short[16000]);
        MediaData data = new MediaData();
        data.path = clip.getPath();
        data.type = 0;
        data.beginTime = data.beginTimeOld = 0;
        data.endTime = data.endTimeOld = data.duratioin = 2000;
        EditorController.getInstance().addClip(data);

        final FragmentCompose compose = FragmentCompose.newInstance("fragment_edit", 0, "", "");
        FragmentBridge.hideFragment(compose, 0, 0, 0, 0);
        Waits.mainLooperUntil(() -> compose.composeStatus == FragmentCompose.STATE_SUCCESS);

        assertTrue(new File(compose.outputPath).length() > 0);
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
}
