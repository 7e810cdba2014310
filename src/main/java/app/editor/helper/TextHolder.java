/*
 * Mutable holder for one string, read and replaced through accessors.
 */
package app.editor.helper;

public class TextHolder {
    public String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
