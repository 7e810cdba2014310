package app.config3;

import android.content.Context;

import com.media.editor.MediaApplication;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.video.data.StickerObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the export and publish screens share about the project being made: its cover image
 * (kept across starts), title, tags, the chosen output size and the sticker tag. Project fields
 * are read from and written to editor_context.
 */
public class CoverPathProvider {

    private static final String PREFS = "cover_path_provider";
    private static final String KEY_COVER_PATH = "cover_path";
    /** Upper bounds in seconds of the duration levels reported with a publish. */
    private static final int[] DURATION_LEVELS = {15, 30, 60, 180, 300};

    private static String coverPath;
    private static int width;
    private static int height;
    private static long bitSize;
    private static boolean noTitle;
    private static String stickerTag;
    private static List<StickerObject> boundEffects = new ArrayList<>();

    public static String getCoverPath() {
        return coverPath;
    }

    public static void setCoverPath(String path) {
        coverPath = path;
        MediaApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString(KEY_COVER_PATH, path).apply();
    }

    /** The cover path stored by the last setCoverPath, also after a restart. */
    public static String loadCoverPath() {
        coverPath = MediaApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_COVER_PATH, coverPath);
        return coverPath;
    }

    public static void saveTitle(String title) {
        editor_context.getInstance().setVideoTitle(title);
    }

    public static void put(String key, Object value) {
        editor_context context = editor_context.getInstance();
        switch (key) {
            case "videoTitle":
                context.setVideoTitle((String) value);
                break;
            case "projectName":
                context.projectName = (String) value;
                break;
            case "courseVideoId":
                context.courseVideoId = (String) value;
                break;
            case "courseId":
                context.setCourseId((String) value);
                break;
            case "uploadCourse":
                context.setUploadCourse((Boolean) value);
                break;
            default:
                throw new IllegalArgumentException("unknown project field " + key);
        }
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    public static Object get(String key) {
        editor_context context = editor_context.getInstance();
        switch (key) {
            case "videoTitle":
                return context.videoTitle;
            case "projectName":
                return context.projectName;
            case "courseVideoId":
                return context.courseVideoId;
            case "courseId":
                return context.courseId;
            case "uploadCourse":
                return context.uploadCourse;
            default:
                return null;
        }
    }

    /** The project's official tags, joined. */
    public static String getTags() {
        return editor_context.getInstance().hashTag;
    }

    /** The project's music list as saved in its project JSON. */
    public static JSONArray readArray(JSONObject project) {
        return project.optJSONArray("audioList");
    }

    public static int getDurationLevel(int seconds) {
        for (int i = 0; i < DURATION_LEVELS.length; i++) {
            if (seconds <= DURATION_LEVELS[i]) {
                return i;
            }
        }
        return DURATION_LEVELS.length;
    }

    public static void setWidth(int value) {
        width = value;
    }

    public static void setHeight(int value) {
        height = value;
    }

    public static void setBitSize(long value) {
        bitSize = value;
    }

    public static void setNoTitle(boolean value) {
        noTitle = value;
    }

    public static void setPath(String category) {
        stickerTag = category;
    }

    /** The effect stickers bound to the selected one. */
    public static void updateBoundEffects(List<StickerObject> effects) {
        boundEffects = new ArrayList<>(effects);
    }
}
