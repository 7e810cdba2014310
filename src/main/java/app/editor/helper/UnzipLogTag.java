/*
 * Adds static file helpers for subtitle materials on top of MaterialFragmentHelper. It compares a
 * file's MD5 with an expected value, finds or copies bundled fonts into the font folder, and
 * creates or deletes a per-project subtitle property JSON. Both property methods build the file
 * name the same way: the project file's name without its extension, plus
 * "_subtitle_property.json". Each static method creates whatever folder it needs before copying.
 */
package app.editor.helper;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.clip.FlowLogToFile;
import app.editor.material.MaterialFragmentHelper;
import app.editor.material.PathManager;
import app.material.callback.SubtitleClassifyCallback;
import app.cloud.config.ResourceUtils;

import com.media.editor.material.bean.SubtitleClassifyBean;
import com.media.editor.util.FileUtil;

import common.log.Logger2;

import java.io.File;
import java.util.List;

public class UnzipLogTag extends MaterialFragmentHelper {

    /**
     * The log tag used when reporting the result of a font copy.
     */
    public static String TAG3 = "SubtitleHelper";

    public String folderPath = PathManager.MATERIAL_DIR;

    public final String subtitleType = "subtitle";

    public List<SubtitleClassifyBean> classifyList = null;
    public SubtitleClassifyCallback callback;
    public UnzipLogTag(Fragment fragment) {
        super(fragment);
    }

    @Override
    public void onReady() {
        super.onReady();
    }

    /**
     * Returns true only when md5 is non-empty, the file exists and its computed MD5 is equal. A
     * null md5 or a missing file gives false without hashing.
     */
    public static boolean hasSameChecksum(String md5, File file) {
        if (!TextUtils.isEmpty(md5) && file != null && file.exists()) {
            String fileMD5 = FileUtil.getFileMd5(file);
            if (!TextUtils.isEmpty(md5) && md5.equals(fileMD5)) return true;
        }
        return false;
    }

    /**
     * Returns "" for an empty name. Otherwise the font is copied when it is missing or when
     * reacquire is true, and the path from the font folder is returned in every case.
     */
    public static String getFontPath(String filename, boolean reacquire) {

        if(TextUtils.isEmpty(filename))return "";

        File file = new File(PathManager.FONT_DIR, filename);
        if(!file.exists() || reacquire){

            if(TextUtils.isEmpty(filename)) return "";

            // 本地不存在或需要重新获取时复制字体
            String destPath = copyFontToDir(filename);
            return destPath;

        }

        return file.getPath();

    }

    public static String copyFontToDir(String fontName) {
        if(TextUtils.isEmpty(fontName))return "";
        File dir = new File(PathManager.FONT_DIR);
        if(!dir.exists()) {
            dir.mkdirs();
        }

        File destFile = new File(PathManager.FONT_DIR, fontName);
        // The copy result is only logged: the destination path is returned whether or not the copy
        // succeeded.
        boolean flag = ResourceUtils.copyFile(fontName, destFile.getPath());
        Logger2.log(TAG3, " "+flag);
        return destFile.getPath();
    }

    /** The current project's subtitle property file (its folder made, the default style copied when absent). */
    public static String createPropertyDir() {
        File dir = new File(PathManager.SUBTITLE_PROPERTY_DIR);
        if(!dir.exists()) {
            dir.mkdirs();
        }
        String projectPath = FlowLogToFile.getInstance().getProjectPath();
        // For a project path ending in "demo.prj", this gives "demo", so the file is named
        // "demo_subtitle_property.json".
        String file = FileUtil.removeExtension(FileUtil.getFileName(projectPath));
        File subtitlePath = new File(PathManager.SUBTITLE_PROPERTY_DIR,file+"_subtitle_property.json");
        // The project's property file starts as a copy of the bundled default style; a file that
        // is already there is kept.
        if(!subtitlePath.exists()){
            ResourceUtils.copyFile("subtitle_property.json", subtitlePath.getPath());
        }
        return subtitlePath.getPath();
    }

    /**
     * Accepts a project name or path and uses the same naming as createPropertyDir. An empty name
     * or a missing file does nothing.
     */
    public static void deletePropertyFile(String mProjectName) {
        if(TextUtils.isEmpty(mProjectName))return;
        String file = FileUtil.removeExtension(FileUtil.getFileName(mProjectName));
        File destFile = new File(PathManager.SUBTITLE_PROPERTY_DIR, file+"_subtitle_property.json");
        if(destFile.exists()){
            destFile.delete();
        }
    }
}
