/*
 * Adds nothing to PropertyFilterHandler; VideoPlugin uses it for every name.
 */
package app.effect.plugin.filter;

import app.effect.plugin.FilterPlugin;

public class DefaultFilterHandler extends PropertyFilterHandler {
    public DefaultFilterHandler(FilterPlugin plugin) {
        super(plugin);
    }
}
