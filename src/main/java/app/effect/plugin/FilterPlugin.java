/*
 * Base for filter plugins that attach engine filters to a clip's engine element and keep them in
 * step with the clip's stored properties. applyFilterProperties drives the flow: for every FILTER
 * plugin and every name it offers, it finds the clip's element, gets or creates the child filter
 * with that uri, and lets the plugin's FilterHandler decide whether values are written and whether
 * the filter stays enabled. The static helpers index a component's children by uri, so lookup and
 * removal share the same positions.
 */
package app.effect.plugin;

import app.editor.timeline.ClipNode;
import app.editor.timeline.ClipUtils;

import com.qihoo.qme.plugins.Plugin;
import com.qihoo.qmeengine.core.component;
import com.qihoo.qmeengine.core.element;
import com.qihoo.qmeengine.core.filter;

import java.util.Properties;

//声音特效与视频特效的基类
public abstract class FilterPlugin extends Plugin {
    /**
     * Per-plugin strategy that decides whether a clip's properties call for an update and writes
     * them into the engine filter; it keeps the owning plugin for its engine and parameter list.
     */
    public static abstract class FilterHandler {
        public FilterPlugin plugin;

        public FilterHandler(FilterPlugin plugin) {
            this.plugin = plugin;
        }

        public Plugin getPlugin() {
            return plugin;
        }

        public abstract boolean needsUpdate(ClipNode element, Properties properties, filter filter);
        public abstract boolean apply(ClipNode element, Properties properties, filter filter);
        /**
         * Removes the filter from the clip's current engine element; if that element is missing or
         * invalid, only the properties are consumed.
         */
        public void revert(ClipNode element, Properties properties, filter filter) {
            Plugin.consume(properties);
            element e = ClipUtils.findElement(plugin.getEngine(), element.id());
            if (e != null && e.valid()) {
                FilterPlugin.removeFilter(e, filter);
            }
        }
    }
    public FilterPlugin(PluginRegistry registry) {
        super(registry);
    }
    public abstract FilterHandler handlerFor(String name);

    /**
     * The engine flag is inverted: enabled=true writes disable=false. Null or invalid filters are
     * skipped.
     */
    public static void setFilterEnabled(filter f, boolean enabled) {
        if (f != null && f.valid()) {
            f.set_bool("disable", !enabled);
        }
    }

    public static boolean hasFilter(element superElement, String uri) {
        return indexOfFilter(superElement, uri) != -1;
    }

    /**
     * Returns the first filter child whose uri equals id, or -1 for a null, non-component or empty
     * element or no match. Non-filter children still count, e.g. children [filter
     * "movit.transform", a non-filter, filter "movit.opacity"] give 2 for "movit.opacity", the
     * same index removeFilter passes to remove.
     */
    public static int indexOfFilter(element superElement, String id) {
        if (superElement != null && superElement.is_component()) {
            component superSource = component.dyn_cast(superElement);
            if (superSource != null && !superSource.empty()) {
                for (int i = 0; i < superSource.count(); i++) {
                    element video_filter = superSource.at(i);
                    if (video_filter.is_filter()) {
                        String uri = video_filter.uri();
                        if (uri.equals(id)) {
                            return i;
                        }
                    }
                }
            }
        }
        return -1;
    }

    public filter getOrCreateFilter(element superElement, String uri) {
        return findOrCreateFilter(superElement, uri, true);
    }

    public filter findFilter(element superElement, String uri) {
        return findOrCreateFilter(superElement, uri, false);
    }

    /**
     * A null superElement (no engine element found) gets no filter. An empty component gets no
     * filter even when create is true.
     */
    public filter findOrCreateFilter(element superElement, String id, boolean create) {
        if (superElement == null || !superElement.is_component()) {
            return null;
        }
        filter ret = null;
        component superSource = component.dyn_cast(superElement);
        if (superSource != null && !superSource.empty()) {
            for (int i = 0; i < superSource.count(); i++) {
                element video_filter = superSource.at(i);
                if (video_filter.is_filter()) {
                    String uri = video_filter.uri();
                    if (uri.equals(id)) {
                        ret = filter.dyn_cast(video_filter);
                        break;
                    }
                }
            }
            // The new filter is added to the component only when valid, but it is returned either
            // way, so callers must check valid().
            if (ret == null && create) {
                // Create the filter and attach it when it is missing
                ret = getEngine().create_filter(id);
                if (ret != null && ret.valid()) {
                    superSource.add(ret);
                }
            }
        }
        return ret;
    }

    /**
     * f must be non-null because its uri is read first; removal goes by uri, so the first child
     * with that uri is removed even if it is a different filter object.
     */
    public static void removeFilter(element superElement, filter f) {
        int index = indexOfFilter(superElement, f.uri());
        if (index != -1 && superElement.is_component()) {
            component.dyn_cast(superElement).remove(index);
        }
    }

    public static boolean applyFilterProperties(ClipNode payload) {
        PluginRegistry registry = PluginRegistry.getInstance();
        for (int i = 0; i < registry.size(); i++) {
            Plugin plugin = registry.getPlugin(i);
            // The cast below assumes every plugin reporting Type.FILTER extends FilterPlugin.
            if (plugin.getType() == Plugin.Type.FILTER) {
                FilterPlugin filterPlugin = (FilterPlugin) plugin;
                String[] names = filterPlugin.getNames();

                for (int k = 0; k < names.length; k++) {
                    String name = names[k];
                    FilterPlugin.FilterHandler handler = filterPlugin.handlerFor(name);

                    if (handler != null) {
                        element e = ClipUtils.findElement(plugin.getEngine(), payload.id());
                        // Called for every name, so each clip's component gains one filter per
                        // offered name even when that filter ends up disabled.
                        filter filter = filterPlugin.getOrCreateFilter(e, name);

                        if (filter != null && filter.valid()) {
                            boolean apply = false;
                            Properties properties = payload.getPropertiesFor(filter.uri());
                            if (handler.needsUpdate(payload, properties, filter)) {
                                apply = handler.apply(payload, properties, filter);
                                setFilterEnabled(filter, apply);
                            }
                            // A filter needing no update, or whose handler returns false, is
                            // disabled; e.g. an empty property set for "volume" makes needsUpdate
                            // false and turns that filter off.
                            if (!apply) {
                                setFilterEnabled(filter, false);
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public com.qihoo.qme.plugins.Plugin.Type getType() {
        return Type.FILTER;
    }
}
