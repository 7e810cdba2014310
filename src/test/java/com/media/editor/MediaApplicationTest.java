package com.media.editor;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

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
        assertTrue(handler instanceof base.log.CrashHandler);
        File crashDir = new File(app.getExternalCacheDir(), "crash");
        try {
            handler.uncaughtException(new Thread("worker"), new IllegalStateException("boom"));
        } catch (Throwable passedOn) {
            // the previous default handler may rethrow; the crash file is written first
        }
        File[] crashes = crashDir.listFiles();
        assertTrue(crashes != null && crashes.length == 1);
    }
}
