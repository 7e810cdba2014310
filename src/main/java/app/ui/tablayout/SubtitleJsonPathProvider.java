package app.ui.tablayout;

import app.clip.FlowLogToFile;
import app.editor.helper.UnzipLogTag;
import app.editor.material.PathManager;

import com.media.editor.util.FileUtil;

import java.io.File;

/** Where the current project's subtitle properties are kept. */
public class SubtitleJsonPathProvider {
    /** SUBTITLE_PROPERTY_DIR/<project name>_subtitle_property.json, written from the default style when absent. */
    public static String getJsonFilePath() {
        UnzipLogTag.createPropertyDir();
        String projectPath = FlowLogToFile.getInstance().getProjectPath();
        String name = FileUtil.removeExtension(FileUtil.getFileName(projectPath));
        return new File(PathManager.SUBTITLE_PROPERTY_DIR, name + "_subtitle_property.json").getPath();
    }
}
