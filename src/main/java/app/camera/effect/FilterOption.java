/*
 * Holds an on/off flag, off by default, and a string key.
 */
package app.camera.effect;

public class FilterOption {
    public boolean enabled = false;
    public String key;
}
