package com.media.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.media.editor.fragment.Fragment_Edit;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.video.EditorController;
import com.qihoo.standin.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/** Another app shares a gallery video with ACTION_SEND: the editor opens with that clip. */
@RunWith(RobolectricTestRunner.class)
public class ShareImportTest {

    @Test
    public void sharedVideoOpensTheEditorWithThatClip() throws Exception {
        // The host's MediaStore names the file of a new row; the test then writes the video there.
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DISPLAY_NAME, "holiday.mp4");
        row.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        row.put(MediaStore.Video.Media.DURATION, 3000L);
        row.put(MediaStore.Video.Media.WIDTH, 640);
        row.put(MediaStore.Video.Media.HEIGHT, 360);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        String path;
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            path = cursor.getString(0);
        }
        new File(path).getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(new byte[4096]);
        }
        DataSource source = DataSource.toDataSource(path);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");

        Intent share = new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, uri);
        List<ResolveInfo> targets = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(share, 0);
        assertEquals(1, targets.size());
        assertEquals(MainActivity.class.getName(), targets.get(0).activityInfo.name);

        MainActivity.templateList = null;
        EditorController.getInstance().getClipList().clear();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, share).setup().get();
        Waits.mainLooperUntil(() -> activity.getTopFragment() instanceof Fragment_Edit);

        List<MediaData> clips = EditorController.getInstance().getClipList();
        assertEquals(1, clips.size());
        assertEquals(path, clips.get(0).path);
        assertTrue(clips.get(0).endTime > 0);
    }

    /** A multiple share that carries no stream list opens the app on its home page, with nothing imported. */
    @Test
    public void multipleShareWithoutStreamsOpensTheApp() {
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("video/*");
        MainActivity.templateList = null;
        EditorController.getInstance().getClipList().clear();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, share).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        assertFalse(activity.getTopFragment() instanceof Fragment_Edit);
        assertEquals(0, EditorController.getInstance().getClipList().size());
    }
}
