package com.media.editor.video.template;

import com.media.editor.scan.MediaBean;

/**
 * A frame (overlay) clip of a frame template's project.json, with its own and the music's volume.
 */
public class FrameResData {
    public String type;
    public int nVideoVolume;
    public int nBgmVolume;
    public String path;
    public MediaBean mediaBean = new MediaBean();
}
