/*
 * Holds one menu item: a display title, an integer position and the Runnable to run when it is
 * picked. All three are public mutable fields, which the getters and setters read and write
 * directly.
 */
package app.share;

public class MenuEntry {
    public String title;
    public int index;
    public Runnable callback;

    public MenuEntry(String title, int index, Runnable callback) {
        this.title = title;
        this.index = index;
        this.callback = callback;
    }

    public String getTitle() {
        return title;
    }

    public int getIndex() {
        return index;
    }

    public Runnable getCallback() {
        return callback;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }
}
