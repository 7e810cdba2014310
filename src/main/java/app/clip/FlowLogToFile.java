/*
 * Keeps one editor draft on disk as a text file plus a paired backup file, and writes the small
 * helper files the editor needs in the tail and split folders. Callers reach the draft through the
 * getInstance singleton. createNewFileLog or readLog points the shared file, backupFile,
 * projectPath and backupPath fields at a draft, and writeLogToFile then overwrites it with the
 * project JSON. Off-main-thread writes are posted to the UI thread, so the draft writes in
 * writeLogWithBackup run on the main thread. releaseFile or resetFile clears the fields, and
 * writes made after that are dropped.
 */
package app.clip;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.TextUtils;

import app.cloud.config.ImageUtils;
import app.editor.material.PathManager;
import common.log.Logger2;
import app.project.ProjectStore;
import base.DelayedExecutor;
import base.log.TraceLogger;

import com.media.editor.Course.Tools;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowLogToFile {
    //保存日志文件的文件夹
    public static final String flowLogDir = "flowlog";
    //保存日志分割文件的文件夹
    public static final String splitDir = "spilt";
    //保存片尾的文件夹
    public static final String tailDir = "tail";
    //保存温控片尾字号的json文件名
    public static final String tailTopTextSizeFile = "tail_top_text_size.json";
    //保存片尾说明字号的json文件名
    public static final String tailCenterTextSizeFile = "tail_center_text_size.json";
    //备份类型
    public static final String backupSuffix = ".backups";
    //非展示类型
    public static final String noVisibleSuffix = ".nv";


    /*保存模板的文件夹*/
    public static final String templateDir = "template";
    /*分屏的文件夹*/
    public static final String splitScreenDir = "splitScreen";
    /*多联的文件夹*/
    public static final String multiJointDir = "multiJoint";
    /*Lut的文件夹*/
    public static final String lutDir = "lut";
    /*草稿箱的文件夹*/
    public static final String draftDir = "draft";
    /*录屏草稿箱的文件夹*/
    public static final String recordScreenDraftDir = "recordScreenDraft";
    /*编辑的文件夹*/
    public static final String editDir = "edit";
    /*默认的文件夹*/
    public static final String defaultDir = "default";
    /*录像的文件夹*/
    public static final String recordVideoDir = "recordVideo";


    /**
     * Current draft file; null until createNewFileLog or readLog sets it, and cleared again by
     * releaseFile and resetFile.
     */
    public File file;
    public String fileName;
    /**
     * Absolute path of the draft, including the .nv suffix for a no-visible draft; releaseFile and
     * resetFile do not clear it.
     */
    public String projectPath;
    //备份文件
    public File backupFile;
    /**
     * Path of the backup: the draft path plus backupSuffix, with .nv added last for a no-visible
     * draft.
     */
    public String backupPath;

    public long lastWriteTime = -1;
    /**
     * Time of the last backup attempt. It starts at 0, so the first write after start-up always
     * refreshes the backup.
     */
    public long lastWriteMillis = 0;

    /**
     * 保存片尾说明字号的json
     */
    public static String saveTailCenterText(Context context, String json) {
        // Joins the tail folder and the file name with exactly one separator, whether or not
        // getDirPath ends with one. The JSON replaces any older content, and the method returns
        // the full path, or null if any step throws.
        String path_total = null;
        try {
            String path = PathManager.getDirPath(tailDir);
            File fi = new File(path);
            if (!fi.exists()) {
                fi.mkdirs();
            }

            boolean contain = path.endsWith(File.separator);
            if (contain) {
                path_total = path + tailCenterTextSizeFile;
            } else {
                path_total = path + File.separator + tailCenterTextSizeFile;
            }
            FileWriter fileWriter = new FileWriter(path_total, false);
            fileWriter.write(json);
            fileWriter.flush();
            fileWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return path_total;
    }

    /**
     * 保存温控片尾字号的json
     */
    public static String saveTailTopText(Context context, String json) {
        // Works the same way as saveTailCenterText but targets tailTopTextSizeFile: it overwrites
        // the file and returns its path, or null on failure.
        String path_total = null;
        try {
            String path = PathManager.getDirPath(tailDir);
            File fi = new File(path);
            if (!fi.exists()) {
                fi.mkdirs();
            }

            boolean contain = path.endsWith(File.separator);
            if (contain) {
                path_total = path + tailTopTextSizeFile;
            } else {
                path_total = path + File.separator + tailTopTextSizeFile;
            }
            FileWriter fileWriter = new FileWriter(path_total, false);
            fileWriter.write(json);
            fileWriter.flush();
            fileWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return path_total;
    }

    /**
     * Returns the text between the last "/" and the last ".", e.g. "/d/flow_log5.txt" gives
     * "flow_log5". The path needs a dot after its last slash, or substring throws.
     */
    private String getFileNameFromPath(String path) {
        String name = null;
        if (path != null) {
            name = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
        }
        return name;
    }

    /**
     * 生成片尾背景图
     */
    public static String createTailBackground() {
        // Returns the path of tail_bg.png, or null on failure. An existing bitmap is reused unless
        // Tools.shouldRecreateBitmap asks for a fresh one.
        String path_total = null;
        try {
            String path = PathManager.getDirPath(tailDir);
            File fi = new File(path);
            if (!fi.exists()) {
                fi.mkdirs();
            }

            boolean contain = path.endsWith(File.separator);
            if (contain) {
                path_total = path + "tail_bg.png";
            } else {
                path_total = path + File.separator + "tail_bg.png";
            }
            Logger2.debug("dev02", "190918t-FlowLogToFile-createTailPathData-File.separator->" + File.separator
                    + "\n-path->" + path
                    + "\n-path_total->" + path_total);
            Bitmap bgBitmap = Tools.loadBitmap(path_total);
            if (Tools.shouldRecreateBitmap()) {
                bgBitmap = null;
            }
            // A bitmap that loaded and was not discarded means the file is already usable, so
            // nothing is rewritten.
            if (bgBitmap != null) {
                return path_total;
            }
            // A 2x2 fill of opaque black is enough for a solid background that can be scaled to
            // any size.
            Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(0xFF000000);

            ImageUtils.saveBitmap(bitmap, path_total);
            Logger2.debug("dev02", "190918t-FlowLogToFile-createTailPathData-last-path_total->" + path_total);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.debug("dev02", "190918t-FlowLogToFile-createTailPathData-error-path_total->");
            return null;
        }
        return path_total;
    }

    public static FlowLogToFile instance;

    /**
     * Lazily creates the single shared instance; synchronized so that two threads cannot each
     * create one.
     */
    public static final synchronized FlowLogToFile getInstance() {
        if (instance == null) {
            instance = new FlowLogToFile();
        }
        return instance;
    }

    /**
     * True only when called on the thread of the main Looper.
     */
    private boolean isMainThread() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            return true;
        }
        return false;
    }

    public String getFilePath() {
        if (file != null) {
            return file.getAbsolutePath();
        }
        return null;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        return FileUtil.getFileSize(file);
    }

    public String getProjectPath() {
        return projectPath;
    }

    /**
     * 草稿文件是否存在
     *
     * @return 草稿文件文件是否存在
     */
    public boolean fileExists() {
        return FileUtil.isFileExist(file);
    }

    /**
     * 重置草稿文件
     */
    public void resetFile() {
        // Forgets the draft and its backup without deleting anything on disk, so
        // writeLogToFileNext drops writes until a new draft is set.
        file = null;
        backupFile = null;
        Logger2.debug("dev02", "190423f-FlowLogToFile-setFile_null");
    }

    public void logBackgroundPath() {
        if (FlowLogToFile.getInstance().getFile() != null) {
            Logger2.debug("dev02", "trackbg-FlowLogToFile-test-getPath-bgcolor->"
                    + FileUtil.deleteFile(FlowLogToFile.getInstance().getFile().getPath()));
        }
    }

    public File getFile() {
        return file;
    }

    /** A thumbnail needs the draft file: without one there is nothing to make it for. */
    public boolean shouldSkipThumb() {
        return !FileUtil.isValidFile(file);
    }

    /** The draft's key, which names its thumbnail. */
    public String getThumbId() {
        return FileUtil.getFileKey(file);
    }

    /**
     * 初始化草稿文件
     */
    private void initFile(boolean... noVisible) throws Exception {
        // The first vararg, when present, marks a no-visible draft; an empty or null array means a
        // visible one.
        boolean isNoVisible = false;
        if (noVisible != null && noVisible.length > 0) {
            isNoVisible = noVisible[0];
        }
        Logger2.info("dev02", "FlowLogToFile-init-noVisible->" + isNoVisible);

        String path = PathManager.getDirPath(flowLogDir);
        File fi = new File(path);
        if (!fi.exists()) {
            fi.mkdirs();
        }
        // Names the draft flow_log<millis>.txt from the current time in milliseconds, so each call
        // normally gets a new file.
        String suffix = System.currentTimeMillis() + "";
        String name = "flow_log" + suffix;
        String filePath = path + File.separator + name + ".txt";
        fileName = name;
        TraceLogger.print("Robin", "create file:" + filePath);
        // projectPath and backupPath are fixed here, before the .nv suffix is added, so that both
        // paths get the suffix.
        projectPath = filePath;
        backupPath = projectPath + backupSuffix;
        // A no-visible draft and its backup both get the .nv suffix, e.g. flow_log<millis>.txt.nv
        // and flow_log<millis>.txt.backups.nv, so the drafts list skips them.
        if (isNoVisible) {
            projectPath += noVisibleSuffix;
            backupPath += noVisibleSuffix;
        }
        // createNewFile can throw an IOException, which reaches createNewFileLog. In that case the
        // fields already point at the new, uncreated paths.
        file = new File(projectPath);
        if (!file.exists()) {
            boolean mark = file.createNewFile();
            Logger2.debug("dev02", "190423f-FlowLogToFile-init-file.createNewFile()-mark->" + mark);
        }
        backupFile = new File(backupPath);
        if (!backupFile.exists()) {
            boolean mark = backupFile.createNewFile();
            Logger2.debug("dev02", "190423f-FlowLogToFile-init-file_backup.createNewFile()-mark->" + mark);
        }
        Logger2.debug("dev02", "190423f-FlowLogToFile-init-projectPath->" + projectPath);
        Logger2.debug("dev02", "FlowLogToFile--init-file.getPath()->" + file.getPath());
        TraceLogger.print("WriteToFile     ", FlowLogToFile.class.getName() + "   init  file: " + file.getPath());
    }

    /**
     * Stores the thumbnail path into the project JSON only when no file exists at that path yet.
     * An empty path is still written into the JSON.
     */
    private void saveProjectThumb(String path) {
        try {
            if (!TextUtils.isEmpty(path)) {
                File thumbFile = new File(path);
                if (thumbFile.exists()) {
                    return;
                }
            }
            String json = editor_context.getInstance().getProjectJson();
            if (TextUtils.isEmpty(json)) {
                return;
            }
            JSONObject jObj = new JSONObject(json);
            jObj.put("projectThumb", path);
            // Passes false so that this update does not trigger a ProjectStore scan.
            writeLogToFile(jObj.toString(), false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void enterFromDraft() {
        Logger2.debug("dev02", "dc19031416-FlowLogToFile-enterFromDraft-01->");
        boolean enterFromDraft = editor_context.getInstance().isEnterFromDraft();
        // Writes back the flag it has just read, so the draft-entry state is carried over
        // unchanged.
        editor_context.getInstance().setEnterFromDraft(enterFromDraft);
    }

    public void enterFromSimpleEdit() {
        Logger2.debug("dev02", "dc19031416-FlowLogToFile-enterFromSimpleEdit-01->");
        editor_context.getInstance().setEnterFromDraft(editor_context.getInstance().isEnterFromDraft());
    }

    /**
     * 写入文件
     *
     * @param appendText 写入后是否通知 ProjectStore 扫描文件
     */
    public void writeLogToFile(final String text, final boolean appendText) {
        // Calls made off the main thread are posted to the UI thread, so the draft and backup are
        // written from the main thread.
        boolean isMainThread = isMainThread();
        Logger2.debug("dev02", "190423f-FlowLogToFile-writeLogToFile-01-mark->" + isMainThread);
        if (isMainThread) {
            writeLogWithBackup(text, appendText);
        } else {
            DelayedExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    writeLogWithBackup(text, appendText);
                }
            });
        }
    }

    private void writeLogWithBackup(final String text, final boolean appendText) {
        long currMillis = System.currentTimeMillis();
        // Math.abs also lets a write through when the clock has moved backwards by more than three
        // seconds.
        long differMillis = currMillis - lastWriteMillis;
        //写备份文件
        Logger2.debug("dev02", "190423f-FlowLogToFile-writeLogToFile_prepare-file_backup->"
                + backupFile + "-differ->" + differMillis);
        // Throttles the backup to at most one write every 3000 ms, while the draft itself is
        // written every time. For example, writes at t=0, 1000 and 3500 ms back up at 0 and 3500
        // but not at 1000.
        if (Math.abs(differMillis) > 3000L) {
            if (backupFile != null && backupFile.exists()) {
                boolean bSuccess = false;
                // The time is recorded before the write, so a failed backup attempt still starts
                // the three-second window.
                lastWriteMillis = currMillis;
                try {
                    FileWriter fileWriter = new FileWriter(backupFile, false);
                    fileWriter.write(text);
                    fileWriter.flush();
                    fileWriter.close();
                    bSuccess = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Logger2.debug("dev02", "190423f-FlowLogToFile-writeLogToFile_prepare-finally-bSuccess->" + bSuccess);
                    if (!bSuccess) {
                        // If FileWriter fails, the backup is retried once through a
                        // FileOutputStream.
                        writeBackupFile(backupPath, backupFile, text);
                    }
                }
                writeLogToFileNext(text, appendText);
            } else {
                writeLogToFileNext(text, appendText);
            }
        } else {
            writeLogToFileNext(text, appendText);
        }
    }

    /**
     * 保存缩略图
     */
    public void saveThumb(final String path) {
        // Uses the same main-thread hop as writeLogToFile, because saveProjectThumb ends in a
        // draft write.
        boolean isMainThread = isMainThread();
        Logger2.debug("dev02", "190423f-FlowLogToFile-saveThumb-01-mark->" + isMainThread);
        if (isMainThread) {
            saveProjectThumb(path);
        } else {
            DelayedExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    saveProjectThumb(path);
                }
            });
        }
    }

    private void writeLogToFileNext(final String text, final boolean appendText) {
        Logger2.debug("dev02", "190423f-FlowLogToFile-writeLogToFile_next--file->" + file);
        // A missing draft means no draft is active, so the text is dropped. The backup may still
        // have been updated by the caller.
        if (file == null || !file.exists()) {
            return;
        }
        boolean bSuccess = false;
        try {
            FileWriter fileWriter = new FileWriter(file, false);
            fileWriter.write(text);
            fileWriter.flush();
            fileWriter.close();
            bSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Logger2.debug("dev02", "190423f-FlowLogToFile-writeLogToFile_next-finally-bSuccess->" + bSuccess);
            if (!bSuccess) {
                writeBackupFile(projectPath, file, text);
            }
            // The scan is posted from the finally block, so it is queued even if both write
            // attempts failed.
            if (appendText) {
                DelayedExecutor.post(new Runnable() {

                    @Override
                    public void run() {
                        ProjectStore.getInstance().scanFiles();

                    }
                });
            }
        }
    }

    /**
     * 有系统生成分割线的文件夹
     */
    public String createSplitPathData() {
        String path_total = "";
        try {
            path_total = PathManager.getDirPath(splitDir);
            File fi = new File(path_total);
            if (fi.exists()) {
                fi.delete();
            }
            if (!fi.exists()) {
                fi.mkdirs();
            }

            // Writes a 2x2 opaque black bitmap as bg.png and returns its path, or the folder path
            // if an earlier step throws.
            Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(0xFF000000);

            path_total = path_total + "bg.png";
            ImageUtils.saveBitmap(bitmap, path_total);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger2.debug("dev02", "FlowLogToFile-createSplitPathData-path->" + path_total);
        return path_total;
    }

    public void setProjectPath(String path) {
        projectPath = path;
    }

    public static String checkTailVideoData(Context context, String fileName) {
        // Ensures the named asset is present in the tail folder and returns its path there.
        String path = PathManager.getDirPath(tailDir);
        String pathFileName;
        if (path.endsWith(File.separator)) {
            pathFileName = path + fileName;
        } else {
            pathFileName = path + File.separator + fileName;
        }
        Logger2.debug("dev02", "190918t-FlowLogToFile-checkTailVideoData-path->" + pathFileName);
        File file = new File(pathFileName);
        if (file.exists()) {
            try {
                AssetManager am = context.getResources().getAssets();
                InputStream is = am.open(fileName);
                try {
                    // 内容不一致时重新从assets拷贝
                    if (!Tools.streamChecksum(is).equals(Tools.fileChecksum(file.getAbsolutePath()))) {
                        Tools.copyAsset(am, fileName, file.getAbsolutePath());
                    }
                } finally {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Null tells the caller that the existing copy could not be verified.
                pathFileName = null;
            }
        } else {
            // With no copy on disk, the asset is copied outright, outside any try block.
            AssetManager am = context.getResources().getAssets();
            Tools.copyAsset(am, fileName, file.getAbsolutePath());
        }
        return pathFileName;
    }

    /**
     * 创建一个新的草稿文件
     */
    public void createNewFileLog(String... from) {
        // from[0] equal to editDir keeps the current draft-entry flag, and any other value clears
        // it. A non-empty from[1] creates a no-visible draft. For example, (editDir, "x") keeps
        // the flag and creates flow_log<millis>.txt.nv.
        Logger2.debug("dev02", "dc19031416-FlowLogToFile-createNewFileLog-01-from->" + from);
        try {
            //重置所有的参数
            editor_context.getInstance().reset("#ff70442f");
            //默认不是草稿箱
            if (from != null && from.length > 0 && from[0] != null && from[0].equals(FlowLogToFile.editDir)) {
                //编辑页面
                //按照草稿箱进入的情况，自维护一个
                boolean bEnterFromDraft = editor_context.getInstance().isEnterFromDraft();
                editor_context.getInstance().setEnterFromDraft(bEnterFromDraft);
            } else {
                //其他情况默认都不在草稿箱
                editor_context.getInstance().setEnterFromDraft(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // File creation sits in its own try block, so a failure while resetting the editor context
        // does not stop the new draft from being made.
        try {
            //创建日志
            if (from != null && from.length > 1 && from[1] != null && !from[1].equals("")) {
                initFile(true);
            } else {
                initFile();
            }
        } catch (Exception e) {
            Logger2.info("dev02", "FlowLogToFile--createNewFileLog-Exception->" + e);
            e.printStackTrace();
            TraceLogger.printError(FlowLogToFile.class.getName(), e);

        }
    }

    /**
     * 从文件读取草稿内容
     */
    public String readLog(String path) {
        Logger2.debug("dev02", "190423f-FlowLogToFile-readLog-filePath->" + path);
        if (!FileUtil.isPathExist(path)) {
            Logger2.debug("dev02", "190423f-FlowLogToFile-readLog-no-existFile");
            return null;
        }
        fileName = getFileNameFromPath(path);
        try {
            //加载单个草稿文件
            FileInputStream fis = null;
            String content = "";
            File saveFiles = null;
            // A path containing "keyfiles" is adopted in place as the current draft. Any other
            // path is read, deleted, and its content handed back so the caller can save it into a
            // freshly created default draft.
            if (!path.contains("keyfiles")) {
                saveFiles = new File(path);
            } else {
                file = new File(path);
            }
            if (saveFiles != null) {
                // The stream is opened before delete, so the content can still be read after the
                // file is removed. createNewFileLog then points file at the new draft.
                fis = new FileInputStream(saveFiles);
                saveFiles.delete();
                createNewFileLog(FlowLogToFile.defaultDir);   //新建一个文件存储，而不覆盖旧文件
            } else if (file != null) {
                fis = new FileInputStream(file);
            }
            //这里读取了文件
            if (fis != null) {
                // available() on a file stream gives the remaining byte count, so the whole file
                // is read in one buffer and decoded as UTF-8.
                int length = fis.available();
                byte[] buffer = new byte[length];
                fis.read(buffer);
                fis.close();
                content = new String(buffer, "UTF-8");
            }
            //读取成功之后，创建备份文件
            //操作文件
            try {
                // After createNewFileLog the backup already exists and is left as is. A backup
                // filled with the loaded content is created only for an adopted path whose backup
                // is missing.
                projectPath = file.getAbsolutePath();
                // A path ending in backupSuffix is a backup itself, so no backup of a backup is
                // made.
                if (!projectPath.endsWith(FlowLogToFile.backupSuffix)) {
                    backupPath = projectPath + FlowLogToFile.backupSuffix;
                    backupFile = new File(backupPath);
                    if (!backupFile.exists()) {
                        backupFile.createNewFile();
                        FileWriter fileWriter = new FileWriter(backupFile, false);
                        fileWriter.write(content);
                        fileWriter.flush();
                        fileWriter.close();
                        Logger2.debug("dev02", "190423f-FlowLogToFile-readLog-99-backup-have-no-create");
                    } else {
                        Logger2.debug("dev02", "190423f-FlowLogToFile-readLog-99-backup-have");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.debug("dev02", "190423f-FlowLogToFile-readLog-80-Exception-" + e);
            }
            // An inner failure while making the backup still returns the content; only a failure
            // in reading returns null.
            return content;
        } catch (Exception e) {
            Logger2.debug("dev02", "190423f-FlowLogToFile-readLog-Exception" + e);
        }

        return null;
    }

    /**
     * Optionally deletes the draft, then forgets it. The backup file and the path fields stay as
     * they are.
     */
    public void releaseFile(boolean bDeleteFile) {
        if (file == null) {
            return;
        }
        if (bDeleteFile) {
            FileUtil.deleteFile(file.getAbsolutePath());
        }
        file = null;
        backupFile = null;
        Logger2.debug("dev02", "190423f-FlowLogToFile-releaseFile");
    }

    /**
     * Fallback writer that builds a File from the path when the given one is null; reassigning the
     * parameter does not update the field. Bytes use the platform default charset.
     */
    private void writeBackupFile(String path, File backupFile, String content) {
        try {
            if (backupFile == null) {
                backupFile = new File(path);
            }
            FileOutputStream fos = new FileOutputStream(backupFile);
            fos.write(content.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
