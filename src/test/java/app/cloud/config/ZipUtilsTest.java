package app.cloud.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File zip(String... namesAndTexts) throws Exception {
        File zip = tmp.newFile("t.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            out.putNextEntry(new ZipEntry(namesAndTexts[i]));
            out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        out.close();
        return zip;
    }

    @Test
    public void unzipsNestedEntriesIntoANewFolder() throws Exception {
        File zip = zip("project.json", "{}", "font/a.ttf", "font");
        File target = new File(tmp.getRoot(), "out/tpl");
        ArrayList<String> files = ZipUtils.unzip(zip.getPath(), target.getPath());
        assertEquals(2, files.size());
        assertEquals("{}", new String(Files.readAllBytes(new File(target, "project.json").toPath()), StandardCharsets.UTF_8));
        assertEquals("font", new String(Files.readAllBytes(new File(target, "font/a.ttf").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void listenerHearsSuccessOrFailure() throws Exception {
        final Object[] result = new Object[2];
        ZipUtils.UnzipListener listener = new ZipUtils.UnzipListener() {
            @Override
            public void onUnzipProgress(long progress, long total) {
            }

            @Override
            public void onUnzipSuccess(ArrayList<String> files) {
                result[0] = files;
            }

            @Override
            public void onUnzipFail(String error) {
                result[1] = error;
            }
        };
        File evil = zip("../escape.txt", "x");
        ZipUtils.unzip(evil.getPath(), new File(tmp.getRoot(), "safe").getPath(), listener);
        assertNull(result[0]);
        assertNotNull(result[1]);
        assertFalse(new File(tmp.getRoot(), "escape.txt").exists());

        ZipUtils.unzip(new File(tmp.getRoot(), "missing.zip").getPath(), tmp.getRoot().getPath(), listener);
        assertTrue(((String) result[1]).length() > 0);
    }
}
