/*
 * Holds animation settings: a numeric version, per-platform minimum client versions as text, three
 * duration ints and a nested FilterBean. Getters and setters only read and assign fields.
 */
package com.media.editor.material.bean;

import java.io.Serializable;

public class VideoAnimJsonBean implements Serializable {

    /**
     * A double, so versions compare numerically, e.g. 1.10 equals 1.1; the platform minimums below
     * are strings instead.
     */
    public double version;
    public String android_min_version;
    public String ios_min_version;
    /**
     * No relation between min_duration, duration and max_duration is enforced here.
     */
    public int max_duration;
    public int min_duration;
    public int duration;
    public FilterBean filter;

    public String getAndroid_min_version() {
        return android_min_version;
    }

    public int getDuration() {
        return duration;
    }

    public FilterBean getFilter() {
        return filter;
    }

    public String getIos_min_version() {
        return ios_min_version;
    }

    public int getMax_duration() {
        return max_duration;
    }

    public int getMin_duration() {
        return min_duration;
    }

    public double getVersion() {
        return version;
    }

    public void setAndroid_min_version(String android_min_version) {
        this.android_min_version = android_min_version;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFilter(FilterBean filter) {
        this.filter = filter;
    }

    public void setIos_min_version(String ios_min_version) {
        this.ios_min_version = ios_min_version;
    }

    public void setMax_duration(int max_duration) {
        this.max_duration = max_duration;
    }

    public void setMin_duration(int min_duration) {
        this.min_duration = min_duration;
    }

    public void setVersion(double version) {
        this.version = version;
    }

    /**
     * Also Serializable because serializing the outer bean writes filter too, and a
     * non-serializable value there would make that throw NotSerializableException.
     */
    public static class FilterBean implements Serializable {

        public String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

}
