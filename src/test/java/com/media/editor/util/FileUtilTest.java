package com.media.editor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void emptyOrMissingFilesAreInvalid() throws Exception {
        File empty = tmp.newFile("empty.json");
        assertTrue(FileUtil.isInvalidFile(empty));
        assertTrue(FileUtil.isInvalidFile(new File(tmp.getRoot(), "none")));
        File f = new File(tmp.getRoot(), "sub/p.json");
        assertTrue(FileUtil.writeFileText(f, "{\"a\":1}"));
        assertFalse(FileUtil.isInvalidFile(f));
        assertEquals("{\"a\":1}", FileUtil.readFileText(f));
        assertTrue(FileUtil.copyFile(f.getPath(), f.getPath() + ".backups"));
        assertTrue(FileUtil.deleteFile(new File(tmp.getRoot(), "sub")));
        assertTrue(FileUtil.isDirEmpty(new File(tmp.getRoot(), "sub").getPath()));
    }
}
