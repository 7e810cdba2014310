/*
 * A plain data holder for one screen entry: an id, type, URL, name, thumbnail, duration in string
 * and int form, and three file paths. The copy constructor and deepCopy produce the same
 * field-by-field copy.
 */
package com.media.editor.fragment;

import app.network2.NetworkStub;

public class JsScreenInfo extends NetworkStub {
    public String id;
    public String type;
    public String url;
    public String name;
    public String thumb;
    public String duration;
    public int nDuration;

    public String filePath;

    public String fileCombinePath;
    public String fileCombinePathFinal;

    /**
     * Overwrites every field of this object with the argument's values. All fields are Strings or
     * an int, so the copy shares no mutable state with the source. A null argument throws
     * NullPointerException.
     */
    public void deepCopy(JsScreenInfo jsScreenInfo) {
        this.id = jsScreenInfo.id;
        this.type = jsScreenInfo.type;
        this.url = jsScreenInfo.url;
        this.name = jsScreenInfo.name;
        this.thumb = jsScreenInfo.thumb;
        this.duration = jsScreenInfo.duration;
        this.nDuration = jsScreenInfo.nDuration;
        this.filePath = jsScreenInfo.filePath;
        this.fileCombinePath = jsScreenInfo.fileCombinePath;
        this.fileCombinePathFinal = jsScreenInfo.fileCombinePathFinal;
    }
    public JsScreenInfo(){}
    /**
     * Builds a new object with the same ten field values as the argument, the same result as
     * calling deepCopy on an empty instance.
     */
    public JsScreenInfo(JsScreenInfo jsScreenInfo) {
        this.id = jsScreenInfo.id;
        this.type = jsScreenInfo.type;
        this.url = jsScreenInfo.url;
        this.name = jsScreenInfo.name;
        this.thumb = jsScreenInfo.thumb;
        this.duration = jsScreenInfo.duration;
        this.nDuration = jsScreenInfo.nDuration;
        this.filePath = jsScreenInfo.filePath;
        this.fileCombinePath = jsScreenInfo.fileCombinePath;
        this.fileCombinePathFinal = jsScreenInfo.fileCombinePathFinal;
    }
}
