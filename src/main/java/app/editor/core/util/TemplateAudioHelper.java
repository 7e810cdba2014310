package app.editor.core.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the audio tracks of a template project (its "audioList", as a project draft writes it).
 */
public class TemplateAudioHelper {

    /** The template's audio list as JSON text, "[]" when it has none. */
    public static String getAudioListJson(JSONObject project) {
        JSONArray array = project == null ? null : project.optJSONArray("audioList");
        return array == null ? "[]" : array.toString();
    }
}
