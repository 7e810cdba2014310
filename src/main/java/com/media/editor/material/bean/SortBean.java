/*
 * Pairs a name with an integer sortid, exposed both as public fields and through plain accessors.
 */
package com.media.editor.material.bean;

/**
 * 包含分类的
 */

public class SortBean {
    public String name;
    public int sortid;//分类id

    public String getName() {
        return name;
    }

    public int getSortid() {
        return sortid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortid(int sortid) {
        this.sortid = sortid;
    }
}
