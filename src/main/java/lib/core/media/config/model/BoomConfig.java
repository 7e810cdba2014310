package lib.core.media.config.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame-sequence effect's config file: {"groups":[{"path":"a","frameCount":5}, ...]}; each
 * group's frames are path + index + ".png" in the folder path.
 */
public class BoomConfig {
    public List<Group> groups = new ArrayList<Group>();

    public BoomConfig(String json) throws JSONException {
        JSONArray array = new JSONObject(json).optJSONArray("groups");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Group group = new Group();
                group.path = item.optString("path");
                group.frameCount = item.optInt("frameCount");
                groups.add(group);
            }
        }
    }

    public static class Group {
        public String path;
        public int frameCount;
    }
}
