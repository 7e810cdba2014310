/*
 * Carries one subtitle template as a tree of plain data objects. The top level holds template-wide
 * values, Items holds one ItemsBean per text element, and layers holds one LayersBean per text
 * layout scheme. Every field is public, and most fields also have a getter and setter that read or
 * write that same field, so direct access and accessor calls see the same state. No method
 * computes, validates or copies anything; each getter returns the stored reference, so a list
 * handed out can be changed in place by the caller. Several numeric-looking values are held as
 * text and must be parsed wherever they are used as numbers.
 */
package com.media.editor.material.bean;

import app.network2.NetworkStub;

import java.util.List;

/**
 * As a NetworkStub subclass it can be passed wherever that type is expected; the fields below add
 * to whatever NetworkStub declares.
 */
public class SubtitleTvMultiBean extends NetworkStub {

    /**
     * animationType has no getter or setter, unlike the other top-level fields, so code that uses
     * only accessors never reads or writes it.
     */
    public String animationType;

    /**
     * An int at this level but a float in ItemsBean; copying an item value here needs a cast that
     * drops the fraction, e.g. 12.7f becomes 12.
     */
    public int BackgroundHeight;
    public String BackgroundImage;
    public String Id;
    public String Name;
    public String Poisition;
    /**
     * Held as a whole number, so a fractional angle cannot be stored here; Scale beside it is a
     * float.
     */
    public int RotationAngle;
    public float Scale;
    public int SubtitleHeight;
    public int VersionId;
    /**
     * Null until assigned, so getItems can return null; check before iterating.
     */
    public List<ItemsBean> Items;
    /**
     * Kept separate from Items; nothing in this class links a layer to an item by position or by
     * id.
     */
    public List<LayersBean> layers;//文字布局方案

    /**
     * Every style value from fillAlpha down is a String, while lines, lineFeedWidth and the
     * background alpha and radius are ints.
     */
    public static class LayersBean { //文字布局方案

        public int lines;
        public int lineFeedWidth;
        /**
         * A String rather than a boolean, so callers compare its text; it is null until set.
         */
        public String isIndependent;
        public String artText;
        /**
         * Offsets are text; arithmetic needs a parse step first, and both are null when unset.
         */
        public String offsetX;
        public String offsetY;
        /**
         * backgroundAlpha, backgroundRadius and backgroundColor have no accessors here, so they
         * are reached only as public fields; the two ints are 0 when never assigned.
         */
        public int backgroundAlpha;
        public int backgroundRadius;
        public String backgroundColor;

        /**
         * Alpha, radius, width and offset values here are all strings, so compare them numerically
         * only after parsing, since as text "10" sorts before "9".
         */
        public String fillAlpha;
        public String fillColor;
        public String shadowColor;
        public String shadowAlpha;
        public String shadowRadius;
        public String strokeWidth;
        public String strokeColor;
        public String strokeOffsetX;
        public String strokeOffsetY;



        /**
         * Each accessor below only returns or assigns one field; none converts, trims or checks
         * its value.
         */
        public String getArtText() {
            return artText;
        }

        public String getFillAlpha() {
            return fillAlpha;
        }

        public String getFillColor() {
            return fillColor;
        }

        public String getIsIndependent() {
            return isIndependent;
        }

        public int getLineFeedWidth() {
            return lineFeedWidth;
        }

        public int getLines() {
            return lines;
        }

        public String getOffsetX() {
            return offsetX;
        }

        public String getOffsetY() {
            return offsetY;
        }

        public String getShadowAlpha() {
            return shadowAlpha;
        }

        public String getShadowColor() {
            return shadowColor;
        }

        public String getShadowRadius() {
            return shadowRadius;
        }

        public String getStrokeColor() {
            return strokeColor;
        }

        public String getStrokeOffsetX() {
            return strokeOffsetX;
        }

        public String getStrokeOffsetY() {
            return strokeOffsetY;
        }

        public String getStrokeWidth() {
            return strokeWidth;
        }

        public void setArtText(String artText) {
            this.artText = artText;
        }

        public void setFillAlpha(String fillAlpha) {
            this.fillAlpha = fillAlpha;
        }

        public void setFillColor(String fillColor) {
            this.fillColor = fillColor;
        }

        public void setIsIndependent(String isIndependent) {
            this.isIndependent = isIndependent;
        }

        public void setLineFeedWidth(int lineFeedWidth) {
            this.lineFeedWidth = lineFeedWidth;
        }

        public void setLines(int lines) {
            this.lines = lines;
        }

        public void setOffsetX(String offsetX) {
            this.offsetX = offsetX;
        }

        public void setOffsetY(String offsetY) {
            this.offsetY = offsetY;
        }

        public void setShadowAlpha(String shadowAlpha) {
            this.shadowAlpha = shadowAlpha;
        }

        public void setShadowColor(String shadowColor) {
            this.shadowColor = shadowColor;
        }

        public void setShadowRadius(String shadowRadius) {
            this.shadowRadius = shadowRadius;
        }

        public void setStrokeColor(String strokeColor) {
            this.strokeColor = strokeColor;
        }

        public void setStrokeOffsetX(String strokeOffsetX) {
            this.strokeOffsetX = strokeOffsetX;
        }

        public void setStrokeOffsetY(String strokeOffsetY) {
            this.strokeOffsetY = strokeOffsetY;
        }

        public void setStrokeWidth(String strokeWidth) {
            this.strokeWidth = strokeWidth;
        }

    }

    /**
     * One text element of the template: its text, font, alignment, size limits, outline and
     * shadow, plus a StyleInfo list of image entries.
     */
    public static class ItemsBean {

        public float BackgroundHeight;
        public boolean Bold;
        public String ClipPadding;
        /**
         * Inside ItemsBean the simple name Color means this field, which obscures any class of
         * that name, so such a class must be written fully qualified within this class.
         */
        public String Color;
        public String FaceName;
        public int FontSize;
        public String Gravity;
        public String HorizontalAlignment;
        public boolean InputEnable;
        public boolean Italic;
        public int LineFeedWidth;
        public int Lines;
        /**
         * Starts at -1 rather than 0 for objects built by the constructor, which lets code tell a
         * limit that was never set from an explicit zero.
         */
        public int MaxTextLength = -1;
        public int MinTextLength;
        public int MinWidth;
        public boolean MultiLine;
        public String OutlineColor;
        public int OutlineSize;
        public String Padding;
        public String Poisition;
        /**
         * Starts at 1 rather than 0 for objects built by the constructor; this class gives neither
         * 1 nor any other value a meaning.
         */
        public int ResizingModel = 1;
        /**
         * ShadowAlpha is the one ItemsBean field with no getter or setter, so accessor-based code
         * skips it, while ShadowSize, ShadowX and ShadowY are reachable both ways.
         */
        public float ShadowAlpha;
        public String ShadowColor;
        public float ShadowSize;
        public float ShadowX;
        public float ShadowY;
        /**
         * SubImageSize, like Padding and ClipPadding, is a single String stored as given; nothing
         * here splits or parses it.
         */
        public String SubImageSize;
        public String Text;
        public float Transparent;
        public String VerticalAlignment;

        /**
         * May be null or empty; nothing here requires at least one style entry.
         */
        public List<StyleInfoBean> StyleInfo;

        /**
         * One style choice: an image, its thumbnail and a description, each a String with no
         * checks.
         */
        public static class StyleInfoBean {
            public String image;//图片
            public String thumb;//缩略图
            public String des;

            public String getDes() {
                return des;
            }

            public String getImage() {
                return image;
            }

            public String getThumb() {
                return thumb;
            }

            public void setDes(String des) {
                this.des = des;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }
        }

        public float getBackgroundHeight() {
            return BackgroundHeight;
        }

        public String getClipPadding() {
            return ClipPadding;
        }

        public String getColor() {
            return Color;
        }

        public String getFaceName() {
            return FaceName;
        }

        public int getFontSize() {
            return FontSize;
        }

        public String getGravity() {
            return Gravity;
        }

        public String getHorizontalAlignment() {
            return HorizontalAlignment;
        }

        public int getLineFeedWidth() {
            return LineFeedWidth;
        }

        public int getLines() {
            return Lines;
        }

        public int getMaxTextLength() {
            return MaxTextLength;
        }

        public int getMinTextLength() {
            return MinTextLength;
        }

        public int getMinWidth() {
            return MinWidth;
        }

        public String getOutlineColor() {
            return OutlineColor;
        }

        public int getOutlineSize() {
            return OutlineSize;
        }

        public String getPadding() {
            return Padding;
        }

        public String getPoisition() {
            return Poisition;
        }

        public int getResizingModel() {
            return ResizingModel;
        }

        public String getShadowColor() {
            return ShadowColor;
        }

        public float getShadowSize() {
            return ShadowSize;
        }

        public float getShadowX() {
            return ShadowX;
        }

        public float getShadowY() {
            return ShadowY;
        }

        public List<StyleInfoBean> getStyleInfo() {
            return StyleInfo;
        }

        public String getSubImageSize() {
            return SubImageSize;
        }

        public String getText() {
            return Text;
        }

        public float getTransparent() {
            return Transparent;
        }

        public String getVerticalAlignment() {
            return VerticalAlignment;
        }

        /**
         * Boolean fields use is-prefixed getters, the JavaBeans form for boolean properties, while
         * their setters keep the set prefix.
         */
        public boolean isBold() {
            return Bold;
        }

        public boolean isInputEnable() {
            return InputEnable;
        }

        public boolean isItalic() {
            return Italic;
        }

        public boolean isMultiLine() {
            return MultiLine;
        }

        public void setBackgroundHeight(float BackgroundHeight) {
            this.BackgroundHeight = BackgroundHeight;
        }

        public void setBold(boolean Bold) {
            this.Bold = Bold;
        }

        public void setClipPadding(String ClipPadding) {
            this.ClipPadding = ClipPadding;
        }

        public void setColor(String Color) {
            this.Color = Color;
        }

        public void setFaceName(String FaceName) {
            this.FaceName = FaceName;
        }

        public void setFontSize(int FontSize) {
            this.FontSize = FontSize;
        }

        public void setGravity(String Gravity) {
            this.Gravity = Gravity;
        }

        public void setHorizontalAlignment(String HorizontalAlignment) {
            this.HorizontalAlignment = HorizontalAlignment;
        }

        public void setInputEnable(boolean InputEnable) {
            this.InputEnable = InputEnable;
        }

        public void setItalic(boolean Italic) {
            this.Italic = Italic;
        }

        public void setLineFeedWidth(int LineFeedWidth) {
            this.LineFeedWidth = LineFeedWidth;
        }

        public void setLines(int Lines) {
            this.Lines = Lines;
        }

        public void setMaxTextLength(int MaxTextLength) {
            this.MaxTextLength = MaxTextLength;
        }

        public void setMinTextLength(int MinTextLength) {
            this.MinTextLength = MinTextLength;
        }

        public void setMinWidth(int MinWidth) {
            this.MinWidth = MinWidth;
        }

        public void setMultiLine(boolean MultiLine) {
            this.MultiLine = MultiLine;
        }

        public void setOutlineColor(String OutlineColor) {
            this.OutlineColor = OutlineColor;
        }

        public void setOutlineSize(int OutlineSize) {
            this.OutlineSize = OutlineSize;
        }

        public void setPadding(String Padding) {
            this.Padding = Padding;
        }

        public void setPoisition(String Poisition) {
            this.Poisition = Poisition;
        }

        public void setResizingModel(int ResizingModel) {
            this.ResizingModel = ResizingModel;
        }

        public void setShadowColor(String ShadowColor) {
            this.ShadowColor = ShadowColor;
        }

        public void setShadowSize(float ShadowSize) {
            this.ShadowSize = ShadowSize;
        }

        public void setShadowX(float ShadowX) {
            this.ShadowX = ShadowX;
        }

        public void setShadowY(float ShadowY) {
            this.ShadowY = ShadowY;
        }

        public void setStyleInfo(List<StyleInfoBean> StyleInfo) {
            this.StyleInfo = StyleInfo;
        }

        public void setSubImageSize(String SubImageSize) {
            this.SubImageSize = SubImageSize;
        }

        public void setText(String Text) {
            this.Text = Text;
        }

        public void setTransparent(float Transparent) {
            this.Transparent = Transparent;
        }

        public void setVerticalAlignment(String VerticalAlignment) {
            this.VerticalAlignment = VerticalAlignment;
        }
    }

    /**
     * Top-level accessors; getBackgroundHeight returns the int template value, independent of any
     * ItemsBean height.
     */
    public int getBackgroundHeight() {
        return BackgroundHeight;
    }

    public String getBackgroundImage() {
        return BackgroundImage;
    }

    public String getId() {
        return Id;
    }

    public List<ItemsBean> getItems() {
        return Items;
    }

    public String getName() {
        return Name;
    }

    public String getPoisition() {
        return Poisition;
    }

    public int getRotationAngle() {
        return RotationAngle;
    }

    public float getScale() {
        return Scale;
    }

    public int getSubtitleHeight() {
        return SubtitleHeight;
    }

    public int getVersionId() {
        return VersionId;
    }

    public void setBackgroundHeight(int BackgroundHeight) {
        this.BackgroundHeight = BackgroundHeight;
    }

    public void setBackgroundImage(String BackgroundImage) {
        this.BackgroundImage = BackgroundImage;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public void setItems(List<ItemsBean> Items) {
        this.Items = Items;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setPoisition(String Poisition) {
        this.Poisition = Poisition;
    }

    public void setRotationAngle(int RotationAngle) {
        this.RotationAngle = RotationAngle;
    }

    public void setScale(float Scale) {
        this.Scale = Scale;
    }

    public void setSubtitleHeight(int SubtitleHeight) {
        this.SubtitleHeight = SubtitleHeight;
    }

    public void setVersionId(int VersionId) {
        this.VersionId = VersionId;
    }

    /**
     * Declared last, these are the accessors for layers, following the same plain read and assign
     * pattern.
     */
    public List<LayersBean> getLayers() {
        return layers;
    }

    public void setLayers(List<LayersBean> layers) {
        this.layers = layers;
    }
}
