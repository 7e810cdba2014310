/*
 * Describes an animation filter applied over a time window, with names, a path, a VIP flag and a
 * range between minT and maxT. Both times start at -1.
 */
package com.qihoo.vue.configs;

import android.text.TextUtils;

public class QhVideoAnimFilter {
    public long beginTime = -1;
    public long endTime = -1;
    public String filterName;
    public String showName;
    public boolean isVip;
    public String filterPath;
    public float minT = 0.1f;
    public float maxT = 60.0f;
    public float maxT1Speed = 60.0f;

    public QhVideoAnimFilter() { }
    /**
     * A null source leaves every default; maxT1Speed is not copied and stays 60.
     */
    public QhVideoAnimFilter(QhVideoAnimFilter that) {
        if (that == null) {
            return;
        }
        this.beginTime = that.beginTime;
        this.endTime = that.endTime;
        this.isVip = that.isVip;
        this.filterName = that.filterName;
        this.showName = that.showName;
        this.filterPath = that.filterPath;
        this.minT = that.minT;
        this.maxT = that.maxT;

    }

    /**
     * Overloads rather than overrides Object.equals, so collections and calls typed as Object
     * still compare by identity. TextUtils.equals counts two null strings as equal, and maxT1Speed
     * is not compared.
     */
    public boolean equals(QhVideoAnimFilter that) {
        if (that == null) {
            return false;
        }
        if (this.beginTime != that.beginTime) {
            return false;
        }
        if (this.endTime != that.endTime) {
            return false;
        }
        if (!TextUtils.equals(this.filterName, that.filterName)) {
            return false;
        }
        if (!TextUtils.equals(this.showName, that.showName)) {
            return false;
        }
        if (this.isVip != that.isVip) {
            return false;
        }
        if (!TextUtils.equals(this.filterPath, that.filterPath)) {
            return false;
        }
        if (this.minT != that.minT) {
            return false;
        }
        if (this.maxT != that.maxT) {
            return false;
        }
        return true;
    }
}
