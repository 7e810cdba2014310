/*
 * Holds one named effect attached to a ClipNode, with a Properties set that TimelineItem merges
 * with the values a node fills in when that effect is requested.
 */
package app.editor.timeline;

import java.util.Properties;

public class EffectConfig{
    public String name;

    public ClipNode owner;

    public Properties properties = new Properties();

    public EffectConfig(String name, ClipNode owner) {
        this.name = name;
        this.owner = owner;
    }

    public String getName() {
        return name;
    }


    public ClipNode getOwner() {
        return owner;
    }

    public Properties getProperties() {
        return properties;
    }
}
