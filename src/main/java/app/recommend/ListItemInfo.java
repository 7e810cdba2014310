/*
 * Plain data holder for one list row: title, subtitle, url, pixel size and two flags, all public
 * so callers may read or write them directly. The constructors differ only in how much they fill:
 * the three-argument form forces enabled to false, the four-argument form takes it, and the
 * six-argument form also sets width and height. Those stay 0 otherwise.
 */
package app.recommend;

public class ListItemInfo {
    public String title;
    public String subtitle;
    public String url;
    public int height;
    public int width;
    public boolean enabled;
    public boolean selected = false;

    public ListItemInfo() {
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** selected marks a VIP-only row; it shows the row's VIP tag. */
    public void setTagVisible(boolean visible) {
        this.selected = visible;
    }

    public ListItemInfo(String title, String subtitle, String url) {
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
        this.enabled = false;
    }

    public ListItemInfo(String title, String subtitle, String url, boolean enabled) {
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
        this.enabled = enabled;
    }

    /**
     * The only constructor that sets width and height; selected still starts false here as in
     * every constructor.
     */
    public ListItemInfo(String title, String subtitle, String url, boolean enabled, int width, int height) {
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
        this.enabled = enabled;
        this.width = width;
        this.height = height;
    }
}
