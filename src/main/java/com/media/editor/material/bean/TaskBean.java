/*
 * Abstract serializable base for a unit of work: subclasses supply run(), and the base keeps a
 * createTime plus a lifeTime that starts at 0.
 */
package com.media.editor.material.bean;

import java.io.Serializable;

public abstract class TaskBean implements Serializable {
    public long lifeTime = 0;
    public long createTime;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLifeTime() {
        return lifeTime;
    }

    public void setLifeTime(long lifeTime) {
        this.lifeTime = lifeTime;
    }

    public abstract void run();
}
