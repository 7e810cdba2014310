/*
 * Holds every setting of one subtitle material as public mutable fields: resource paths and file
 * names, catalogue strings, font, outline, projection and background styling, six text slots,
 * timing, and placement. Most fields also have a getter and setter, so callers may go through
 * either route and see the same value. copy() builds a new SubtitleBean by reading each value
 * through its getter, or directly where there is none, and passes the inherited sortId along.
 * Timing, placement, propertyIndex, isRecover, jsonArtText, stickerId and anim are not carried by
 * copy(), so a copy starts with their Java defaults.
 */
package com.media.editor.material.bean;

public class SubtitleBean extends BaseMaterialBean {
    /**
     * Paths and names come in pairs (smallPath/smallName, bgFilePath/bgFileName,
     * jsonFilePath/jsonFileName), and copy() carries both halves of each pair.
     */
    public String smallPath;
    public String smallName;
    public String bgFilePath;
    public String bgFileName;
    public String jsonFilePath;
    public String jsonFileName;
    /**
     * showindex, categoryid, fontid and id are strings, not numbers, so compare them with equals
     * and expect a string order if they are sorted.
     */
    public String showindex;
    public String frame;
    public String framePath;
    public String categoryid;
    public String fontid;
    public String id;
    public String image;
    public String json;
    /**
     * Has a getter and setter, but copy() does not carry it, so a copy starts with null here.
     */
    public String propertyIndex;
    public String thumb;
    public String title;
    public String fontFilePath;
    public String fontTypefacePath;
    public String fontColor;
    /**
     * Starts at -1 instead of the float default 0, so a bean nobody styled can be told apart from
     * one given an explicit 0 alpha; fontOutlineSize, fontProjectionAlpha and fontProjectionWidth
     * follow the same -1 start.
     */
    public float fontAlpha = -1;
    public float fontOutlineSize = -1;
    public String fontOutlineColor;
    /**
     * Outline and projection offsets start at 0, unlike the -1 start of their neighbouring size,
     * alpha and width fields.
     */
    public float fontOutlineX;
    public float fontOutlineY;
    public float fontProjectionAlpha = -1;
    public float fontProjectionWidth = -1;
    public String fontProjectionColor;
    public float fontProjectionX;
    public float fontProjectionY;
    /**
     * The three background fields have no accessors, so callers and copy() read and write them
     * directly.
     */
    public String backgroundColor;
    public float backgroundAlpha;
    public int backgroundRadius;
    public boolean isIndependent;
    /**
     * Six separate text slots, text through text6, each with its own getter and setter; copy()
     * carries all six.
     */
    public String text;
    public String text2;
    public String text3;
    public String text4;
    public String text5;
    public String text6;
    public boolean fontTypefaceVip;
    /**
     * Not carried by copy(), so a copy always starts with false.
     */
    public boolean isRecover;
    /**
     * Has no accessors; copy() assigns it directly.
     */
    public boolean isAISubtitle;
    /**
     * beginTime and endTime are longs that copy() leaves out, so a copy starts at 0 for both and
     * the caller must set its own timing.
     */
    public long beginTime;
    public long endTime;
    /**
     * Placement fields are not carried by copy(); a copy starts with translate 0, rotageDegree 0
     * and scale 0, not 1, so set scale before using a copy for drawing.
     */
    public float translateX;
    public float translateY;
    public float scale;
    public float rotageDegree;
    /**
     * Starts at -2, not 0; copy() carries whatever value is held.
     */
    public int lines = -2;
    /**
     * jsonArtText has no accessors and is not copied, while position, also without accessors, is
     * copied directly.
     */
    public String jsonArtText;
    public String position;
    public String stickerId;

    public String getSmallPath() {
        return smallPath;
    }

    public void setSmallPath(String smallPath) {
        this.smallPath = smallPath;
    }

    public String getJsonFilePath() {
        return jsonFilePath;
    }

    public void setJsonFilePath(String jsonFilePath) {
        this.jsonFilePath = jsonFilePath;
    }

    public String getFramePath() {
        return framePath;
    }

    public void setFramePath(String framePath) {
        this.framePath = framePath;
    }

    public String getShowindex() {
        return showindex;
    }

    public void setShowindex(String showindex) {
        this.showindex = showindex;
    }

    public String getFrame() {
        return frame;
    }

    public void setFrame(String frame) {
        this.frame = frame;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public String getFontid() {
        return fontid;
    }

    public void setFontid(String fontid) {
        this.fontid = fontid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFontFilePath() {
        return fontFilePath;
    }

    public void setFontFilePath(String fontFilePath) {
        this.fontFilePath = fontFilePath;
    }

    public String getFontTypefacePath() {
        return fontTypefacePath;
    }

    public void setFontTypefacePath(String fontTypefacePath) {
        this.fontTypefacePath = fontTypefacePath;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public float getFontAlpha() {
        return fontAlpha;
    }

    public void setFontAlpha(float fontAlpha) {
        this.fontAlpha = fontAlpha;
    }

    /**
     * The boolean pair uses the isX/setX naming, so the getter has the same name as the field;
     * this is legal Java because methods and fields live in separate namespaces.
     */
    public boolean isIndependent() {
        return isIndependent;
    }

    public void setIndependent(boolean independent) {
        isIndependent = independent;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getText3() {
        return text3;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    public String getText4() {
        return text4;
    }

    public void setText4(String text4) {
        this.text4 = text4;
    }

    public String getText5() {
        return text5;
    }

    public void setText5(String text5) {
        this.text5 = text5;
    }

    public String getText6() {
        return text6;
    }

    public void setText6(String text6) {
        this.text6 = text6;
    }

    public boolean isFontTypefaceVip() {
        return fontTypefaceVip;
    }

    public void setFontTypefaceVip(boolean fontTypefaceVip) {
        this.fontTypefaceVip = fontTypefaceVip;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isRecover() {
        return isRecover;
    }

    public void setRecover(boolean recover) {
        isRecover = recover;
    }

    public String getFontOutlineColor() {
        return fontOutlineColor;
    }

    public void setFontOutlineColor(String fontOutlineColor) {
        this.fontOutlineColor = fontOutlineColor;
    }

    public String getFontProjectionColor() {
        return fontProjectionColor;
    }

    public void setFontProjectionColor(String fontProjectionColor) {
        this.fontProjectionColor = fontProjectionColor;
    }

    public String getBgFilePath() {
        return bgFilePath;
    }

    public void setBgFilePath(String bgFilePath) {
        this.bgFilePath = bgFilePath;
    }

    public String getJsonFileName() {
        return jsonFileName;
    }

    public void setJsonFileName(String jsonFileName) {
        this.jsonFileName = jsonFileName;
    }

    public String getSmallName() {
        return smallName;
    }

    public void setSmallName(String smallName) {
        this.smallName = smallName;
    }

    public String getBgFileName() {
        return bgFileName;
    }

    public void setBgFileName(String bgFileName) {
        this.bgFileName = bgFileName;
    }

    public float getTranslateX() {
        return translateX;
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public void setTranslateY(float translateY) {
        this.translateY = translateY;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getRotageDegree() {
        return rotageDegree;
    }

    public void setRotageDegree(float rotageDegree) {
        this.rotageDegree = rotageDegree;
    }

    public float getFontOutlineSize() {
        return fontOutlineSize;
    }

    public void setFontOutlineSize(float fontOutlineSize) {
        this.fontOutlineSize = fontOutlineSize;
    }

    public float getFontProjectionX() {
        return fontProjectionX;
    }

    public void setFontProjectionX(float fontProjectionX) {
        this.fontProjectionX = fontProjectionX;
    }

    public float getFontProjectionY() {
        return fontProjectionY;
    }

    public void setFontProjectionY(float fontProjectionY) {
        this.fontProjectionY = fontProjectionY;
    }

    public float getFontProjectionAlpha() {
        return fontProjectionAlpha;
    }

    public void setFontProjectionAlpha(float fontProjectionAlpha) {
        this.fontProjectionAlpha = fontProjectionAlpha;
    }

    public float getFontOutlineX() {
        return fontOutlineX;
    }

    public void setFontOutlineX(float fontOutlineX) {
        this.fontOutlineX = fontOutlineX;
    }

    public float getFontOutlineY() {
        return fontOutlineY;
    }

    public void setFontOutlineY(float fontOutlineY) {
        this.fontOutlineY = fontOutlineY;
    }

    public float getFontProjectionWidth() {
        return fontProjectionWidth;
    }

    public void setFontProjectionWidth(float fontProjectionWidth) {
        this.fontProjectionWidth = fontProjectionWidth;
    }

    public String getPropertyIndex() {
        return propertyIndex;
    }

    public void setPropertyIndex(String propertyIndex) {
        this.propertyIndex = propertyIndex;
    }

    /**
     * Returns a new instance filled from this one; String fields share the same immutable
     * instances, and primitive fields are copied by value, so later edits to either bean do not
     * reach the other.
     */
    @Override
    public SubtitleBean copy() {
        SubtitleBean subtitleBean = new SubtitleBean();
        subtitleBean.setSmallPath(getSmallPath());
        subtitleBean.setSmallName(getSmallName());
        subtitleBean.setBgFilePath(getBgFilePath());
        subtitleBean.setBgFileName(getBgFileName());
        subtitleBean.setJsonFilePath(getJsonFilePath());
        subtitleBean.setJsonFileName(getJsonFileName());
        // sortId comes from BaseMaterialBean and is the one inherited value this method passes
        // along.
        subtitleBean.setSortId(getSortId());
        subtitleBean.setFrame(getFrame());
        subtitleBean.setFramePath(getFramePath());
        subtitleBean.setCategoryid(getCategoryid());
        subtitleBean.setFontid(getFontid());
        subtitleBean.setId(getId());
        subtitleBean.setImage(getImage());
        subtitleBean.setJson(getJson());
        subtitleBean.setShowindex(getShowindex());
        subtitleBean.setThumb(getThumb());
        subtitleBean.setTitle(getTitle());
        subtitleBean.setFontFilePath(getFontFilePath());
        subtitleBean.setFontTypefacePath(getFontTypefacePath());
        subtitleBean.setFontColor(getFontColor());
        subtitleBean.setFontAlpha(getFontAlpha());
        subtitleBean.setFontOutlineSize(getFontOutlineSize());
        subtitleBean.setFontOutlineColor(getFontOutlineColor());
        subtitleBean.setFontOutlineX(getFontOutlineX());
        subtitleBean.setFontOutlineY(getFontOutlineY());
        subtitleBean.setFontProjectionAlpha(getFontProjectionAlpha());
        subtitleBean.setFontProjectionWidth(getFontProjectionWidth());
        subtitleBean.setFontProjectionColor(getFontProjectionColor());
        subtitleBean.setFontProjectionX(getFontProjectionX());
        subtitleBean.setFontProjectionY(getFontProjectionY());
        // These fields have no accessors, so they are copied by direct assignment.
        subtitleBean.backgroundColor = backgroundColor;
        subtitleBean.backgroundAlpha = backgroundAlpha;
        subtitleBean.backgroundRadius = backgroundRadius;
        subtitleBean.setIndependent(isIndependent());
        subtitleBean.setText(getText());
        subtitleBean.setText2(getText2());
        subtitleBean.setText3(getText3());
        subtitleBean.setText4(getText4());
        subtitleBean.setText5(getText5());
        subtitleBean.setText6(getText6());
        subtitleBean.setFontTypefaceVip(isFontTypefaceVip());
        // isAISubtitle, lines and position are likewise copied by direct assignment, keeping the
        // -2 start of lines when it was never changed.
        subtitleBean.isAISubtitle = isAISubtitle;
        subtitleBean.lines = lines;
        subtitleBean.position = position;
        // At this point the copy has every listed field and still has defaults for timing,
        // placement, propertyIndex, isRecover, jsonArtText, stickerId and anim.
        return subtitleBean;
    }

    /**
     * stickerId's setter sits here and its getter follows the anim field; copy() carries neither
     * value.
     */
    public void setStickerId(String stickerId) {
        this.stickerId = stickerId;
    }

    /** In/out animation of the subtitle material. */
    public String anim;

    public String getStickerId() {
        return stickerId;
    }
}
