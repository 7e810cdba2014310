package app.share;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands a shared video to the companion app's publish screen. info is the JSON of a
 * SchemeFileEntity: {"filePath":[path], "fileType":"video"}.
 */
public class PublishLauncher {

    public static void launchPublish(Activity activity, String info) {
        try {
            JSONArray paths = new JSONObject(info).optJSONArray("filePath");
            WegooLauncher.launchWegooPublish(activity, paths == null ? null : paths.optString(0, null));
        } catch (JSONException e) {
            WegooLauncher.launchWegooPublish(activity, null);
        }
    }
}
