/*
 * Holds one template entry as public fields: metadata, media paths and size, author details, and
 * an optional ad slot. templatetype selects one of five kinds, and the change-face screen reads
 * title and id from here.
 */
package com.media.editor.video.template;

import ad.sdk.api.core.base.load.AdLoader;
import ad.sdk.core.nativead.model.SemiNativeAd;

import android.view.View;

import app.network2.NetworkStub;

public class TemplateData extends NetworkStub {

    /**
     * Values of templatetype; a new entry defaults to TEMPLATE_TYPE_NORMAL.
     */
    public final static int TEMPLATE_TYPE_NORMAL=1;
    public final static int TEMPLATE_TYPE_CHANGE_FACE=2;
    public final static int TEMPLATE_TYPE_WIDE=3;
    public final static int TEMPLATE_TYPE_SPLIT_SCREEN=4;
    public final static int TEMPLATE_TYPE_FRAME=5;

    public int position;
    public int templatePosition;
    public int categoryid;
    public int showindex;
    public int id;
    public String title;
    public String image;
    public String thumb;
    public String detailnote;
    public String listnote;
    public int duration;
    public String durationformat;
    public String video;
    public String file;
    public int width;
    public int height;
    public String cover;

    public String username;
    public String userlogo;
    public String appuse;

    public String filemd5;

    /**
     * isAd marks entries that carry an ad. adView, mLoader and mSemiNativeAd hold its view and
     * loaders, and isAdLoaded is a separate flag kept alongside them.
     */
    public View adView;

    public boolean isAd;

    public AdLoader mLoader;
    public SemiNativeAd mSemiNativeAd;

    public int templatetype = TEMPLATE_TYPE_NORMAL;
    public boolean isAdLoaded;


    public String getAppuse() {
        return appuse;
    }

    public void setAppuse(String appuse) {
        this.appuse = appuse;
    }

    public String getUserlogo() {
        return userlogo;
    }

    public void setUserlogo(String userlogo) {
        this.userlogo = userlogo;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public View getAdView() {
        return adView;
    }

    public int getTemplatePosition() {
        return templatePosition;
    }

    /**
     * init has no body, so calling it changes nothing.
     */
    public void init() {

    }

    public SemiNativeAd getmSemiNativeAd() {
        return mSemiNativeAd;
    }

    public AdLoader getmLoader() {
        return mLoader;
    }

    public boolean isAd() {
        return isAd;
    }

    public boolean isAdLoaded() {
        return isAdLoaded;
    }

    public int getCategoryid() {
        return categoryid;
    }

    public int getShowindex() {
        return showindex;
    }

    /**
     * The change-face screen also sends this id with its picker analytics event.
     */
    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getThumb() {
        return thumb;
    }

    public String getDetailnote() {
        return detailnote;
    }

    public String getListnote() {
        return listnote;
    }

    public int getDuration() {
        return duration;
    }

    public String getDurationformat() {
        return durationformat;
    }

    public String getVideo() {
        return video;
    }

    public String getFile() {
        return file;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getCover() {
        return cover;
    }

    public String getFilemd5() {
        return filemd5;
    }
}
