/*
 * Supplies one shared context object; its getEditor looks up, on every call, the ToolManager for
 * the scene ConfigManager currently reports. PluginRegistry.init stores whichever context it is
 * given.
 */
package app.effect.plugin;

import android.app.Activity;

import app.timeline.refactor.ConfigManager;
import app.editor.tool.ToolManager;

import com.qihoo.qmeengine.core.engine;
import com.qihoo.qmev3.biz.Player;

public class PluginContext {
    public static final PluginContext INSTANCE = new PluginContext();

    public static PluginContext getInstance() {
        return INSTANCE;
    }

    public engine getEngine() {
        return null;
    }

    public ToolManager getEditor() {
        return ToolManager.forScene(ConfigManager.getInstance().getScene());
    }

    public Activity getActivity() {
        return null;
    }

    public Player getPlayer() {
        return null;
    }
}
