/*
 * Holds face-reshaping settings keyed by feature name, each a MakeupSetting of five floats and a
 * LUT file path. The constructor fills defaultSettings with one entry per feature key, while
 * settings starts empty. settings is then filled by parseSettings or loadSettingsFile from a JSON
 * array, by putSetting or resetSettings, or one key at a time by getSetting copying a default.
 * saveSettingsFile writes settings back in the same JSON layout, so files it writes pass the
 * version check on load.
 */
package app.braralia;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BraraLiaConfig {

    /**
     * Log tag used for every error logged by this class, including the parse and file errors.
     */
    public static final String TAG = "AcmeMakeUpJava";

    /**
     * Feature keys; the constructor puts a default entry under each of these eleven keys, and the
     * same strings appear as the "name" field of each JSON element.
     */
    public static final String SLIM_FACE = "SlimFace";
    public static final String SMALL_FACE = "SmallFace";
    public static final String BIG_EYE = "BigEye";
    public static final String MOUTH = "Mouth";
    public static final String NOSE = "Nose";
    public static final String FOREHEAD = "Forehead";
    public static final String HEAD = "Head";
    public static final String JAW = "Jaw";
    public static final String MOVE_EYE = "MoveEye";
    public static final String ROTATE_EYE = "RotateEye";
    public static final String ROTATE_EYEBROW = "RotateEyebrow";

    /**
     * Mutable value holder for one feature; instances are stored directly in the settings map, so
     * changing one returned by getSetting changes the config itself.
     */
    public static class MakeupSetting {

        public String getLutFilePath() {
            return lutFilePath;
        }

        public float getVertHorzRatio() {
            return vertHorzRatio;
        }

        public float getXRatio() {
            return xRatio;
        }

        public float getXScale() {
            return xScale;
        }

        public float getYRatio() {
            return yRatio;
        }

        public float getYScale() {
            return yScale;
        }

        /**
         * Returns the same field as getLutFilePath; setLutFile below likewise writes the same
         * field as setLutFilePath.
         */
        public String getLutFile() {
            return lutFilePath;
        }

        @Override
        public String toString() {
            // Labels each value with its JSON key name, e.g. "x_ratio: 1.0, y_ratio: 1.0,
            // vert_horz_ratio: 1.0, x_scale: 0.0, y_scale: 0.0, lut_file_path: " for a default
            // instance.
            return KEY_X_RATIO + ": " + xRatio + ", " + KEY_Y_RATIO + ": " + yRatio + ", "
                    + KEY_VERT_HORZ_RATIO + ": " + vertHorzRatio + ", " + KEY_X_SCALE + ": " + xScale + ", "
                    + KEY_Y_SCALE + ": " + yScale + ", " + KEY_LUT_FILE_PATH + ": " + lutFilePath;
        }

        public float xRatio;
        public float yRatio;
        public float vertHorzRatio;
        public float xScale;
        public float yScale;
        public String lutFilePath;

        /**
         * Ratios 1.0, scales 0.0 and an empty LUT path; getSetting returns exactly this for a key
         * that has neither a stored nor a default entry.
         */
        public MakeupSetting() {
            assign(1.0f, 1.0f, 1.0f, 0.0f, 0.0f, "");
        }

        public MakeupSetting(final float xr, final float yr,
                             final float vhr, final float xs, final float ys, final String lfp) {

            assign(xr, yr, vhr, xs, ys, lfp);
        }

        /**
         * Single place where all three constructors and copyFrom set the six fields.
         */
        private void assign(final float xr, final float yr, final float vhr,
                            final float xs, final float ys, final String lfp) {
            xRatio = xr;
            yRatio = yr;
            vertHorzRatio = vhr;
            xScale = xs;
            yScale = ys;
            lutFilePath = lfp;
        }

        public void setLutFilePath(String lutFilePath) {
            this.lutFilePath = lutFilePath;
        }

        public void setXRatio(float xRatio) {
            this.xRatio = xRatio;
        }

        public void setXScale(float xScale) {
            this.xScale = xScale;
        }

        public void setYRatio(float yRatio) {
            this.yRatio = yRatio;
        }

        public void setYScale(float yScale) {
            this.yScale = yScale;
        }


        public void setVertHorzRatio(float horzRatio) {
            vertHorzRatio = horzRatio;
        }

        public void setLutFile(String path) {
            lutFilePath = path;
        }

        /**
         * Overwrites this object in place, so any other reference to it sees the new values;
         * putSetting relies on this to update an existing entry.
         */
        public void copyFrom(final MakeupSetting assign) {
            assign(assign.getXRatio(), assign.getYRatio(), assign.getVertHorzRatio(),
                    assign.getXScale(), assign.getYScale(), assign.getLutFilePath());
        }

        /**
         * Uses exact float ==, so values that differ only by rounding do not match, and a NaN
         * field never matches even itself; throws NullPointerException if this object's
         * lutFilePath is null.
         */
        public boolean matches(final MakeupSetting rhs) {
            return (xRatio == rhs.xRatio)
                    && (yRatio == rhs.yRatio)
                    && (vertHorzRatio == rhs.vertHorzRatio)
                    && (xScale == rhs.xScale)
                    && (yScale == rhs.yScale)
                    && lutFilePath.equals(rhs.lutFilePath);
        }

        /**
         * Copy constructor; putSetting, getSetting and resetSettings use it so that stored entries
         * never share an object with the caller or with defaultSettings.
         */
        public MakeupSetting(final MakeupSetting copy) {
            assign(copy.getXRatio(), copy.getYRatio(), copy.getVertHorzRatio(),
                    copy.getXScale(), copy.getYScale(), copy.getLutFilePath());
        }
    }

    // key name
    public static final String KEY_X_RATIO = "x_ratio";
    public static final String KEY_Y_RATIO = "y_ratio";
    public static final String KEY_VERT_HORZ_RATIO = "vert_horz_ratio";
    public static final String KEY_X_SCALE = "x_scale";
    public static final String KEY_Y_SCALE = "y_scale";
    public static final String KEY_LUT_FILE_PATH = "lut_file_path";

    /**
     * A file's first array element carries this string in its "name" field and the format version
     * in its "value" field.
     */
    public static final String KEY_VERSION = "version";

    // error code
    public static final int VERSION_OK = 0;

    /**
     * Written as the file version; its major part is 1 >> 8 = 0, which equals VERSION_OK, so files
     * written here pass the load check.
     */
    public static final int FORMAT_VERSION_1 = 1;

    // current version
    public static final int CURRENT_VERSION = FORMAT_VERSION_1;

    /**
     * Live map read by getSetting; a successful parse, load or reset replaces the whole map, so a
     * map obtained from getSettings before then no longer belongs to this config.
     */
    public HashMap<String, MakeupSetting> settings = new HashMap<>();
    /**
     * Filled only by the constructor; getSetting and resetSettings copy from it and never store
     * its objects in settings.
     */
    public HashMap<String, MakeupSetting> defaultSettings;

    public BraraLiaConfig() {
        defaultSettings = new HashMap<>();

        defaultSettings.put(SLIM_FACE, new MakeupSetting(1.5f, 0.0f, 1.0f, 0.0f, 0.0f, ""));

        defaultSettings.put(SMALL_FACE, new MakeupSetting(1.25f, 1.25f, 1.0f, 0.0f, 0.0f, ""));

        defaultSettings.put(BIG_EYE, new MakeupSetting(-1.0f, -1.0f, 1.0f, 0.0f, 0.0f, ""));

        defaultSettings.put(MOUTH, new MakeupSetting(-1.0f, -0.8f, 0.5f, 0.5f, 0.5f, ""));

        defaultSettings.put(NOSE, new MakeupSetting(-1.0f, -1.2f, 0.6f, 0.5f, 0.5f, ""));

        defaultSettings.put(FOREHEAD, new MakeupSetting(1.5f, 1.5f, 1.0f, 0.5f, 0.5f, ""));

        defaultSettings.put(HEAD, new MakeupSetting(1.0f, 0.0f, 1.0f, 0.5f, 0.5f, ""));

        defaultSettings.put(JAW, new MakeupSetting(0.0f, -1.5f, 1.0f, 0.5f, 0.5f, ""));

        defaultSettings.put(MOVE_EYE, new MakeupSetting(0.0f, -1.5f, 1.0f, 0.5f, 0.5f, ""));

        defaultSettings.put(ROTATE_EYE, new MakeupSetting(1.0f, 1.0f, 1.0f, 0.0f, 0.0f, ""));

        defaultSettings.put(ROTATE_EYEBROW, new MakeupSetting(1.0f, 1.0f, 1.0f, 0.0f, 0.0f, ""));
    }

    // writes a sample settings file
    public static void writeTestSettings() {
        // Puts eight of the eleven keys, and NOSE (vertHorzRatio 1.0), HEAD (xScale 0.1) and JAW
        // (xScale 0.2) differ from their defaults; a false return from saveSettingsFile becomes a
        // RuntimeException.
        BraraLiaConfig config = new BraraLiaConfig();

        config.putSetting(SLIM_FACE, new MakeupSetting(1.5f, 0.0f, 1.0f, 0.0f, 0.0f, ""));

        config.putSetting(SMALL_FACE, new MakeupSetting(1.25f, 1.25f, 1.0f, 0.0f, 0.0f, ""));

        config.putSetting(BIG_EYE, new MakeupSetting(-1.0f, -1.0f, 1.0f, 0.0f, 0.0f, ""));

        config.putSetting(MOUTH, new MakeupSetting(-1.0f, -0.8f, 0.5f, 0.5f, 0.5f, ""));

        config.putSetting(NOSE, new MakeupSetting(-1.0f, -1.2f, 1.0f, 0.5f, 0.5f, ""));

        config.putSetting(FOREHEAD, new MakeupSetting(1.5f, 1.5f, 1.0f, 0.5f, 0.5f, ""));

        config.putSetting(HEAD, new MakeupSetting(1.0f, 0.0f, 1.0f, 0.1f, 0.5f, ""));

        config.putSetting(JAW, new MakeupSetting(0.0f, -1.5f, 1.0f, 0.2f, 0.5f, ""));

        if (!config.saveSettingsFile("/mnt/sdcard/BraraLia/AndroidTest.json")) {
            throw new RuntimeException("Write failed");
        }
    }

    /**
     * Expects a JSON array whose element 0 is {"name":"version","value":N} and whose later
     * elements each hold "name" plus all six setting keys. Entries go into a temporary map that
     * replaces settings only after every element parses, so any failure leaves settings untouched
     * and returns false. An empty array also returns false, without logging.
     */
    public boolean parseSettings(StringBuilder str) {
        // store the settings temp
        HashMap<String, MakeupSetting> tempSetting = new HashMap<>();

        try {

            JSONArray array = new JSONArray(str.toString());

            if (array.length() == 0) {
                return false;
            }

            // parse version
            JSONObject jobj = array.getJSONObject(0);
            if (!jobj.getString("name").equals(KEY_VERSION)) {
                return false;
            }

            int version = jobj.getInt("value");
            // Only the major part is checked: version 1 gives 1 >> 8 = 0 and passes, 256 gives 1
            // and fails, and a negative value gives a negative major and fails.
            int ret = getMajorVersion(version);

            if (ret != VERSION_OK) {
                Log.e(TAG, "Invalid json file version(minimum %d0.0");
                return false;
            }

            // Starts at 1 to skip the version element; a repeated "name" keeps the last element's
            // values.
            for (int i = 1; i < array.length(); ++i) {
                final JSONObject elem = array.getJSONObject(i);

                // Every field is overwritten from JSON, and getDouble or getString throws on a
                // missing key, so the constructor defaults never survive into a stored entry.
                MakeupSetting setting = new MakeupSetting();
                String key = elem.getString("name");
                setting.setXRatio((float) elem.getDouble(KEY_X_RATIO));
                setting.setYRatio((float) elem.getDouble(KEY_Y_RATIO));
                setting.setVertHorzRatio((float) elem.getDouble(KEY_VERT_HORZ_RATIO));
                setting.setXScale((float) elem.getDouble(KEY_X_SCALE));
                setting.setYScale((float) elem.getDouble(KEY_Y_SCALE));
                setting.setLutFilePath(elem.getString(KEY_LUT_FILE_PATH));

                tempSetting.put(key, setting);
            }

            settings = tempSetting;

        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return false;
        }

        return true;
    }

    /**
     * Reads the whole file line by line, rejoining lines with "\n", then applies the same
     * all-or-nothing parsing and version check as parseSettings. It differs in logging the path on
     * format errors, and a missing or unreadable file is caught and returns false.
     */
    public boolean loadSettingsFile(String path) {
        // store the settings temp
        HashMap<String, MakeupSetting> tempSetting = new HashMap<>();

        try {

            // read json file to a json array
            File file = new File(path);
            FileInputStream is = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader reader = new BufferedReader(isr);

            StringBuilder builder = new StringBuilder();

            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append("\n");
            }

            String content = builder.toString();

            JSONArray array = new JSONArray(content);

            if (array.length() == 0) {
                Log.e(TAG, "Invalid json file format " + path);
                return false;
            }

            // parse version
            JSONObject jobj = array.getJSONObject(0);
            if (!jobj.getString("name").equals(KEY_VERSION)) {
                Log.e(TAG, "Invalid json file format " + path);
                return false;
            }

            int version = jobj.getInt("value");
            int ret = getMajorVersion(version);

            if (ret != VERSION_OK) {
                Log.e(TAG, "Invalid json file version(minimum %d0.0");
                return false;
            }

            for (int i = 1; i < array.length(); ++i) {
                final JSONObject elem = array.getJSONObject(i);

                MakeupSetting setting = new MakeupSetting();
                String key = elem.getString("name");
                setting.setXRatio((float) elem.getDouble(KEY_X_RATIO));
                setting.setYRatio((float) elem.getDouble(KEY_Y_RATIO));
                setting.setVertHorzRatio((float) elem.getDouble(KEY_VERT_HORZ_RATIO));
                setting.setXScale((float) elem.getDouble(KEY_X_SCALE));
                setting.setYScale((float) elem.getDouble(KEY_Y_SCALE));
                setting.setLutFilePath(elem.getString(KEY_LUT_FILE_PATH));

                tempSetting.put(key, setting);
            }

            settings = tempSetting;

        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return false;
        }

        return true;
    }

    // write settings file
    public boolean saveSettingsFile(String path) {
        // Writes the version object first, then one object per settings entry in HashMap iteration
        // order; defaultSettings entries are written only if they were copied into settings.
        try {
            JSONObject object = new JSONObject();
            object.put("name", KEY_VERSION);
            object.put("value", CURRENT_VERSION);

            JSONArray array = new JSONArray();
            array.put(object);

            for (Map.Entry<String, MakeupSetting> entry : settings.entrySet()) {
                String key = entry.getKey();
                MakeupSetting setting = entry.getValue();

                JSONObject obj = new JSONObject();

                obj.put("name", key);
                obj.put(KEY_X_RATIO, setting.getXRatio());
                obj.put(KEY_Y_RATIO, setting.getYRatio());
                obj.put(KEY_VERT_HORZ_RATIO, setting.getVertHorzRatio());
                obj.put(KEY_X_SCALE, setting.getXScale());
                obj.put(KEY_Y_SCALE, setting.getYScale());
                obj.put(KEY_LUT_FILE_PATH, setting.getLutFilePath());

                array.put(obj);
            }

            // FileWriter replaces any existing file at path; the JSON is indented by four spaces.
            FileWriter writer = new FileWriter(path);
            writer.write(array.toString(4));
            writer.flush();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return false;
        }
        return true;
    }

    /**
     * Returns the live map, not a copy, so changes to it change this config.
     */
    public HashMap<String, MakeupSetting> getSettings() {
        return settings;
    }

    /**
     * An existing key is updated in place, so objects previously returned by getSetting see the
     * new values; a new key stores a copy so the caller's object stays separate.
     */
    public void putSetting(final String key, final MakeupSetting setting) {
        if (settings.containsKey(key)) {
            final MakeupSetting copy = settings.get(key);
            copy.copyFrom(setting);
        } else {
            settings.put(key, new MakeupSetting(setting));
        }
    }

    /**
     * Looks up settings first, then copies a default into settings and returns the stored copy,
     * and otherwise returns a fresh default MakeupSetting that is not stored, so edits to it are
     * lost.
     */
    public MakeupSetting getSetting(final String key) {
        if (settings.containsKey(key)) {
            final MakeupSetting setting = settings.get(key);
            return setting;
        } else if (defaultSettings.containsKey(key)) {
            Log.e(TAG, "(java) Can not find face makeup setting for " + key + ". Default value will be used");
            // This stores a copy of the default, so a later putSetting for this key leaves
            // defaultSettings unchanged.
            settings.put(key, new MakeupSetting(defaultSettings.get(key)));

            return settings.get(key);
        } else {
            Log.e(TAG, "(java) Can not find face makeup setting for " + key);
            return new MakeupSetting();
        }
    }

    public void resetSettings() {
        // Each default is copied, so putSetting after a reset leaves defaultSettings unchanged.
        settings = new HashMap<>();
        for (Map.Entry<String, MakeupSetting> entry : defaultSettings.entrySet()) {
            settings.put(entry.getKey(), new MakeupSetting(entry.getValue()));
        }
    }

    // parse version
    public static int getMajorVersion(int version) {
        // The version is split at bit 8, e.g. 0x0102 (258) gives major 1.
        return version >> 8;
    }

    // parse version
    public static int getMinorVersion(int version) {
        // Keeps the low eight bits, e.g. 258 & 0xFF = 2; the load checks in this class never read
        // it.
        return version & 0x00FF;
    }
}
