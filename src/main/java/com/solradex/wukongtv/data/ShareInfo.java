package com.solradex.wukongtv.data;

import java.io.Serializable;

/**
 * What a share sends: title, description, picture, page url, and the login string (qt) a web page
 * is opened with.
 */
public class ShareInfo implements Serializable {
    public String title;
    public String desc;
    public String pic;
    public String url;
    public String qtString;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getQtString() {
        return qtString;
    }

    public void setQtString(String qtString) {
        this.qtString = qtString;
    }
}
