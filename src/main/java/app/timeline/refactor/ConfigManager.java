package app.timeline.refactor;

import android.content.Context;
import android.content.SharedPreferences;

import app.editor.tool.ToolManager;

import com.qihoo.qme.biz.Scene;
import com.qihoo.qmeengine.core.engine;
import com.qihoo.vue.Refactor;

import java.io.File;

/**
 * The engine's setup: its options (kept in the "qme_config" preferences, where the cloud config
 * writes them), its data folder, the app's Refactor, the current scene (sketch, editing,
 * export) and one engine per scene for the tools.
 */
public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();

    /** Engine options by name. */
    public static class Config {
        private final SharedPreferences values;
        private final File dataPath;

        Config(Context context) {
            values = context.getSharedPreferences("qme_config", Context.MODE_PRIVATE);
            dataPath = new File(context.getFilesDir(), "mlt");
            dataPath.mkdirs();
        }

        public String getString(String name, String defaultValue) {
            return values.getString(name, defaultValue);
        }

        public boolean isEnabled() {
            return "1".equals(getString("enabled", "0"));
        }

        public String getDataPath() {
            return dataPath.getPath();
        }

        public int getLogLevel() {
            try {
                return Integer.parseInt(getString("log.level", "0"));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public boolean isLogTimings() {
            return "1".equals(getString("debug.log_timings", "0"));
        }
    }

    private Config config;
    private Refactor refactor;
    private Scene scene = Scene.SKETCH;

    public static ConfigManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        config = new Config(context.getApplicationContext());
    }

    public Config getConfig() {
        return config;
    }

    public void register(Refactor refactor) {
        this.refactor = refactor;
    }

    public Scene getScene() {
        return scene;
    }

    public void setScene(Scene scene) {
        this.scene = scene;
    }

    /** Gives the current scene's tools an engine when they have none. */
    public void ensureEngine() {
        ToolManager tools = ToolManager.forScene(scene);
        if (tools != null && tools.engine == null) {
            tools.engine = new engine(scene.name().toLowerCase());
        }
    }
}
