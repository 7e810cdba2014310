package com.media.editor.util;

import com.media.editor.Course.Tools;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import base.util.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * File helpers of the editor: existence checks, folders, text read/write, copy, delete, names and suffixes,
 * media type by suffix.
 */
public final class FileUtil {

    /** Media types returned by {@link #getFileType} and {@link #getMediaType}. */
    public static final class FileTypeEnum {
        public static final String PIC = "pic";
        public static final String VIDEO = "video";
        public static final String AUDIO = "audio";
        public static final String OTHER = "";

        private FileTypeEnum() {
        }
    }

    /** Duration (ms) and size of a media file, read with MediaMetadataRetriever. */
    public static final class MediaInfo {
        public long duration;
        public int width;
        public int height;
    }

    private static final String[] PIC_SUFFIXES = {"jpg", "jpeg", "png", "bmp", "gif", "webp", "heic"};
    private static final String[] VIDEO_SUFFIXES = {"mp4", "3gp", "mov", "mkv", "avi", "flv", "m4v", "ts", "webm", "wmv", "mpg", "mpeg"};
    private static final String[] AUDIO_SUFFIXES = {"mp3", "aac", "m4a", "wav", "ogg", "flac", "amr", "wma"};

    private FileUtil() {
    }

    // ---- existence ----

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFileExist(String path) {
        return exists(path);
    }

    public static boolean isFileExist(File file) {
        return file != null && file.exists();
    }

    public static boolean isFileExists(String path) {
        return exists(path);
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    public static boolean isPathExist(String path) {
        return exists(path);
    }

    public static boolean isDirExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isDirectory();
    }

    public static boolean isNotExist(File file) {
        return file == null || !file.exists();
    }

    /** Missing, or an empty file. */
    public static boolean isInvalidFile(File file) {
        return file == null || !file.exists() || (file.isFile() && file.length() == 0);
    }

    public static boolean isFileInvalid(File file) {
        return isInvalidFile(file);
    }

    public static boolean isValidFile(File file) {
        return !isInvalidFile(file);
    }

    /** True for a missing folder or one with nothing in it. */
    public static boolean isDirEmpty(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        String[] names = new File(path).list();
        return names == null || names.length == 0;
    }

    /** Hidden files and folders, and what lies in a folder holding a ".nomedia" file, are kept out of scans. */
    public static boolean isExcluded(File file) {
        if (file == null) {
            return true;
        }
        if (file.getName().startsWith(".")) {
            return true;
        }
        File dir = file.isDirectory() ? file : file.getParentFile();
        return dir != null && new File(dir, ".nomedia").exists();
    }

    /** A file that starts with the zip local-header signature "PK\3\4". */
    public static boolean isZipFile(String path) {
        if (!exists(path)) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] head = new byte[4];
            return in.read(head) == 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4;
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
        }
    }

    // ---- folders ----

    public static boolean createDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean makeDirs(String path) {
        return createDir(path);
    }

    public static boolean ensureDir(String path) {
        return createDir(path);
    }

    /** The app's folder of that name (made when missing), in the app's external files folder when there is one. */
    public static File getDirectory(String name) {
        Context context = AppContext.get();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, name);
        dir.mkdirs();
        return dir;
    }

    public static String getDir(String name) {
        return getDirectory(name).getAbsolutePath();
    }

    public static String getFolderPath(String name) {
        return getDir(name);
    }

    // ---- delete and copy ----

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && deleteFile(new File(path));
    }

    public static boolean delete(String path) {
        return deleteFile(path);
    }

    public static boolean copyFile(String from, String to) {
        try {
            copyStream(new FileInputStream(from), new File(to));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes what the stream holds to dest, making its folder first; the stream is closed. */
    public static void copyStream(InputStream in, File dest) throws IOException {
        OutputStream out = null;
        try {
            if (dest.getParentFile() != null) {
                dest.getParentFile().mkdirs();
            }
            out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            close(in);
            close(out);
        }
    }

    // ---- text ----

    /** The file's text (UTF-8), or "" when it can't be read. */
    public static String readFile(File file) {
        if (file == null) {
            return "";
        }
        try {
            return readStream(new FileInputStream(file));
        } catch (IOException e) {
            return "";
        }
    }

    /** The stream's text (UTF-8); the stream is closed. */
    public static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            close(in);
        }
    }

    public static String readFile(String dir, String name) {
        return readFile(new File(dir, name));
    }

    public static String readFileText(File file) {
        return readFile(file);
    }

    public static String readFileContent(File file) {
        return readFile(file);
    }

    public static String readFileToString(File file) {
        return readFile(file);
    }

    public static String readText(File file) {
        return readFile(file);
    }

    /** Writes the text (UTF-8), replacing the file; false when it can't be written. */
    public static boolean writeFile(File file, String text) {
        OutputStream out = null;
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean writeFileText(File file, String text) {
        return writeFile(file, text);
    }

    public static boolean writeText(File file, String text) {
        return writeFile(file, text);
    }

    /** Writes text to dir/name, making both folders first. */
    public static boolean saveFile(String text, String dir, String parentDir, String name) {
        createDir(parentDir);
        createDir(dir);
        return writeFile(new File(dir, name), text);
    }

    // ---- names ----

    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int i = path.lastIndexOf(File.separatorChar);
        return i < 0 ? path : path.substring(i + 1);
    }

    public static String getFileName(File file) {
        return file == null ? "" : file.getName();
    }

    /** "a/b.c.json" gives "b.c"; a name without a dot is returned whole. */
    public static String removeExtension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        int sep = name.lastIndexOf(File.separatorChar);
        return dot > sep ? name.substring(0, dot) : name;
    }

    public static String getFileBaseName(File file) {
        return removeExtension(getFileName(file));
    }

    /** The suffix with its dot (".json"), or "" when the name has none. */
    public static String getFileSuffix(File file) {
        String name = getFileName(file);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    /** Key of a project file: its name without the suffix, so each project gets its own derived files. */
    public static String getFileKey(File file) {
        return getFileBaseName(file);
    }

    public static String getFileType(String path) {
        if (TextUtils.isEmpty(path)) {
            return FileTypeEnum.OTHER;
        }
        String suffix = getFileSuffix(new File(path));
        if (suffix.length() > 1) {
            suffix = suffix.substring(1).toLowerCase(Locale.US);
            if (contains(PIC_SUFFIXES, suffix)) {
                return FileTypeEnum.PIC;
            } else if (contains(VIDEO_SUFFIXES, suffix)) {
                return FileTypeEnum.VIDEO;
            } else if (contains(AUDIO_SUFFIXES, suffix)) {
                return FileTypeEnum.AUDIO;
            }
        }
        return FileTypeEnum.OTHER;
    }

    public static String getMediaType(String path) {
        return getFileType(path);
    }

    private static boolean contains(String[] list, String s) {
        for (String x : list) {
            if (x.equals(s)) {
                return true;
            }
        }
        return false;
    }

    // ---- sizes and checksums ----

    /** The size as text: "512B", "1.50KB", "2.25MB", "1.00GB". */
    public static String getFileSize(File file) {
        long size = file == null ? 0 : file.length();
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }

    /** Hex MD5 of the file, or "" when it can't be read. */
    public static String getFileMd5(File file) {
        return Tools.getFileMd5(file);
    }

    /** Newest first (last modified). */
    public static void sortFiles(List<File> files) {
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
    }

    public static MediaInfo getMediaInfo(String path) {
        MediaInfo info = new MediaInfo();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            info.duration = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            info.width = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.height = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            // unreadable media: zero duration and size
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return info;
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
