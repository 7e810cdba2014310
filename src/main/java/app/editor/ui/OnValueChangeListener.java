/*
 * Single callback reporting a new value together with its span and type.
 */
package app.editor.ui;

public interface OnValueChangeListener {
    void onValueChanged(int span, int val, int type);
}
