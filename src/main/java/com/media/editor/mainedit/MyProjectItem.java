/*
 * Holds the name, id, timestamp, duration, type, clip count, file and cover of one project entry.
 */
package com.media.editor.mainedit;

import app.network2.NetworkStub;

import java.io.File;

public class MyProjectItem extends NetworkStub {

    /** 名称*/
    public String name;

    /** 项目ID*/
    public int id;

    /** 时间戳*/
    public long lastTime;

    /** 时长*/
    public long lDuring;

    /** 项目类型 */
    public int type;

    /** 素材数*/
    public int clipsCount;

    /** 文件*/
    public File file;

    /**
     * 封面
     */
    public String thumb;
}
