/*
 * Tracks one text being edited: its content, whether editing is in progress, a maximum count, and
 * the Android TextView that shows it.
 */
package com.media.editor.material.bean;

import android.widget.TextView;

public class SubtitleEditBean {

    public String content;
    public boolean isEditing;
    public int maxNum;
    /**
     * A strong reference to the view, so as long as this bean is reachable the TextView and its
     * context stay reachable too.
     */
    public TextView textView;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isEditing() {
        return isEditing;
    }

    public void setEditing(boolean editing) {
        isEditing = editing;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }
}
