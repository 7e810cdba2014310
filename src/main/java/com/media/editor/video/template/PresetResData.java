package com.media.editor.video.template;

import com.media.editor.scan.MediaBean;

/**
 * A clip that a template's project.json ships itself ("preset"): where it goes among the user's
 * clips, how long it lasts and whether the user may replace it.
 */
public class PresetResData {
    public int index;
    public long lDuration;
    public String type;
    public int editable;
    public String path;
    public MediaBean mediaBean = new MediaBean();
}
