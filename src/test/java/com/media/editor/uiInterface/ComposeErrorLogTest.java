package com.media.editor.uiInterface;

import static org.junit.Assert.assertEquals;
import static start.Wait.waitFor;

import com.qihoo.vue.QhException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.media.core.util.LogUploader;
import stubserver.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class ComposeErrorLogTest extends ServerTestBase {

    @Test
    public void anExportErrorSendsTheLogFolderToTheServer() throws Exception {
        File log = new File(LogUploader.LOG_DIR, "editor.log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "compose failed at 00:02".getBytes("UTF-8"));

        editor_context.getInstance().composerCallback.onComposeError(new QhException(-3, "encoder stopped"));
        File folder = new File(state, "uploads/log");
        waitFor(() -> folder.list() != null && folder.list().length > 0);
        File[] sent = folder.listFiles();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(sent[0]))) {
            ZipEntry entry = zip.getNextEntry();
            assertEquals("editor.log", entry.getName());
            assertEquals("compose failed at 00:02", new String(zip.readAllBytes(), "UTF-8"));
        }
    }
}
