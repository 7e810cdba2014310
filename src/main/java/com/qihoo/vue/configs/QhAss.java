/*
 * Holds the settings of a subtitle element: paths and file names for the subtitle and its config,
 * the font, default prompt text, an adaptation flag and a seek time, on top of the path and range
 * that QhElement keeps.
 */
package com.qihoo.vue.configs;

public class QhAss extends QhElement{
	public String	assPath;            //ass 字幕路径
	public String	configPath;          //字幕配置路径
	public String   fontName;        //字幕字体
	public String   assFileName;     // 文件名
	public String   configFileName;  //配置文件名
	public String   defaultText;     //默认输入提示内容
	public String   assDefaultPath;     //默认ass
	public int      IsAdaptable = 0;    //   0 userDefaultAss  1 FIT userAss
	public long     seektime = 0;          //seek时间
	public QhAss () {}
	public QhAss (String path) {
		super();
		setFilePath(path);
	}
	
	/**
	 * Copies only the fields declared here and calls neither setFilePath nor setRange, so no path
	 * or range is carried over into the copy.
	 */
	public QhAss (QhAss other) {
		super();
		this.assPath = other.assPath;
		this.configPath = other.configPath;
		this.fontName = other.fontName;
		this.assFileName = other.assFileName;
		this.configFileName = other.configFileName;
		this.defaultText = other.defaultText;
		this.assDefaultPath = other.assDefaultPath;
		this.IsAdaptable = other.IsAdaptable;
		this.seektime = other.seektime;
	}
	
	public QhAss (String path, long rangeStartUs, long rangeEndUs) {
		super();
		setFilePath(path);
		setRange(rangeStartUs, rangeEndUs);
	}

}
