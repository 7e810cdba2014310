package com.media.editor.material.bean;

/**
 * A category of decoration materials from the server: an id and a name, as a tag has.
 */
public class DecorateClassifyBean extends MediaTagBean {
}
