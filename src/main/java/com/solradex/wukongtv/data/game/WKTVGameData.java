/*
 * Holds one game's id, Chinese and English display names and two image URLs as plain GPData. The
 * constructor sets every value, but the fields are also public, so callers can change them
 * directly, and the getters return whatever is current.
 */
package com.solradex.wukongtv.data.game;

import com.solradex.framework.data.GPData;

/**
 * @ClassName: WKTVGameData
 * @PackageName: com.solradex.wukongtv.data.game
 * @Description: 专区下的游戏数据
 */
public class WKTVGameData extends GPData {

    public String id;
    public String cname;
    public String ename;
    public String imgUrl;
    public String smallImgUrl;

    public WKTVGameData(String id, String cname, String ename, String imgUrl, String smallImgUrl) {
        this.id = id;
        this.cname = cname;
        this.ename = ename;
        this.imgUrl = imgUrl;
        this.smallImgUrl = smallImgUrl;
    }

    public String getChineseName() {
        return cname;
    }

    public String getEnglishName() {
        return ename;
    }

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getSmallImgUrl() {
        return smallImgUrl;
    }
}
