package com.qihoo.vue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.qihoo.qme_glue.ChangePreviewCallback;
import com.qihoo.standin.Waits;
import com.qihoo.vue.configs.QhVideoSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QhVideoEditorTest {
    private final List<String> events = new CopyOnWriteArrayList<String>();
    private QhVideoSettings settings;
    private QhVideoEditor editor;
    private File clip;

    @Before
    public void setUp() throws Exception {
        clip = Waits.wav("clip.wav", 8000, new short[8000]);
        settings = new QhVideoSettings(RuntimeEnvironment.getApplication());
        settings.setResolution(640, 360);
        editor = new QhVideoEditor(new QhSurfaceView(RuntimeEnvironment.getApplication()), settings, false);
        editor.setCallback(new QhEditorCallback() {
            @Override
            public void onPreviewPrepared() {
                events.add("prepared");
            }

            @Override
            public void onPreviewStarted() {
                events.add("started");
            }

            @Override
            public void onPreviewPaused() {
                events.add("paused");
            }

            @Override
            public void onPreviewStoped() {
                events.add("stopped");
            }

            @Override
            public void onPreviewProgress(int progress, long position) {
                if (!events.contains("progress")) {
                    events.add("progress");
                }
            }

            @Override
            public void onPreviewCompleted() {
                events.add("completed");
            }

            @Override
            public void onMltPrepared() {
                events.add("mlt");
            }
        }, new ChangePreviewCallback() {
            @Override
            public void onPreviewLoading() {
            }

            @Override
            public void onPreviewLoaded() {
                events.add("loaded");
            }
        });
        editor.addMediaDataToPlayList(clip.getPath(), 0, true);
    }

    @Test
    public void previewSeekAndPlayReachTheEditorCallback() throws Exception {
        editor.seekTo(600);
        Waits.mainLooperUntil(() -> events.contains("loaded"));
        editor.start();
        Waits.mainLooperUntil(() -> events.contains("completed"));

        assertEquals("prepared", events.get(0));
        assertTrue(events.indexOf("loaded") < events.indexOf("started"));
        assertTrue(events.indexOf("started") < events.indexOf("progress"));
        assertTrue(events.indexOf("progress") < events.indexOf("completed"));
    }

    @Test
    public void exportWritesTheOutputFile() throws Exception {
        String out = new File(clip.getParentFile(), "export").getPath();
        settings.setOutputFilePath(out);
        final AtomicReference<String> written = new AtomicReference<String>();
        editor.setCallback(new QhComposerCallback() {
            @Override
            public void onComposeProgress(int progress) {
            }

            @Override
            public void onComposeCompleted(String outputFile) {
                written.set(outputFile);
            }

            @Override
            public void onComposeError(QhException error) {
                written.set("error " + error.getErrorCode());
            }
        });

        editor.compose(false, false);
        Waits.mainLooperUntil(() -> written.get() != null);

        assertEquals(out + ".mp4", written.get());
        assertTrue(new File(out + ".mp4").length() > 0);
    }
}
