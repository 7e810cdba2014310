package com.media.editor.material.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Container view of a subtitle or word-art sticker: the text views are laid out in a box of the
 * size the material's JSON gives (jsonWidth x jsonHeight) at its position string.
 */
public class BaseSubtitleRelativeView extends RelativeLayout {

    public enum EditTypeEnum {
        SUBTITLE("subtitle"),
        WORDART("wordart"),
        NORMAL("normal");

        private final String type;

        EditTypeEnum(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    private int stickerId = -1;
    private int jsonWidth;
    private int jsonHeight;
    private String position;
    private String type = EditTypeEnum.SUBTITLE.getType();

    public BaseSubtitleRelativeView(Context context) {
        super(context);
    }

    public BaseSubtitleRelativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getStickerId() {
        return stickerId;
    }

    public void setStickerId(int stickerId) {
        this.stickerId = stickerId;
    }

    public int getJsonWidth() {
        return jsonWidth;
    }

    public void setJsonWidth(int jsonWidth) {
        this.jsonWidth = jsonWidth;
    }

    public int getJsonHeight() {
        return jsonHeight;
    }

    public void setJsonHeight(int jsonHeight) {
        this.jsonHeight = jsonHeight;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
