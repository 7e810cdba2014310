/*
 * Describes a text box layout: background image and height, size rules as percent strings,
 * alignment strings, and a list of styled text items. Each ItemsBean carries the font, colour,
 * size, outline, padding and text of one item, so one layout can show several differently styled
 * lines. Fields are public and PascalCase, and each has a getter and setter that reads or writes
 * the same field.
 */
package com.media.editor.material.bean;

import common.data.bean.base.BaseDataBean;

import java.util.List;

/**
 * Extends BaseDataBean from the common data package, so any behaviour it adds applies to these
 * layouts as well.
 */
public class SubtitleTextViewBean extends BaseDataBean {

    /**
     * An int, while the width and height percents are strings, so any arithmetic on them needs
     * parsing first.
     */
    public int BackgroundHeight;
    public String BackgroundImage;
    /**
     * Kept as a string such as a number text; callers that need a number must parse it and handle
     * a value that fails to parse.
     */
    public String HeightPercent;
    public boolean HeightSizeable;
    /**
     * Alignment is a free string, not an enum, so any spelling is accepted here and matching must
     * happen in the code that reads it.
     */
    public String HorizontalAlignment;
    public int Id;
    public String Name;
    public String VerticalAlignment;
    public String WidthPercent;
    public boolean WidthSizeable;
    /**
     * Null until set; each element styles one piece of text inside the box.
     */
    public List<ItemsBean> Items;

    public int getBackgroundHeight() {
        return BackgroundHeight;
    }

    public void setBackgroundHeight(int BackgroundHeight) {
        this.BackgroundHeight = BackgroundHeight;
    }

    public String getBackgroundImage() {
        return BackgroundImage;
    }

    public void setBackgroundImage(String BackgroundImage) {
        this.BackgroundImage = BackgroundImage;
    }

    public String getHeightPercent() {
        return HeightPercent;
    }

    public void setHeightPercent(String HeightPercent) {
        this.HeightPercent = HeightPercent;
    }

    public boolean isHeightSizeable() {
        return HeightSizeable;
    }

    public void setHeightSizeable(boolean HeightSizeable) {
        this.HeightSizeable = HeightSizeable;
    }

    public String getHorizontalAlignment() {
        return HorizontalAlignment;
    }

    public void setHorizontalAlignment(String HorizontalAlignment) {
        this.HorizontalAlignment = HorizontalAlignment;
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getVerticalAlignment() {
        return VerticalAlignment;
    }

    public void setVerticalAlignment(String VerticalAlignment) {
        this.VerticalAlignment = VerticalAlignment;
    }

    public String getWidthPercent() {
        return WidthPercent;
    }

    public void setWidthPercent(String WidthPercent) {
        this.WidthPercent = WidthPercent;
    }

    public boolean isWidthSizeable() {
        return WidthSizeable;
    }

    public void setWidthSizeable(boolean WidthSizeable) {
        this.WidthSizeable = WidthSizeable;
    }

    public List<ItemsBean> getItems() {
        return Items;
    }

    public void setItems(List<ItemsBean> Items) {
        this.Items = Items;
    }

    /**
     * Static nested type, so an item can be created without an enclosing SubtitleTextViewBean.
     */
    public static class ItemsBean {

        public boolean Bold;
        /**
         * Colour is a string, with no format enforced here.
         */
        public String Color;
        public String FaceName;
        /**
         * FontSize and OutlineSize are ints that default to 0 when the source gives no value.
         */
        public int FontSize;
        public String HorizontalAlignment;
        public String Name;
        public int OutlineSize;
        /**
         * Padding is a single string, not separate numbers, so callers must split or parse it
         * themselves.
         */
        public String Padding;
        /**
         * The text shown by this item; null until set.
         */
        public String Text;

        public boolean isBold() {
            return Bold;
        }

        public void setBold(boolean Bold) {
            this.Bold = Bold;
        }

        public String getColor() {
            return Color;
        }

        public void setColor(String Color) {
            this.Color = Color;
        }

        public String getFaceName() {
            return FaceName;
        }

        public void setFaceName(String FaceName) {
            this.FaceName = FaceName;
        }

        public int getFontSize() {
            return FontSize;
        }

        public void setFontSize(int FontSize) {
            this.FontSize = FontSize;
        }

        public String getHorizontalAlignment() {
            return HorizontalAlignment;
        }

        public void setHorizontalAlignment(String HorizontalAlignment) {
            this.HorizontalAlignment = HorizontalAlignment;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public int getOutlineSize() {
            return OutlineSize;
        }

        public void setOutlineSize(int OutlineSize) {
            this.OutlineSize = OutlineSize;
        }

        public String getPadding() {
            return Padding;
        }

        public void setPadding(String Padding) {
            this.Padding = Padding;
        }

        public String getText() {
            return Text;
        }

        public void setText(String Text) {
            this.Text = Text;
        }
    }
}
