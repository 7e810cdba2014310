/*
 * Abstract base for plugins that belong to a PluginRegistry host. The context, the player and, by
 * default, the engine are all reached through host.getContext(), so host must be non-null for
 * those calls. Subclasses must supply the key, type, name, findAnimations and apply, while the
 * other hooks have pass-through or fixed defaults.
 */
package com.qihoo.qme.plugins;

import androidx.fragment.app.Fragment;

import app.effect.plugin.PluginContext;
import app.effect.plugin.PluginRegistry;
import app.editor.timeline.ClipNode;
import app.editor.tool.BaseTool;

import com.qihoo.qmeengine.core.engine;
import com.qihoo.qmev3.biz.Player;

import java.util.List;

public abstract class Plugin {

    public PluginRegistry host;
    /**
     * When this is set, it overrides the context's engine in getEngine.
     */
    public engine engine = null;

    public Plugin(PluginRegistry creator_) {

        host = creator_;
    }

    public engine getEngine() {

        // Falls back to the context's engine while no engine has been assigned directly.
        return this.engine != null ? this.engine : getContext().getEngine();
    }

    public PluginContext getContext() {

        return host.getContext();
    }

    public Player getPlayer() {

        return getContext().getPlayer();
    }

    public abstract String getKey();

    public String resolveName(String name_base_64) {

        return name_base_64;
    }

    public abstract Type getType();

    public static void consume(Object clip) {}

    public String[] getNames() {

        // The default gives a one-element array holding getName().
        return new String[]{getName()};
    }

    public abstract String getName();

    public String localize(String token) {

        return token;
    }

    public boolean accepts(String hint) {

        // accepts defaults to true, while supports below defaults to false.
        return true;
    }

    public BaseTool describe(String effect) {

        return null;
    }

    public boolean supports(String hint) {

        return false;
    }

    public abstract List<PluginInfo> findAnimations(String effect);

    public abstract void apply(Fragment fragment, String effect, ClipNode clip, Object... params);

    public void reset() {
    }

    public enum Type {

        FILTER,
        TRANSITION,
        UTIL,
        BATCH,
        APP
    }

    /**
     * This is a non-static inner class, so each instance needs an enclosing Plugin to create it.
     */
    public class PluginInfo {

        public String name;
        public String description;
        public Class<?> type;
        public double minValue;
        public double maxValue;
    }
}
