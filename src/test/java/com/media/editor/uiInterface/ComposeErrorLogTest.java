package com.media.editor.uiInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.Wait.waitFor;

import com.qihoo.vue.QhException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import stubserver.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class ComposeErrorLogTest extends ServerTestBase {

    @Test
    public void anExportErrorSendsTheAppsLogToTheServer() throws Exception {
        editor_context.getInstance().composerCallback.onComposeError(new QhException(-3, "encoder stopped"));
        File folder = new File(state, "uploads/log");
        waitFor(() -> folder.list() != null && folder.list().length > 0);
        File[] sent = folder.listFiles();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(sent[0]))) {
            ZipEntry entry = zip.getNextEntry();
            // the file MediaApplication's logger writes from the start
            assertEquals("media_editor_log.txt", entry.getName());
            String log = new String(zip.readAllBytes(), "UTF-8");
            assertTrue(log.contains("日志初始化成功"));
            // and the error itself, logged before the upload
            assertTrue(log.contains("-3 errorMsg:encoder stopped"));
        }
    }
}
