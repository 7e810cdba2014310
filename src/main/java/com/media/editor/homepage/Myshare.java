/*
 * Holds share data (thumbnail, title, description, URL, platform and weibo_title) in a form that
 * can be written to and rebuilt from a Parcel.
 */
package com.media.editor.homepage;

import android.os.Parcel;
import android.os.Parcelable;

import app.network2.NetworkStub;

public class Myshare extends NetworkStub implements Parcelable {
    public String thumbImg;
    public String titleStr;
    public String desStr;
    public String urlStr;
    public int platform;
    public String weibo_title;

    public Myshare() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Written in a fixed order that the Parcel constructor reads back: four strings, the
        // platform int, then weibo_title. Changing one side without the other misreads every later
        // field.
        out.writeString(thumbImg);
        out.writeString(titleStr);
        out.writeString(desStr);
        out.writeString(urlStr);
        out.writeInt(platform);
        out.writeString(weibo_title);
    }

    /**
     * Fields inherited from NetworkStub, if any, are not read here, and writeToParcel writes none
     * of them.
     */
    public Myshare(Parcel in) {
        thumbImg = in.readString();
        titleStr = in.readString();
        desStr = in.readString();
        urlStr = in.readString();
        platform = in.readInt();
        weibo_title = in.readString();
    }

    public static final Creator<Myshare> CREATOR = new Creator<Myshare>() {
        public Myshare createFromParcel(Parcel in) {
            return new Myshare(in);
        }

        public Myshare[] newArray(int size) {
            return new Myshare[size];
        }
    };
}
