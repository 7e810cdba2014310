package com.media.editor;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solradex.framework.ueh.DefaultUEH;
import com.solradex.framework.ueh.UEHConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The manifest application (com.ixtedex.master.MainApplication) runs MediaApplication.onCreate on
 * the host: the native libraries can't be loaded here, and the start goes on regardless.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaApplicationTest {

    @Test
    public void startsWithoutNativeLibrariesAndInstallsCrashHandler() throws Exception {
        MediaApplication app = ApplicationProvider.getApplicationContext();
        assertSame(app, MediaApplication.getInstance());
        assertSame(app, MediaApplication.getAppContext());
        assertTrue(MediaApplication.isOverseas());
        assertTrue(MediaApplication.isInitialized());

        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof DefaultUEH);
        // No external storage is mounted on the host, so the trace goes to the cache dir.
        File crashFile = new File(app.getCacheDir(), UEHConfig.getInstance().getUncaughtExceptionsLogName());
        crashFile.delete();
        try {
            handler.uncaughtException(new Thread("worker"), new IllegalStateException("boom"));
        } catch (Throwable passedOn) {
            // the previous default handler may rethrow; the crash file is written first
        }
        String log = new String(Files.readAllBytes(crashFile.toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("IllegalStateException: boom"));
    }
}
