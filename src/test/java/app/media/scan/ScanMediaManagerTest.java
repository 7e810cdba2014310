package app.media.scan;

import android.content.Context;
import android.os.Environment;

import androidx.test.core.app.ApplicationProvider;

import com.media.editor.scan.MediaBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static start.Wait.waitFor;

@RunWith(RobolectricTestRunner.class)
public class ScanMediaManagerTest {

    @Test
    public void aScanFindsAVideoSavedByAnotherApp() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        File video = new File(MediaScanner.getInstance(app).storagePath + "/Android/data/com.yixia.videoeditor/clip.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});

        // The picker (Fragment_SelectItems) reads each source's scanner once it reports done.
        // startScan refuses calls within 1.5 s of the clock's start; the host's clock starts near 0.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ScanMediaManager.getInstance().startScan(app);
        MediaScanner.BaseScanner scanner = MediaScanner.getInstance(app).videoEditorScanner;
        waitFor(scanner::isDone);
        List<MediaBean> found = scanner.videoList;
        assertEquals(1, found.size());
        assertEquals(video.getAbsolutePath(), found.get(0).path);
    }

    @Test
    public void theResPickersSystemScanFinishesWithAPhotoFromTheCamera() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "photo.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[20 * 1024]);

        // Fragment_SelectItems in res mode lists the system scanner's results once it reports done.
        MediaScanner.SystemMediaScanner scanner = MediaScanner.getInstance(app).getSystemMediaScanner();
        scanner.start();
        waitFor(scanner::isDone);
        assertEquals(1, scanner.imageList.size());
        assertEquals(photo.getAbsolutePath(), scanner.imageList.get(0).path);
    }
}
