package app.cloud.config;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips a downloaded template or material archive into a folder (made when missing), on the calling thread.
 */
public final class ZipUtils {

    /** Progress is in bytes of the archive read so far, of its total size. */
    public interface UnzipListener {
        void onUnzipProgress(long progress, long total);

        void onUnzipSuccess(ArrayList<String> files);

        void onUnzipFail(String error);
    }

    private ZipUtils() {
    }

    /** Extracts every entry under targetDir and returns the paths of the files written. */
    public static ArrayList<String> unzip(String zipPath, String targetDir) throws IOException {
        return extract(zipPath, targetDir, null);
    }

    /** The same, reporting to the listener instead of throwing. */
    public static void unzip(String zipPath, String targetDir, UnzipListener listener) {
        try {
            ArrayList<String> files = extract(zipPath, targetDir, listener);
            listener.onUnzipSuccess(files);
        } catch (IOException e) {
            listener.onUnzipFail(String.valueOf(e.getMessage()));
        }
    }

    private static ArrayList<String> extract(String zipPath, String targetDir, UnzipListener listener)
            throws IOException {
        File zipFile = new File(zipPath);
        final long total = zipFile.length();
        File root = new File(targetDir);
        if (!root.isDirectory() && !root.mkdirs()) {
            throw new IOException("cannot make folder " + targetDir);
        }
        String rootPath = root.getCanonicalPath() + File.separator;
        ArrayList<String> files = new ArrayList<>();
        final long[] read = {0};
        InputStream counting = new BufferedInputStream(new FileInputStream(zipFile)) {
            @Override
            public synchronized int read(byte[] b, int off, int len) throws IOException {
                int n = super.read(b, off, len);
                if (n > 0) {
                    read[0] += n;
                }
                return n;
            }
        };
        ZipInputStream zin = new ZipInputStream(counting);
        try {
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(root, entry.getName());
                if (!out.getCanonicalPath().startsWith(rootPath)) {
                    throw new IOException("entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    int n;
                    while ((n = zin.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    os.close();
                }
                files.add(out.getPath());
                if (listener != null) {
                    listener.onUnzipProgress(Math.min(read[0], total), total);
                }
            }
        } finally {
            zin.close();
        }
        return files;
    }
}
