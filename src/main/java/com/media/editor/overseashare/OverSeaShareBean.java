package com.media.editor.overseashare;

import java.util.List;

/**
 * What is shared to an overseas app: the kind (video, image, link) and its file, images or url.
 */
public class OverSeaShareBean {
    public OverSeaShareEnum shareEnum;
    public String videoPath;
    public String imagePath;
    public List<String> imagePathList;
    public String url;
    public String contentDescription;
}
