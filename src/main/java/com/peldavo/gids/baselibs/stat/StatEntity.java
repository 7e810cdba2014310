package com.peldavo.gids.baselibs.stat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * One stat record: up to six values of the event (given in order; missing ones are ""), the signed-in
 * user's id when the event happened, and the time it happened. Parcelable, so services and receivers can
 * carry it.
 */
public class StatEntity implements Parcelable {

    /** The signed-in user's id, written into every record made afterwards. */
    public static String uid = "";

    public final String[] values = new String[6];
    public String userId;
    public long createTime;

    public StatEntity(String... values) {
        for (int i = 0; i < this.values.length; i++) {
            this.values[i] = values != null && i < values.length && values[i] != null ? values[i] : "";
        }
        userId = uid;
        createTime = System.currentTimeMillis();
    }

    protected StatEntity(Parcel in) {
        in.readStringArray(values);
        userId = in.readString();
        createTime = in.readLong();
    }

    /** Keys "p1".."p6" for the values, "uid" and "createTime" (ms, as text). */
    public HashMap<String, String> toMap() {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < values.length; i++) {
            map.put("p" + (i + 1), values[i]);
        }
        map.put("uid", userId == null ? "" : userId);
        map.put("createTime", String.valueOf(createTime));
        return map;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(values);
        dest.writeString(userId);
        dest.writeLong(createTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StatEntity> CREATOR = new Creator<StatEntity>() {
        @Override
        public StatEntity createFromParcel(Parcel in) {
            return new StatEntity(in);
        }

        @Override
        public StatEntity[] newArray(int size) {
            return new StatEntity[size];
        }
    };
}
