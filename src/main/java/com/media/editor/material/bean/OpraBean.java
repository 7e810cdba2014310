/*
 * Holds a label, a normal and a selected resource id, color strings and a selected flag. It has no
 * logic, so any switch between the normal and selected look happens in the code that reads it.
 */
package com.media.editor.material.bean;

public class OpraBean{
    public String name;
    public int resId;
    public int selectedResId;
    /**
     * The colors default to "#RRGGBB" hex strings, and the two selected colors share one default
     * value. The setters replace them without checking the format.
     */
    public String selectedResColor = "#fa323c";
    public String selectedTextColor = "#fa323c";
    public String textColor = "#ffffff";
    /**
     * The boolean getter follows the isSelected()/setSelected() bean naming.
     */
    public boolean isSelected;

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }

    public String getSelectedResColor() {
        return selectedResColor;
    }

    public int getSelectedResId() {
        return selectedResId;
    }

    public String getSelectedTextColor() {
        return selectedTextColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSelectedResColor(String selectedResColor) {
        this.selectedResColor = selectedResColor;
    }

    public void setSelectedResId(int selectedResId) {
        this.selectedResId = selectedResId;
    }

    public void setSelectedTextColor(String selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
}
