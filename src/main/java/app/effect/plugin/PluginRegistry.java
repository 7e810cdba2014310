/*
 * Holds the single plugin list the editor uses, filled by init and searched in insertion order, so
 * the first match wins in both lookups. FilterPlugin.applyFilterProperties iterates it through
 * size and getPlugin.
 */
package app.effect.plugin;

import com.qihoo.qme.plugins.Plugin;

import java.util.ArrayList;
import java.util.List;

public class PluginRegistry {
    public static final PluginRegistry INSTANCE = new PluginRegistry();

    public List<Plugin> plugins = new ArrayList<Plugin>();
    public PluginContext context = null;

    public static PluginRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Appends rather than replaces, so a second call without clear holds each plugin twice and
     * applyFilterProperties processes every name twice.
     */
    public boolean init(PluginContext context) {
        this.context = context;
        plugins.add(new VideoPlugin(this));
        plugins.add(new AudioPlugin(this));
        return true;
    }

    public PluginContext getContext() {
        return context;
    }

    /**
     * Only the plugin list is emptied; the stored context stays.
     */
    public void clear() {
        plugins.clear();
    }

    public Plugin findFilterPlugin(String name) {
        for (int i = 0; i < plugins.size(); i++) {
            Plugin plugin = plugins.get(i);
            if (plugin.getType() == Plugin.Type.FILTER) {
                FilterPlugin fp = (FilterPlugin) plugin;

                String[] names = fp.getNames();
                for (int k = 0; k < names.length; k++)  {
                    if (names[k].equals(name)) {
                        return plugin;
                    }
                }
            }
        }
        return null;
    }

    public int size() {
        return plugins.size();
    }

    /**
     * Out-of-range indexes, including any index after clear, yield null instead of throwing.
     */
    public Plugin getPlugin(int index) {
        if (index >= 0 && index < size()) {
            return plugins.get(index);
        }
        return null;
    }

    public Plugin findPluginByName(String name) {
        for (int i = 0; i < plugins.size(); i++) {
            Plugin plugin = plugins.get(i);
            if (plugin.getName().equals(name)) {
                return plugin;
            }
        }
        return null;
    }
}
