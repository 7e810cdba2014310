/*
 * Compares and copies a clip's stored properties against the parameter list the owning plugin's
 * findAnimations gives for the filter's uri.
 */
package app.effect.plugin.filter;

import app.effect.plugin.FilterPlugin;
import app.effect.plugin.FilterPlugin.FilterHandler;
import app.editor.timeline.ClipNode;

import com.qihoo.qme.plugins.Plugin;
import com.qihoo.qmeengine.core.filter;

import java.util.List;
import java.util.Properties;

public class PropertyFilterHandler extends FilterHandler {
    public PropertyFilterHandler(FilterPlugin plugin) {
        super(plugin);
    }

    @Override
    public boolean needsUpdate(ClipNode element, Properties properties, filter filter) {
        Plugin plugin = getPlugin();
        // properties must be non-null; an empty set means nothing to update.
        if (properties.isEmpty()) {
            return false;
        }

        // The uri selects the parameter list, e.g. "soundtouch" yields only pitch.
        String id = filter.uri();
        List<Plugin.PluginInfo> infos = plugin.findAnimations(id);
        int size = infos.size();
        for (int i = 0; i < size; i++) {
            Plugin.PluginInfo info = infos.get(i);
            // A missing key reads as "", so with a non-empty description any absent parameter
            // counts as changed.
            String value = properties.getProperty(info.name, "");
            if (!value.equals(info.description)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean apply(ClipNode element, Properties properties, filter filter) {
        Plugin plugin = getPlugin();
        if (properties.isEmpty()) {
            return false;
        }

        String id = filter.uri();
        List<Plugin.PluginInfo> infos = plugin.findAnimations(id);
        int size = infos.size();
        for (int i = 0; i < size; i++) {
            Plugin.PluginInfo info = infos.get(i);
            String value = properties.getProperty(info.name, "");
            // Every listed parameter is written as a string, missing ones as "", so apply returns
            // true whenever properties are non-empty.
            filter.set(info.name, value);
        }
        return true;
    }
}
