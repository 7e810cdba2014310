package app.editor.material;

import android.content.Context;

import app.network2.ApiUrls;

import com.media.editor.MediaApplication;

import java.io.File;

/**
 * Where the editor keeps its files: one folder per kind (materials, fonts, stickers, templates,
 * drafts, thumbnails ...) under the app's external files folder (its internal files folder when
 * there is no external storage). Folder paths end with a separator; asking for one creates it.
 */
public class PathManager {
    public static final String BASE_EFFECT = "base_effect";
    public static final String EFFECT_FILTER = "effect_filter";
    public static final String MUSIC_EFFECT = "music_effect";

    public static final String MATERIAL_DIR = getDir("material");
    public static final String FONT_DIR = getDir("font");
    public static final String STICKER_DIR = getDir("sticker");
    public static final String SUBTITLE_PROPERTY_DIR = getDir("subtitle_property");
    public static final String TEMPLATE_DIR = getDir("template");
    public static final String TEMPLATE_CACHE_DIR = getDir("template_cache");
    public static final String templateDir = TEMPLATE_DIR;
    public static final String subtitleDir = getDir("subtitle");
    public static final String thumbDir = getDir("thumb");
    public static final String defaultFontPath = FONT_DIR + "default.ttf";
    /** No template is picked before the user picks one. */
    public static final String defaultTemplateId = "";
    public static final String playCourseUrl = ApiUrls.baseUrl + "course/";

    private static File root(boolean secondary) {
        Context context = MediaApplication.getAppContext();
        File base = secondary ? null : context.getExternalFilesDir(null);
        return base != null ? base : context.getFilesDir();
    }

    private static String dir(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }

    /** The folder for name, ending with a separator. */
    public static String getDir(String name) {
        return dir(root(false), name);
    }

    public static String getDirPath(String name) {
        return getDir(name);
    }

    public static String getFolderPath(String name) {
        return getDir(name);
    }

    public static String getPath(String name) {
        return getDir(name);
    }

    /** The same folder in the app's internal storage (drafts kept there too are listed with it). */
    public static String getSecondaryDirPath(String name) {
        return dir(root(true), name);
    }
}
